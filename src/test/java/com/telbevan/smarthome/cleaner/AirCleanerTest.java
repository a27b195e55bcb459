package com.telbevan.smarthome.cleaner;

import static com.telbevan.smarthome.cleaner.CleanerScreens.CLEANER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.TestSupport;
import com.telbevan.smarthome.Utils.HttpUtils;
import com.telbevan.smarthome.common.SwitchSound;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.device_aircleaner.AirCleanerActivity;
import com.telbevan.smarthome.device_aircleaner.CleanerTimingActivity;
import com.telbevan.smarthome.device_socket.SocketSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The air cleaner's screen (issue 12), opened from the air cleaners list, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AirCleanerTest {

	/**
	 * Runs after every test, pass or fail; clearing the city property keeps a value set by one
	 * test from reaching the others that run in the same JVM.
	 */
	@After
	public void tearDown() {
		System.clearProperty("baidu.location.city");
		CleanerScreens.closeAll();
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
	 * screen has no view with that id.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the drawable resource id that a view's background was created from, via the
	 * Robolectric shadow; this is how the tests tell an on picture from an off one, since the
	 * buttons expose no checked state of their own.
	 */
	private static int picture(Activity screen, int id) {
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * Checks containment in the whole accumulated output only, so neither the order nor the number
	 * of repeats of a command is checked.
	 */
	private static boolean printed(String line) {
		return TestSupport.standInOutput().contains(line);
	}

	/**
	 * The city is set before the screen opens so that the screen can read it while filling; the
	 * expected City text is the property without its last character. A non-empty TempTv is taken
	 * as the sign that the first status has arrived, after which every other view is checked once.
	 */
	@Test
	public void statusFillsTheScreenEveryThreeSecondsWithTheCity() {
		System.setProperty("baidu.location.city", "杭州市");
		CleanerScreens.startStandIn();
		AirCleanerActivity cleaner = CleanerScreens.openCleaner().get();
		TestSupport.waitFor(() -> text(cleaner, R.id.TempTv).length() > 0);
		assertEquals("Purifier", text(cleaner, R.id.aircleaner_name));
		assertEquals("杭州", text(cleaner, R.id.City));
		assertEquals("23.5℃", text(cleaner, R.id.TempTv));
		assertEquals("45.6%", text(cleaner, R.id.HumidityTv));
		assertEquals("35ug/m³", text(cleaner, R.id.PmTv));
		assertEquals("98.00%", text(cleaner, R.id.StrainerPercent));
		assertEquals(cleaner.getString(R.string.auto_off), text(cleaner, R.id.Auto_Tv));
		assertEquals(cleaner.getString(R.string.wind_slow), text(cleaner, R.id.Wind_Tv));
		assertEquals(R.drawable.shutdown_on, picture(cleaner, R.id.ShutdownIb));
		assertEquals(R.drawable.slow_on, picture(cleaner, R.id.SlowIb));
		assertEquals(R.drawable.check_on, picture(cleaner, R.id.air_quality_better));
		assertEquals(R.drawable.check_off, picture(cleaner, R.id.air_quality_best));
		assertTrue(cleaner.findViewById(R.id.icon_animation).getAnimation().hasStarted());
		// another phone switches it off: a later poll shows it, and the controls lock
		HttpUtils.sendPostMessage("{\"app_cmd\":\"60\",\"imei\":\"" + CLEANER + "\",\"data0\":\"00-00\"}",
				"utf-8", "http://127.0.0.1:6001");
		// waitFor repeats the check until a poll brings the off state; asserting straight after
		// the post would race the screen's polling.
		TestSupport.waitFor(() -> picture(cleaner, R.id.ShutdownIb) == R.drawable.shutdown_off);
		assertFalse(cleaner.findViewById(R.id.AutoIb).isClickable());
	}

	@Test
	public void windAnionAndSleepAreSentAndShownInEnglish() {
		// The language is switched before the screen opens, so the wind buttons are expected to
		// use their _en pictures, while the anion and sleep checks below use the plain pictures.
		SwitchSound.switchLanguage(CleanerScreens.context(), "en", true);
		CleanerScreens.startStandIn();
		AirCleanerActivity cleaner = CleanerScreens.openCleaner().get();
		TestSupport.waitFor(() -> picture(cleaner, R.id.SlowIb) == R.drawable.slow_on_en);
		// The picture changes asynchronously after a click, so each click is followed by a wait
		// rather than an immediate assertion; choosing Medium also turns the Slow picture off.
		cleaner.findViewById(R.id.MidIb).performClick();
		TestSupport.waitFor(() -> picture(cleaner, R.id.MidIb) == R.drawable.mid_on_en);
		assertEquals(R.drawable.slow_off_en, picture(cleaner, R.id.SlowIb));
		assertEquals("Medium", text(cleaner, R.id.Wind_Tv));
		cleaner.findViewById(R.id.AnionIb).performClick();
		TestSupport.waitFor(() -> picture(cleaner, R.id.AnionIb) == R.drawable.anion_on);
		cleaner.findViewById(R.id.SleepId).performClick();
		TestSupport.waitFor(() -> picture(cleaner, R.id.SleepId) == R.drawable.sleep_on);
		// Each of the three clicks above is expected to have sent one of these data0 values; only
		// their presence is checked, not their order.
		assertTrue(printed(CLEANER + " app_cmd 60 data0 02-02"));
		assertTrue(printed(CLEANER + " app_cmd 60 data0 04-01"));
		assertTrue(printed(CLEANER + " app_cmd 60 data0 06-11"));
		// asleep, the wind can't be changed
		View fast = cleaner.findViewById(R.id.FastIb);
		assertFalse(fast.isClickable());
	}

	@Test
	public void theTimerOpensOffWithItsLevelsLocked() {
		CleanerScreens.startStandIn();
		AirCleanerActivity cleaner = CleanerScreens.openCleaner().get();
		TestSupport.waitFor(() -> text(cleaner, R.id.TempTv).length() > 0);
		// Robolectric records started activities without launching them, so the timing screen is
		// opened by hand from the intent the cleaner started.
		cleaner.findViewById(R.id.TimingIb).performClick();
		CleanerTimingActivity timer = TestSupport.open(CleanerTimingActivity.class,
				CleanerScreens.started(cleaner, CleanerTimingActivity.class)).get();
		assertFalse(((ToggleButton) timer.findViewById(R.id.DelayTogBtn)).isChecked());
		assertFalse(timer.findViewById(R.id.radioButton2).isEnabled());
	}

	@Test
	public void pollingGoesOnAfterHomeAndBack() {
		CleanerScreens.startStandIn();
		ActivityController<AirCleanerActivity> controller = CleanerScreens.openCleaner();
		AirCleanerActivity cleaner = controller.get();
		TestSupport.waitFor(() -> picture(cleaner, R.id.ShutdownIb) == R.drawable.shutdown_on);
		// This broadcast with reason homekey is how a Home press is reported; the controller is
		// then walked through pause, stop, restart and resume, and the test fails if the off state
		// posted afterwards never reaches the screen.
		cleaner.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		// A short idle lets the screen act on the broadcast before the lifecycle steps begin.
		TestSupport.idle(100);
		controller.pause().stop().restart().resume();
		HttpUtils.sendPostMessage("{\"app_cmd\":\"60\",\"imei\":\"" + CLEANER + "\",\"data0\":\"00-00\"}",
				"utf-8", "http://127.0.0.1:6001");
		TestSupport.waitFor(() -> picture(cleaner, R.id.ShutdownIb) == R.drawable.shutdown_off);
	}

	@Test
	public void settingsWaitForALateFirstStatusThenOpen() {
		// no device or server yet: the settings wait on a worker for the first status
		Constant.DEVICE_IP = null;
		Constant.PATH1 = "http://127.0.0.1:6001";
		AirCleanerActivity cleaner = TestSupport.open(AirCleanerActivity.class, new Intent().putExtra("did", CLEANER)
				.putExtra("name", "Purifier").putExtra("code", "111111")).get();
		// Confirms the opening notice by hand, as openCleaner does on the usual path.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Settings are requested while no server exists yet, and the idle that follows leaves the
		// waiting worker running without any answer.
		cleaner.socket_setting(null);
		TestSupport.idle(2000);
		// The server starts only now; the test passes once SocketSetting is started, which shows
		// the worker kept waiting instead of giving up.
		CleanerScreens.startStandIn();
		CleanerScreens.started(cleaner, SocketSetting.class);
	}

	@Test
	public void aTwoHourTimerComesBackToTheStatusWithTheKeyStillSent() {
		CleanerScreens.startStandIn();
		ActivityController<AirCleanerActivity> controller = CleanerScreens.openCleaner();
		AirCleanerActivity cleaner = controller.get();
		TestSupport.waitFor(() -> text(cleaner, R.id.TempTv).length() > 0);
		cleaner.findViewById(R.id.TimingIb).performClick();
		// The timer gets the device address as its IP extra; saving a timer on the second level
		// sends data0 03-02, finishes the timer and starts the cleaner screen again.
		Intent intent = CleanerScreens.started(cleaner, CleanerTimingActivity.class);
		assertEquals("127.0.0.1", intent.getStringExtra("IP"));
		// The cleaner is paused and stopped while the timer is in front, so the later restart runs
		// the return path a real switch of screens would.
		controller.pause().stop();
		CleanerTimingActivity timer = TestSupport.open(CleanerTimingActivity.class, intent).get();
		timer.findViewById(R.id.DelayTogBtn).performClick();
		timer.findViewById(R.id.radioButton2).performClick();
		timer.findViewById(R.id.btn_save).performClick();
		Intent back = CleanerScreens.started(timer, AirCleanerActivity.class);
		assertTrue(printed(CLEANER + " app_cmd 60 data0 03-02"));
		assertTrue(timer.isFinishing());

		// The timer's intent is delivered as a new intent to the same cleaner instance, which then
		// shows 2h on its timing label.
		controller.newIntent(back).restart().resume();
		assertEquals("2h", text(cleaner, R.id.Timing_Tv));
		// another phone changes the key: the screen's next poll still carries the old one
		HttpUtils.sendPostMessage("{\"app_cmd\":\"19\",\"imei\":\"" + CLEANER
				+ "\",\"first_passwd\":\"111111\",\"passwd\":\"222222\"}", "utf-8", "http://127.0.0.1:6001");
		TestSupport.waitFor(() -> printed(CLEANER + " app_cmd 61 DevKey 111111 wrong"));
		// and the settings still get its name and address
		cleaner.socket_setting(null);
		// Even after the refused poll, the settings intent still carries the stored Name and the
		// device address as IP.
		Intent settings = CleanerScreens.started(cleaner, SocketSetting.class);
		assertEquals("Purifier", settings.getStringExtra("Name"));
		assertEquals("127.0.0.1", settings.getStringExtra("IP"));
	}
}
