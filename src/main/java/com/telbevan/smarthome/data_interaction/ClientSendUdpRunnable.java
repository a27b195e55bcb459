/*
 * Runs on a worker thread. It opens a UDP socket bound to the data port, sends the request ten
 * times to the broadcast address from AppUtils, and closes the socket whatever happens. Errors end
 * the run and are only logged.
 */
package com.telbevan.smarthome.data_interaction;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.telbevan.smarthome.Utils.AppUtils;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.constant.Constant;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends "REQ_EXPORT" to the LAN broadcast address on port 15100, the same port DataInputClient
 * listens on for the reply.
 */
public class ClientSendUdpRunnable implements Runnable {
    private final static String TAG = ClientSendUdpRunnable.class.getSimpleName();

    private WifiManager.MulticastLock lock;
    private Context mContext;
    private DatagramSocket ds = null;


    public ClientSendUdpRunnable(Context activity) {
        lock = ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).createMulticastLock("test wifi");
        mContext = activity;
    }

    /**
     * 向局域网广播地址发送10次 REQ_EXPORT 请求,每次间隔500ms
     */
    @Override
    public void run() {
        Lg.i(TAG, "--发送UDP--");
        int i = 0;
        try {
            // Binding to the same port as the destination fails if another socket already holds
            // it; the exception is logged and nothing is sent.
            ds = new DatagramSocket(Constant.DATA_SOCKET_PORT);
            byte[] dataString = "REQ_EXPORT".getBytes();
            InetAddress serverIp = AppUtils.getBroadcastAddress(mContext);
            DatagramPacket dataPacket = new DatagramPacket(dataString,dataString.length,serverIp, Constant.DATA_SOCKET_PORT);
            // Ten sends 500 ms apart take about five seconds. The multicast lock is held only
            // around each send.
            while (i++ < 10) {
                lock.acquire();
                try {
                    ds.send(dataPacket);
                } finally {
                    lock.release();
                }
                // The sleep also follows the last send; an interrupt during it ends the loop
                // through the catch below.
                Thread.sleep(500);
            }

        } catch (Exception e) {
            Lg.e(TAG, "socket异常-" + e.getMessage());
        } finally {
            // ds stays null when the socket constructor threw, so only an opened socket is closed.
            if (ds != null) {
                ds.close();
            }
        }
    }
}
