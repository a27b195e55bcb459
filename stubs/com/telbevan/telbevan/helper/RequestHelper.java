// A small working replacement for the maker's SDK (com.telbevan.telbevan), written from its callers.
package com.telbevan.telbevan.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telbevan.smarthome.Utils.HttpUtils;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.listener.ILocalMessage;
import com.telbevan.telbevan.listener.ResponseCallBack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the app's JSON commands: over one lasting TCP connection to a device on the LAN (one JSON
 * object a line each way, answers matched to requests first-in first-out), or as an HTTP POST to a
 * server. Every method returns at once; callbacks arrive on the main thread.
 */
public class RequestHelper {
	private static final int CONNECT_WAIT = 2000;
	private static final int ANSWER_TIMEOUT = 5000;
	static final ThreadFactory DAEMON = r -> {
		Thread t = new Thread(r, "telbevan-sdk");
		t.setDaemon(true);
		return t;
	};
	private static RequestHelper mInstance;
	/** Connects, sends local requests in order, and times them out. */
	private final ScheduledExecutorService mLocal = Executors.newSingleThreadScheduledExecutor(DAEMON);
	private final ExecutorService mRemote = Executors.newCachedThreadPool(DAEMON);
	private final LinkedList<Pending> mPending = new LinkedList<Pending>();
	private Socket mSocket;
	private String mIp;
	private Writer mWriter;
	private volatile ILocalMessage mLocalMessage;

	/** A local request waiting for its answer line; it keeps its place after a time-out. */
	private static class Pending {
		final ResponseCallBack callBack;
		boolean done;

		Pending(ResponseCallBack callBack) {
			this.callBack = callBack;
		}
	}

	public static synchronized RequestHelper getInstance() {
		if (mInstance == null) {
			mInstance = new RequestHelper();
		}
		return mInstance;
	}

	static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static String lanHost(String defaultHost) {
		return System.getProperty("telbevan.lan.host", defaultHost);
	}

	/**
	 * Connects on a worker thread and waits up to 2 s for it, so that isLocalConnected() is right
	 * when this returns.
	 */
	public void createSocket(final String ip) {
		if (TextUtils.isEmpty(ip)) {
			return;
		}
		synchronized (this) {
			if (isLocalConnected() && ip.equals(mIp)) {
				return;
			}
		}
		try {
			mLocal.submit(() -> connect(ip)).get(CONNECT_WAIT, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			// still connecting or refused: isLocalConnected() says which
		}
	}

	private void connect(String ip) {
		synchronized (this) {
			if (isLocalConnected() && ip.equals(mIp)) {
				return;
			}
			closeSocket();
		}
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(ip, Constant.COMMUNICATION_PORT), CONNECT_WAIT);
			final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
					StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			synchronized (this) {
				mSocket = socket;
				mIp = ip;
				mWriter = out;
			}
			DAEMON.newThread(() -> read(socket, in)).start();
		} catch (IOException e) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void read(Socket socket, BufferedReader in) {
		try {
			String line;
			while ((line = in.readLine()) != null) {
				final Pending p;
				synchronized (this) {
					p = mPending.poll();
				}
				JSONObject json;
				try {
					json = new JSONObject(line);
				} catch (JSONException e) {
					finish(p, null, e);
					continue;
				}
				finish(p, json, null);
				final JSONObject message = json;
				onMain(() -> {
					ILocalMessage l = mLocalMessage;
					if (l != null) {
						l.onReceiveMsg(0, message);
					}
				});
			}
		} catch (IOException e) {
			// closed
		}
		synchronized (this) {
			if (mSocket == socket) {
				closeSocket();
			}
		}
	}

	/** Calls back once: the answer, or the error when answer is null. */
	private void finish(Pending p, final JSONObject answer, final Exception e) {
		synchronized (this) {
			if (p == null || p.done) {
				return;
			}
			p.done = true;
		}
		final ResponseCallBack cb = p.callBack;
		if (cb == null) {
			return;
		}
		onMain(() -> {
			if (answer != null) {
				cb.onSuccess(0, answer);
			} else {
				cb.onFailed(e);
			}
		});
	}

	/** Holding the lock: closes the connection and fails what still waits on it. */
	private void closeSocket() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException ignored) {
			}
		}
		mSocket = null;
		mIp = null;
		mWriter = null;
		while (!mPending.isEmpty()) {
			finish(mPending.poll(), null, new IOException("local connection closed"));
		}
	}

	public synchronized void releaseSocket() {
		closeSocket();
	}

	public synchronized boolean isLocalConnected() {
		return mSocket != null && !mSocket.isClosed();
	}

	public void registerListener(ILocalMessage listener) {
		mLocalMessage = listener;
	}

	public void unRegisterListener() {
		mLocalMessage = null;
	}

	public void requestLocalData(final String ip, final String json, final ResponseCallBack callBack) {
		mLocal.execute(() -> sendLocal(ip, json, callBack));
	}

	/** On the local thread: queues the request and writes its line. */
	private void sendLocal(String ip, String json, ResponseCallBack callBack) {
		final Pending p = new Pending(callBack);
		synchronized (this) {
			if (!isLocalConnected() || !TextUtils.equals(ip, mIp)) {
				finish(p, null, new IOException("not connected to " + ip));
				return;
			}
			mPending.add(p);
			try {
				mWriter.write(json + "\n");
				mWriter.flush();
			} catch (IOException e) {
				closeSocket();
				return;
			}
		}
		if (callBack != null) {
			mLocal.schedule(() -> finish(p, null, new SocketTimeoutException("no answer in 5 s")),
					ANSWER_TIMEOUT, TimeUnit.MILLISECONDS);
		}
	}

	public void requestRemoteData(final String url, final String json, final ResponseCallBack callBack) {
		mRemote.execute(() -> {
			JSONObject answer = TextUtils.isEmpty(url) ? null : HttpUtils.sendPostMessage(json, "utf-8", url);
			finish(new Pending(callBack), answer, new IOException("no answer from " + url));
		});
	}

	/** Local when connected to the bean's ip, else HTTP to its server. */
	public void requestData(final DeviceItemBean bean, final String json, final ResponseCallBack callBack) {
		mLocal.execute(() -> {
			boolean local;
			synchronized (this) {
				local = isLocalConnected() && TextUtils.equals(bean.getIp(), mIp);
			}
			if (local) {
				sendLocal(bean.getIp(), json, callBack);
			} else {
				requestRemoteData(bean.getServerIp(), json, callBack);
			}
		});
	}
}
