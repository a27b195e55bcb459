/*
 * Tracks open activities, creates the location service at startup, and reacts to configuration
 * changes. onConfigurationChanged stores the last seen orientation in shared preferences; only
 * when the orientation is unchanged and not landscape, with activities registered, does it compare
 * the saved language preference with an empty string, reapply the language through SwitchSound,
 * and on a match relaunch MainActivity, finish every tracked activity and end the process.
 * Activities must call addActivity and removeActivity for the size check and finishActivity to see
 * them.
 */
package com.telbevan.smarthome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.service.LocationService;
import com.telbevan.telbevan.common.BaseApplication;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.Utils.SharePreferenceUtils;
import com.telbevan.smarthome.common.SwitchSound;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyApp extends BaseApplication {
    private static MyApp instance = null;
    public LocationService locationService;
    /**
     * Set from the language comparison and negated back to false before the restart path, so it is
     * false whenever the method returns normally.
     */
    private boolean isChanged = false;// 判断是否由android系统设置更改了语言配置
    private List<Activity> activities = new ArrayList<Activity>();
    private static final String orientation = "orientation";

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    public void removeActivity(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * Returns the object stored in onCreate; a call before onCreate builds a bare instance whose
     * locationService is null.
     */
    public static MyApp getInstance() {
        if (instance == null) {
            instance = new MyApp();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        /***
         * 初始化定位sdk，建议在Application中创建
         */
        locationService = new LocationService(getApplicationContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Lg.d("Application", "------------onConfigurationChanged-----0------->");
        // 1000 marks no stored orientation. The first call stores the value and continues; a
        // different orientation, such as 2 after a stored 1, is stored and returns, so the rest
        // runs only when the orientation repeats.
        if (SharePreferenceUtils.getIntValue(this, orientation, 1000) == 1000) {
            SharePreferenceUtils.putInt(this, orientation,
                    newConfig.orientation);
        } else if (SharePreferenceUtils.getIntValue(this, orientation, 1000) != newConfig.orientation) {
            SharePreferenceUtils.putInt(this, orientation,
                    newConfig.orientation);
            return;
        }
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Lg.e("Application", "-------activity-------size-------->" + activities.size());
            if (activities.size() != 0) {
                String systemLanguage = Locale.getDefault().getLanguage();
                String savedLanguage = SwitchSound.getLanguagePrefs(this, "");
                // Whichever branch runs, systemLanguage is "" afterwards.
                if (!TextUtils.equals("", systemLanguage)) {
                    systemLanguage = "";
                }
                // True only when the saved language preference is also "".
                isChanged = TextUtils.equals(savedLanguage, systemLanguage);
                Log.e("Application", "" + isChanged);
                Lg.d("Application", "------------onConfigurationChanged-----0------->");
                Lg.d("Application", "------------str-----0------->" + systemLanguage);
                Lg.d("Application", "" + savedLanguage);
                Lg.d("Application", "------------onConfigurationChanged-----1------->");
                if (TextUtils.equals(systemLanguage, "")) {
                    SwitchSound.switchLanguage(this, "", true);
                } else {
                    SwitchSound.switchLanguage(this, "", true);
                }
                if (isChanged) {// 若是 isChanged 取反
                    isChanged = !isChanged;
                    refresh(this);// 刷新当前界面
                } else {// 语言没有变（如字体、键盘），程序照常运行
                    return;
                }
                Log.e("Application", "更改语言配置触发此方法" + isChanged);
                // Runs only after refresh has started MainActivity, then exits the process.
                finishActivity();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    private void refresh(Context context) {
        //针对接口中部分数组或变量的国际化处理，
        //因为在使用R.string.没有国际化的时候，
        //是根据设置默认加载的语言中string的value值
        //重定向首页使其加载中文或英文的value值
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("isThird", true);
        intent.putExtra("DID", "null");
        intent.putExtra("NAME", "null");
        intent.putExtra("CODE", "null");
        // The context here is the Application rather than an Activity, so a new task flag is
        // needed to start MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
