// A small working replacement for the maker's SDK (com.telbevan.telbevan), written from its callers.
package com.telbevan.telbevan.common;

import android.app.Application;

/**
 * The application class the app's MyApp extends. The replacement needs no set-up of its own.
 */
public class BaseApplication extends Application {
}
