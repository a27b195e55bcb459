/*
 * Test application that prepares each test's process for MainActivity's tabs. After MyApp's own
 * start, it clears the cached database helper and wraps the package manager's binder interface in
 * a proxy. It also installs its base context as the activity thread's system context.
 */
package com.telbevan.smarthome;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import com.telbevan.smarthome.dao.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * MyApp as Robolectric runs it in tests (Robolectric picks a class named Test + the application's
 * name). On SDK 35, TabActivity's child screens start through ActivityThread.startActivityNow,
 * which asks the system context's package manager for the SDK sandbox's package; Robolectric has
 * no system context there and its package manager doesn't answer that call. This gives it both, so
 * MainActivity's tabs hold their real screens. Each test's application starts, like a new process,
 * without the database helper that an earlier test left open.
 */
public class TestMyApp extends MyApp {

	@Override
	public void onCreate() {
		super.onCreate();
		// Cleared after super.onCreate, so the next getInstance call builds a helper for this
		// application.
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "mInstance", null);
		Context base = getBaseContext();
		PackageManager packageManager = base.getPackageManager();
		final Object pm = ReflectionHelpers.getField(packageManager, "mPM");
		Object answering = Proxy.newProxyInstance(pm.getClass().getClassLoader(), pm.getClass().getInterfaces(),
				(proxy, method, args) -> {
					if (method.getName().equals("getSdkSandboxPackageName")) {
						return "com.android.sdksandbox";
					}
					try {
						return method.invoke(pm, args);
					} catch (InvocationTargetException e) {
						// Rethrows the cause, so callers see the wrapped interface's own exception
						// rather than the reflection wrapper.
						throw e.getCause();
					}
				});
		ReflectionHelpers.setField(packageManager, "mPM", answering);
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", base);
	}
}
