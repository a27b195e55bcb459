package com.telbevan.smarthome.cleaner;

import static com.telbevan.smarthome.cleaner.CleanerScreens.CLEANER;
import static com.telbevan.smarthome.cleaner.CleanerScreens.HUB;
import static com.telbevan.smarthome.cleaner.CleanerScreens.SOCKET;
import static com.telbevan.smarthome.cleaner.CleanerScreens.context;
import static com.telbevan.smarthome.TestSupport.open;
import static com.telbevan.smarthome.cleaner.CleanerScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.TestSupport;
import com.telbevan.smarthome.dao.AirCleanerDeviceManager;
import com.telbevan.smarthome.dao.SocketDeviceManager;
import com.telbevan.smarthome.device_aircleaner.AirCleanerActivity;
import com.telbevan.smarthome.device_remote.RemoteDeviceActivity;
import com.telbevan.smarthome.device_socket.ChangeKey;
import com.telbevan.smarthome.device_socket.SocketActivity;
import com.telbevan.smarthome.device_socket.SocketSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The device settings (issue 9): rename, version and update, change key, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

	@After
	public void tearDown() {
		CleanerScreens.closeAll();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Polls until the latest toast carries the given string; it is used where the toast follows a
	 * network answer, while checks made right after a click read the toast directly.
	 */
	private static void waitForToast(int id) {
		TestSupport.waitFor(() -> context().getString(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Fills the three key fields and presses save, where all of the screen's checks run.
	 */
	private static void typeKeys(ChangeKey screen, String old, String key, String confirm) {
		((EditText) screen.findViewById(R.id.OldKey)).setText(old);
		((EditText) screen.findViewById(R.id.NewKey)).setText(key);
		((EditText) screen.findViewById(R.id.ConfirmKey)).setText(confirm);
		screen.findViewById(R.id.tv_save).performClick();
	}

	@Test
	public void renamedAirCleanerIsStoredAndShownOnItsScreen() {
		CleanerScreens.startStandIn();
		ActivityController<AirCleanerActivity> cleaner = CleanerScreens.openCleaner();
		TestSupport.waitFor(() -> text(cleaner.get(), R.id.TempTv).length() > 0);
		cleaner.get().socket_setting(null);
		Intent intent = started(cleaner.get(), SocketSetting.class);
		cleaner.pause().stop();
		SocketSetting settings = open(SocketSetting.class, intent).get();
		assertEquals(context().getString(R.string.aircleaner_sets), text(settings, R.id.tv_title));
		assertEquals(CLEANER, text(settings, R.id.SocketDid));
		EditText name = (EditText) settings.findViewById(R.id.SocketName);
		// The name field starts unfocusable and becomes editable only after a click on it, so the
		// test clicks before typing.
		assertFalse(name.isFocusable());
		name.performClick();
		assertTrue(name.isFocusable());
		name.setText("Bedroom");
		settings.Save_Setting(null);
		// Save stores the new name and starts the cleaner screen again; resuming the cleaner with
		// that intent must show the new name.
		Intent back = started(settings, AirCleanerActivity.class);
		assertEquals("Bedroom", AirCleanerDeviceManager.queryDeviceName(context(), CLEANER));
		cleaner.newIntent(back).restart().resume();
		assertEquals("Bedroom", text(cleaner.get(), R.id.aircleaner_name));
	}

	@Test
	public void socketSettingsOpenedWithoutASubDeviceSaveAndGoBack() {
		// Creates the socket's table under the id as written here, then opens the settings with
		// only the socket extras; no server is started, so saving must return without one.
		SocketDeviceManager.createTable(context(), "HD1000001");
		Intent intent = new Intent().putExtra("FromActivity", "SocketActivity").putExtra("Did", SOCKET).putExtra("Name", "Desk lamp");
		SocketSetting settings = open(SocketSetting.class, intent).get();
		((EditText) settings.findViewById(R.id.SocketName)).setText("Fan");
		settings.Save_Setting(null);
		// The returned intent carries the new name under the key name, while the opening extras
		// used Name.
		assertEquals("Fan", started(settings, SocketActivity.class).getStringExtra("name"));
	}

	@Test
	public void hubVersionIsUpdatedWhenNewerAndNewestAfterwards() {
		// The server is started with the newest version set to 1.1 while the hub reports 1.0, so
		// the first check offers an update.
		CleanerScreens.startStandIn("--newest", "1.1");
		RemoteDeviceActivity hub = CleanerScreens.openHub();
		// Waits until the hub screen's app_cmd 10 request has reached the server, then idles
		// briefly so its answer is applied before the settings open.
		TestSupport.waitFor(() -> TestSupport.standInOutput().contains(HUB + " app_cmd 10"));
		TestSupport.idle(100);
		hub.socket_setting(null);
		SocketSetting settings = open(SocketSetting.class, started(hub, SocketSetting.class)).get();
		assertEquals(context().getString(R.string.remoter_sets), text(settings, R.id.tv_title));
		TestSupport.waitFor(() -> "1.0".equals(text(settings, R.id.version)));

		settings.new_version(null);
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The offer's message is the update string followed by the new version and " ?".
		assertEquals(context().getString(R.string.update_lastest_ver) + "1.1 ?", shadowOf(offer).getMessage());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> TestSupport.standInOutput().contains(HUB + " app_cmd 24 updates ver 1.0 to 1.1"));

		// After the update the same check finds nothing newer and shows a toast; once the server
		// is stopped, the check shows the busy message instead.
		settings.new_version(null);
		waitForToast(R.string.remind_isNewestVersion);
		// no server: the network is busy
		TestSupport.stopStandIn();
		settings.new_version(null);
		waitForToast(R.string.remind_networkBusy);
	}

	@Test
	public void socketKeyChangeRefusesAWrongOldKeyThenTheDeviceTakesTheNewOne() {
		CleanerScreens.startStandIn();
		SocketActivity socket = CleanerScreens.openSocket();
		TestSupport.waitFor(() -> text(socket, R.id.text_power).length() > 0);
		socket.findViewById(R.id.socket_setting).performClick();
		SocketSetting settings = open(SocketSetting.class, started(socket, SocketSetting.class)).get();
		assertEquals(context().getString(R.string.socket_sets), text(settings, R.id.tv_title));
		settings.findViewById(R.id.change_key).performClick();
		Intent intent = started(settings, ChangeKey.class);
		ChangeKey change = open(ChangeKey.class, intent).get();

		// A wrong old key is caught on the phone: the toast appears at once and no app_cmd 19
		// reaches the server.
		typeKeys(change, "000000", "654321", "654321");
		assertEquals(context().getString(R.string.remind_oldPSWInputErr), ShadowToast.getTextOfLatestToast());
		assertFalse(TestSupport.standInOutput().contains("app_cmd 19"));
		// With the right old key the change is sent, the stored key becomes 654321 and the screen
		// ends with RESULT_OK.
		typeKeys(change, "123456", "654321", "654321");
		waitForToast(R.string.remind_PSWModifyOK);
		assertTrue(TestSupport.standInOutput().contains(SOCKET + " app_cmd 19 key changed to 654321"));
		assertEquals("654321", SocketDeviceManager.queryDeviceCode(context(), SOCKET));
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

		// back on the settings, the next key change starts from the new key
		shadowOf(settings).receiveResult(intent, Activity.RESULT_OK, shadowOf(change).getResultIntent());
		settings.findViewById(R.id.change_key).performClick();
		// The next ChangeKey intent carries the new key as code, showing that the settings took it
		// from the result.
		assertEquals("654321", started(settings, ChangeKey.class).getStringExtra("code"));
	}

	@Test
	public void keyChangeChecksTheTypedKeysAndReportsARefusal() {
		// the stored key is out of date: the device has another
		TestSupport.startStandIn(CLEANER + ":999999");
		// The phone stores 111111 while the server holds 999999, so every check on the phone
		// passes but the device refuses the change.
		AirCleanerDeviceManager.queryAllDevice(context(), true);
		AirCleanerDeviceManager.addDevice(context(), CLEANER, "Purifier", "111111");
		Intent intent = new Intent().putExtra("FromActivity", "AirCleanerActivity").putExtra("code", "111111")
				.putExtra("path", "http://127.0.0.1:6001").putExtra("did", CLEANER).putExtra("Name", "Purifier");
		ChangeKey change = open(ChangeKey.class, intent).get();
		// Three failures caught on the phone: an empty new key, a mismatched confirmation, and a
		// five-digit key. Each shows its toast at once and none reaches the server.
		typeKeys(change, "111111", "", "");
		assertEquals(context().getString(R.string.remind_keyNull), ShadowToast.getTextOfLatestToast());
		typeKeys(change, "111111", "222222", "222223");
		assertEquals(context().getString(R.string.remind_PSWInputErr), ShadowToast.getTextOfLatestToast());
		typeKeys(change, "111111", "22222", "22222");
		assertEquals(context().getString(R.string.remind_PSWInputErr), ShadowToast.getTextOfLatestToast());
		assertFalse(TestSupport.standInOutput().contains("app_cmd 19"));

		// With valid input the request is sent and refused, the store keeps 111111, and the screen
		// stays open for another try.
		typeKeys(change, "111111", "222222", "222222");
		waitForToast(R.string.remind_PSWModifyFailed);
		assertTrue(TestSupport.standInOutput().contains(CLEANER + " app_cmd 19 old key wrong"));
		assertEquals("111111", AirCleanerDeviceManager.queryDeviceCode(context(), CLEANER));
		assertFalse(change.isFinishing());
	}
}
