package com.telbevan.smarthome.socket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.FirstActivity;
import com.telbevan.smarthome.TestSupport;
import com.telbevan.smarthome.Utils.HttpUtils;
import com.telbevan.smarthome.dao.SocketDeviceManager;
import com.telbevan.smarthome.device_socket.SocketActivity;


import org.robolectric.RuntimeEnvironment;

/**
 * The way to the socket screen, as a user goes: the socket stored earlier, the sockets list, a tap
 * on its tile once the probe shows it online. Screens opened here are destroyed by closeAll, so no
 * poller outlives its test.
 */
final class SocketScreens {
	static final String DID = "HD1-000001";

	private SocketScreens() {
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the stand-in with the socket, lets another phone send it these commands (JSON without
	 * the braces and the imei) and opens its screen, after its first status.
	 */
	static SocketActivity openSocket(String... commands) throws Exception {
		TestSupport.startStandIn(DID + ":123456");
		for (String command : commands) {
			send(DID, command);
		}
		SocketDeviceManager.queryAllDevice(context(), true);
		SocketDeviceManager.addDevice(context(), DID, "Desk lamp", "123456");
		FirstActivity sockets = open(FirstActivity.class, null);
		GridView grid = (GridView) sockets.findViewById(R.id.GridView);
		// Polls until the tile's background was inflated from socket_image_on; tapping earlier,
		// before the probe's report, is what this wait avoids.
		TestSupport.waitFor(() -> shadowOf(tile(grid).getBackground()).getCreatedFromResId() == R.drawable.socket_image_on);
		tile(grid).performClick();
		// Under Robolectric the tap only records the intent, so the socket screen is built from
		// that intent here.
		SocketActivity socket = open(SocketActivity.class, shadowOf(sockets).getNextStartedActivity());
		// A non-empty power text marks that the first status has reached the screen.
		TestSupport.waitFor(() -> ((TextView) socket.findViewById(R.id.text_power)).length() > 0);
		return socket;
	}

	private static View tile(GridView grid) {
		// Passing no convertView makes the adapter build a fresh view on each call, so every poll
		// reads the adapter's current state.
		return grid.getAdapter().getView(1, null, grid).findViewById(R.id.gridview_img);
	}

	/** A command sent to the device through the server, as another phone would. */
	static void send(String did, String command) {
		// Only the braces and the imei are added here, e.g. send(DID, "\"app_cmd\":\"13\"") posts
		// {"imei":"HD1-000001","app_cmd":"13"} to the local server on port 6001.
		HttpUtils.sendPostMessage("{\"imei\":\"" + did + "\"," + command + "}", "utf-8",
				"http://127.0.0.1:6001");
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return TestSupport.open(cls, intent).get();
	}

	/** The activity that this one started, once it has (some screens start it from a worker). */
	static Intent started(Activity from) {
		// peek does not consume the intent, so the get below still returns that same intent and
		// removes it from the queue.
		TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	static void closeAll() {
		TestSupport.closeAll();
	}
}
