/*
 * Offers two ways to configure a device: one button opens Configure, the other opens
 * AP_configureTip, and going back simply closes this screen.
 */
package com.telbevan.smarthome.config;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telbevan.haidian_ismart.R;

public class Wlan extends AddDeviceActivity //两种配置方式，对应的activity是Configure和AP_configureTip
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlan);
    }

    public void configure(View view)
    {
        Intent intent = new Intent();
        intent.setClass(this, Configure.class);
        startActivity(intent);
    }

    public void AP_configure(View view)
    {
        Intent intent = new Intent();
        intent.setClass(this, AP_configureTip.class);
        startActivity(intent);
    }

    @Override
    public void go_back(View v)
    {
        finish();
    }
}
