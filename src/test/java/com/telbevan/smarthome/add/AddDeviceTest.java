package com.telbevan.smarthome.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.ErrorDialog;
import com.telbevan.smarthome.MainActivity;
import com.telbevan.smarthome.TestSupport;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.communication.DeviceItem;
import com.telbevan.smarthome.config.AP_configure;
import com.telbevan.smarthome.config.AddDeviceActivity;
import com.telbevan.smarthome.config.Configure;
import com.telbevan.smarthome.config.DeviceDidList;
import com.telbevan.smarthome.config.Input_con;
import com.telbevan.smarthome.config.QrcodeScan;
import com.telbevan.smarthome.config.SearchDevice;
import com.telbevan.smarthome.dao.AirCleanerDeviceManager;
import com.telbevan.smarthome.dao.RemoteDeviceManager;
import com.telbevan.smarthome.dao.SocketDeviceManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Adding a device from AddDeviceActivity (opened by a list's "add device" tile) in each of its
 * five ways, against the device stand-in, through Input_con's save into the device's table and
 * MainActivity on that kind's tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void freshToast() {
		// The shared toast of an earlier test belongs to that test's application.
		ToastUtils.mToast = null;
	}

	@After
	public void stopStandIn() {
		TestSupport.stopStandIn();
	}

	@Test
	public void oneKeySetUpAddsTheSocketThatAnswers() {
		TestSupport.startStandIn("HD1-000001:123456");
		onNetwork("HomeNet");
		ActivityController<Configure> screen = Robolectric.buildActivity(Configure.class,
				next(open(next(addDevice(), R.string.network_config)), R.string.one_key_config)).setup();
		Configure configure = screen.get();
		// The network name is prefilled from the faked WifiInfo.
		assertEquals("HomeNet", text(configure, R.id.name));
		((EditText) configure.findViewById(R.id.code)).setText("secret");
		configure.findViewById(R.id.startconfig).performClick();
		// peek leaves the intent queued; it is taken a few lines below.
		TestSupport.waitFor(() -> shadowOf(configure).peekNextStartedActivity() != null);
		assertEquals(context.getString(R.string.remind_configOK), ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.standInOutput(), TestSupport.standInOutput().contains("smartconfig"));
		Input_con form = open(shadowOf(configure).getNextStartedActivity());
		assertEquals("HD1-000001", text(form, R.id.DeviceDid));
		saveAndOpenList(form, "123456", MainActivity.TAB_SOCKET, c -> SocketDeviceManager.queryAllDevice(c, false));
		// The password is remembered for this network.
		screen.pause().stop();
		// A fresh Configure shows the password the first run stored.
		assertEquals("secret", text(Robolectric.buildActivity(Configure.class).setup().get(), R.id.code));
	}

	@Test
	public void accessPointSetUpAddsTheAirCleanerAndRejoinsHome() {
		TestSupport.startStandIn("HD8-000003:111111");
		onNetwork("MyHome_5A1C");
		Activity ap = accessPointScreen(open(next(addDevice(), R.string.network_config)));
		((EditText) ap.findViewById(R.id.name)).setText("HomeNet");
		((EditText) ap.findViewById(R.id.code)).setText("secret");
		ap.findViewById(R.id.ap_config).performClick();
		// The device leaves its access point; the phone must go back to the home network.
		onNetwork("Neighbour");
		// The scan now lists HomeNet, with WPA2 in its capabilities, for the phone to rejoin.
		shadowOf(wifi()).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2-PSK]", -40, 2412)));
		TestSupport.waitFor(() -> shadowOf(ap).peekNextStartedActivity() != null);
		WifiConfiguration home = wifi().getConfiguredNetworks().get(0);
		// WifiConfiguration wants the SSID and an ASCII key in double quotes, and the enabled
		// network must be this configuration's id.
		assertEquals("\"HomeNet\"", home.SSID);
		assertEquals("\"secret\"", home.preSharedKey);
		assertEquals(home.networkId, (int) shadowOf(wifi()).getLastEnabledNetwork().first);
		Input_con form = open(shadowOf(ap).getNextStartedActivity());
		assertEquals("HD8-000003", text(form, R.id.DeviceDid));
		saveAndOpenList(form, "111111", MainActivity.TAB_AIR_CLEANER, c -> AirCleanerDeviceManager.queryAllDevice(c, false));
	}

	@Test
	public void accessPointSetUpWithThePhoneOnNoNetworkRefusesThenRejoinsHome() {
		TestSupport.startStandIn("HD8-000003:111111");
		onNetwork(null);
		Activity wlan = open(next(addDevice(), R.string.network_config));
		accessPointScreen(wlan).findViewById(R.id.ap_config).performClick();
		// With no network, the access-point start is refused at once.
		assertEquals(context.getString(R.string.remind_wifiConnectedErr), ShadowToast.getTextOfLatestToast());
		onNetwork("MyHome_5A1C");
		// After joining, a new access-point screen is reached through the same Wi-Fi set-up
		// screen.
		Activity ap = accessPointScreen(wlan);
		((EditText) ap.findViewById(R.id.name)).setText("HomeNet");
		ap.findViewById(R.id.ap_config).performClick();
		// The device has left its access point, and the phone is on no network.
		onNetwork(null);
		shadowOf(wifi()).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[ESS]", -40, 2412)));
		TestSupport.waitFor(() -> shadowOf(ap).peekNextStartedActivity() != null);
		WifiConfiguration home = wifi().getConfiguredNetworks().get(0);
		assertEquals("\"HomeNet\"", home.SSID);
		assertEquals(home.networkId, (int) shadowOf(wifi()).getLastEnabledNetwork().first);
	}

	@Test
	public void lanSearchListsTheDevicesAndAddsTheChosenRemote() {
		TestSupport.startStandIn("HD0-000002:654321", "HD5-000009:999999", "HD1-000004:222222:wan");
		Activity search = open(next(addDevice(), R.string.lan_search));
		search.findViewById(R.id.search_device).performClick();
		TestSupport.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		DeviceDidList list = open(shadowOf(search).getNextStartedActivity());
		ListView rows = (ListView) list.findViewById(R.id.device_didlist);
		assertEquals(2, rows.getAdapter().getCount());
		// performItemClick with no view, at the row whose item text holds the id; the HD5 kind is
		// refused with a toast and starts nothing.
		rows.performItemClick(null, row(rows, "HD5-000009"), 0);
		assertEquals(context.getString(R.string.remind_deviceIDInvalid), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
		rows.performItemClick(null, row(rows, "HD0-000002"), 0);
		Input_con form = open(shadowOf(list).getNextStartedActivity());
		// A remote's name field defaults to the remoter_name string.
		assertEquals(context.getString(R.string.remoter_name), text(form, R.id.DeviceName));
		saveAndOpenList(form, "654321", MainActivity.TAB_REMOTE, c -> RemoteDeviceManager.queryAllDevice(c, false));
	}

	@Test
	public void qrCodeFromTheCameraOpensTheDeviceToSave() throws Exception {
		TestSupport.startStandIn("HD0-000002:654321");
		shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
		QrcodeScan scan = open(next(addDevice(), R.string.qr_scan));
		// The screen's camera is a private field, read by reflection to feed it preview frames.
		Field field = QrcodeScan.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scan);
		// An all-zero frame of 640 × 480 × 3 / 2 = 460800 bytes holds no code, so nothing starts.
		shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		assertNull(shadowOf(scan).getNextStartedActivity());
		shadowOf(camera).invokePreviewCallback(nv21Frame("telbevan#HD0-000002", 640, 480));
		Intent opened = shadowOf(scan).getNextStartedActivity();
		// The extra carries the whole scanned text, while the form's id field shows only
		// HD0-000002.
		assertEquals("telbevan#HD0-000002", opened.getStringExtra("result"));
		Input_con form = open(opened);
		assertEquals("HD0-000002", text(form, R.id.DeviceDid));
		saveAndOpenList(form, "654321", MainActivity.TAB_REMOTE, c -> RemoteDeviceManager.queryAllDevice(c, false));
	}

	@Test
	public void typedEntryIsStoredByTheKindInItsId() {
		TestSupport.startStandIn("HD8-000003:111111");
		Input_con form = open(next(addDevice(), R.string.manual_input));
		((EditText) form.findViewById(R.id.DeviceName)).setText("Bedroom");
		((EditText) form.findViewById(R.id.DeviceDid)).setText("HD8-000003");
		saveAndOpenList(form, "111111", MainActivity.TAB_AIR_CLEANER, c -> AirCleanerDeviceManager.queryAllDevice(c, false));
		// The HD8 id puts the row in the air-cleaner table and never in the sockets table.
		assertTrue(SocketDeviceManager.queryAllDevice(context, false).stream()
				.noneMatch(d -> "HD8-000003".equals(d.getSerialNumber())));
	}

	@Test
	public void saveRefusesAnEmptyNameAShortKeyAndAWrongKey() {
		Intent found = new Intent(context, Input_con.class).putExtra("did", "HD1-000001").putExtra("code", "123456");
		Input_con form = open(found);
		((EditText) form.findViewById(R.id.DeviceName)).setText("");
		((EditText) form.findViewById(R.id.DeviceCode)).setText("123456");
		click(form, R.string.Save);
		assertEquals(context.getString(R.string.remind_NameInputNull), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.DeviceName)).setText("Lamp");
		((EditText) form.findViewById(R.id.DeviceCode)).setText("12345");
		click(form, R.string.Save);
		assertEquals(context.getString(R.string.remind_PSWInputLength), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.DeviceCode)).setText("123465");
		click(form, R.string.Save);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ErrorDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(form).getNextStartedActivity());
		// After cancelling, nothing has started and no row was stored.
		assertTrue(SocketDeviceManager.queryAllDevice(context, false).stream()
				.noneMatch(d -> "HD1-000001".equals(d.getSerialNumber())));
	}

	@Test
	public void setUpTellsWhenNoDeviceAnswersOrThePhoneIsNotOnTheDevice() {
		TestSupport.startStandIn("HD1-000004:222222:wan");
		onNetwork("HomeNet");
		Activity wlan = open(next(addDevice(), R.string.network_config));
		Activity configure = open(next(wlan, R.string.one_key_config));
		configure.findViewById(R.id.startconfig).performClick();
		// 121 clock seconds pass with no socket answering on the LAN, ending the one-key run with
		// configFail.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertEquals(context.getString(R.string.remind_configFail), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(configure).getNextStartedActivity());
		// The phone is on HomeNet rather than a device's network, so the access-point start is
		// refused.
		Activity ap = accessPointScreen(wlan);
		ap.findViewById(R.id.ap_config).performClick();
		assertEquals(context.getString(R.string.remind_wifiConnectedErr), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void accessPointRunGoesWithTheClockAndATapStopsIt() {
		TestSupport.startStandIn("HD1-000004:222222:wan");
		onNetwork("MyHome_5A1C");
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		View start = Robolectric.buildActivity(AP_configure.class).setup().get().findViewById(R.id.ap_config);
		start.performClick();
		// The steps wait on the clock, not on the main thread: three seconds in, the run goes on.
		looper.idleFor(Duration.ofSeconds(3));
		assertNull(ShadowToast.getTextOfLatestToast());
		// A tap while a step's progress is queued stops the run.
		looper.runOneTask();
		start.performClick();
		looper.idleFor(Duration.ofSeconds(70));
		assertNull(ShadowToast.getTextOfLatestToast());
		// A run left alone fails after its minute.
		start.performClick();
		looper.idleFor(Duration.ofSeconds(61));
		assertEquals(context.getString(R.string.remind_configFail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aStoppedSearchOrALeftSetUpStaysQuiet() {
		TestSupport.startStandIn("HD1-000004:222222:wan");
		onNetwork("HomeNet");
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// A search stopped while a step's progress is queued.
		SearchDevice search = Robolectric.buildActivity(SearchDevice.class).setup().get();
		search.findViewById(R.id.search_device).performClick();
		// As in the access-point test, one task runs before the second tap stops the search.
		looper.runOneTask();
		search.findViewById(R.id.search_device).performClick();
		// A one-key set-up left by its back arrow.
		Configure configure = Robolectric.buildActivity(Configure.class).setup().get();
		configure.findViewById(R.id.startconfig).performClick();
		configure.go_back(null);
		// The search and the abandoned set-up are both given 121 clock seconds; neither shows a
		// toast or starts a screen.
		looper.idleFor(Duration.ofSeconds(121));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	/** Taps the "add device" tile of the sockets tab, as a user starts. */
	private AddDeviceActivity addDevice() {
		// A fresh MainActivity opens on the sockets tab; its grid has no children until laid out,
		// hence the wait.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.getCurrentActivity().findViewById(R.id.GridView);
		TestSupport.waitFor(() -> grid.getChildCount() > 0);
		// Child 0 is the add tile.
		grid.getChildAt(0).findViewById(R.id.gridview_img).performClick();
		return open(shadowOf((Application) context).getNextStartedActivity());
	}

	/** Wlan's access-point choice, then its tip's Next. */
	private static Activity accessPointScreen(Activity wlan) {
		// Picks the access-point entry on the Wi-Fi set-up screen, then presses Next on the tip
		// screen it opens.
		Activity tip = open(next(wlan, R.string.ap_config));
		tip.findViewById(R.id.aptip_next).performClick();
		return open(shadowOf(tip).getNextStartedActivity());
	}

	/** Types the key, saves, and checks the table, the tab MainActivity opens on and its list. */
	private void saveAndOpenList(Input_con form, String key, String tab, Function<Context, List<DeviceItem>> table) {
		// The id and name are read before saving, since the check afterwards needs them.
		String did = text(form, R.id.DeviceDid), name = text(form, R.id.DeviceName);
		((EditText) form.findViewById(R.id.DeviceCode)).setText(key);
		click(form, R.string.Save);
		Intent opened = shadowOf(form).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		// The row must match both the id and the key that was typed.
		assertTrue(table.apply(context).stream().anyMatch(d -> did.equals(d.getSerialNumber()) && key.equals(d.getCode())));
		MainActivity main = open(opened);
		assertEquals(tab, main.getTabHost().getCurrentTabTag());
		TestSupport.waitFor(() -> main.getCurrentActivity() != null);
		GridView grid = (GridView) main.getCurrentActivity()
				.findViewById(tab.equals(MainActivity.TAB_REMOTE) ? R.id.GridView1 : R.id.GridView);
		String shown = "";
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each tile is built through getView and joined with ';', so contains(name + ";")
			// needs a tile whose text ends with the name.
			shown += ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.gridview_text)).getText() + ";";
		}
		assertTrue(shown, shown.contains(name + ";"));
	}

	/** Clicks the view showing this text and returns the screen it started. */
	private static Intent next(Activity activity, int textRes) {
		click(activity, textRes);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void click(Activity activity, int textRes) {
		ArrayList<View> views = new ArrayList<View>();
		// findViewsWithText matches any view whose text contains the string, ignoring case, in
		// layout order. The first match is clicked, and no match throws IndexOutOfBoundsException.
		activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(textRes),
				View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent intent) {
		try {
			// Builds whichever activity class the intent's component names; the caller's type
			// decides the unchecked cast.
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	private static int row(ListView rows, String did) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Matches on the item's toString and fails the test if no row holds the id.
			if (rows.getAdapter().getItem(i).toString().contains(did)) {
				return i;
			}
		}
		throw new AssertionError(did + " not listed");
	}

	private WifiManager wifi() {
		return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * The phone on this Wi-Fi network (on none when null), its gateway (the device's access point)
	 * on loopback.
	 */
	private void onNetwork(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// With no SSID set, WifiInfo reports the phone as on no network.
		if (ssid != null) {
			shadowOf(info).setSSID(ssid);
		}
		shadowOf(wifi()).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007F;
		shadowOf(wifi()).setDhcpInfo(dhcp);
	}

	/** A camera preview frame (NV21) showing the QR code of this text on white. */
	private static byte[] nv21Frame(String text, int width, int height) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		byte[] frame = new byte[width * height * 3 / 2];
		// NV21 is a full-size luma plane followed by interleaved chroma over half as many bytes.
		// The chroma is set to neutral 128 and the luma to white 255.
		Arrays.fill(frame, (byte) 128);
		Arrays.fill(frame, 0, width * height, (byte) 255);
		// The 300 × 300 code is centred: for 640 × 480, left = (640 − 300) / 2 = 170 and top =
		// (480 − 300) / 2 = 90.
		int left = (width - code.getWidth()) / 2, top = (height - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					// Each dark module becomes a black luma pixel; chroma is left neutral.
					frame[(top + y) * width + left + x] = 0;
				}
			}
		}
		return frame;
	}
}
