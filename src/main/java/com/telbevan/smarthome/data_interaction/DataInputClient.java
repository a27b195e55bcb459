/*
 * Background service that waits for one UDP packet carrying "EXPORT_READY:" and broadcasts it to
 * the app. onCreate makes a multicast lock and registers with SocketReleaseManager. Each start
 * command launches a ReceiveThread that binds the data port and loops on receive. Shutdown comes
 * from onDestroy, releaseSocket or the thread itself: each sets isStop and closes ds, which also
 * ends a receive that is still blocking.
 */
package com.telbevan.smarthome.data_interaction;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.data_interaction.releasesocket.ReleaseListener;
import com.telbevan.smarthome.data_interaction.releasesocket.SocketReleaseManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * A service that listens on UDP port 15100 for a packet containing "EXPORT_READY:". It
 * rebroadcasts that packet with the sender's IP, then stops; other packets are passed over.
 */
public class DataInputClient extends Service implements ReleaseListener {
    private final static String TAG = DataInputClient.class.getSimpleName();
    /**
     * Held only around each receive so Wi-Fi delivers multicast and broadcast packets while the
     * thread waits.
     */
    private WifiManager.MulticastLock lock;

    private DatagramSocket ds;
    private boolean isStop = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Lg.e(TAG, "----------onCreate()---------");
        lock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createMulticastLock("test wifi");
        // Registered under TAG so the manager can call releaseSocket; onDestroy removes the same
        // key.
        SocketReleaseManager.getInstance().register(TAG, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command spawns a new thread; a second one, started while the port is still
        // bound, fails in the catch.
        new ReceiveThread().start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SocketReleaseManager.getInstance().remove(TAG);
        isStop = true;
        Lg.e(TAG, "----------onDestroy()---------");
        if (ds != null)
            ds.close();
    }

    @Override
    public void releaseSocket() {
        isStop = true;
        Lg.e(TAG, "----------onDestroy()---------");
        if (ds != null)
            ds.close();
        // stopSelf leads to onDestroy, which removes the registration.
        stopSelf();
    }

    class ReceiveThread extends Thread{
        @Override
        public void run() {
            Lg.i(TAG, "-接收udp--");
            String result = null;
            try {

                ds = new DatagramSocket(Constant.DATA_SOCKET_PORT);

                byte[] buffer = new byte[1024];
                DatagramPacket rp = new DatagramPacket(buffer, buffer.length);
                while (!isStop) {
                    lock.acquire();
                    try {
                        ds.receive(rp);
                    } finally {
                        lock.release();
                    }

                    if (rp != null) {
                        result = new String(rp.getData(),0,rp.getLength());
                        Lg.v(TAG, "接受信息--"+result);
                        // substring(1) drops the leading slash that InetAddress.toString puts
                        // before the address text.
                        Lg.v(TAG, "接受信息ip="+rp.getAddress().toString().substring(1));
                        if (result.contains("EXPORT_READY:")) {
                            // Receivers match this action and read the extras "from", "result" and
                            // "serverip".
                            Intent intent = new Intent("com.telbevan.smarthome.ThirdActivity.UdpInfoBrocastReceive");
                            intent.putExtra("from", TAG);
                            intent.putExtra("result", result);
                            intent.putExtra("serverip", rp.getAddress().toString().substring(1));
                            sendBroadcast(intent);
                        }
                    }
                    // 收到EXPORT_READY数据包后即关闭socket并停止服务
                    if (result != null && result.contains("EXPORT_READY:")) {
                        ds.close();
                        isStop = true;
                        stopSelf();
                    }
                }

            } catch (Exception e) {
                Lg.e(TAG, "socket异常---" + e.getMessage());

            }


        }
    }

}
