/*
 * Receives device data from the exporting phone and replaces the local database with it. Each
 * start empties the three device lists, takes the address the user chose from the start intent,
 * and runs a loop that accepts TCP connections on Constant.DATA_TCP_PORT, dropping any peer with a
 * different address. After sending HandShakeOK, it gathers packets into one message until a
 * terminator, files each protocol string into the plug, remote or air cleaner list by its tag, and
 * answers RcvSuccess. On AllDataComplete it clears the database, inserts all three lists and
 * stops, broadcasting a result of start, finish or timeout along the way.
 */
package com.telbevan.smarthome.data_interaction;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.dao.DatabaseHelper;
import com.telbevan.smarthome.data_interaction.bean.MainDataBean;
import com.telbevan.smarthome.data_interaction.bean.ProtocolHelper;
import com.telbevan.smarthome.data_interaction.parsecontent.InputContentParseHelper;
import com.telbevan.smarthome.data_interaction.releasesocket.ReleaseListener;
import com.telbevan.smarthome.data_interaction.releasesocket.SocketReleaseManager;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据导入服务
 */
public class TcpService extends Service implements ReleaseListener {

    private static final String TAG = TcpService.class.getSimpleName();
    private ServerSocket serverSocket;
    private Socket clientSocket;
    /**
     * Set by onDestroy and releaseSocket; the loop checks it only between messages, so closing
     * serverSocket is what ends a blocked accept.
     */
    private boolean isStop = false;
    // 用户确认的导出手机的地址
    private String serverIp;


    private ArrayList<MainDataBean> mList_plug;//插座
    private ArrayList<MainDataBean> mList_infra;//遥控器
    private ArrayList<MainDataBean> mList_cleaner;//空气净化器

    @Override
    public void onCreate() {
        // Created once per service instance; onStartCommand empties them so each import starts
        // fresh.
        mList_plug = new ArrayList<MainDataBean>();
        mList_infra = new ArrayList<MainDataBean>();
        mList_cleaner = new ArrayList<MainDataBean>();
        SocketReleaseManager.getInstance().register(TAG, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 清空列表
        if (mList_infra != null) {
            mList_infra.clear();
        }
        if (mList_plug != null) {
            mList_plug.clear();
        }
        if (mList_cleaner != null) {
            mList_cleaner.clear();
        }
        // A null intent leaves serverIp null, so no peer will match.
        serverIp = intent == null ? null : intent.getStringExtra("serverip");
        // Each start launches another TcpRunnable; all of them share serverSocket and
        // clientSocket.
        new Thread(new TcpRunnable()).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Lg.i(TAG, "---release-----serverSocket------");
        SocketReleaseManager.getInstance().remove(TAG);
        // Closing serverSocket makes a blocked accept throw, which leaves the loop through the
        // outer catch and finally.
        isStop = true;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }


    private class TcpRunnable implements Runnable {

        @Override
        public void run() {
            try {
                // 创建服务端Socket
                if (serverSocket == null) {
                    // Created on the first run and reused while the field is set.
                    serverSocket = new ServerSocket(Constant.DATA_TCP_PORT);
                    Lg.i(TAG, "create-------serverSocket----ok--");
                }
                for (; ; ) {
                    if (isStop) {
                        return;
                    }
                    // A new connection is accepted only when none is open; otherwise the loop
                    // reads the next message from the same peer.
                    if (clientSocket == null || clientSocket.isClosed()) {
                        clientSocket = serverSocket.accept();
                        // 只接受用户确认的那台手机
                        if (!clientSocket.getInetAddress().getHostAddress().equals(serverIp)) {
                            clientSocket.close();
                            continue;
                        }
                        // Reads now fail after 5 seconds without data; the SocketTimeoutException
                        // lands in the inner catch, which reports timeout and stops the service.
                        clientSocket.setSoTimeout(5000);
                        // The server speaks first; the exporter echoes HandShakeOK, which the read
                        // loop treats as a complete message.
                        clientSocket.getOutputStream().write("HandShakeOK".getBytes());
                        clientSocket.getOutputStream().flush();
                        Lg.d(TAG, "server---send-------HandShakeOK--");
                    }
                    try {
                        InputStream is = clientSocket.getInputStream();
                        OutputStream os = clientSocket.getOutputStream();
                        if (is != null) {
                            // 接收数据
                            byte[] receiveBuf = new byte[1500];
                            // Holds up to 512000 bytes of one message; more would throw
                            // BufferOverflowException, which the inner catch reports as timeout.
                            ByteBuffer appBuffer = ByteBuffer.allocate(512000);
                            for (; ; ) {
                                int recvMsgSize = is.read(receiveBuf);
                                if (recvMsgSize != -1) {
                                    Lg.d(TAG, "Received--length-" + recvMsgSize);
                                    byte[] tempBuf = new byte[recvMsgSize];
                                    System.arraycopy(receiveBuf, 0, tempBuf, 0, recvMsgSize);
                                    appBuffer.put(tempBuf);
                                    String str1 = new String(receiveBuf, 0, recvMsgSize, "utf-8");
                                    // A message ends when one read is exactly HandShakeOK or
                                    // AllDataComplete or ends with &-&end; only this read's bytes
                                    // are checked, so the marker must fall at the end of a read.
                                    if (str1.equals("HandShakeOK") || str1.equals("AllDataComplete") || str1.endsWith("&-&end")) {
                                        break;
                                    }
                                    // A full 512-byte read is taken as a middle chunk and
                                    // acknowledged at once so the sender sends the next one. For a
                                    // 1100-byte string: 512 (ack), 512 (ack), then 76 bytes ending
                                    // in &-&end break the loop and are acknowledged after parsing.
                                    if (recvMsgSize == 512) {
                                        clientSocket.getOutputStream().write("RcvSuccess".getBytes());
                                    }
                                }else{
                                    // 对方已断开
                                    throw new EOFException();
                                }
                            }
                            // flip sets the limit to the bytes written, so byte_content holds
                            // exactly the message.
                            appBuffer.flip();
                            byte[] byte_content = new byte[appBuffer.limit()];
                            appBuffer.get(byte_content);
                            String str = new String(byte_content);
                            appBuffer.clear();
                            Lg.d(TAG, "Received---" + str.toString());
                            // The echoed handshake is acknowledged and the receiver is told the
                            // import has started.
                            if ("HandShakeOK".equals(str)) {
                                os.write("RcvSuccess".getBytes());
                                os.flush();

                                Intent intent = new Intent("com.telbevan.smarthome.ThirdActivity.UdpInfoBrocastReceive");
                                intent.putExtra("from", TAG);
                                intent.putExtra("result", "start");
                                sendBroadcast(intent);
                            } else if ("AllDataComplete".equals(str)) {
                                // 回复
                                os.write("RcvSuccess".getBytes());
                                os.flush();
                                long startGenerate = SystemClock.elapsedRealtime();
                                Lg.d("test1", "----------开始插入数据库-------->");
                                // 清空数据库
                                DatabaseHelper.getInstance(getApplicationContext()).deleteDatabase(getApplicationContext());
                                // 根据分类，插入数据库
                                inputPlugSqlite(mList_plug);
                                inputInfraSqlite(mList_infra);
                                inputCleanerSqlite(mList_cleaner);
                                long endGenerate = SystemClock.elapsedRealtime();
                                Lg.d("test1", "------------------>" + (endGenerate - startGenerate));
                                Lg.d("test1", "----------插入数据库----完成---->");
                                // 插入完成
                                Intent intent = new Intent("com.telbevan.smarthome.ThirdActivity.UdpInfoBrocastReceive");
                                intent.putExtra("from", TAG);
                                intent.putExtra("result", "finish");
                                sendBroadcast(intent);
                                // The connection is closed and stopSelf leads to onDestroy, which
                                // sets isStop and closes serverSocket.
                                if (clientSocket != null) {
                                    clientSocket.close();
                                }
                                stopSelf();
                            } else {
                                // Any other non-empty message is a protocol string routed by its
                                // tag; an unknown tag is dropped but still acknowledged so the
                                // sender moves on, while an empty message gets no reply.
                                if (!TextUtils.isEmpty(str)) {
                                    if ("HD1".equals(ProtocolHelper.getDeviceType(str))) {
                                        mList_plug.add(ProtocolHelper.parseProtocol(str));
                                    } else if ("HD0".equals(ProtocolHelper.getDeviceType(str))) {
                                        mList_infra.add(ProtocolHelper.parseProtocol(str));
                                    } else if ("HD8".equals(ProtocolHelper.getDeviceType(str))) {
                                        mList_cleaner.add(ProtocolHelper.parseProtocol(str));
                                    }
                                    clientSocket.getOutputStream().write("RcvSuccess".getBytes());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure with a connected peer, such as the 5-second read timeout,
                        // end of stream or a parse error, is reported as timeout and stops the
                        // service.
                        e.printStackTrace();
                        Intent intent = new Intent("com.telbevan.smarthome.ThirdActivity.UdpInfoBrocastReceive");
                        intent.putExtra("from", TAG);
                        intent.putExtra("result", "timeout");
                        sendBroadcast(intent);
                        if (clientSocket != null) {
                            clientSocket.close();
                        }
                        stopSelf();
                        Lg.e(TAG, "--------serverSocket------" + e.getMessage());
                    }
                }
            } catch (Exception e) {
                // Reached when the server socket cannot be created or accept fails, as after
                // serverSocket is closed; no broadcast is sent on this path.
                Lg.e(TAG, "Server: Error" + e.getMessage());
                e.printStackTrace();
            } finally {
                if (serverSocket != null && !serverSocket.isClosed()) {
                    try {
                        serverSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // 数据库
    /**
     * 插座列表
     */
    private void inputPlugSqlite(List<MainDataBean> list) {
        // Inserts each plug bean in list order; a null or empty list does nothing.
        if (list != null && list.size() != 0) {
            Lg.v(TAG, "---plug-----list.size()--------" + list.size());
            for (int i = 0; i < list.size(); i++) {
                InputContentParseHelper.inputSocketDevice(list.get(i), TcpService.this);
                Lg.v(TAG, "---plug-----dev.size()--------" + list.size());
            }

        }
    }

    /**
     * 遥控器列表
     *
     * @param list
     */
    private void inputInfraSqlite(List<MainDataBean> list) {
        // Inserts remote-control beans the same way, logging each bean's dev list size before it
        // is inserted.
        if (list != null && list.size() != 0) {
            Lg.v(TAG, "---infra-----list.size()--------" + list.size());
            for (int i = 0; i < list.size(); i++) {
                Lg.v(TAG, "---infra-----dev.size()--------" + list.get(i).getDev().size());
                Lg.v(TAG, "---infra-----list.get(i)--------" + list.get(i).toString());
                InputContentParseHelper.inputRemoteDevice(list.get(i), TcpService.this);
            }

        }
    }

    /**
     * 空气净化器列表
     */
    private void inputCleanerSqlite(List<MainDataBean> list) {
        // Inserts air cleaner beans in list order; a null or empty list does nothing.
        if (list != null && list.size() != 0) {
            Lg.v(TAG, "---aircleaner-----list.size()--------" + list.size());
            for (int i = 0; i < list.size(); i++) {
                InputContentParseHelper.inputCleanerDevice(list.get(i), TcpService.this);
                Lg.v(TAG, "---aircleaner-----dev.size()--------" + list.size());
            }

        }
    }


    @Override
    public void releaseSocket() {
        // Closing both sockets ends whichever accept or read the worker is blocked in, and
        // stopSelf then runs onDestroy's cleanup as well.
        isStop = true;
        try {
            if (clientSocket != null) {
                clientSocket.close();
            }
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stopSelf();
    }
}
