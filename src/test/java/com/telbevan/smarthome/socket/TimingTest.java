package com.telbevan.smarthome.socket;

import static com.telbevan.smarthome.socket.SocketScreens.DID;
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
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.TestSupport;
import com.telbevan.smarthome.device_socket.SocketActivity;
import com.telbevan.smarthome.device_socket.TimingActivity;
import com.telbevan.smarthome.device_socket.TimingSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the socket's timer tasks, from the socket screen, against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TimingTest {

	@After
	public void tearDown() {
		SocketScreens.closeAll();
	}

	/**
	 * Body of an app_cmd 13, type 1 command for one slot. tm is hour-minute followed by optional
	 * weekday numbers, and on2 1 means switch on. E.g. timer(0, "18-30-1-3", "1") gives slot 0 at
	 * 18:30 on Monday and Wednesday, switched on, as the first test shows.
	 */
	private static String timer(int num, String tm, String on2) {
		return "\"app_cmd\":\"13\",\"type\":\"1\",\"num\":\"" + num + "\",\"on2\":\"" + on2 + "\",\"tm\":\"" + tm + "\"";
	}

	/** The socket screen's timing button, then the list it opens. */
	private static TimingActivity openTimers(String... commands) throws Exception {
		SocketActivity socket = openSocket(commands);
		// The timing button starts the list screen; started() waits for and takes that intent.
		socket.findViewById(R.id.time_image).performClick();
		return open(TimingActivity.class, started(socket));
	}

	/** Each row as "HH:MM weekdays on|off". */
	private static List<String> rows(TimingActivity timing) {
		ListView list = (ListView) timing.findViewById(R.id.timinglist);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.selectTime)).getText() + " "
					+ ((TextView) row.findViewById(R.id.selectWeek)).getText().toString().trim() + " "
					+ (((ToggleButton) row.findViewById(R.id.tog_btn)).isChecked() ? "on" : "off"));
		}
		return rows;
	}

	/** The stand-in's timers, from the lines it printed, as "HH:MM on|off" in time order. */
	private static List<String> standInTimers() {
		Map<Integer, String> timers = new TreeMap<Integer, String>();
		// Matches "timer N added|changed {"on2":"X","tm":"HH-MM..." lines and successful "timer N
		// deleted, result 0" lines. Group 2 is missing only for a delete. \d allows one digit, so
		// only slots 0 to 9 are matched.
		Matcher m = Pattern.compile(DID + " app_cmd 13 timer (\\d) (?:(?:added|changed) \\{\"on2\":\"(\\d)\",\"tm\":\"(\\d\\d)-(\\d\\d)|deleted, result 0)")
				.matcher(TestSupport.standInOutput());
		while (m.find()) {
			// Lines are read in order, so a later line for a slot replaces an earlier one and a
			// delete removes it. The map ends with each slot's last state.
			if (m.group(2) == null) {
				timers.remove(Integer.valueOf(m.group(1)));
			} else {
				// E.g. timer 0 added {"on2":"1","tm":"08-15-1" gives slot 0 the value "08:15 on";
				// the weekdays are dropped.
				timers.put(Integer.valueOf(m.group(1)), m.group(3) + ":" + m.group(4) + ("1".equals(m.group(2)) ? " on" : " off"));
			}
		}
		List<String> sorted = new ArrayList<String>(timers.values());
		// Plain string order is time order here because hours and minutes are both two zero-padded
		// digits; this matches the list's sorting, not the slot order of the TreeMap.
		Collections.sort(sorted);
		return sorted;
	}

	private static List<String> timesOnly(List<String> rows) {
		List<String> times = new ArrayList<String>();
		for (String row : rows) {
			// Keeps HH:MM and the text from the last space, e.g. "18:30 <monday> <wednesday> on"
			// becomes "18:30 on", the same form that standInTimers yields.
			times.add(row.substring(0, 5) + row.substring(row.lastIndexOf(' ')));
		}
		return times;
	}

	/** TimingSetting, started for a result: set the time, days and switch, save, hand the result back. */
	private static void save(TimingActivity timing, int hour, int minute, boolean on, int... days) {
		// The same intent is passed to receiveResult below, so the result matches the request the
		// list made.
		Intent intent = started(timing);
		TimingSetting setting = open(TimingSetting.class, intent);
		TimePicker picker = (TimePicker) setting.findViewById(R.id.timePicker1);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		((ToggleButton) setting.findViewById(R.id.TogBtn)).setChecked(on);
		for (int day : days) {
			((CheckBox) setting.findViewById(day)).setChecked(!((CheckBox) setting.findViewById(day)).isChecked());
		}
		setting.findViewById(R.id.btn_save).performClick();
		// Waiting for finish() ensures the result intent has been set before it is read.
		TestSupport.waitFor(setting::isFinishing);
		// Robolectric does not pass results between activities itself, so the list receives this
		// one by hand.
		shadowOf(timing).receiveResult(intent, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
	}

	@Test
	public void listShowsTheTasksSortedWithTheirDays() throws Exception {
		// Seeded out of time order to check the sorting, and covering the three day forms: listed
		// days, no days (single time) and all seven (every day).
		TimingActivity timing = openTimers(timer(0, "18-30-1-3", "1"), timer(1, "07-05", "0"),
				timer(2, "12-00-0-1-2-3-4-5-6", "1"));
		assertEquals(List.of("07:05 " + timing.getString(R.string.single_time) + " off",
				"12:00 " + timing.getString(R.string.every_day) + " on",
				"18:30 " + timing.getString(R.string.monday) + " " + timing.getString(R.string.wednesday) + " on"), rows(timing));
	}

	@Test
	public void addedTasksTakeTheLowestFreeNumAndShowInTheList() throws Exception {
		// Only slot 1 is taken, so the first add must pick 0 and the second must skip 1 and pick
		// 2.
		TimingActivity timing = openTimers(timer(1, "20-00", "1"));
		timing.findViewById(R.id.add).performClick();
		// peek leaves the intent queued for save() to take.
		assertEquals(0, shadowOf(timing).peekNextStartedActivity().getIntExtra("num", -1));
		save(timing, 8, 15, true, R.id.Monday);
		timing.findViewById(R.id.add).performClick();
		assertEquals(2, shadowOf(timing).peekNextStartedActivity().getIntExtra("num", -1));
		save(timing, 21, 40, false);

		assertTrue(TestSupport.standInOutput().contains("timer 0 added {\"on2\":\"1\",\"tm\":\"08-15-1\""));
		assertEquals(List.of("08:15 " + timing.getString(R.string.monday) + " on", "20:00 "
				+ timing.getString(R.string.single_time) + " on", "21:40 " + timing.getString(R.string.single_time) + " off"), rows(timing));
		assertEquals(standInTimers(), timesOnly(rows(timing)));
	}

	@Test
	public void editedTaskChangesItsRow() throws Exception {
		TimingActivity timing = openTimers(timer(0, "18-30-1-3", "1"), timer(1, "07-05", "0"));
		ListView list = (ListView) timing.findViewById(R.id.timinglist);
		// Position 1 is the 18:30 task in slot 0, because 07:05 sorts first.
		list.performItemClick(null, 1, 1);
		assertEquals("18-30-1-3", shadowOf(timing).peekNextStartedActivity().getStringExtra("tm"));
		// Monday off, Friday on, and an earlier time
		save(timing, 6, 0, false, R.id.Monday, R.id.Friday);

		// Removing Monday (1) and adding Friday (5) leaves days 3 and 5, so tm is 06-00-3-5 with
		// on2 0.
		assertTrue(TestSupport.standInOutput().contains("timer 0 changed {\"on2\":\"0\",\"tm\":\"06-00-3-5\""));
		assertEquals("06:00 " + timing.getString(R.string.wednesday) + " " + timing.getString(R.string.friday) + " off",
				rows(timing).get(0));
		assertEquals(standInTimers(), timesOnly(rows(timing)));
	}

	@Test
	public void deletedTaskLeavesTheList() throws Exception {
		TimingActivity timing = openTimers(timer(0, "18-30", "1"), timer(1, "07-05", "0"));
		ListView list = (ListView) timing.findViewById(R.id.timinglist);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(timing.getString(R.string.del_time_task), dialog.getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The row count changes asynchronously, so the test polls instead of asserting at once.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);

		assertTrue(TestSupport.standInOutput().contains("timer 1 deleted, result 0"));
		assertEquals(standInTimers(), timesOnly(rows(timing)));
	}

	@Test
	public void refusedDeleteKeepsTheRowAndSaysSo() throws Exception {
		TimingActivity timing = openTimers(timer(0, "18-30", "1"));
		// another phone deleted the task meanwhile: the device answers result 1
		SocketScreens.send(DID, "\"app_cmd\":\"13\",\"type\":\"2\",\"num\":\"0\"");
		ListView list = (ListView) timing.findViewById(R.id.timinglist);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> timing.getString(R.string.remind_networkBusy).equals(ShadowToast.getTextOfLatestToast()));
		// The refused row is still listed after the toast.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void aTaskHandedInWithTheListKeepsItsSlot() {
		// A wifi_cmd 15 list answer holding slot 0 at 20:00. The extras add an 08:15 task in slot
		// 1, so two rows show and the lowest free slot is 2.
		String data = "{\"wifi_cmd\":\"15\",\"suc\":\"0\",\"tmlist\":[{\"on2\":\"1\",\"tm\":\"20-00\",\"num\":\"0\",\"en\":\"1\"}]}";
		TimingActivity timing = open(TimingActivity.class, new Intent().putExtra("Did", DID).putExtra("subDev", "00")
				.putExtra("data", data).putExtra("time", "08-15").putExtra("on2", "1").putExtra("num", 1));
		assertEquals(2, rows(timing).size());
		timing.findViewById(R.id.add).performClick();
		assertEquals(2, shadowOf(timing).peekNextStartedActivity().getIntExtra("num", -1));
	}

	@Test
	public void aSaveThatFailsClosesItsDialogAndSaysSo() throws Exception {
		// No commands, so the list starts empty.
		TimingActivity timing = openTimers();
		timing.findViewById(R.id.add).performClick();
		TimingSetting setting = open(TimingSetting.class, started(timing));
		TestSupport.stopStandIn();
		setting.findViewById(R.id.btn_save).performClick();
		TestSupport.waitFor(() -> timing.getString(R.string.remind_networkBusy).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After the failure the setting screen is still open, not finishing.
		assertFalse(setting.isFinishing());
	}

	@Test
	public void tenTasksAreTheMost() throws Exception {
		String[] ten = new String[10];
		for (int i = 0; i < 10; i++) {
			// Fills slots 0 to 9, with hours sent unpadded, e.g. "3-00".
			ten[i] = timer(i, i + "-00", "1");
		}
		TimingActivity timing = openTimers(ten);
		timing.findViewById(R.id.add).performClick();
		assertEquals(timing.getString(R.string.task_timing_delay), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(timing).getNextStartedActivity());
	}
}
