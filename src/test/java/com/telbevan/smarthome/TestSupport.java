package com.telbevan.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.telbevan.telbevan.helper.RequestHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.DeviceStandIn;

/**
 * Shared by the tests: runs the device stand-in on loopback (the pom points the app's settings at
 * 127.0.0.1) and lets the main looper and Robolectric's clock run while workers talk to it.
 */
public final class TestSupport {

	private static DeviceStandIn standIn;
	private static ByteArrayOutputStream output;
	/**
	 * Static, so it spans every test in the JVM until closeAll clears it.
	 */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	private TestSupport() {
	}

	/** Starts the stand-in with these command-line arguments, stopping one left running. */
	public static DeviceStandIn startStandIn(String... args) {
		stopStandIn();
		output = new ByteArrayOutputStream();
		// The auto-flushing PrintStream lets standInOutput see each line as soon as it is printed.
		standIn = DeviceStandIn.start(new PrintStream(output, true), args);
		return standIn;
	}

	public static void stopStandIn() {
		if (standIn != null) {
			standIn.stop();
			standIn = null;
		}
	}

	/** Builds and shows a screen; closeAll destroys it, so no poller outlives its test. */
	public static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		opened.add(controller);
		return controller;
	}

	public static ActivityController<?> controllerOf(Activity activity) {
		for (ActivityController<?> controller : opened) {
			// Matches by identity, the controller that built this very object; otherwise null.
			if (controller.get() == activity) {
				return controller;
			}
		}
		return null;
	}

	/** Destroys the screens that open built, closes the local connection and stops the stand-in. */
	public static void closeAll() {
		for (ActivityController<?> controller : opened) {
			try {
				// A screen that is already destroyed makes a lifecycle call throw; the remaining
				// screens are still closed.
				controller.pause().stop().destroy();
			} catch (RuntimeException alreadyGone) {
				// finished by the test's own steps
			}
		}
		opened.clear();
		RequestHelper.getInstance().releaseSocket();
		stopStandIn();
	}

	/** What the stand-in has printed so far: one line for each command it carried out. */
	public static String standInOutput() {
		return output == null ? "" : output.toString();
	}

	/**
	 * Runs the main looper, moving the clock on 50 ms for every 10 ms of real time, until the
	 * condition holds; fails after ten real seconds.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles before the first check, so a condition already met by queued tasks returns
			// without moving the clock.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Each round gives workers 10 ms of real time and then moves the clock 50 ms, about
			// five clock milliseconds per real one.
			sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Lets the given span of the clock pass, with real time for workers to answer. */
	public static void idle(long millis) {
		// Steps of 50 ms round up: idle(120) runs three steps, 150 clock ms and about 30 real ms.
		for (long t = 0; t < millis; t += 50) {
			sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
