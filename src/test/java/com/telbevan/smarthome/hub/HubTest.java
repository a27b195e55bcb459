/*
 * Drives the remote hub screen end to end under Robolectric. Each test starts TestSupport's
 * devices with the hub's id and key, stores the hub (and sometimes rows of its table), and reaches
 * RemoteDeviceActivity by tapping the hub on MainActivity's remotes tab. The helpers chain the
 * screens a user passes through: picker opens RemoteAddRightDialog from the add tile, searchButton
 * goes on to RemoteSlaveUnitSearch, and pairSlaveUnit hands the hub's returning intent back
 * through newIntent. Started activities never launch by themselves; each is taken from the
 * application shadow with next or waitForStarted and built by hand. Assertions read grid tiles,
 * intent extras, toasts and the command lines recorded by TestSupport.standInOutput.
 */
package com.telbevan.smarthome.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.MainActivity;
import com.telbevan.smarthome.TestSupport;
import com.telbevan.smarthome.communication.DeviceItem;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.dao.DatabaseHelper;
import com.telbevan.smarthome.dao.RemoteDeviceManager;
import com.telbevan.smarthome.device_remote.AirConditionerRemote;
import com.telbevan.smarthome.device_remote.CurtainRemote;
import com.telbevan.smarthome.device_remote.PIRDoorRemoteActivity;
import com.telbevan.smarthome.device_remote.PIRDoorSettingActivity;
import com.telbevan.smarthome.device_remote.RFOneRemoteActivity;
import com.telbevan.smarthome.device_remote.RemoteAddRightDialog;
import com.telbevan.smarthome.device_remote.RemoteDeviceActivity;
import com.telbevan.smarthome.device_remote.RemoteSlaveUnit;
import com.telbevan.smarthome.device_remote.RemoteSlaveUnitSearch;
import com.telbevan.smarthome.device_remote.RemoteSlaveUnitTip;
import com.telbevan.smarthome.device_remote.TelevisionRemote;
import com.telbevan.smarthome.device_remote.WindowSettings;
import com.telbevan.smarthome.device_socket.SocketSetting;
import com.telbevan.telbevan.helper.RequestHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The remote hub (issue 10), opened from the remotes list as a user does, against the device
 * stand-in: HD0-000002 is an infrared hub, HD0-200005 an RF hub.
 */
@RunWith(RobolectricTestRunner.class)
public class HubTest {
	/**
	 * TABLE is the hub id without its dash, the table that holds the hub's rows. Key tables are
	 * named TABLE plus a suffix, such as TABLE + 3 in the long-press test.
	 */
	private static final String HUB = "HD0-000002", TABLE = "HD0000002";

	/**
	 * Used for the databases and, through its shadow, to read the activities and toasts the app
	 * produced.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Null until openHub builds the hub screen; tearDown only winds it down when it was built.
	 */
	private ActivityController<RemoteDeviceActivity> hub;

	@After
	public void tearDown() {
		if (hub != null) {
			// Pause comes before stop, as in a real lifecycle, so the screen's pause-time work
			// runs before it stops.
			hub.pause().stop();
		}
		// The connection and the devices are shared across tests, so both are dropped here; the
		// next test then connects again from nothing.
		RequestHelper.getInstance().releaseSocket();
		TestSupport.stopStandIn();
	}

	/** Opens the remotes tab, taps the hub (stored earlier) once it shows online and opens its screen. */
	private RemoteDeviceActivity openHub(String did, String... standIn) {
		// standIn[0] is "id:key" and may carry a third field such as ":wan"; later entries are
		// flags such as "--pair" with a unit type.
		TestSupport.startStandIn(standIn);
		RemoteDeviceManager.queryAllDevice(app, true);
		// The key is the second colon field of the first argument, so "HD0-000002:654321:wan"
		// still yields "654321".
		RemoteDeviceManager.addDevice(app, did, "Hub", standIn[0].split(":")[1]);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// radio_button1 is the remotes tab.
		main.get().findViewById(R.id.radio_button1).performClick();
		TestSupport.idle(100);
		GridView list = (GridView) main.get().getCurrentActivity().findViewById(R.id.GridView1);
		// Position 0 of the remotes grid is its add tile, so tile 1 is the hub; the tap waits
		// until that tile shows the online picture.
		TestSupport.waitFor(() -> picture(list, 1) == R.drawable.remoteonline);
		list.getAdapter().getView(1, null, list).findViewById(R.id.gridview_img).performClick();
		// MainActivity is paused by hand, as it would be when the hub screen covers it.
		main.pause();
		// The hub is built from the very intent the tap started, so its extras are the ones the
		// app chose.
		hub = Robolectric.buildActivity(RemoteDeviceActivity.class, next(RemoteDeviceActivity.class)).setup();
		return hub.get();
	}

	/** A row stored earlier in the hub's table, after its add tile. */
	private void row(String name, int picture, String subDev, String type, int index) {
		// The table is created and queried before the row is added, the same order used for every
		// store in these tests. Stored rows follow the add tile, so they fill grid positions 1, 2
		// and so on.
		RemoteDeviceManager.createTable(app, TABLE);
		RemoteDeviceManager.queryAllRemoteDevice(app, TABLE, true);
		RemoteDeviceManager.addRemoteDevice(app, name, picture, subDev, type, index, TABLE);
	}

	/**
	 * A fresh tile from getView with no recycled view reflects the adapter's current data; the
	 * answer is the drawable resource its background was created from.
	 */
	private static int picture(GridView grid, int position) {
		View tile = grid.getAdapter().getView(position, null, grid);
		return shadowOf(((ImageView) tile.findViewById(R.id.gridview_img)).getBackground()).getCreatedFromResId();
	}

	private static String name(GridView grid, int position) {
		View tile = grid.getAdapter().getView(position, null, grid);
		return ((TextView) tile.findViewById(R.id.gridview_text)).getText().toString();
	}

	private static GridView grid(Activity hub) {
		return (GridView) hub.findViewById(R.id.GridView2);
	}

	/** The activity the app started last, which must be of this class. */
	private Intent next(Class<?> cls) {
		// getNextStartedActivity removes the intent it returns, so successive calls see successive
		// starts; when nothing was started the assertion names the expected class.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void tapRow(int position) {
		GridView grid = grid(hub.get());
		// The position is passed as the item id too, which is what the grid's click listener
		// receives.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** Picks a kind in RemoteAddRightDialog, opened from the hub's add tile. */
	private ListView picker() {
		// Position 0 of the hub grid is the add tile, which starts RemoteAddRightDialog.
		tapRow(0);
		RemoteAddRightDialog dialog = Robolectric.buildActivity(RemoteAddRightDialog.class,
				next(RemoteAddRightDialog.class)).setup().get();
		return (ListView) dialog.findViewById(R.id.listview1);
	}

	private static String kind(ListView kinds, int position) {
		View row = kinds.getAdapter().getView(position, null, kinds);
		return ((TextView) row.findViewById(R.id.itemname)).getText().toString();
	}

	private void pick(ListView kinds, int position) {
		kinds.performItemClick(kinds.getAdapter().getView(position, null, kinds), position, position);
	}

	/** "Slave device" → tip → the search screen's search button. */
	private View searchButton() {
		// Position 3 of the kinds list is the slave-unit entry that leads to the tip screen.
		pick(picker(), 3);
		RemoteSlaveUnitTip tip = Robolectric.buildActivity(RemoteSlaveUnitTip.class,
				next(RemoteSlaveUnitTip.class)).setup().get();
		// The click handler is called directly; it is passed a null view.
		tip.add_remote_slave_next(null);
		RemoteSlaveUnitSearch search = Robolectric.buildActivity(RemoteSlaveUnitSearch.class,
				next(RemoteSlaveUnitSearch.class)).setup().get();
		return search.findViewById(R.id.search_device);
	}

	/** Searches; the hub reopens with the paired unit, which opens 200 ms later. */
	private Intent pairSlaveUnit() {
		searchButton().performClick();
		// The search answers off the main thread, so the returning intent is polled for rather
		// than read at once.
		Intent back = waitForStarted(RemoteDeviceActivity.class);
		// Delivered to the existing hub through onNewIntent; the 200 ms idle lets the delayed
		// opening of the paired unit run.
		hub.newIntent(back);
		TestSupport.idle(200);
		return back;
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The idle lets work posted by the button's handler finish before the caller asserts.
		TestSupport.idle(50);
	}

	private static int count(String what) {
		// The limit of -1 keeps trailing empty pieces, so pieces minus one counts occurrences: "a
		// X b X" split on "X" gives "a ", " b " and "", three pieces for two matches. The argument
		// is a regular expression; the strings passed here hold no special characters.
		return TestSupport.standInOutput().split(what, -1).length - 1;
	}

	private Intent waitForStarted(Class<?> cls) {
		// A one-slot array lets the lambda store the intent, because a captured local must be
		// effectively final.
		Intent[] started = new Intent[1];
		// Each poll consumes one intent; if the first start is of another class the wait ends and
		// the assertion fails.
		TestSupport.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	@Test
	public void gridShowsRowsWithTheirPicturesAndTheTemperature() {
		// The two rows land at positions 1 and 2 behind the add tile, hence three tiles.
		row("空调", R.drawable.air_conditioner_on, null, null, 1);
		row("电视", R.drawable.television_on, null, null, 2);
		RemoteDeviceActivity screen = openHub(HUB, "HD0-000002:654321");
		GridView grid = grid(screen);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(R.drawable.add_device_off, picture(grid, 0));
		assertEquals(R.drawable.air_conditioner_on, picture(grid, 1));
		assertEquals("电视", name(grid, 2));
		assertEquals(R.drawable.television_on, picture(grid, 2));
		assertEquals("Hub", ((TextView) screen.findViewById(R.id.text)).getText().toString());
		TextView temp = (TextView) screen.findViewById(R.id.tv_temphum);
		// The label is hidden until the hub's reply arrives, so the test waits for it before
		// reading the text.
		TestSupport.waitFor(() -> temp.getVisibility() == View.VISIBLE);
		assertEquals("26℃", temp.getText().toString());
		// The hub must have been sent app_cmd 23 when the screen opened.
		assertTrue(TestSupport.standInOutput().contains(HUB + " app_cmd 23"));
	}

	@Test
	public void addingRemotesOfTwoKindsOpensEachRemoteScreen() {
		openHub(HUB, "HD0-000002:654321");
		ListView kinds = picker();
		// The infrared hub offers seven kinds; the RF hub in the next test offers nine.
		assertEquals(7, kinds.getAdapter().getCount());
		assertEquals("空调", kind(kinds, 0));
		pick(kinds, 0);
		// Picking a kind returns to the hub with a new intent; after it is delivered and 200 ms
		// pass, the hub opens the new remote's screen.
		hub.newIntent(next(RemoteDeviceActivity.class));
		TestSupport.idle(200);
		Intent remote = next(AirConditionerRemote.class);
		assertEquals(HUB, remote.getStringExtra("DID"));
		pick(picker(), 1);
		hub.newIntent(next(RemoteDeviceActivity.class));
		TestSupport.idle(200);
		next(TelevisionRemote.class);
		GridView grid = grid(hub.get());
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(R.drawable.air_conditioner_on, picture(grid, 1));
		assertEquals("电视", name(grid, 2));
		List<DeviceItem> rows = RemoteDeviceManager.queryAllRemoteDevice(app, TABLE, true);
		// The stored list includes the add tile at 0, so get(2) is the television row, stored with
		// index 2, and get(1) is the air conditioner whose id went out as the "Id" extra.
		assertEquals(2, rows.get(2).getIndex());
		assertEquals(rows.get(1).getId() + "", remote.getStringExtra("Id"));
	}

	@Test
	public void rfHubListsTheRfKindsAndOpensAnRfRemote() {
		openHub("HD0-200005", "HD0-200005:123123");
		ListView kinds = picker();
		assertEquals(9, kinds.getAdapter().getCount());
		assertEquals("触摸开关1", kind(kinds, 6));
		pick(kinds, 6);
		Intent added = next(RemoteDeviceActivity.class);
		// The RF touch switch at position 6 comes back to the hub with index 13.
		assertEquals(13, added.getIntExtra("index", 0));
		hub.newIntent(added);
		TestSupport.idle(200);
		next(RFOneRemoteActivity.class);
		assertEquals(R.drawable.icon_rf_one, picture(grid(hub.get()), 1));
	}

	@Test
	public void pairedSlaveSocketIsAddedAndOpens() {
		// "--pair" with "00" makes the hub pair one unit of type 00, which the app shows as a
		// socket.
		openHub(HUB, "HD0-000002:654321", "--pair", "00");
		Intent back = pairSlaveUnit();
		assertEquals("000001", back.getStringExtra("sub_Dev"));
		assertEquals(R.drawable.socket_on, picture(grid(hub.get()), 1));
		Intent socket = waitForStarted(RemoteSlaveUnit.class);
		assertEquals("000001", socket.getStringExtra("sub_Dev"));
		// The test waits until app_cmd 7 has been sent before reading the output, so every line
		// checked below is already there.
		TestSupport.waitFor(() -> count(HUB + " app_cmd 7") > 0);// the search's next step ends the pairing
		String out = TestSupport.standInOutput();
		assertTrue(out, out.contains(HUB + " app_cmd 6 pairing"));
		assertTrue(out, out.contains("paired SubDev 000001 type 00"));
		assertTrue(out, out.contains(HUB + " app_cmd 7"));
		// With a local connection the unit's online check goes out as app_cmd 9; the server-only
		// test expects app_cmd 21 instead.
		assertTrue(out, out.contains(HUB + " app_cmd 9 SubDev 000001 online"));
	}

	/** The search steps without holding the main thread (a step is 600 ms), and a second tap stops it. */
	@Test
	public void slaveSearchStepsWithoutHoldingTheMainThreadAndStopsOnASecondTap() {
		openHub(HUB, "HD0-000002:654321");
		View button = searchButton();
		button.performClick();
		long start = System.currentTimeMillis();
		// idleFor advances the main looper's clock by 3 s, five 600 ms steps; had a step slept on
		// the main thread, real time would exceed 600 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(System.currentTimeMillis() - start < 600);
		// The second tap stops the search, which sends app_cmd 7 exactly once.
		button.performClick();
		TestSupport.waitFor(() -> count(HUB + " app_cmd 7") == 1);
		// Running 61 s of looper time fires anything the search had scheduled, so a late cancel
		// would show up as a second app_cmd 7.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		TestSupport.idle(12500);// 2.5 s of real time: a poll answered after the stop asks once more (2 s later) and ends
		assertEquals(1, count(HUB + " app_cmd 7"));// the stopped search cancels nothing later
	}

	/** A slave socket's online check that fails, locally or at the server, closes its progress dialog and says so. */
	@Test
	public void failedOnlineCheckClosesItsDialogAndSaysTheNetworkIsBusy() {
		row("从插座", R.drawable.socket_on, "000009", "00", 8);
		openHub(HUB, "HD0-000002:654321");
		// The hub is first reached over the local connection.
		assertTrue(RequestHelper.getInstance().isLocalConnected());
		String lan = Constant.DEVICE_IP;
		// The address is changed only while the new intent is delivered and restored right after,
		// so later tests see the original value.
		Constant.DEVICE_IP = "127.0.0.2";// the hub is now known at an address the app is not connected to
		hub.newIntent(new Intent().putExtra("DID", HUB));
		Constant.DEVICE_IP = lan;
		tapRow(1);
		// The latest dialog is the progress dialog the tap opened.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		TestSupport.waitFor(() -> !progress.isShowing());
		assertEquals(app.getString(R.string.remind_networkBusy), ShadowToast.getTextOfLatestToast());
		// The second attempt has no connection at all; the toast shadow is reset so the wait only
		// sees a toast from this tap.
		RequestHelper.getInstance().releaseSocket();
		TestSupport.stopStandIn();
		ShadowToast.reset();
		tapRow(1);
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(progress.isShowing());
		assertEquals(app.getString(R.string.remind_networkBusy), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hubOnlyAtTheServerChecksItsSlaveSocketThere() {
		// The ":wan" field leaves the hub reachable only through the server, so no local
		// connection exists.
		openHub(HUB, "HD0-000002:654321:wan", "--pair", "00");
		assertFalse(RequestHelper.getInstance().isLocalConnected());
		pairSlaveUnit();
		waitForStarted(RemoteSlaveUnit.class);
		assertTrue(TestSupport.standInOutput().contains(HUB + " app_cmd 21 SubDev 000001 online"));
	}

	@Test
	public void rowsOpenByTheirPicture() {
		row("空调", R.drawable.air_conditioner_on, null, null, 1);
		// The units carry types 01, 03 and 00, and each row's picture decides which screen opens.
		row("门磁", R.drawable.door_on, "000007", "01", 9);
		row("窗禁", R.drawable.curtain, "000008", "03", 11);
		row("从插座", R.drawable.socket_on, "000009", "00", 8);
		openHub(HUB, "HD0-000002:654321");
		tapRow(1);
		assertEquals("空调", next(AirConditionerRemote.class).getStringExtra("Title"));
		tapRow(2);
		assertEquals("000007", next(PIRDoorRemoteActivity.class).getStringExtra("sub_Dev"));
		tapRow(3);
		Intent curtain = next(CurtainRemote.class);
		// The add tile is a stored row too, so the third remote row has id 4.
		assertEquals(4, curtain.getIntExtra("Id", 0));
		assertEquals(R.drawable.curtain, curtain.getIntExtra("imageView", 0));
		// a socket the hub has not paired is offline
		tapRow(4);
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.remind_offline), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(app).getNextStartedActivity() == null);
	}

	@Test
	public void longPressRenamesAndDeletesARow() {
		row("空调", R.drawable.air_conditioner_on, null, null, 1);
		row("电视", R.drawable.television_on, null, null, 2);
		// The key table TABLE + 3 belongs to the television row, whose id is 3; deleting that row
		// must drop it.
		RemoteDeviceManager.createKeyTable(app, TABLE + 3);
		openHub(HUB, "HD0-000002:654321");
		GridView grid = grid(hub.get());
		// Long-pressing a laid-out child opens a menu whose item 0 renames and item 1 deletes.
		grid.getChildAt(2).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) shadowOf(rename).getView();
		assertEquals("电视", name.getText().toString());
		name.setText("Bedroom TV");
		ok(rename);
		assertEquals("Bedroom TV", RemoteDeviceManager.queryAllRemoteDevice(app, TABLE, true).get(2).getName());
		assertEquals("Bedroom TV", name(grid, 2));
		grid.getChildAt(2).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ok(ShadowAlertDialog.getLatestAlertDialog());
		// Only the add tile and the air conditioner remain.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(2, RemoteDeviceManager.queryAllRemoteDevice(app, TABLE, true).size());
		Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase()
				.rawQuery("select name from sqlite_master where name = ?", new String[] { TABLE + 3 });
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void doorSensorArmsAndRenames() {
		openHub(HUB, "HD0-000002:654321", "--pair", "01");
		pairSlaveUnit();
		ActivityController<PIRDoorRemoteActivity> door = Robolectric.buildActivity(PIRDoorRemoteActivity.class,
				waitForStarted(PIRDoorRemoteActivity.class)).setup();
		View control = door.get().findViewById(R.id.device_control);
		// The screen's app_cmd 56 must have gone out and its answer set the control to off before
		// the tap.
		TestSupport.waitFor(() -> TestSupport.standInOutput().contains("app_cmd 56"));
		TestSupport.waitFor(() -> shadowOf(control.getBackground()).getCreatedFromResId() == R.drawable.device_off);
		control.performClick();
		TestSupport.waitFor(() -> shadowOf(control.getBackground()).getCreatedFromResId() == R.drawable.device_on);
		// Tapping the control arms the sensor with status 2 and arming 1.
		assertTrue(TestSupport.standInOutput().contains("app_cmd 55 SubDev 000001 type 01 status 2 arming 1"));
		door.get().socket_setting(null);
		Intent set = next(PIRDoorSettingActivity.class);
		assertEquals("000001", set.getStringExtra("subDev"));
		assertEquals("1.0", set.getStringExtra("ver"));
		PIRDoorSettingActivity setting = Robolectric.buildActivity(PIRDoorSettingActivity.class, set).setup().get();
		((EditText) setting.findViewById(R.id.SocketName)).setText("Front door");
		setting.Save_Setting(null);
		assertTrue(setting.isFinishing());
		// Robolectric does not route activity results, so the setting screen's result is handed to
		// the door screen by hand.
		shadowOf(door.get()).receiveResult(set, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
		assertEquals("Front door", ((TextView) door.get().findViewById(R.id.socket_name)).getText().toString());
		door.pause().stop();
	}

	@Test
	public void windowSensorShowsItsStateRenamesAndArms() {
		openHub(HUB, "HD0-000002:654321", "--pair", "03");
		pairSlaveUnit();
		CurtainRemote window = Robolectric.buildActivity(CurtainRemote.class,
				waitForStarted(CurtainRemote.class)).setup().get();
		View off = window.findViewById(R.id.window_off);
		// The window's state comes from the device: off is pressed while on stays normal.
		TestSupport.waitFor(() -> shadowOf(off.getBackground()).getCreatedFromResId() == R.drawable.window_off_pressed);
		assertEquals(R.drawable.window_on_normal,
				shadowOf(window.findViewById(R.id.window_on).getBackground()).getCreatedFromResId());
		window.findViewById(R.id.window_edit).performClick();
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("Kitchen window");
		ok(rename);
		assertEquals("Kitchen window", ((TextView) window.findViewById(R.id.window_name)).getText().toString());
		// The paired window is the only row after the add tile, so it sits at index 1.
		assertEquals("Kitchen window", RemoteDeviceManager.queryAllRemoteDevice(app, TABLE, true).get(1).getName());
		window.findViewById(R.id.window_set).performClick();
		Intent set = next(WindowSettings.class);
		assertEquals("000001", set.getStringExtra("subDev"));
		WindowSettings settings = Robolectric.buildActivity(WindowSettings.class, set).setup().get();
		ImageView guard = (ImageView) settings.findViewById(R.id.defence_image);
		TestSupport.waitFor(() -> TestSupport.standInOutput().contains("app_cmd 56"));
		settings.findViewById(R.id.set_defence).performClick();
		TestSupport.waitFor(() -> app.getString(R.string.set_defence_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.guard_on, shadowOf(guard.getDrawable()).getCreatedFromResId());
		assertTrue(TestSupport.standInOutput().contains("app_cmd 55 SubDev 000001 type 03 status 2 arming 1"));
	}

	@Test
	public void settingsOpenWithTheHubsVersion() {
		RemoteDeviceActivity screen = openHub(HUB, "HD0-000002:654321");
		// The version arrives after app_cmd 10 is sent; the extra 100 ms lets its answer be
		// handled before settings open, so "Ver" is "1.0".
		TestSupport.waitFor(() -> TestSupport.standInOutput().contains(HUB + " app_cmd 10"));
		TestSupport.idle(100);
		screen.socket_setting(null);
		Intent set = next(SocketSetting.class);
		assertEquals(HUB, set.getStringExtra("Did"));
		assertEquals("1.0", set.getStringExtra("Ver"));
		// The hub itself is passed with subDev "00".
		assertEquals("00", set.getStringExtra("subDev"));
		assertEquals("RemoteDeviceActivity", set.getStringExtra("FromActivity"));
	}
}
