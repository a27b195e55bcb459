/*
 * Fixes the setup order for an activity. onCreate removes the title bar, inflates the layout
 * returned by setLayoutID, then runs findViews, setListeners and init in turn.
 * requestWindowFeature has to run before setContentView.
 */
package com.telbevan.smarthome.common;

import android.os.Bundle;
import android.view.Window;

public abstract class BaseActivity extends BaseCommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(setLayoutID());
		findViews();
		setListeners();
		init();
	}

	/**
	 * 设置布局文件
	 * 
	 * @return 布局文件id
	 */
	public abstract int setLayoutID();

	/**
	 * 找到页面的所有控件
	 * 
	 */
	public abstract void findViews();

	/**
	 * 设置监听
	 * 
	 */
	public abstract void setListeners();

	/**
	 * 做一些初始化的操作
	 * 
	 */
	public abstract void init();

}
