/*
 * Exercises the More tab (ThirdActivity) reached through MainActivity's third tab button: the
 * sound and message switches, language, version, back key, and the export and import of every
 * stored device between two phones. setUp fakes the Wi-Fi DHCP data so the app's broadcast address
 * is loopback and starts three of TestSupport's devices; the test plays the other phone with UDP
 * on port 15100 for announcements and requests and TCP on port 15101 for the transfer. Services
 * the tab starts never run by themselves: runStartedService builds each one and keeps its
 * controller, which tearDown destroys before releasing the sockets, the probe and the devices. A
 * transfer is a handshake, then messages ending in "&-&end", each piece acknowledged with
 * "RcvSuccess", closed by "AllDataComplete".
 */
package com.telbevan.smarthome.more;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.MainActivity;
import com.telbevan.smarthome.TestSupport;
import com.telbevan.smarthome.ThirdActivity;
import com.telbevan.smarthome.common.SwitchSound;
import com.telbevan.smarthome.dao.AirCleanerDeviceManager;
import com.telbevan.smarthome.dao.RemoteDeviceManager;
import com.telbevan.smarthome.dao.SocketDeviceManager;
import com.telbevan.smarthome.data_interaction.DataInputClient;
import com.telbevan.smarthome.data_interaction.DataOutputServer;
import com.telbevan.smarthome.data_interaction.TcpService;
import com.telbevan.smarthome.data_interaction.releasesocket.SocketReleaseManager;
import com.telbevan.smarthome.device_socket.SocketActivity;
import com.telbevan.telbevan.helper.DeviceProbeHelper;
import com.telbevan.telbevan.helper.RequestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The More tab, from MainActivity as a user reaches it. The other phone of an export or import is
 * played by the test on loopback: the Wi-Fi's "broadcast" address is 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Controllers of the services this test ran, kept so tearDown can destroy them.
	 */
	private final List<ServiceController<? extends Service>> services = new ArrayList<>();

	@Before
	public void setUp() {
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007F;
		dhcp.netmask = 0xFFFFFFFF;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		// A socket (HD1), a hub (HD0) and a cleaner (HD8), the three prefixes that appear in the
		// export messages.
		TestSupport.startStandIn("HD1-000001:123456", "HD0-000002:654321", "HD8-000003:111111");
	}

	@After
	public void tearDown() throws Exception {
		for (ServiceController<? extends Service> service : services) {
			// Destroying the services first closes the ports they hold before the rest is
			// released.
			service.destroy();
		}
		SocketReleaseManager.getInstance().removeAll();
		DeviceProbeHelper.getInstance().stopProbe();
		RequestHelper.getInstance().releaseSocket();
		TestSupport.stopStandIn();
		// Resets the touch mode that backAsksBeforeLeaving turns on, so it does not carry into
		// later tests.
		new Instrumentation().setInTouchMode(false);
		// The import's REQ_EXPORT sender keeps port 15100 for five seconds.
		for (int i = 0; i < 100; i++) {
			// Binding succeeds only once the port is free, and the socket is closed again at once;
			// after 100 tries 100 ms apart, about 10 s, tearDown gives up and returns.
			try (DatagramSocket free = new DatagramSocket(15100)) {
				return;
			} catch (BindException e) {
				Thread.sleep(100);
			}
		}
	}

	private MainActivity openMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** A tap on a tab button: the tab's screen. */
	private static Activity tab(MainActivity main, int button) {
		main.findViewById(button).performClick();
		// The idle lets the tab switch finish before the current activity is read.
		TestSupport.idle(100);
		return main.getCurrentActivity();
	}

	private static ThirdActivity more(MainActivity main) {
		return (ThirdActivity) tab(main, R.id.radio_button3);
	}

	/** Runs the service that the tab has just started, as the system would. */
	private <T extends Service> void runStartedService(Class<T> cls) {
		// The idle lets the start request be recorded; getNextStartedService then removes it, so
		// each call takes the following start.
		TestSupport.idle(50);
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Created, then started once with flags 0 and start id 1.
		services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
	}

	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<>();
		// Every position is built, the add tile included; callers drop it with subList(1, ...).
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.gridview_text))
					.getText().toString());
		}
		return names;
	}

	private static boolean progressShows(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// True only while the latest dialog is a showing ProgressDialog with exactly this message,
		// so it serves as a wait condition.
		return dialog instanceof ProgressDialog && dialog.isShowing()
				&& message.equals(shadowOf((ProgressDialog) dialog).getMessage().toString());
	}

	private static void udp(String text) {
		// An unbound socket on any free port sends one datagram to the port the app listens on.
		try (DatagramSocket phone = new DatagramSocket()) {
			byte[] b = text.getBytes(UTF_8);
			phone.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), 15100));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Import: an exporting phone announces itself until the tab asks, and the user accepts. */
	private void acceptExportingPhone(ThirdActivity third) {
		third.findViewById(R.id.tv_data_import).performClick();
		runStartedService(DataInputClient.class);
		// The announcement is sent again on every poll, since a datagram sent before the service
		// listens is lost.
		TestSupport.waitFor(() -> {
			udp("EXPORT_READY:Pixel");
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		});
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The title is the start text, the phone name, then the end text.
		assertEquals(third.getString(R.string.dialog_isreceive_start) + "Pixel" + third.getString(R.string.dialog_isreceive_end),
				shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting starts TcpService, the server the import is received on.
		runStartedService(TcpService.class);
	}

	/** The importing tab's TCP server, once its service listens, from a phone at this address. */
	private static Socket connect(String from) throws Exception {
		// Retries every 50 ms, 101 tries in all, until the service listens; the chosen local
		// address lets each caller pose as a different phone.
		for (int i = 0; ; i++) {
			try {
				Socket socket = new Socket(InetAddress.getByName("127.0.0.1"), 15101, InetAddress.getByName(from), 0);
				// An 8 s read timeout makes a silent server fail the test instead of hanging it.
				socket.setSoTimeout(8000);
				return socket;
			} catch (ConnectException e) {
				if (i == 100) {
					throw e;
				}
				Thread.sleep(50);
			}
		}
	}

	private static String read(Socket socket) throws Exception {
		byte[] b = new byte[1024];
		// A single read of up to 1024 bytes, so each reply is expected in one piece; end of stream
		// gives "".
		int n = socket.getInputStream().read(b);
		return n < 0 ? "" : new String(b, 0, n, UTF_8);
	}

	private static void write(Socket socket, String text) throws Exception {
		socket.getOutputStream().write(text.getBytes(UTF_8));
	}

	@Test
	public void soundSwitchIsStoredAndTheSocketSwitchPlaysIt() {
		List<MediaPlayer> players = new ArrayList<>();
		// Every media source reports a length of 10000 ms, and each created player is collected so
		// the test can count them.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		SocketDeviceManager.queryAllDevice(app, false);
		SocketDeviceManager.addDevice(app, "HD1-000001", "Lamp", "123456");
		MainActivity main = openMain();
		more(main).findViewById(R.id.sound_tog_btn).performClick();
		// The switch state must be stored, not only shown.
		assertTrue(SwitchSound.getSoundOn(app, false));

		GridView grid = (GridView) tab(main, R.id.radio_button0).findViewById(R.id.GridView);
		// Taps the first socket tile again on each poll until the tap starts an activity; peek
		// leaves the intent for the next line to take.
		TestSupport.waitFor(() -> {
			grid.getAdapter().getView(1, null, grid).findViewById(R.id.gridview_img).performClick();
			return shadowOf(app).peekNextStartedActivity() != null;
		});
		Activity socket = Robolectric.buildActivity(SocketActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		socket.findViewById(R.id.device_control).performClick();
		TestSupport.idle(200);
		// Pressing the switch must create exactly one player and start it.
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
	}

	@Test
	public void messageSwitchIsStoredAndShownAgain() {
		MainActivity main = openMain();
		ToggleButton msg = (ToggleButton) more(main).findViewById(R.id.msg_tog_btn);
		assertFalse(msg.isChecked());
		msg.performClick();
		assertTrue(SwitchSound.getMessagePrefs(app, false));
		tab(main, R.id.radio_button0);
		// The tab reopened after leaving it reads the stored preference, so the switch is checked.
		assertTrue(((ToggleButton) more(main).findViewById(R.id.msg_tog_btn)).isChecked());
	}

	@Test
	public void languageReopensTheMoreTabInTheChosenLanguage() {
		MainActivity main = openMain();
		ThirdActivity third = more(main);
		// The default language shows the Chinese label before English is chosen.
		assertEquals("导出全部设备", ((TextView) third.findViewById(R.id.tv_data_export)).getText().toString());
		third.findViewById(R.id.language).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.select_cancel).performClick();
		assertFalse(dialog.isShowing());
		third.findViewById(R.id.language).performClick();
		// Choosing English finishes the tab and restarts MainActivity; the new instance opens on
		// the More tab.
		dialog.findViewById(R.id.select_english).performClick();

		assertTrue(third.isFinishing());
		Intent intent = shadowOf(app).getNextStartedActivity();
		MainActivity again = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ThirdActivity english = (ThirdActivity) again.getCurrentActivity();
		assertEquals("Export all devices", ((TextView) english.findViewById(R.id.tv_data_export)).getText().toString());
	}

	/** The system's configuration change as Android hands it to the app; true if the app called System.exit. */
	private boolean configurationChangeEndsTheApp(Configuration config) {
		SecurityManager before = System.getSecurityManager();
		// Permits every check except exit, which becomes a SecurityException so the call returns
		// instead of ending the JVM; the old manager comes back in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			app.onConfigurationChanged(config);
			return false;
		} catch (SecurityException exit) {
			return true;
		} finally {
			System.setSecurityManager(before);
		}
	}

	@Test
	public void aConfigurationChangeOtherThanLanguageLeavesTheAppRunning() {
		// The stored language is English, so the new configuration differs only in font scale and
		// carries no language change.
		SwitchSound.switchLanguage(app, "en", true);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		Configuration config = new Configuration(app.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		config.fontScale = 1.3f;
		// Only the font size changes: the app goes on.
		assertFalse(configurationChangeEndsTheApp(config));
		assertFalse(main.isFinishing());

		// The user has left the app: a later change starts and ends nothing.
		controller.pause().stop().destroy();
		assertFalse(configurationChangeEndsTheApp(config));
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void versionShowsTheVersionName() {
		// The label shows the app's version name, "1.0".
		assertEquals("1.0", ((TextView) more(openMain()).findViewById(R.id.app_version_name)).getText().toString());
	}

	@Test
	public void backAsksBeforeLeaving() {
		// A finger taps the tabs, as on a phone: out of touch mode the hidden TabWidget takes the focus.
		new Instrumentation().setInTouchMode(true);
		MainActivity main = openMain();
		ThirdActivity third = more(main);
		// A full press: the back key goes down and then up.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(third.getString(R.string.confirm_exit), shadowOf(dialog).getMessage().toString());
		assertFalse(main.isFinishing());
	}

	@Test
	public void exportSendsEveryDeviceToThePhoneThatAsks() throws Exception {
		SocketDeviceManager.queryAllDevice(app, false);
		SocketDeviceManager.addDevice(app, "HD1-000001", "Lamp", "123456");
		SocketDeviceManager.addDevice(app, "HD1-000004", "Fan", "222222");
		RemoteDeviceManager.queryAllDevice(app, false);
		RemoteDeviceManager.addDevice(app, "HD0-000002", "Hub", "654321");
		RemoteDeviceManager.createTable(app, "HD0000002");
		RemoteDeviceManager.queryAllRemoteDevice(app, "HD0000002", false);
		RemoteDeviceManager.addRemoteDevice(app, "TV", R.drawable.television_on, "00", "00", 2, "HD0000002");
		RemoteDeviceManager.createKeyTable(app, "HD00000022");
		RemoteDeviceManager.addRemoteKey(app, R.id.tv_switch, "IRPOWER", true, "0", "HD00000022");
		RemoteDeviceManager.addRemoteKey(app, R.id.mute, "IRMUTE", true, "1", "HD00000022");
		AirCleanerDeviceManager.queryAllDevice(app, false);
		AirCleanerDeviceManager.addDevice(app, "HD8-000003", "Cleaner", "111111");
		ThirdActivity third = more(openMain());

		// The ServerSocket plays the importing phone. The listener reuses the address so it can
		// share port 15100 and hear the announcement; both wait at most 5 s.
		try (ServerSocket phone = new ServerSocket(15101); DatagramSocket ear = new DatagramSocket(null)) {
			ear.setReuseAddress(true);
			ear.bind(new InetSocketAddress("127.0.0.1", 15100));
			ear.setSoTimeout(5000);
			third.findViewById(R.id.tv_data_export).performClick();
			Dialog waiting = ShadowDialog.getLatestDialog();
			assertEquals(third.getString(R.string.dialog_data_output),
					((TextView) waiting.findViewById(R.id.tv_name)).getText().toString());
			runStartedService(DataOutputServer.class);
			DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
			ear.receive(packet);
			assertEquals("EXPORT_READY:" + Build.MODEL, new String(packet.getData(), 0, packet.getLength(), UTF_8));
			// Closed before the request, so the datagram sent to 15100 reaches the service rather
			// than this listener.
			ear.close();
			udp("REQ_EXPORT");
			phone.setSoTimeout(5000);
			try (Socket socket = phone.accept()) {
				socket.setSoTimeout(5000);
				write(socket, "HandShakeOK");
				assertEquals("HandShakeOK", read(socket));
				// After the handshake the transport progress replaces the waiting dialog.
				TestSupport.waitFor(() -> progressShows(third.getString(R.string.dialog_data_transport)));
				assertFalse(waiting.isShowing());
				write(socket, "RcvSuccess");
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				// Reads until the collected text ends with "AllDataComplete", acknowledging each
				// piece; a closed stream fails at n > 0.
				while (!new String(data.toByteArray(), UTF_8).endsWith("AllDataComplete")) {
					byte[] b = new byte[1024];
					int n = socket.getInputStream().read(b);
					assertTrue(n > 0);
					data.write(b, 0, n);
					write(socket, "RcvSuccess");
				}
				// Four device messages plus the trailing "AllDataComplete" make five pieces; both
				// sockets come first with indexes 0 and 1, then the hub with its rows and key
				// codes, then the cleaner.
				String[] messages = new String(data.toByteArray(), UTF_8).split("&-&end");
				assertEquals(5, messages.length);
				assertTrue(messages[0], messages[0].startsWith("HD1&-&0&-&{\"udid\":\"HD1-000001\",\"name\":\"Lamp\""));
				assertTrue(messages[1], messages[1].startsWith("HD1&-&1&-&{\"udid\":\"HD1-000004\",\"name\":\"Fan\""));
				assertTrue(messages[2], messages[2].startsWith("HD0&-&0&-&{\"udid\":\"HD0-000002\",\"name\":\"Hub\""));
				assertTrue(messages[2], messages[2].contains("\"name\":\"TV\",\"index\":\"2\""));
				assertTrue(messages[2], messages[2].contains("\"ircodes\":[{\"0\":\"IRPOWER\"},{\"1\":\"IRMUTE\"}]"));
				assertTrue(messages[3], messages[3].startsWith("HD8&-&0&-&{\"udid\":\"HD8-000003\",\"name\":\"Cleaner\""));
			}
		}
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void exportToAPhoneThatLeavesMidwayFails() throws Exception {
		SocketDeviceManager.queryAllDevice(app, false);
		SocketDeviceManager.addDevice(app, "HD1-000001", "Lamp", "123456");
		ThirdActivity third = more(openMain());
		try (ServerSocket phone = new ServerSocket(15101)) {
			third.findViewById(R.id.tv_data_export).performClick();
			runStartedService(DataOutputServer.class);
			TestSupport.idle(200);
			udp("REQ_EXPORT");
			phone.setSoTimeout(5000);
			try (Socket socket = phone.accept()) {
				socket.setSoTimeout(5000);
				write(socket, "HandShakeOK");
				assertEquals("HandShakeOK", read(socket));
				write(socket, "RcvSuccess");
				// The socket closes after the first message, so the export stops midway and must
				// report a failed connection.
				assertTrue(read(socket).startsWith("HD1&-&0&-&"));
			}
		}
		TestSupport.waitFor(() -> progressShows(third.getString(R.string.dialog_connect_failed)));
	}

	@Test
	public void exportToAPhoneThatDoesNotAnswerFails() {
		ThirdActivity third = more(openMain());
		third.findViewById(R.id.tv_data_export).performClick();
		runStartedService(DataOutputServer.class);
		TestSupport.idle(200);
		// No server listens on 15101 here, so connecting to the requesting phone fails.
		udp("REQ_EXPORT");
		TestSupport.waitFor(() -> progressShows(third.getString(R.string.dialog_connect_failed)));
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * 1000 characters, so the hub message spans several 512-byte packets and the code must be
	 * joined back intact.
	 */
	private static final String LONG_CODE = String.join("", Collections.nCopies(100, "0123456789"));

	@Test
	public void importReplacesTheDevicesAndTheListsShowThem() throws Exception {
		SocketDeviceManager.queryAllDevice(app, false);
		SocketDeviceManager.addDevice(app, "HD1-000009", "Old", "999999");
		MainActivity main = openMain();
		acceptExportingPhone(more(main));
		try (Socket socket = connect("127.0.0.1")) {
			assertEquals("HandShakeOK", read(socket));
			write(socket, "HandShakeOK");
			assertEquals("RcvSuccess", read(socket));
			for (String message : Arrays.asList(
					"HD1&-&0&-&{\"udid\":\"HD1-000001\",\"name\":\"Lamp\",\"key\":\"123456\",\"dev\":[]}&-&end",
					"HD1&-&1&-&{\"udid\":\"HD1-000004\",\"name\":\"Fan\",\"key\":\"222222\",\"dev\":[]}&-&end",
					"HD0&-&0&-&{\"udid\":\"HD0-000002\",\"name\":\"Hub\",\"key\":\"654321\",\"dev\":[{\"index\":\"12\"},"
							+ "{\"devId\":\"00\",\"name\":\"TV\",\"index\":\"2\",\"subDevType\":\"00\",\"more\":[],"
							+ "\"ircodes\":[{\"0\":\"" + LONG_CODE + "\"},{\"1\":\"IRMUTE\"}]}]}&-&end",
					"HD8&-&0&-&{\"udid\":\"HD8-000003\",\"name\":\"Cleaner\",\"key\":\"111111\"}&-&end",
					"AllDataComplete")) {
				// 512-byte packets, each answered, as the exporting phone sends them
				byte[] b = message.getBytes(UTF_8);
				// A message of 1300 bytes goes as 512, 512 and 276 bytes, each waiting for its own
				// "RcvSuccess".
				for (int i = 0; i < b.length; i += 512) {
					socket.getOutputStream().write(b, i, Math.min(512, b.length - i));
					assertEquals("RcvSuccess", read(socket));
				}
			}
		}
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// subList(1, ...) skips each grid's add tile; the old socket is gone, replaced by the
		// imported ones.
		List<String> sockets = names((GridView) tab(main, R.id.radio_button0).findViewById(R.id.GridView));
		assertEquals(Arrays.asList("Lamp", "Fan"), sockets.subList(1, sockets.size()));
		List<String> remotes = names((GridView) tab(main, R.id.radio_button1).findViewById(R.id.GridView1));
		assertEquals(Arrays.asList("Hub"), remotes.subList(1, remotes.size()));
		List<String> cleaners = names((GridView) tab(main, R.id.radio_button2).findViewById(R.id.GridView));
		assertEquals(Arrays.asList("Cleaner"), cleaners.subList(1, cleaners.size()));
		// The first key of the television's key table holds the long code whole.
		assertEquals(LONG_CODE, RemoteDeviceManager.queryAllRemoteKey(app, "HD00000022").get(0).getIr_data());
	}

	@Test
	public void stalledImportEndsWithTimeout() throws Exception {
		ThirdActivity third = more(openMain());
		acceptExportingPhone(third);
		try (Socket socket = connect("127.0.0.1")) {
			// The phone falls silent after the service's handshake, so the import must end with
			// the timeout message.
			assertEquals("HandShakeOK", read(socket));
			TestSupport.waitFor(() -> progressShows(third.getString(R.string.dialog_connect_timeout)));
		}
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void importHearsOnlyTheAcceptedPhoneAndEndsWhenItLeaves() throws Exception {
		ThirdActivity third = more(openMain());
		acceptExportingPhone(third);
		// A second phone exporting at the same time hears the request too: it is not answered.
		try (Socket other = connect("127.0.0.2")) {
			// A phone at an address other than the accepted one gets end of stream and no
			// handshake.
			assertEquals("", read(other));
		}
		try (Socket socket = connect("127.0.0.1")) {
			assertEquals("HandShakeOK", read(socket));
			write(socket, "HandShakeOK");
			assertEquals("RcvSuccess", read(socket));
		}
		// The accepted phone leaves after the first acknowledgement, which also ends in the
		// timeout message.
		TestSupport.waitFor(() -> progressShows(third.getString(R.string.dialog_connect_timeout)));
	}

	@Test
	public void cancelStopsTheTransferService() {
		ThirdActivity third = more(openMain());
		third.findViewById(R.id.tv_data_import).performClick();
		// Cancelling the waiting dialog stops the service it started; getNextStoppedService
		// removes each stop, so the export's stop is read next.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		assertEquals(DataInputClient.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		third.findViewById(R.id.tv_data_export).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		assertEquals(DataOutputServer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
