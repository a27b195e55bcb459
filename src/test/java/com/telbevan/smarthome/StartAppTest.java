/*
 * Two launcher-path tests. The first stores sockets named by a system property, lets Appstart's
 * splash finish on Robolectric's clock, and starts the MainActivity that the splash asked for. It
 * then prints each tile of the sockets grid with its state and checks the tab and the tile count.
 * The second presses back during the splash and checks that nothing starts afterwards.
 */
package com.telbevan.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.dao.SocketDeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start, as the launcher does it: Appstart's splash, then MainActivity with the sockets tab.
 * The README's start command runs this class; it prints the screen then shown. Sockets to store
 * first, as added earlier, may be given as -Dstart.sockets=ID:KEY:NAME,...
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void launcherStartShowsSocketsTabWithItsGrid() {
		Context context = RuntimeEnvironment.getApplication();
		// Entries are ID:KEY:NAME, comma-separated; the default stores one socket.
		String stored = System.getProperty("start.sockets", "HD1-000001:123456:Desk lamp");
		// An earlier start seeded the table with the "add device" tile; the sockets came after.
		SocketDeviceManager.queryAllDevice(context, true);
		for (String socket : stored.split(",")) {
			String[] f = socket.split(":");
			// addDevice takes the name before the key, hence f[2] then f[1]. A name containing ':'
			// is cut short, and an entry with fewer than three fields throws.
			SocketDeviceManager.addDevice(context, f[0], f[2], f[1]);
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Appstart splash = Robolectric.buildActivity(Appstart.class, launch).setup().get();
		// Two clock seconds for the splash, then three for the probe once MainActivity is up.
		TestSupport.idle(2000);
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TestSupport.idle(3000);
		FirstActivity sockets = (FirstActivity) main.getCurrentActivity();
		GridView grid = (GridView) sockets.findViewById(R.id.GridView);
		StringBuilder screen = new StringBuilder("Screen: " + main.getClass().getSimpleName() + ", tab "
				+ main.getTabHost().getCurrentTabTag() + " (" + sockets.getClass().getSimpleName() + ")\n");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// getView with no recycled view builds every tile, including rows off screen, which
			// the grid's children would not hold.
			android.view.View tile = grid.getAdapter().getView(i, null, grid);
			int picture = shadowOf(((ImageView) tile.findViewById(R.id.gridview_img)).getBackground()).getCreatedFromResId();
			screen.append("  [").append(i).append("] ")
					.append(((TextView) tile.findViewById(R.id.gridview_text)).getText())
					.append(picture == R.drawable.add_device_off ? "" : picture == R.drawable.socket_image_on ? " (online)" : " (offline)")
					.append('\n');
		}
		System.out.print(screen);
		assertEquals(MainActivity.TAB_SOCKET, main.getTabHost().getCurrentTabTag());
		// One tile per stored socket plus the add tile, so the default gives 2.
		assertEquals(stored.split(",").length + 1, grid.getAdapter().getCount());
	}

	@Test
	public void backDuringTheSplashOpensNothingLater() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<Appstart> splash = Robolectric.buildActivity(Appstart.class, launch).setup();
		// Back is pressed half a second in, inside the splash's two seconds.
		TestSupport.idle(500);
		splash.get().onBackPressed();
		assertTrue(splash.get().isFinishing());
		// The splash is destroyed before the remaining clock runs, so any start it had queued
		// would show up here.
		splash.pause().stop().destroy();
		TestSupport.idle(2000);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
