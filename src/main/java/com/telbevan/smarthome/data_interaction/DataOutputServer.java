/*
 * Exports the app's device data to another phone over the local network. On each start, one thread
 * broadcasts an "EXPORT_READY:" plus device-model datagram every 500 ms while another listens on
 * the same UDP port. A datagram containing "REQ_EXPORT" closes the UDP socket, which ends both
 * loops, and starts a TCP client to the sender's address. After a two-step handshake, the device
 * lists are turned into protocol strings, cut into packets of at most 512 bytes and sent one at a
 * time, each waiting for a reply. Progress goes out as broadcast intents with "from", "ip" and
 * "result" extras, and the isStop flag, ds and socket are shared by all threads and by release().
 */
package com.telbevan.smarthome.data_interaction;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;

import com.telbevan.smarthome.Utils.AppUtils;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.data_interaction.bean.MainDataBean;
import com.telbevan.smarthome.data_interaction.bean.ProtocolHelper;
import com.telbevan.smarthome.data_interaction.parsecontent.OutputContentParseHelper;
import com.telbevan.smarthome.data_interaction.releasesocket.ReleaseListener;
import com.telbevan.smarthome.data_interaction.releasesocket.SocketReleaseManager;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 遥控器app的数据导出服务
 */
public class DataOutputServer extends Service implements ReleaseListener {

    private static final String TAG = DataOutputServer.class.getSimpleName();
    /**
     * Set by release() and releaseSocket(); the send and receive loops check it once per pass, but
     * a receive that is already blocked only ends when ds is closed.
     */
    private boolean isStop=false;

    /**
     * One UDP socket shared by SendThread and ReceiveThread; whichever thread gets there first
     * creates it on Constant.DATA_SOCKET_PORT.
     */
    private DatagramSocket ds;
    private Socket socket=null;
    /**
     * Held only around each single send or receive call, so the Wi-Fi stack passes broadcast
     * traffic during those calls.
     */
    private WifiManager.MulticastLock lock;
    /**
     * Set true by sendAllByte once the peer replies to a packet; sendMessage clears it before each
     * packet and polls it before every packet after the first.
     */
    private boolean isReceiveSuccess = false;
    /**
     * Protocol strings for one export, rebuilt by buildSendMessageList; mList_byte holds the same
     * content split into packets in sending order.
     */
    private List<String> mList = new ArrayList<String>();
    private List<byte[]> mList_byte = new LinkedList<byte[]>();

    @Override
    public void onCreate() {
        super.onCreate();
        Lg.e(TAG, "------onCreate()-------");
        // 取得wifi 组播锁
        WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Created once here, but acquired and released per call inside the worker threads.
        lock = manager.createMulticastLock("test wifi");
        // Registers this service as a ReleaseListener under TAG; onDestroy removes the same key.
        SocketReleaseManager.getInstance().register(TAG, this);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //发送UDP广播
        new SendThread().start();
        //接收UDP数据
        new ReceiveThread().start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the TAG key added in onCreate before both sockets are closed.
        SocketReleaseManager.getInstance().remove(TAG);
        release();
        Lg.e(TAG, "------onDestroy()-----release--");
    }

    /**
     * 停止并关闭UDP socket和TCP socket
     */
    private void release() {
        // Setting isStop first makes the loops exit on their next pass; closing ds also makes a
        // blocked DatagramSocket.receive throw, which ends ReceiveThread.
        isStop = true;
        if (ds != null) {
            ds.close();
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送UDP数据
     */
    private class SendThread extends Thread {
        @Override
        public void run() {
            Lg.i(TAG, "--发送udp--");
            try {
                // The socket is created unbound so that address reuse and broadcast can be turned
                // on before bind; this runs only if ReceiveThread has not already opened ds.
                if (ds == null || ds.isClosed()) {
                    // 指定端口
                    ds = new DatagramSocket(null);
                    ds.setReuseAddress(true);
                    ds.setBroadcast(true);
                    ds.bind(new InetSocketAddress(Constant.DATA_SOCKET_PORT));
                }
                // Announces this device by its model name; ReceiveThread reacts only to datagrams
                // that contain REQ_EXPORT, so other datagrams arriving on this port are ignored.
                String data = "EXPORT_READY:" + Build.MODEL;
                byte[] buf = data.getBytes();

                InetAddress address = AppUtils.getBroadcastAddress(DataOutputServer.this);
                DatagramPacket dp = new DatagramPacket(buf, buf.length, address, Constant.DATA_SOCKET_PORT);
                Lg.i(TAG, "--发送udp--------222222222222222------");
                // Rebroadcasts every 500 ms until isStop is set; once ReceiveThread closes ds,
                // send throws and the catch below ends this thread.
                while (!isStop) {
                    Lg.i(TAG, "--发送udp--------111111111111111------");
                    lock.acquire();
                    try {
                        ds.send(dp);
                    } finally {
                        lock.release();
                    }
                    Thread.sleep(500);
                }
            } catch (Exception e) {
                Lg.i(TAG, "--发送udp--------23333333333333332------" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * 接收UDP数据
     */
    private class ReceiveThread extends Thread {
        @Override
        public void run() {
            Lg.i(TAG, "-接收udp--");
            DatagramPacket dp = null;
            String buf = null;
            try {
                // The 50 ms pause lets SendThread create ds with reuse and broadcast set; if ds is
                // still missing, a plain socket bound to the same port is opened here.
                sleep(50);
                Lg.i(TAG, "-接收udp时判断ds是否建立--");
                if (ds == null || ds.isClosed()) {
                    Lg.i(TAG, "--接收udp时ds的socke关闭了------");
                    ds = new DatagramSocket(Constant.DATA_SOCKET_PORT);
                }
                byte[] ackByte = new byte[1024];
                dp = new DatagramPacket(ackByte, ackByte.length);

                for (; ; ) {
                    if (isStop) {
                        return;
                    }
                    lock.acquire();
                    try {
                        ds.receive(dp);
                    } finally {
                        lock.release();
                    }
                    if (dp != null) {
                        buf = new String(dp.getData(), 0, dp.getLength());
                        Lg.v(TAG, "接受信息--" + buf);
                        // InetAddress.toString() puts a slash before the address text, so
                        // substring(1) leaves just the address.
                        Lg.v(TAG, "接受信息ip=" +dp.getAddress().toString().substring(1));
                    }
                    // On the first request ds is closed, which stops the broadcasts and makes the
                    // next receive throw, ending this thread; the TCP connection then goes to the
                    // requester's address.
                    if (buf != null && buf.contains("REQ_EXPORT")) {
                        ds.close();
                        new SocketThread(dp.getAddress().toString().substring(1)).start();
                    }
                }
            } catch (Exception e) {
                // ds关闭后receive会抛出异常，线程随之结束
            }

        }
    }

    /**
     * 建立连接
     */
    private class SocketThread extends Thread {
        private String serverIp;

        /**
         * serverIp is both the TCP target and the "ip" extra of every broadcast from this thread.
         */
        public SocketThread(String serverIp) {
            this.serverIp = serverIp;
        }

        @Override
        public void run() {
            Lg.i(TAG, "-------tcp  socket------" + serverIp);
            // One intent is filled in along the way and broadcast with result success after the
            // handshake, or failed on a connection or stream error.
            Intent intent = new Intent("com.telbevan.smarthome.ThirdActivity.UdpInfoBrocastReceive");
            intent.putExtra("from", TAG);
            intent.putExtra("ip", serverIp);
            try {
                // An open socket from an earlier run is reused; otherwise a new connection is made
                // to the requester on Constant.DATA_TCP_PORT.
                if (socket == null || socket.isClosed()) {
                    socket = new Socket(serverIp, Constant.DATA_TCP_PORT);
                }
                InputStream is = socket.getInputStream();
                OutputStream os = socket.getOutputStream();
                if (is != null) {
                    DataInputStream inputClient = new DataInputStream(is);
                    byte[] b = new byte[1024];
                    // The peer speaks first: a single read must return exactly HandShakeOK, which
                    // is echoed back; any other text, or the word split across reads, skips the
                    // echo and the success broadcast.
                    int length = inputClient.read(b);
                    if (length > 0) {
                        String Msg = new String(b, 0, length, "utf-8");
                        Lg.d(TAG, "---SocketThread--" + Msg);
                        if (Msg.equals("HandShakeOK")) {
                            os.write("HandShakeOK".getBytes());
                            os.flush();
                            intent.putExtra("result", "success");
                            sendBroadcast(intent);
                        }
                    }
                    // Waits for the peer's reply to the echoed handshake; any non-empty reply
                    // starts the export, while end of stream gives -1 and ends the thread with no
                    // broadcast.
                    DataInputStream in = new DataInputStream(is);
                    byte[] inputByte = new byte[1024];
                    int len = in.read(inputByte);
                    if (len > 0) {
                        String Msg = new String(inputByte, 0, len, "utf-8");
                        Lg.v(TAG, "HandShakeOK------------》  回复" + Msg);
                        //开始导出
                        try {
                            sendMessage(socket);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    intent.putExtra("result", "failed");
                    sendBroadcast(intent);
                    Lg.v(TAG, "-SocketThread---------is=null");
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
                // A host that cannot be resolved and any other I/O error both end with result
                // failed.
                intent.putExtra("result", "failed");
                sendBroadcast(intent);
                Lg.e(TAG, "-SocketThread---UnknownHostException e" + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                intent.putExtra("result", "failed");
                sendBroadcast(intent);
                Lg.e(TAG, "-SocketThread---IOException e" + e.getMessage());
            }

        }
    }


    /**
     * 发送数据
     *
     * @param socket
     */
    private void sendAllByte(byte[] data, Socket socket) throws IOException {
        // Sends one packet and blocks until the peer writes any reply, then sets isReceiveSuccess.
        // A read of -1 or 0 bytes becomes an EOFException, and every IOException is logged and
        // rethrown so sendMessage stops.
        try {
            OutputStream os = socket.getOutputStream();
            InputStream is = socket.getInputStream();
            os.write(data);
            os.flush();
            DataInputStream inputClient = new DataInputStream(is);
            byte[] b = new byte[1024];
            int length = inputClient.read(b);
            if (length > 0) {
                String Msg = new String(b, 0, length, "utf-8");
                Lg.v(TAG, "sendmsg  回复" + Msg);
                isReceiveSuccess = true;
            } else {
                // 对方已断开，没有回复
                throw new EOFException();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Rebuilds both lists from scratch so a repeated export does not resend old packets. Strings
     * are tagged HD1, HD0 or HD8 with their index within their own list, in the order socket,
     * remote, air cleaner, and the AllDataComplete terminator goes last before every string is
     * split into packets.
     */
    private void buildSendMessageList() throws UnsupportedEncodingException {
        //组合所有的协议
        mList.clear();
        mList_byte.clear();

        List<MainDataBean> list_socket = OutputContentParseHelper.outputSocketDevice(this);
        List<MainDataBean> list_remote = OutputContentParseHelper.outputRemoteDevice(this);
        List<MainDataBean> list_air_cleaner = OutputContentParseHelper.outputCleanerDevice(this);
        for (int i = 0; i < list_socket.size(); i++) {
            mList.add(ProtocolHelper.toProtocol("HD1", i, list_socket.get(i)));
        }

        for (int i = 0; i < list_remote.size(); i++) {
            mList.add(ProtocolHelper.toProtocol("HD0", i, list_remote.get(i)));
        }

        for (int i = 0; i < list_air_cleaner.size(); i++) {
            mList.add(ProtocolHelper.toProtocol("HD8", i, list_air_cleaner.get(i)));
        }

        mList.add("AllDataComplete");
        int size_list = mList.size();
        for (int i = 0; i <size_list; i++) {
            addSendByte(mList.get(i), 512);
        }
    }

    /**
     * Splits the UTF-8 bytes into dataSize chunks plus a shorter tail: 1100 bytes with dataSize
     * 512 gives size 2, chunks 0–511 and 512–1023, then a 76-byte tail. Exactly 1024 bytes gives
     * two chunks and no tail; fewer than 512 bytes are added whole, and an empty string adds an
     * empty array.
     */
    private void addSendByte(String content, int dataSize) throws UnsupportedEncodingException {
        byte[] buffer = content.getBytes("utf-8");
        int size = buffer.length / dataSize;
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                byte[] temp = Arrays.copyOfRange(buffer, i * dataSize, (i + 1) * dataSize);
                mList_byte.add(temp);
            }
            // 剩余不足一包的数据
            if (size * dataSize < buffer.length) {
                byte[] temp = Arrays.copyOfRange(buffer, size * dataSize, buffer.length);
                mList_byte.add(temp);
            }
        } else {
            mList_byte.add(buffer);
        }
    }


    /**
     * 发送数据
     *
     * @param socket
     * @throws IOException
     * @throws InterruptedException
     */
    private void sendMessage(Socket socket) throws IOException, InterruptedException {
        // Packets go out strictly one at a time: from the second on, the loop waits on
        // isReceiveSuccess, which sendAllByte has already set after the previous reply. An
        // IOException reaches SocketThread, which broadcasts failed, so finish is broadcast only
        // after every packet was answered.
        buildSendMessageList();
        int size = mList_byte.size();

        for (int i = 0; i < size; i++) {
            if (i != 0) {
                while (!isReceiveSuccess) {
                    Thread.sleep(100);
                }
            }
            isReceiveSuccess = false;
            sendAllByte(mList_byte.get(i), socket);
            Lg.d("test1", new String(mList_byte.get(i)));
        }
        Intent intent = new Intent("com.telbevan.smarthome.ThirdActivity.UdpInfoBrocastReceive");
        intent.putExtra("from", TAG);
        intent.putExtra("result", "finish");
        sendBroadcast(intent);
    }

    @Override
    public void releaseSocket() {
        // Stops the UDP side and then the service; stopSelf leads to onDestroy, whose release()
        // also closes the TCP socket.
        isStop = true;
        if (ds != null) {
            ds.close();
        }
        stopSelf();
    }

}
