package com.telbevan.smarthome.common;

import android.app.Activity;

/**
 * 所有界面的基类。它不设置布局也不申请窗口特性：子类在 super.onCreate 之后才调用
 * requestWindowFeature 和 setContentView。
 */
public class BaseCommonActivity extends Activity {

}
