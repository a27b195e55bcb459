/*
 * Empty Robolectric shadows for the tab classes. Having no methods of their own, they let every
 * call reach the framework's real code once they replace the defaults.
 */
package com.telbevan.smarthome;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabActivity, ActivityGroup and TabHost keep tabs in a list of their
 * own and never start the tabs' screens. These empty shadows (robolectric.properties) take their
 * place, so MainActivity runs Android's real TabHost and its tabs hold their real screens.
 */
public class RealTabs {

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
