/*
 * Shows a grid of key template images and returns the one the user taps. The grid shows drawables
 * through TemplateAdapter. On a tap, onItemClick returns the image at that position, the learned
 * image at the same index in drawables_learned, and a flag that is 1 for the RF entries. It
 * finishes with result code 1, which is the code SaveCustomKeyActivity checks for.
 */
package com.telbevan.smarthome.device_remote;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.common.BaseActivity;

public class TemplateLibActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private GridView gv_drawables;

	/**
	 * Images shown in the grid. Index 0 to 17 are the general buttons and 18 to 24 the rf_
	 * entries, 25 in all.
	 */
	private int[] drawables = new int[] { R.drawable.cooling3,
			R.drawable.heating3, R.drawable.dehumidification3,
			R.drawable.ventilation3, R.drawable.go_back3, R.drawable.next3,
			R.drawable.audio_more3, R.drawable.stop3, R.drawable.previous3,
			R.drawable.loop3, R.drawable.set3, R.drawable.mute3,
			R.drawable.button_add3, R.drawable.button_down3,
			R.drawable.num_key3, R.drawable.button_sub3, R.drawable.button_up3,
			R.drawable.button3, R.drawable.rf_on2, R.drawable.rf_off2,
			R.drawable.rf_a2, R.drawable.rf_b2, R.drawable.rf_c2,
			R.drawable.rf_d2, R.drawable.rf_e2

	};
	/**
	 * Parallel to drawables: the same position holds the learned image for the same key, so both
	 * arrays must keep the same order and length.
	 */
	private int[] drawables_learned = new int[] { R.drawable.cooling1,
			R.drawable.heating1, R.drawable.dehumidification1,
			R.drawable.ventilation1, R.drawable.go_back1, R.drawable.next1,
			R.drawable.audio_more1, R.drawable.stop1, R.drawable.previous1,
			R.drawable.loop1, R.drawable.set1, R.drawable.mute1,
			R.drawable.button_add1, R.drawable.button_down1,
			R.drawable.num_key1, R.drawable.button_sub1, R.drawable.button_up1,
			R.drawable.button1, R.drawable.rf_on1, R.drawable.rf_off1,
			R.drawable.rf_a1, R.drawable.rf_b1, R.drawable.rf_c1,
			R.drawable.rf_d1, R.drawable.rf_e1

	};

	
	/**
	 * Result code sent back with every pick. SaveCustomKeyActivity only accepts code 1.
	 */
	private static final int resultCode = 1;

	@Override
	public int setLayoutID() {
		return R.layout.acitivty_templatelib;
	}

	@Override
	public void findViews() {
		gv_drawables = (GridView) findViewById(R.id.gv_drawables);
	}

	@Override
	public void setListeners() {
		gv_drawables.setOnItemClickListener(this);
	}

	@Override
	public void init() {
		gv_drawables.setAdapter(new TemplateAdapter());
	}

	public void go_back(View v) {
		finish();
	}

	private class TemplateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return drawables.length;
		}

		@Override
		public Object getItem(int position) {
			return drawables[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row and its ViewHolder when one is passed in, and inflates a new
			// one only when convertView is null.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(TemplateLibActivity.this)
						.inflate(R.layout.simple_imageview, parent, false);
				holder = new ViewHolder();
				holder.iv_item = (ImageView) convertView
						.findViewById(R.id.iv_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iv_item.setImageResource(drawables[position]);
			return convertView;
		}
	}

	private class ViewHolder {
		ImageView iv_item;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent data = new Intent();
		data.putExtra("template", drawables[position]);
		data.putExtra("template_learned", drawables_learned[position]);
		// Positions above 17 are the rf_ entries (18 to 24), so the flag is 1 for them and 0 for
		// the others. For example, position 18 (rf_on2) gives 1.
		data.putExtra("", position > 17?1:0);
		setResult(resultCode, data);
		finish();
	}
}
