package com.telbevan.smarthome.socket;

import static com.telbevan.smarthome.socket.SocketScreens.DID;
import static com.telbevan.smarthome.socket.SocketScreens.context;
import static com.telbevan.smarthome.socket.SocketScreens.open;
import static com.telbevan.smarthome.socket.SocketScreens.openSocket;
import static com.telbevan.smarthome.socket.SocketScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.TestSupport;
import com.telbevan.smarthome.common.SwitchSound;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.dao.RemoteDeviceManager;
import com.telbevan.smarthome.dao.SocketDeviceManager;
import com.telbevan.smarthome.device_remote.RemoteSlaveUnit;
import com.telbevan.smarthome.device_remote.SlaveSettingActivity;
import com.telbevan.smarthome.device_socket.PowerActivity;
import com.telbevan.smarthome.device_socket.SocketActivity;
import com.telbevan.smarthome.device_socket.SocketDelayTimingActivity;
import com.telbevan.smarthome.device_socket.SocketSetting;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Issue 7: the socket screen, from the sockets list, against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocketActivityTest {
	/**
	 * A status fragment (app_cmd 11, on 1) that makes openSocket show the socket as switched on;
	 * with it the screens show 60.5 as the power.
	 */
	private static final String ON = "\"app_cmd\":\"11\",\"on\":\"1\",\"sk\":\"0\"";

	@After
	public void tearDown() {
		SocketScreens.closeAll();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int picture(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static boolean printed(String line) {
		return TestSupport.standInOutput().contains(line);
	}

	@Test
	public void statusShowsSwitchPowerTimerAndCountdownWithItsWarning() throws Exception {
		// Adds a timer status (app_cmd 13) whose tm 23-59 is shown as 23:59 next to the
		// time-to-off text.
		SocketActivity socket = openSocket(ON, "\"app_cmd\":\"13\",\"type\":\"1\",\"num\":\"0\",\"on2\":\"0\",\"tm\":\"23-59\"");
		// another phone sets a delay 4 s over five minutes: the warning comes 4 s after it shows
		SocketScreens.send(DID, "\"app_cmd\":\"14\",\"on1\":\"1\",\"dtm\":\"304\"");
		TestSupport.waitFor(() -> text(socket, R.id.count_down).length() > 0);

		assertEquals("60.5", text(socket, R.id.text_power));
		assertEquals(socket.getString(R.string.powerUnit), text(socket, R.id.power_unit));
		assertEquals(R.drawable.device_on, picture(socket.findViewById(R.id.device_control)));
		assertEquals("23:59", text(socket, R.id.text_time));
		assertEquals(socket.getString(R.string.time_to_off), text(socket, R.id.time_to_onOff));
		// 304 s is shown as 00:05:04 and counts down, so after a few seconds it may already read
		// 00:04:xx; the pattern accepts both.
		assertTrue(text(socket, R.id.count_down), text(socket, R.id.count_down).matches("00:0[45]:\\d\\d"));
		TestSupport.waitFor(() -> socket.getString(R.string.remind_openAfter5min).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void switchSendsTheOppositeStateAndPlaysDrip() throws Exception {
		// Turns the switch sound on so the click plays the drip sound.
		SwitchSound.commitSoundEditor(context(), true);
		// Registers a 200 ms length for the drip resource so ShadowMediaPlayer can prepare and
		// play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context().getPackageName() + "/" + R.raw.drip),
				new ShadowMediaPlayer.MediaInfo(200, 0));
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// Keeps the shadow of the player the screen creates, to check its source and state
		// afterwards.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
		SocketActivity socket = openSocket();
		View control = socket.findViewById(R.id.device_control);
		assertEquals(R.drawable.device_off, picture(control));

		// The socket is off, so the click sends on 1, the opposite state.
		control.performClick();
		TestSupport.waitFor(() -> printed(DID + " app_cmd 11 SubDev 00 on 1"));
		assertEquals(R.drawable.device_on, picture(control));
		assertEquals(R.raw.drip, player[0].getSourceResId());
		// The sound lasts only 200 ms, so the player may already have finished by the time of the
		// check.
		assertTrue(player[0].getState().toString(), player[0].getState() == ShadowMediaPlayer.State.STARTED
				|| player[0].getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
		control.performClick();
		TestSupport.waitFor(() -> printed(DID + " app_cmd 11 SubDev 00 on 0"));
		assertEquals(R.drawable.device_off, picture(control));
	}

	@Test
	public void chosenDelayIsSentCountedDownAndTheSocketKeepsItsKey() throws Exception {
		SocketActivity socket = openSocket();
		socket.findViewById(R.id.imgbtn_delay).performClick();
		SocketDelayTimingActivity delay = open(SocketDelayTimingActivity.class, started(socket));
		// The delay screen opens with its toggle already checked.
		assertTrue(((android.widget.ToggleButton) delay.findViewById(R.id.DelayTogBtn)).isChecked());
		delay.findViewById(R.id.radioButton2).performClick();
		delay.findViewById(R.id.btn_save).performClick();
		Intent back = started(delay);
		// radioButton2 chooses a 300 s delay, which is sent as app_cmd 14 and returned in the
		// DelayTime extra.
		assertTrue(printed(DID + " app_cmd 14 delay 300 s, then on 1"));
		assertEquals(300, back.getIntExtra("DelayTime", 0));

		// newIntent delivers the delay result to the existing socket screen instead of starting a
		// new one.
		TestSupport.controllerOf(socket).newIntent(back);
		TestSupport.idle(100);
		// 300 s starts at 00:05:00 and counts down, so the display reads 00:05:xx or 00:04:xx.
		assertTrue(text(socket, R.id.count_down), text(socket, R.id.count_down).matches("00:0[45]:\\d\\d"));
		// the code and the phone's id came back with the delay: the settings screen still gets them
		socket.findViewById(R.id.socket_setting).performClick();
		Intent settings = started(socket);
		assertEquals(SocketSetting.class.getName(), settings.getComponent().getClassName());
		assertEquals("123456", settings.getStringExtra("Code"));
	}

	@Test
	public void settingsWaitForALateFirstStatusThenOpen() {
		// no device or server yet: the settings wait on a worker for the first status
		Constant.DEVICE_IP = null;
		Constant.PATH1 = "http://127.0.0.1:6001";
		SocketActivity socket = open(SocketActivity.class, new Intent().putExtra("did", DID).putExtra("name", "Desk lamp"));
		socket.findViewById(R.id.socket_setting).performClick();
		TestSupport.idle(2000);
		TestSupport.startStandIn(DID + ":123456");
		// The settings screen is started only once that late status arrives.
		assertEquals(SocketSetting.class.getName(), started(socket).getComponent().getClassName());
	}

	@Test
	public void typedDelayIsCheckedBeforeItIsSent() {
		TestSupport.startStandIn(DID + ":123456");
		// The delay screen opened directly with the extras Did, subDev and on.
		Intent intent = new Intent().putExtra("Did", DID).putExtra("subDev", "00").putExtra("on", "0");
		SocketDelayTimingActivity delay = open(SocketDelayTimingActivity.class, intent);
		EditText custom = (EditText) delay.findViewById(R.id.custom_time);
		((RadioButton) delay.findViewById(R.id.radioButton7)).setChecked(true);
		// An empty field asks for a time; 0 and 1441 fall outside the accepted range, and
		// 99999999999 is also too large for an int, and all three get the range message.
		String[][] cases = { { "", "remind_inputCustomTime" }, { "0", "remind_inputCustomTime_region" },
				{ "1441", "remind_inputCustomTime_region" }, { "99999999999", "remind_inputCustomTime_region" } };
		for (String[] c : cases) {
			custom.setText(c[0]);
			delay.findViewById(R.id.btn_save).performClick();
			TestSupport.idle(200);
			// Turns each expected string's name into its resource id.
			int message = delay.getResources().getIdentifier(c[1], "string", delay.getPackageName());
			assertEquals(c[0], delay.getString(message), ShadowToast.getTextOfLatestToast());
		}
		// None of the typed values was sent, and no screen was started.
		assertFalse(printed("app_cmd 14"));
		assertNull(shadowOf(delay).getNextStartedActivity());
	}

	@Test
	public void powerScreenShowsPowerTodayAndEachDayOfTheMonth() throws Exception {
		SocketActivity socket = openSocket(ON);
		socket.findViewById(R.id.power_image).performClick();
		PowerActivity power = open(PowerActivity.class, started(socket));
		GridView days = (GridView) power.findViewById(R.id.chartArea);
		// Waits for both the day grid and today's energy to load before checking.
		TestSupport.waitFor(() -> days.getAdapter().getCount() > 0 && text(power, R.id.curr_eng).length() > 0);

		assertEquals("60.5" + power.getString(R.string.powerUnit), text(power, R.id.curr_pow));
		// The grid has one cell for each day of the month so far.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), days.getAdapter().getCount());
		assertTrue(printed(DID + " app_cmd 16 pow 605"));
		assertTrue(printed(DID + " app_cmd 17 pow 605"));
		assertTrue(printed(DID + " app_cmd 28 energy of " + days.getAdapter().getCount() + " day(s)"));
	}

	/** Tile 000000 pairs a new slave unit; the socket's table keeps it. */
	private static GridView pairSlave(SocketActivity socket) {
		// The grid starts with one tile, the one that pairs a new unit.
		GridView grid = (GridView) socket.findViewById(R.id.GridView2);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		// The paired unit adds a second tile; the wait also covers the app_cmd 7 line printed for
		// it.
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 2);
		TestSupport.waitFor(() -> printed(DID + " app_cmd 7"));
		assertTrue(printed(DID + " app_cmd 0 paired SubDev 000001 type 00"));
		return grid;
	}

	@Test
	public void slaveUnitsArePairedOpenedAndDeleted() throws Exception {
		SocketActivity socket = openSocket();
		GridView grid = pairSlave(socket);
		// The table keeps its earlier row first, so the new unit is row 1 with serial 000001.
		assertEquals("000001", SocketDeviceManager.querySocketDevice(socket, "HD1000001").get(1).getSerialNumber());

		// Tapping the unit starts RemoteSlaveUnit with its sub device and the socket's DID.
		grid.performItemClick(null, 1, 1);
		Intent unit = started(socket);
		assertEquals(RemoteSlaveUnit.class.getName(), unit.getComponent().getClassName());
		assertEquals("000001", unit.getStringExtra("subDev"));
		assertEquals(DID, unit.getStringExtra("did"));

		// A long press asks to delete the unit; OK removes it from both the grid and the table.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle(100);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(1, SocketDeviceManager.querySocketDevice(socket, "HD1000001").size());
	}

	@Test
	public void slaveSocketSwitchesShowsItsStateAndIsRenamed() throws Exception {
		SocketActivity socket = openSocket();
		pairSlave(socket).performItemClick(null, 1, 1);
		RemoteSlaveUnit unit = open(RemoteSlaveUnit.class, started(socket));
		View control = unit.findViewById(R.id.device_control);
		assertEquals(R.drawable.device_off, picture(control));
		// switched on by another phone: the next status shows it
		SocketScreens.send(DID, "\"app_cmd\":\"11\",\"SubDev\":\"000001\",\"on\":\"1\"");
		TestSupport.waitFor(() -> picture(control) == R.drawable.device_on);

		// The unit is now on, so the click sends on 0.
		control.performClick();
		TestSupport.waitFor(() -> printed(DID + " app_cmd 11 SubDev 000001 on 0"));
		assertEquals(R.drawable.device_off, picture(control));

		unit.findViewById(R.id.socket_setting).performClick();
		Intent settingIntent = started(unit);
		SlaveSettingActivity setting = open(SlaveSettingActivity.class, settingIntent);
		assertEquals("000001", text(setting, R.id.SocketDid));
		((EditText) setting.findViewById(R.id.SocketName)).setText("Fan");
		setting.findViewById(R.id.rlyt_save_setting).performClick();
		// The settings screen's result carries the new name back to the unit screen, which shows
		// it and writes it to the socket's table.
		shadowOf(unit).receiveResult(settingIntent, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
		assertEquals("Fan", text(unit, R.id.socket_name));
		assertEquals("Fan", SocketDeviceManager.querySocketDevice(unit, "HD1000001").get(1).getName());
	}

	@Test
	public void slaveSocketOpenedFromTheHubAsksByCmd50AndIsRenamedInTheHubTable() throws Exception {
		// This test uses the hub's id instead of the socket's DID.
		TestSupport.startStandIn("HD0-000002:654321");
		// Pushes these three messages for the hub before the screen opens; the deviceId extra p
		// below matches their phoneCode.
		for (String cmd : new String[] { "6", "0", "0" }) {
			SocketScreens.send("HD0-000002", "\"app_cmd\":\"" + cmd + "\",\"phoneCode\":\"p\"");
		}
		// The hub's table holds one slave socket, sub device 000001 of type 00; its row id becomes
		// the Id extra.
		RemoteDeviceManager.createTable(context(), "HD0000002");
		RemoteDeviceManager.addRemoteDevice(context(), "Slave Socket", R.drawable.socket_on, "000001", "00", 8, "HD0000002");
		int id = RemoteDeviceManager.queryAllRemoteDevice(context(), "HD0000002", false).get(0).getId();
		// No local address, so the unit screen talks to the hub through the server path.
		Constant.DEVICE_IP = null;
		Constant.PATH1 = "http://127.0.0.1:6001";
		// the extras of RemoteDeviceActivity's online check
		RemoteSlaveUnit unit = open(RemoteSlaveUnit.class, new Intent().putExtra("Id", id + "").putExtra("sub_type", "00")
				.putExtra("sub_Dev", "000001").putExtra("name", "Slave Socket").putExtra("DID", "HD0-000002")
				.putExtra("deviceId", "p").putExtra("Title", "Slave Socket"));
		// Opened from the hub, the unit asks for its state with app_cmd 50.
		TestSupport.waitFor(() -> printed("HD0-000002 app_cmd 50 SubDev 000001"));
		unit.findViewById(R.id.device_control).performClick();
		TestSupport.waitFor(() -> printed("HD0-000002 app_cmd 11 SubDev 000001 on 1"));

		unit.findViewById(R.id.socket_setting).performClick();
		Intent settingIntent = started(unit);
		SlaveSettingActivity setting = open(SlaveSettingActivity.class, settingIntent);
		((EditText) setting.findViewById(R.id.SocketName)).setText("Fan");
		setting.findViewById(R.id.rlyt_save_setting).performClick();
		shadowOf(unit).receiveResult(settingIntent, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
		// The new name is written to the hub's table, not to a socket table.
		assertEquals("Fan", RemoteDeviceManager.queryAllRemoteDevice(context(), "HD0000002", false).get(0).getName());
	}
}
