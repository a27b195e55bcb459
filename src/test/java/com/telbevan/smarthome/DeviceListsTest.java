package com.telbevan.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.dao.AirCleanerDeviceManager;
import com.telbevan.smarthome.dao.DatabaseHelper;
import com.telbevan.smarthome.dao.RemoteDeviceManager;
import com.telbevan.smarthome.dao.SocketDeviceManager;
import com.telbevan.smarthome.device_remote.RemoteDeviceActivity;
import com.telbevan.smarthome.device_socket.SocketActivity;
import com.telbevan.telbevan.helper.DeviceProbeHelper;
import com.telbevan.telbevan.helper.RequestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The three device lists and the tab bar (issue 5), with the probe and transport of the SDK replacement. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListsTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Fan is given a key here (999999) other than its stored one (123456), and Kettle,
		// HD1-000004, has no entry at all; the tests below treat these as the two offline cases.
		TestSupport.startStandIn("HD1-000001:123456", "HD1-000002:222222:wan", "HD1-000003:999999",
				"HD0-000010:654321");
		// Stored earlier: the first start seeded the "add device" tile, then four sockets came.
		SocketDeviceManager.queryAllDevice(context, true);
		SocketDeviceManager.addDevice(context, "HD1-000001", "Lamp", "123456");
		SocketDeviceManager.addDevice(context, "HD1-000002", "Heater", "222222");
		SocketDeviceManager.addDevice(context, "HD1-000003", "Fan", "123456");
		SocketDeviceManager.addDevice(context, "HD1-000004", "Kettle", "123456");
	}

	@After
	public void tearDown() {
		DeviceProbeHelper.getInstance().stopProbe();
		RequestHelper.getInstance().releaseSocket();
		TestSupport.stopStandIn();
	}

	private MainActivity startMain(Intent intent) {
		// setup() takes the activity through create, start, postCreate, resume and visible before
		// returning it.
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * Only the visible rows of a GridView have child views, so the adapter position is shifted by
	 * the first visible one: position 3 with first visible 0 reads child 3. A position scrolled
	 * off screen has no child and throws a NullPointerException.
	 */
	private static View tile(Activity screen, int gridId, int position) {
		GridView grid = (GridView) screen.findViewById(gridId);
		return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.gridview_img);
	}

	private static int picture(View tile) {
		// Compares by the drawable resource the background was created from, so a tile's state
		// reads as socket_image_on or socket_image_off without looking at pixels.
		return shadowOf(tile.getBackground()).getCreatedFromResId();
	}

	/** Waits for the probe: the LAN socket shows online. */
	private FirstActivity probedSockets() {
		MainActivity main = startMain(new Intent());
		final FirstActivity sockets = (FirstActivity) main.getCurrentActivity();
		// Lamp, reached through the LAN, and Heater, reached through the server in later tests,
		// must both turn on; otherwise waitFor fails after ten real seconds.
		TestSupport.waitFor(() -> picture(tile(sockets, R.id.GridView, 1)) == R.drawable.socket_image_on
				&& picture(tile(sockets, R.id.GridView, 2)) == R.drawable.socket_image_on);
		return sockets;
	}

	private static Intent nextStarted() {
		// Each call takes the oldest started intent not yet read, so null means nothing more was
		// started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void storedDevicesShowOnlineOrOfflineFromTheProbe() {
		FirstActivity sockets = probedSockets();
		assertEquals(R.drawable.add_device_off, picture(tile(sockets, R.id.GridView, 0)));
		// Three more clock seconds give the probe time to try Fan and Kettle before checking that
		// they are still off.
		TestSupport.idle(3000);
		// A refused key and a device nobody answers for stay offline.
		assertEquals(R.drawable.socket_image_off, picture(tile(sockets, R.id.GridView, 3)));
		assertEquals(R.drawable.socket_image_off, picture(tile(sockets, R.id.GridView, 4)));
	}

	@Test
	public void tapOpensTheDeviceLocallyOrThroughItsServerAndRefusesAnOfflineOne() {
		FirstActivity sockets = probedSockets();
		tile(sockets, R.id.GridView, 1).performClick();
		Intent socket = nextStarted();
		assertEquals(SocketActivity.class.getName(), socket.getComponent().getClassName());
		assertEquals("127.0.0.1", socket.getStringExtra("IP"));
		assertEquals("HD1-000001", socket.getStringExtra("did"));
		assertEquals("123456", socket.getStringExtra("code"));
		assertTrue(RequestHelper.getInstance().isLocalConnected());

		// Released here so the isLocalConnected check after the next tap reflects Heater alone.
		RequestHelper.getInstance().releaseSocket();
		tile(sockets, R.id.GridView, 2).performClick();
		socket = nextStarted();
		// Heater's intent carries no IP; its server address goes into the "path" extra and into
		// the static Constant.PATH.
		assertNull(socket.getStringExtra("IP"));
		assertEquals("http://127.0.0.1:6001", socket.getStringExtra("path"));
		assertEquals("http://127.0.0.1:6001", Constant.PATH);
		assertFalse(RequestHelper.getInstance().isLocalConnected());

		// Fan and Kettle each get their own toast and start nothing: the queue is already empty
		// after the two intents read above.
		tile(sockets, R.id.GridView, 3).performClick();
		assertEquals(context.getString(R.string.remind_offline_errorpwd), ShadowToast.getTextOfLatestToast());
		tile(sockets, R.id.GridView, 4).performClick();
		assertEquals(context.getString(R.string.remind_offline), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	@Test
	public void theSocketScreenGetsItsStatusLocallyOrThroughTheServer() {
		FirstActivity sockets = probedSockets();
		for (int position : new int[] { 1, 2 }) {
			tile(sockets, R.id.GridView, position).performClick();
			ActivityController<SocketActivity> screen = Robolectric.buildActivity(SocketActivity.class, nextStarted()).setup();
			// Only the first round, Lamp, should leave a local connection open; Heater's status
			// must come through the server.
			assertEquals(position == 1, RequestHelper.getInstance().isLocalConnected());
			TextView power = (TextView) screen.get().findViewById(R.id.text_power);
			TestSupport.waitFor(() -> power.length() > 0);
			// Destroying the screen and releasing the connection means Heater's round starts with
			// no local connection left over.
			screen.pause().stop().destroy();
			RequestHelper.getInstance().releaseSocket();
		}
	}

	@Test
	public void longPressRenamesOrDeletesButNotTheAddTile() {
		FirstActivity sockets = probedSockets();
		// The add tile takes no long press, so no dialog exists yet.
		tile(sockets, R.id.GridView, 0).performLongClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		tile(sockets, R.id.GridView, 1).performLongClick();
		// Menu item 0 is rename; it opens a second dialog whose view is the EditText for the new
		// name.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("Desk lamp");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits instead of asserting at once, letting the looper run whatever the save queued.
		TestSupport.waitFor(() -> "Desk lamp".equals(SocketDeviceManager.queryDeviceName(context, "HD1-000001")));

		tile(sockets, R.id.GridView, 4).performLongClick();
		// Menu item 1 is delete, confirmed with the second dialog's positive button.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> SocketDeviceManager.queryDeviceName(context, "HD1-000004") == null);
		// The four remaining tiles are the add tile, Lamp, Heater and Fan.
		assertEquals(4, ((GridView) sockets.findViewById(R.id.GridView)).getAdapter().getCount());
	}

	@Test
	public void aLongPressOnARemoteHubDoesNotAlsoOpenIt() {
		RemoteDeviceManager.queryAllDevice(context, true);
		RemoteDeviceManager.addDevice(context, "HD0-000010", "Hub", "654321");
		MainActivity main = startMain(new Intent());
		// radio_button1 switches to the remotes tab, whose grid is GridView1.
		main.findViewById(R.id.radio_button1).performClick();
		final SecondActivity remotes = (SecondActivity) main.getCurrentActivity();
		TestSupport.waitFor(() -> picture(tile(remotes, R.id.GridView1, 1)) == R.drawable.remoteonline);
		View hub = tile(remotes, R.id.GridView1, 1);
		// A real press: down, held past the long-press timeout plus 100 ms, then up at the same
		// point. performLongClick alone sends no ACTION_UP, which is the event that could also
		// count as a tap.
		long down = SystemClock.uptimeMillis();
		hub.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		TestSupport.idle(ViewConfiguration.getLongPressTimeout() + 100);
		hub.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		TestSupport.idle(200);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The long-press dialog shows and nothing starts; once it is dismissed, a plain click
		// still opens RemoteDeviceActivity.
		assertNull(nextStarted());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		hub.performClick();
		assertEquals(RemoteDeviceActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void pullingTheGridDownPostsTheTokenAndEndsAfterThreeSeconds() {
		FirstActivity sockets = probedSockets();
		tile(sockets, R.id.GridView, 2).performClick(); // the server becomes the push path
		NLPullRefreshView pull = (NLPullRefreshView) sockets.findViewById(R.id.refresh_root);
		long t = SystemClock.uptimeMillis();
		// Drags from y 20 to 420, 400 pixels in two moves, then lets go, as a finger pulls the
		// grid down.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 420, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 420, 0));
		TestSupport.waitFor(() -> TestSupport.standInOutput().contains("app_cmd 51"));
		// The "update over" toast must not appear yet; it comes only after three more clock
		// seconds.
		assertFalse(context.getString(R.string.update_over).equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.idle(3000);
		assertEquals(context.getString(R.string.update_over), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksBeforeLeavingAndCancelKeepsTheApp() {
		MainActivity main = startMain(new Intent());
		// A full back press, down then up, shows the exit dialog without finishing the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertFalse(main.isFinishing());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.waitFor(() -> !exit.isShowing());
		assertFalse(main.isFinishing());
		// This time only the down event is sent before the positive button is pressed;
		// ShadowProcess then records this pid as killed.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void tabButtonsSwitchTabsAndANewDeviceOpensTheTabOfItsKind() {
		MainActivity main = startMain(new Intent());
		// radio_button2 opens FourActivity, radio_button3 opens ThirdActivity and radio_button0
		// opens FirstActivity.
		main.findViewById(R.id.radio_button2).performClick();
		assertTrue(main.getCurrentActivity() instanceof FourActivity);
		main.findViewById(R.id.radio_button3).performClick();
		assertTrue(main.getCurrentActivity() instanceof ThirdActivity);
		main.findViewById(R.id.radio_button0).performClick();
		assertTrue(main.getCurrentActivity() instanceof FirstActivity);

		// A new device's intent carries NAME, DID and CODE; with this HD8 id, MainActivity opens
		// on TAB_AIR_CLEANER.
		Intent added = new Intent().putExtra("NAME", "Purifier").putExtra("DID", "HD8-000020").putExtra("CODE", "111111");
		main = startMain(added);
		assertEquals(MainActivity.TAB_AIR_CLEANER, main.getTabHost().getCurrentTabTag());
		assertTrue(main.getCurrentActivity() instanceof FourActivity);

		// An intent with DID and CODE but no NAME gets the config-error toast and the activity
		// finishes.
		main = startMain(new Intent().putExtra("DID", "HD1-000030").putExtra("CODE", "111111"));
		assertEquals(context.getString(R.string.remind_configErr), ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}

	@Test
	public void aSecondNewDeviceOfTheSameKindReplacesTheTabOfTheFirst() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("NAME", "Iron").putExtra("DID", "HD1-000005").putExtra("CODE", "111111")).setup();
		// newIntent hands the second device to the same activity; only one tab remains, and it
		// shows the second device.
		controller.newIntent(new Intent().putExtra("NAME", "Radio").putExtra("DID", "HD1-000006").putExtra("CODE", "222222"));
		MainActivity main = controller.get();
		assertEquals(1, main.getTabWidget().getTabCount());
		assertEquals("HD1-000006", main.getCurrentActivity().getIntent().getStringExtra("DID"));
		assertEquals("Radio", SocketDeviceManager.queryDeviceName(context, "HD1-000006"));
	}

	@Test
	public void afterARaisedDatabaseVersionTheListsStillWork() {
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		// As SQLiteOpenHelper does when DATABASE_VERSION is raised above the stored one
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		MainActivity main = startMain(new Intent());
		// After the upgrade, the sockets list still starts with the add tile, and each of the
		// three tables then stores a row and returns its name.
		assertEquals(R.drawable.add_device_off, picture(tile(main.getCurrentActivity(), R.id.GridView, 0)));
		SocketDeviceManager.addDevice(context, "HD1-000001", "Lamp", "123456");
		RemoteDeviceManager.addDevice(context, "HD0-000010", "Hub", "654321");
		AirCleanerDeviceManager.addDevice(context, "HD8-000020", "Purifier", "111111");
		assertEquals("Lamp", SocketDeviceManager.queryDeviceName(context, "HD1-000001"));
		assertEquals("Hub", RemoteDeviceManager.queryDeviceName(context, "HD0-000010"));
		assertEquals("Purifier", AirCleanerDeviceManager.queryDeviceName(context, "HD8-000020"));
	}
}
