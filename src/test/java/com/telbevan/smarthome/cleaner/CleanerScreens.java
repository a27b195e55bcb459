/*
 * Test helpers that open each device screen from its list, so each screen receives the intent its
 * list builds rather than a hand-made one. Every open stores the device with its key, opens the
 * list screen and waits for the device's tile to show online. It then taps the tile and opens
 * whatever activity the tap started. startStandIn must run first, because tap waits for the online
 * picture.
 */
package com.telbevan.smarthome.cleaner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.FirstActivity;
import com.telbevan.smarthome.FourActivity;
import com.telbevan.smarthome.SecondActivity;
import com.telbevan.smarthome.TestSupport;
import com.telbevan.smarthome.dao.AirCleanerDeviceManager;
import com.telbevan.smarthome.dao.RemoteDeviceManager;
import com.telbevan.smarthome.dao.SocketDeviceManager;
import com.telbevan.smarthome.device_aircleaner.AirCleanerActivity;
import com.telbevan.smarthome.device_remote.RemoteDeviceActivity;
import com.telbevan.smarthome.device_socket.SocketActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The ways to the device screens as a user goes: the device stored earlier, its list, a tap on its
 * tile once the probe shows it online. The stand-in holds a socket, a remote hub and an air
 * cleaner. closeAll destroys every screen opened here, so no poller outlives its test.
 */
final class CleanerScreens {
	static final String SOCKET = "HD1-000001", HUB = "HD0-000002", CLEANER = "HD8-000003";

	private CleanerScreens() {
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Always passes the three devices as id:key pairs first, then any extra arguments such as a
	 * flag and its value.
	 */
	static void startStandIn(String... more) {
		List<String> args = new ArrayList<String>(List.of(SOCKET + ":123456", HUB + ":654321", CLEANER + ":111111"));
		args.addAll(List.of(more));
		TestSupport.startStandIn(args.toArray(new String[0]));
	}

	/** The air cleaner's screen, its opening notice confirmed. */
	static ActivityController<AirCleanerActivity> openCleaner() {
		// The store is queried before the device is added, and the list screen is opened
		// afterwards so it reads the device back from that store.
		AirCleanerDeviceManager.queryAllDevice(context(), true);
		AirCleanerDeviceManager.addDevice(context(), CLEANER, "Purifier", "111111");
		Intent intent = tap(TestSupport.open(FourActivity.class, null).get(), R.id.GridView, R.drawable.aircleaner_online);
		ActivityController<AirCleanerActivity> cleaner = TestSupport.open(AirCleanerActivity.class, intent);
		// The screen shows a notice as soon as it opens; pressing its positive button here hands
		// callers a screen with no dialog in front.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return cleaner;
	}

	static SocketActivity openSocket() {
		SocketDeviceManager.queryAllDevice(context(), true);
		SocketDeviceManager.addDevice(context(), SOCKET, "Desk lamp", "123456");
		Intent intent = tap(TestSupport.open(FirstActivity.class, null).get(), R.id.GridView, R.drawable.socket_image_on);
		return TestSupport.open(SocketActivity.class, intent).get();
	}

	static RemoteDeviceActivity openHub() {
		RemoteDeviceManager.queryAllDevice(context(), true);
		RemoteDeviceManager.addDevice(context(), HUB, "Hub", "654321");
		Intent intent = tap(TestSupport.open(SecondActivity.class, null).get(), R.id.GridView1, R.drawable.remoteonline);
		return TestSupport.open(RemoteDeviceActivity.class, intent).get();
	}

	/** Waits for the list's second tile (the device) to show online, taps it and returns what it started. */
	private static Intent tap(Activity list, int gridId, int online) {
		GridView grid = (GridView) list.findViewById(gridId);
		// The tap waits until the tile shows the online picture, so it happens in the state a user
		// would see.
		TestSupport.waitFor(() -> shadowOf(tile(grid).getBackground()).getCreatedFromResId() == online);
		tile(grid).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so a later started
		// call on this list sees only later starts.
		return shadowOf(list).getNextStartedActivity();
	}

	private static View tile(GridView grid) {
		// A fresh view for position 1 is built from the adapter on every call instead of reading
		// the grid's child, so the picture follows the adapter's current data.
		return grid.getAdapter().getView(1, null, grid).findViewById(R.id.gridview_img);
	}

	/** The activity of this class that the screen started, once it has (some start it from a worker). */
	static Intent started(Activity from, Class<?> cls) {
		// peek leaves the intent queued so the wait can repeat; get then removes it, so two calls
		// for two starts return them in order. The class check fails the test if some other
		// activity was started first.
		TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void closeAll() {
		TestSupport.closeAll();
	}
}
