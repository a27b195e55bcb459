/*
 * Runs a timed LAN search for devices and, when it ends with results, opens DeviceDidList with
 * them. The search button toggles between starting SearchLocalDevice with a callback and stopping
 * it, and the callback collects unique devices whose ID starts with "HD". A handler and a runnable
 * move a progress bar one tick every 50 ms. The tick that reaches 100 stops the search and either
 * reports that nothing was found or passes the collected list on. The ticks and the exit paths
 * share count; the exit paths set it to 200 to end the loop.
 */
package com.telbevan.smarthome.config;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.telbevan.haidian_ismart.R;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.SearchLocalDevice;
import com.telbevan.telbevan.listener.ISearchCallBack;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.Utils.WifiUtils;
import com.telbevan.smarthome.communication.DeviceItem;
import com.mining.app.zxing.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

//扫描局域网中的可用设备



@SuppressLint("HandlerLeak")
public class SearchDevice extends AddDeviceActivity
{
    private static final String TAG = SearchDevice.class.getSimpleName();
    private RoundProgressBar progressBar;
    private Button search_button;
    /**
     * Tick counter that runs from 0 to 100 during a search; any value above 100 ends the tick
     * loop.
     */
    private int count;
    /**
     * IDs already collected in this search, used to drop repeated reports of the same device.
     */
    private List<String> list_did;
    private boolean isSearching = false;//whether searching device
    private ArrayList<DeviceItem> mList;
    /**
     * A report is kept only if its ID begins with "HD" and has not been seen in this search. Its
     * key becomes the item's code, which DeviceDidList passes on as the expected password.
     */
    private ISearchCallBack mISearchCallBack = new ISearchCallBack()
    {
        @Override
        public void onSuccess(final DeviceItemBean bean)
        {
        	String dev_ID = bean.getDeviceId();
            String key = bean.getKey();
            String ip = bean.getIp();
            // HD
            if (dev_ID.substring(0, 2).equals("HD"))
            {
                if (!list_did.contains(dev_ID))
                {
                    DeviceItem item = new DeviceItem();
                    item.setSerialNumber(dev_ID);
                    item.setIp(ip);
                    item.setCode(key);
                    list_did.add(dev_ID);
                    mList.add(item);
                }
            }
        }

        @Override
        public void onFailed(final Exception e)
        {

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_device);

        progressBar = (RoundProgressBar) findViewById(R.id.progressBar1);
        search_button = (Button) findViewById(R.id.search_device);

        WifiUtils localWifiUtils = new WifiUtils(this);
        localWifiUtils.getConnectedInfo();
        localWifiUtils.getDhcpInfo();

        // Created here because the callback writes into them, so a search can only start after
        // onCreate.
        mList = new ArrayList<DeviceItem>();
        list_did = new ArrayList<String>();
    }

    public void search_device(View view) //开始搜索WLAN上的设备。
    {
        // Both branches reset count and clear earlier results, so stopping a search also discards
        // what it found.
        count = 0;
        list_did.clear();
        mList.clear();

        if (isSearching)
        {  // 正在搜索!!
            isSearching = false;

            progressBar.setProgress(0);
            // Dropping every pending callback and message ends the tick loop before the bar and
            // button are reset.
            updateBarHandler.removeCallbacksAndMessages(null);
            search_button.setBackgroundResource(R.drawable.bg_special_disease_circle);
            SearchLocalDevice.mInstance.stopSearch();
        } else//不在搜索的，就开始搜索
        {
            isSearching = true;
            updateBarHandler.post(updateStep);
            progressBar.setVisibility(View.VISIBLE);
            search_button.setBackgroundResource(R.drawable.bg_special_circle);
            SearchLocalDevice.mInstance.startSearch(this, mISearchCallBack);
        }
    }

    @Override
    public void go_back(View v)
    {
        // With count at 200, the next pending tick counts 201, takes the end branch and sends no
        // further message, so the loop stops.
        count = 200;
        SearchLocalDevice.mInstance.stopSearch();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
                && event.getRepeatCount() == 0)
        {
            count = 200;
            SearchLocalDevice.mInstance.stopSearch();
            finish();
        }
        // Returning false leaves the key to the default handling.
        return false;
    }


    /**
     * Each message updates the bar and posts updateStep again 50 ms later, so run and
     * handleMessage drive each other until count passes 100.
     */
    Handler updateBarHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // arg1 carries the tick count, which is used directly as the progress value.
            progressBar.setProgress(msg.arg1);
            updateBarHandler.postDelayed(updateStep, 50); // 又调用
        }
    };

    /**
     * Ticks come 50 ms apart. About 100 ticks give a scan of at least 5 s, with progress going
     * from 1 to 100.
     */
    Runnable updateStep = new Runnable()
    {
        @Override
        public void run()
        {
            count += 1;
            Message msg = updateBarHandler.obtainMessage();
            msg.arg1 = count;

            // Ticks 1 to 100 send a message, which reposts this runnable. From 101 on nothing is
            // sent, and the search stops and the bar and button are reset.
            if (count < 101)
                updateBarHandler.sendMessage(msg);
            else
            {
                isSearching = false;
                SearchLocalDevice.mInstance.stopSearch();
                progressBar.setProgress(0);
                search_button.setBackgroundResource(R.drawable.bg_special_disease_circle);
            }
            // On tick 100 the message has already been sent, so tick 101 still runs and resets the
            // bar. With no results the toast is shown and no list screen opens.
            if (count == 100)
            {
            	SearchLocalDevice.mInstance.stopSearch();
            	if (mList == null || mList.size() == 0)
            	{
            		
            		ToastUtils.showToastShortOnce(SearchDevice.this, R.string.remind_deviceNotFound);
            		return;
            	}
                updateBarHandler.removeCallbacks(updateStep);
                Intent intent = new Intent(SearchDevice.this, DeviceDidList.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("List", mList);
                intent.putExtra("deviceInfo", bundle); //在进度条加载后，跳转至设备列表，需要将mList传递。
                startActivity(intent);

            }
        }
    };
}
