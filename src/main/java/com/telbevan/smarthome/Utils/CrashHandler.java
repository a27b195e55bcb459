/*
 * Process-wide singleton that logs every uncaught exception with its thread name and stack trace,
 * then passes it on to the handler that was installed before initialize ran.
 */
package com.telbevan.smarthome.Utils;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常处理：记录崩溃日志后交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance = null;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void initialize(Context context) {
		// Installed once: a second call must not hand crashes on to itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "crash in thread " + thread.getName(), ex);
		// When there was no earlier handler, logging is all that happens here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
