/*
 * Lets the user tag learned infrared data with a mode and a temperature before returning it to the
 * calling screen. Two list views act as drop-downs: each header row shows its own list and hides
 * the other. Picking a row hides its list and shows the choice in its text view; for the mode it
 * also sets index and the mode image. Save returns RESULT_OK with the ir_data extra passed through
 * unchanged and a "model_template" string built from index and the temperature text.
 */
package com.telbevan.smarthome.device_remote;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.common.BaseActivity;
import com.telbevan.smarthome.common.SwitchSound;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AirConditionStudyMoreActivity extends BaseActivity implements View.OnClickListener
{
	private static final String TAG = AirConditionStudyMoreActivity.class.getSimpleName();

	private ListView lv_model, lv_template;

	private TextView tv_model, tv_template;

	private RelativeLayout rlyt_template, rlyt_model;

	private ImageView iv_drawable;

	private String ir_data;

	private TextView tv_save;

	/**
	 * Set from the stored language preference; it only decides which label array fills function.
	 */
	private boolean isChinese;

	private String[] function_chinese = new String[]{"制冷", "制热", "除湿", "通风"};
	private String[] function_english = new String[]{"cooling", "heating", "dehumidification", "ventilation"};

	/**
	 * Runs parallel to the label arrays: row i of the mode list shows drawables[i], so row 1 shows
	 * the heating image.
	 */
	private int[] drawables = new int[]{R.drawable.cooling, R.drawable.heating, R.drawable.dehumidification, R.drawable.ventilation};

	private String[] function = new String[4];

	private MyAdapter myAdapter_model, myAdapter_template;

	@Override
	public int setLayoutID()
	{
		return R.layout.activity_airconditionstudymore;
	}

	@Override
	public void findViews()
	{
		lv_model = (ListView) this.findViewById(R.id.lv_model);
		lv_template = (ListView) this.findViewById(R.id.lv_template);
		tv_model = (TextView) this.findViewById(R.id.tv_model);
		tv_template = (TextView) this.findViewById(R.id.tv_template);
		iv_drawable = (ImageView) this.findViewById(R.id.iv_drawable);
		rlyt_template = (RelativeLayout) this.findViewById(R.id.rly_choose_template);
		rlyt_model = (RelativeLayout) this.findViewById(R.id.rly_choose_model);
		tv_save = (TextView) this.findViewById(R.id.tv_save);
	}

	@Override
	public void setListeners()
	{
		rlyt_model.setOnClickListener(this);
		rlyt_template.setOnClickListener(this);
		tv_save.setOnClickListener(this);

		lv_model.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				lv_model.setVisibility(View.GONE);
				iv_drawable.setImageResource(drawables[position]);
				tv_model.setText(myAdapter_model.getItem(position));
				// Remembers the chosen mode row for save; the temperature list keeps no index,
				// only the text it shows.
				index = position;
			}
		});

		lv_template.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				lv_template.setVisibility(View.GONE);
				tv_template.setText(myAdapter_template.getItem(position));
			}
		});
	}

	@Override
	public void init()
	{
		// Chinese labels are used only when getLanguagePrefs returns "zh"; any other value selects
		// the English labels.
		isChinese = "zh".equals(SwitchSound.getLanguagePrefs(this, "zh"));
		Lg.i(TAG, "-------AirConditionStudyMoreActivity---------isChinese---" + isChinese);
		if (isChinese)
		{
			// function has 4 slots, the same length as both label arrays.
			for (int i = 0; i < function.length; i++)
			{
				function[i] = function_chinese[i];
			}
		} else
		{
			for (int i = 0; i < function.length; i++)
			{
				function[i] = function_english[i];
			}
		}

		ir_data = getIntent().getStringExtra("ir_data");

		// Arrays.asList gives a fixed-size list backed by function.
		myAdapter_model = new MyAdapter(this, Arrays.asList(function));

		List<String> list = new ArrayList<String>();
		// Temperatures run from 1 to 31, giving 31 rows from "1℃" to "31℃".
		for (int i = 1; i < 32; i++)
		{
			list.add(i + "℃");
		}
		myAdapter_template = new MyAdapter(this, list);

		lv_model.setAdapter(myAdapter_model);
		lv_template.setAdapter(myAdapter_template);
	}

	private class MyAdapter extends BaseAdapter
	{

		private LayoutInflater mInflater;

		private List<String> mList;

		public MyAdapter(Context context, List<String> list)
		{
			this.mList = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			// A null list counts as empty, so the list view shows no rows.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public String getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			// Recycled rows reuse their ViewHolder, so only new rows are inflated.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.listview_item_study, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv.setText(mList.get(position));

			return convertView;
		}

		private class ViewHolder
		{
			TextView tv;
		}
	}

	private String learn_mode;

	/**
	 * Stays -1 until a mode row is picked; save treats -1 the same as row 0, cooling.
	 */
	private int index = -1;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The two drop-downs are exclusive: opening one hides the other.
		case R.id.rly_choose_model:
			lv_model.setVisibility(View.VISIBLE);
			lv_template.setVisibility(View.GONE);
			break;
		case R.id.rly_choose_template:
			lv_model.setVisibility(View.GONE);
			lv_template.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_save:

			Intent intent = new Intent();
			intent.putExtra("ir_data", ir_data);
			// learn_mode always takes the Chinese label whichever language the list showed, so the
			// returned string does not depend on the display language.
			switch (index)
			{
			case -1:
				learn_mode = "制冷";
				break;
			case 0:
				learn_mode = "制冷";
				break;
			case 1:
				learn_mode = "制热";
				break;
			case 2:
				learn_mode = "除湿";
				break;
			case 3:
				learn_mode = "通风";
				break;
			}
			// Joins the mode label and the current temperature text, so index 1 with "26℃" gives
			// "制热26℃". If no temperature row was picked, whatever text tv_template already holds
			// is used.
			intent.putExtra("model_template", learn_mode + tv_template.getText().toString());
			Lg.e(TAG, "model_template---" + learn_mode + tv_template.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
	
	/**
	 * Closes without calling setResult, so the caller receives RESULT_CANCELED and no data.
	 */
	public void go_back(View v){
		finish();
	}

}
