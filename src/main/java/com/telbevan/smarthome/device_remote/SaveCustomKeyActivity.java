/*
 * Lets the user name a custom key and pick its template images. Choosing a template opens
 * TemplateLibActivity for a result. The returned normal and learned drawables and the "" flag are
 * stored, and the preview is updated through mHandler. Saving returns the name, both drawables and
 * the flag to the caller with RESULT_OK.
 */
package com.telbevan.smarthome.device_remote;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.common.BaseActivity;

public class SaveCustomKeyActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout rly_choose_template;
	private EditText edt_name;
	private TextView tv_save;
	private ImageView iv_drawable;

	/**
	 * Request code for the template page; onActivityResult accepts only replies tagged with it.
	 */
	private static final int reqCode = 1;
	
	/**
	 * Defaults used until a template is chosen; they match the fallbacks in onActivityResult.
	 */
	private int drawable = R.drawable.button3;
	private int drawable_learned = R.drawable.button1;
	/**
	 * Flag returned by the template page: 1 for the RF templates, otherwise 0.
	 */
	private int isRf = 0;

	@Override
	public int setLayoutID() {
		return R.layout.acitivty_save_customkey;
	}

	@Override
	public void findViews() {
		rly_choose_template = (RelativeLayout) findViewById(R.id.rly_choose_template);
		edt_name = (EditText) findViewById(R.id.edt_name);
		tv_save = (TextView) findViewById(R.id.tv_save);
		iv_drawable = (ImageView) findViewById(R.id.iv_drawable);
	}

	@Override
	public void setListeners() {
		rly_choose_template.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}

	@Override
	public void init() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The template page finishes with result code 1, not RESULT_OK, so this check compares
		// against 1.
		if (requestCode == reqCode && resultCode == 1) {
			if (data != null) {
				drawable = data.getIntExtra("template", R.drawable.button3);
				drawable_learned = data.getIntExtra("template_learned", R.drawable.button1);
				isRf = data.getIntExtra("", 0);
				// The preview image is updated through the handler's message 200, not set directly
				// here.
				mHandler.sendEmptyMessage(200);
			}
		}
	};

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				iv_drawable.setImageResource(drawable);
				break;
			}
		};
	};

	public void go_back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rly_choose_template:
			// 选择模板
			Intent intent = new Intent(SaveCustomKeyActivity.this,
					TemplateLibActivity.class);
			startActivityForResult(intent, reqCode);
			break;
		case R.id.tv_save:
			// The intent is handed to setResult, so it goes back to the activity that started this
			// one.
			Intent data = new Intent(SaveCustomKeyActivity.this,
					CustomerRemote.class);
			data.putExtra("template", drawable);
			data.putExtra("template_learned", drawable_learned);
			data.putExtra("name", edt_name.getText().toString());
			data.putExtra("", isRf);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}
}
