/*
 * Drives every remote-control screen under Robolectric against the process started by
 * TestSupport.startStandIn, checking the lines that process prints and the rows the screens write
 * to the key table. setUp resets the static toast, socket, address and RF-send-time state before
 * each test so nothing carries over between tests, and tearDown releases the socket and stops the
 * process. Helpers open a screen with fixed extras, run a tap that must raise the learning dialog
 * and wait until the hub's code closes it, answer alert dialogs, and read the drawable resource a
 * view was created from. Most tests learn, send, forget and reset keys, then check both the key
 * pictures and the row count from keys().
 */
package com.telbevan.smarthome.remotes;

import static com.telbevan.smarthome.TestSupport.standInOutput;
import static com.telbevan.smarthome.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.TestSupport;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.communication.DeviceItem;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.dao.RemoteDeviceManager;
import com.telbevan.smarthome.device_remote.AirConditionStudyMoreActivity;
import com.telbevan.smarthome.device_remote.AirConditionerRemote;
import com.telbevan.smarthome.device_remote.AppleTVRemote;
import com.telbevan.smarthome.device_remote.AudioRemote;
import com.telbevan.smarthome.device_remote.CustomKeyBean;
import com.telbevan.smarthome.device_remote.CustomerRemote;
import com.telbevan.smarthome.device_remote.MiBoxRemote;
import com.telbevan.smarthome.device_remote.MyDialog;
import com.telbevan.smarthome.device_remote.RFOneRemoteActivity;
import com.telbevan.smarthome.device_remote.RFThreeRemoteActivity;
import com.telbevan.smarthome.device_remote.RFTwoRemoteActivity;
import com.telbevan.smarthome.device_remote.SaveCustomKeyActivity;
import com.telbevan.smarthome.device_remote.TelevisionRemote;
import com.telbevan.smarthome.device_remote.TemplateLibActivity;
import com.telbevan.telbevan.helper.RequestHelper;

import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The remote screens against the device stand-in: each opened the way the hub's screen opens it,
 * learning (over the local connection where the screen opens one, else through the server),
 * sending, forgetting and resetting keys, and the extra keys.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteScreensTest {
	private static final String HUB = "HD0-000002";
	private static final String TABLE = "HD00000025";

	@Before
	public void setUp() {
		// mToast is a static field, so it is cleared here with the other statics before each test.
		ToastUtils.mToast = null;
		RequestHelper.getInstance().releaseSocket();
		// Both the local address and the server path point at the local process.
		Constant.DEVICE_IP = "127.0.0.1";
		Constant.PATH1 = "http://127.0.0.1:6001";
		// Zeroed so the first RF send of a test is not held back by the once-a-second limit that
		// rfRemotesLearnSendAndReset checks.
		Constant.LAST_SEND_RF_TIME = 0;
		TestSupport.startStandIn(HUB + ":654321");
	}

	@After
	public void tearDown() {
		RequestHelper.getInstance().releaseSocket();
		TestSupport.stopStandIn();
	}

	/** Opens a remote screen with the extras the hub's screen gives it. */
	private static <T extends Activity> T open(Class<T> cls) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("DID", HUB)
				.putExtra("IP", "127.0.0.1").putExtra("deviceId", "A1").putExtra("Id", "5").putExtra("Title", "Hall");
		// setup() takes the activity through create, start and resume, so the screen is shown and
		// has begun connecting before the test clicks anything.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps a key not learned yet: the learning dialog shows until the hub hands over its code. */
	private static void learn(Runnable tap, String code) {
		tap.run();
		// The latest dialog right after the tap must be a showing MyDialog; waitFor polls until it
		// closes, then the output must hold the learned code.
		Dialog learning = ShadowDialog.getLatestDialog();
		assertTrue(learning instanceof MyDialog && learning.isShowing());
		waitFor(() -> !learning.isShowing());
		assertTrue(standInOutput().contains("ir_data " + code));
	}

	private static void sent(String code) {
		// Only checks that the text is present, so a code already sent earlier in the same test
		// also passes; count() is used where the number of sends matters.
		waitFor(() -> standInOutput().contains("code " + code));
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, so dialogs and list updates posted by click
		// handlers exist before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the latest question (its message must be the given one) with OK. */
	private static void confirm(int message) {
		// Idles first so the dialog posted by a long press has been shown; a message of 0 skips
		// the text check, which name() relies on.
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (message != 0) {
			assertEquals(RuntimeEnvironment.getApplication().getString(message), shadowOf(d).getMessage().toString());
		}
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Types a key's name into the naming dialog and confirms it. */
	private static void name(String name) {
		idle();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
		confirm(0);
	}

	private static void pick(int row) {
		// row is the id of a view inside the options dialog that a long press on a grid item
		// opens.
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
		idle();
	}

	private static int bg(View v) {
		// getCreatedFromResId gives the drawable resource a view's background came from, so tests
		// compare it with R.drawable constants.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static int src(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	private static List<DeviceItem> keys() {
		return RemoteDeviceManager.queryAllRemoteKey(RuntimeEnvironment.getApplication(), TABLE);
	}

	private static void tap(AdapterView<?> grid, int position) {
		// No item view is passed; the position doubles as the item id.
		grid.performItemClick(null, position, position);
		idle();
	}

	private static void press(AdapterView<?> grid, int position) {
		// Calls the long-click listener directly, as a grid has no item view to long-press here.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
		idle();
	}

	private static AdapterView<?> popupGrid() {
		// The grid inside the popup window that the "more" and number buttons open.
		return (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gv_popupwindow);
	}

	private static int count(String what) {
		// split with limit -1 keeps trailing empty pieces, so pieces minus one counts the
		// occurrences even at the end: "x code A y code A" split on "code A" gives 3 pieces, so 2.
		// The argument is a regular expression; the strings passed here hold no special
		// characters.
		return standInOutput().split(what, -1).length - 1;
	}

	/** Learns two keys, sends the second and forgets the first with a long press. */
	private static View[] learnTwoSendForget(Activity a, int first, int firstLearned, int firstNot, int second) {
		View one = a.findViewById(first), two = a.findViewById(second);
		assertEquals(firstNot, bg(one));
		learn(one::performClick, "IR0001");
		assertEquals(firstLearned, bg(one));
		learn(two::performClick, "IR0002");
		// A second click on a learned key sends its code instead of learning again.
		two.performClick();
		sent("IR0002");
		// performLongClick returns true only when a long-click listener handled it.
		assertTrue(one.performLongClick());
		confirm(R.string.del_learned_key);
		assertEquals(firstNot, bg(one));
		return new View[] { one, two };
	}

	private static void reset(Consumer<View> remove) {
		// Each screen's remove(View) asks whether to reset all learned keys; confirm answers that
		// question with OK.
		remove.accept(null);
		confirm(R.string.reset_learned_key);
	}

	private static void assertToast(int text) {
		// Compares against the text of the most recent toast shown.
		assertEquals(RuntimeEnvironment.getApplication().getString(text), ShadowToast.getTextOfLatestToast());
	}

	/** The shared learning path over the local connection, and the four jobs on the Mi box. */
	@Test
	public void miBoxLearnsSendsForgetsAndResets() {
		MiBoxRemote a = open(MiBoxRemote.class);
		// The Mi box screen opens a local connection, unlike the air conditioner screen further
		// down.
		assertTrue(RequestHelper.getInstance().isLocalConnected());
		View[] k = learnTwoSendForget(a, R.id.center_key, R.drawable.center_key, R.drawable.center_key3, R.id.left_mibox);
		assertTrue(standInOutput().contains(HUB + " app_cmd 1 learning on SubDev 00"));
		// Waits 300 ms so a send triggered by the long press would have shown up in the output
		// before it is counted.
		TestSupport.idle(300);
		assertEquals(0, count("code IR0001"));// the long press only asked
		// on a key not learned the long press offers to learn it
		learn(() -> {
			k[0].performLongClick();
			confirm(R.string.add_learned_key);
		}, "IR0003");
		// IR0002 and IR0003 remain: forgetting IR0001 removed its row.
		assertEquals(2, keys().size());
		reset(a::remove);
		assertEquals(R.drawable.left_mibox3, bg(k[1]));
		assertEquals(0, keys().size());
		// With nothing learned left, a second reset only shows a toast.
		a.remove(null);
		assertToast(R.string.remind_has_no_irdata);
	}

	/** The learning dialog's cancel button stops the hub learning; the time-out does the same. */
	@Test
	public void learningEndsWithoutCodeOnCancelOrTimeOut() {
		AppleTVRemote a = open(AppleTVRemote.class);
		View up = a.findViewById(R.id.up_apple);
		up.performClick();
		// Waits until the hub has started learning, so the cancel follows a learning that is under
		// way.
		waitFor(() -> standInOutput().contains("learning on SubDev 00"));
		Dialog learning = ShadowDialog.getLatestDialog();
		learning.findViewById(R.id.RemoteLearning_cancel).performClick();
		idle();
		assertFalse(learning.isShowing());
		waitFor(() -> standInOutput().contains("app_cmd 2 learning cancelled"));
		up.performClick();
		waitFor(() -> count("learning on SubDev 00") == 2);
		// Moves the main looper's clock 61 seconds ahead, so the screen's learning time-out fires
		// without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertToast(R.string.remind_learnOverTime);
		assertFalse(learning.isShowing());
		waitFor(() -> count("learning cancelled") == 2);
		// Neither cancelling nor timing out stores a key, and the key keeps its not-learned
		// picture.
		assertEquals(0, keys().size());
		assertEquals(R.drawable.up_apple3, bg(up));
	}

	@Test
	public void appleTvLearnsSendsForgetsAndResets() {
		AppleTVRemote a = open(AppleTVRemote.class);
		View[] k = learnTwoSendForget(a, R.id.apple_menu, R.drawable.apple_menu, R.drawable.apple_menu3, R.id.left_apple);
		// Forgetting deletes the first key's row, leaving only the second key's.
		assertEquals(1, keys().size());
		reset(a::remove);
		assertEquals(R.drawable.left_apple3, bg(k[1]));
		assertEquals(0, keys().size());
	}

	@Test
	public void televisionLearnsSendsForgetsAndResets() {
		TelevisionRemote a = open(TelevisionRemote.class);
		View[] k = learnTwoSendForget(a, R.id.tv_switch, R.drawable.tv_switch, R.drawable.tv_switch3, R.id.ok_key);
		// ok_key is the learned picture, ok_key3 the picture after the reset.
		assertEquals(R.drawable.ok_key, bg(k[1]));
		reset(a::remove);
		assertEquals(R.drawable.ok_key3, bg(k[1]));
		assertEquals(0, keys().size());
	}

	/** The TV's "more" keys are named when learned and keep their code when renamed later. */
	@Test
	public void televisionMoreAndNumberKeys() {
		TelevisionRemote a = open(TelevisionRemote.class);
		a.findViewById(R.id.more).performClick();
		AdapterView<?> grid = popupGrid();
		// The "more" popup offers 12 keys.
		assertEquals(12, grid.getCount());
		// Tapping an unlearned popup key learns it and then asks for a name.
		learn(() -> tap(grid, 0), "IR0001");
		name("Film");
		tap(grid, 0);
		sent("IR0001");
		press(grid, 1);// the options of a key not learned, first
		pick(R.id.tv_cancel);
		press(grid, 0);
		pick(R.id.tv_changename);
		name("News");
		// Renaming keeps the key's sign more0, its code and its learned flag.
		DeviceItem more = keys().get(0);
		assertEquals("more0 News IR0001 true",
				more.getSign() + " " + more.getName() + " " + more.getIr_data() + " " + more.isLearn());
		press(grid, 0);
		// On a learned "more" key this option clears the code but keeps the row.
		pick(R.id.tv_process);
		assertFalse(keys().get(0).isLearn());
		// The "more" button changes to button3 once none of its keys is learned.
		assertEquals(R.drawable.button3, bg(a.findViewById(R.id.more)));

		// The number button fills the same popup grid with number keys; position 2 is named "3".
		a.findViewById(R.id.num_key).performClick();
		assertEquals("3", ((CustomKeyBean) grid.getItemAtPosition(2)).getName());
		learn(() -> tap(grid, 2), "IR0002");
		// The number key at position 2 is stored with sign number2, after the more0 row.
		assertEquals("number2", keys().get(1).getSign());
		assertEquals(R.drawable.audio_more1, bg(a.findViewById(R.id.num_key)));
		press(grid, 2);
		pick(R.id.tv_process);
		// The same option on a number key deletes its row, leaving only the unlearned more0 row.
		assertEquals(1, keys().size());
	}

	@Test
	public void audioLearnsSendsForgetsResetsAndItsMoreKeys() {
		AudioRemote a = open(AudioRemote.class);
		// stop is forgotten by the helper, so mute (IR0002) is the first row and the popup key
		// becomes the second.
		View mute = learnTwoSendForget(a, R.id.stop, R.drawable.stop, R.drawable.stop3, R.id.mute)[1];
		a.findViewById(R.id.audio_more).performClick();
		AdapterView<?> grid = popupGrid();
		// Popup position 4 is stored with sign window4.
		learn(() -> tap(grid, 4), "IR0003");
		name("Radio");
		press(grid, 4);
		pick(R.id.tv_changename);
		name("FM");
		assertEquals("window4 FM IR0003 true", keys().get(1).getSign() + " " + keys().get(1).getName() + " "
				+ keys().get(1).getIr_data() + " " + keys().get(1).isLearn());
		tap(grid, 4);
		sent("IR0003");
		reset(a::remove);
		assertEquals(R.drawable.mute3, bg(mute));
		// After the reset the audio "more" button shows audio_more3, the picture with no popup key
		// learned.
		assertEquals(R.drawable.audio_more3, bg(a.findViewById(R.id.audio_more)));
		assertEquals(0, keys().size());
	}

	/** Through the server (no local connection): the fixed keys, then "+" all its way. */
	@Test
	public void airConditionerKeysAndExtraKey() {
		AirConditionerRemote a = open(AirConditionerRemote.class);
		// No local connection here, so learning and sending go through the server path set in
		// setUp.
		assertFalse(RequestHelper.getInstance().isLocalConnected());
		View on = learnTwoSendForget(a, R.id.cooling, R.drawable.cooling, R.drawable.cooling3, R.id.button_on)[1];

		// The "+" key learns a code and then starts AirConditionStudyMoreActivity for a result,
		// passing the code as the ir_data extra.
		learn(a.findViewById(R.id.add)::performClick, "IR0003");
		Intent study = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("IR0003", study.getStringExtra("ir_data"));
		// Built from the same intent, so it receives the learned code.
		AirConditionStudyMoreActivity more = Robolectric.buildActivity(AirConditionStudyMoreActivity.class, study)
				.setup().get();
		more.findViewById(R.id.rly_choose_model).performClick();
		// Model 1 and template 24 give the key the heating picture and the name checked below.
		tap((AdapterView<?>) more.findViewById(R.id.lv_model), 1);
		more.findViewById(R.id.rly_choose_template).performClick();
		tap((AdapterView<?>) more.findViewById(R.id.lv_template), 24);
		more.findViewById(R.id.tv_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
		// Delivering the study screen's result to the remote adds one extra key to gv_more.
		shadowOf(a).receiveResult(study, Activity.RESULT_OK, shadowOf(more).getResultIntent());
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_more);
		assertEquals(1, grid.getCount());
		View item = grid.getAdapter().getView(0, null, grid);
		assertEquals(R.drawable.heating, src(item.findViewById(R.id.iv)));
		press(grid, 0);// forgets its code, keeps the key
		pick(R.id.tv_process);
		assertEquals(1, grid.getCount());
		// On the extra key whose code was cleared, the same option learns it again.
		learn(() -> {
			press(grid, 0);
			pick(R.id.tv_process);
		}, "IR0004");
		tap(grid, 0);
		sent("IR0004");
		// Row 0 is button_on's, so the extra key is row 1.
		DeviceItem extra = keys().get(1);
		assertEquals("制热25℃ IR0004 true", extra.getName() + " " + extra.getIr_data() + " " + extra.isLearn());
		reset(a::remove);
		assertEquals(R.drawable.button_on3, bg(on));
		// The only row left is the extra key's, kept but no longer learned.
		assertFalse(keys().get(0).isLearn());
		press(grid, 0);
		pick(R.id.tv_changename);
		// On this screen the option with id tv_changename removes the extra key from the grid.
		assertEquals(0, grid.getCount());
	}

	/** After an extra key is tapped, a fixed key learned from its long press gets the code, not the extra key. */
	@Test
	public void airConditionerLongPressLearnsTheFixedKeyAfterAnExtraKeyTap() {
		// The table and one learned extra key (IR0900) exist before the screen opens, so gv_more
		// shows that key at once.
		RemoteDeviceManager.createKeyTable(RuntimeEnvironment.getApplication(), TABLE);
		RemoteDeviceManager.addRemoteKey(RuntimeEnvironment.getApplication(), "More", "制热25℃", "IR0900", true, "600",
				TABLE);
		AirConditionerRemote a = open(AirConditionerRemote.class);
		// Taps the extra key first, so the later learning follows an extra-key tap.
		tap((AdapterView<?>) a.findViewById(R.id.gv_more), 0);
		View on = a.findViewById(R.id.button_on);
		learn(() -> {
			on.performLongClick();
			confirm(R.string.add_learned_key);
		}, "IR0001");
		assertEquals(R.drawable.button_on, bg(on));
		// The extra key keeps IR0900 and the fixed key's new row holds IR0001.
		assertEquals("IR0900 IR0001", keys().get(0).getIr_data() + " " + keys().get(1).getIr_data());
	}

	/** RF keys learn on SubDev 11 and send at most once a second. */
	@Test
	public void rfRemotesLearnSendAndReset() {
		RFOneRemoteActivity one = open(RFOneRemoteActivity.class);
		ImageButton key = (ImageButton) one.findViewById(R.id.iBtn_rf_one);
		learn(key::performClick, "RF0001");
		// RF learning uses SubDev 11 where the IR screens use SubDev 00.
		assertTrue(standInOutput().contains("learned SubDev 11"));
		// rf_btn_one_selector is the learned picture, rf_no_learn the unlearned one.
		assertEquals(R.drawable.rf_btn_one_selector, src(key));
		key.performClick();
		sent("RF0001");
		// Waits until the send has recorded its time, so the next click falls inside the
		// one-second window.
		waitFor(() -> Constant.LAST_SEND_RF_TIME > 0);
		key.performClick();
		TestSupport.idle(300);
		// The second click within that second sent nothing more.
		assertEquals(1, count("code RF0001"));
		reset(one::remove);
		assertEquals(R.drawable.rf_no_learn, src(key));

		RFTwoRemoteActivity two = open(RFTwoRemoteActivity.class);
		learnAndSendSecondRfKey(two, "RF0002");
		reset(two::remove);
		RFThreeRemoteActivity three = open(RFThreeRemoteActivity.class);
		learnAndSendSecondRfKey(three, "RF0003");
		reset(three::remove);
		assertEquals(R.drawable.rf_no_learn, src(three.findViewById(R.id.iBtn_rf_two)));
	}

	/** RF learning that times out, or whose screen stops, is cancelled as RF (SubDev 11). */
	@Test
	public void rfLearningIsCancelledAsRf() {
		// Same extras as open(), but the controller is kept so the screen can be paused and
		// stopped mid-learning.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RFOneRemoteActivity.class).putExtra("DID", HUB)
				.putExtra("IP", "127.0.0.1").putExtra("deviceId", "A1").putExtra("Id", "5").putExtra("Title", "Hall");
		ActivityController<RFOneRemoteActivity> one = Robolectric.buildActivity(RFOneRemoteActivity.class, intent).setup();
		View key = one.get().findViewById(R.id.iBtn_rf_one);
		key.performClick();
		waitFor(() -> standInOutput().contains("learning on SubDev 11"));
		// Passing the learning time-out cancels learning on SubDev 11, not on the IR sub device.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		waitFor(() -> standInOutput().contains("learning cancelled on SubDev 11"));
		key.performClick();
		waitFor(() -> count("learning on SubDev 11") == 2);
		// Stopping the screen while it learns cancels the learning as well.
		one.pause().stop();
		waitFor(() -> count("learning cancelled on SubDev 11") == 2);
	}

	private static void learnAndSendSecondRfKey(Activity a, String code) {
		View second = a.findViewById(R.id.iBtn_rf_two);
		learn(second::performClick, code);
		// Only the key that learned shows the learned picture; the first key stays unlearned.
		assertEquals(R.drawable.rf_btn_one_selector, src(second));
		assertEquals(R.drawable.rf_no_learn, src(a.findViewById(R.id.iBtn_rf_one)));
		// Clears the last RF send time so this send is not held back by the send made shortly
		// before in the same test.
		Constant.LAST_SEND_RF_TIME = 0;
		second.performClick();
		sent(code);
		assertTrue(standInOutput().contains("sends SubDev 11 code " + code));
	}

	/** A custom key: added with a name and an RF picture, learned, sent, renamed, re-learned, reset, deleted. */
	@Test
	public void customRemoteKeyAllItsWay() {
		CustomerRemote a = open(CustomerRemote.class);
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_key);
		// A new custom remote shows only the tile that adds a key.
		assertEquals(1, grid.getCount());
		// Tapping that tile starts SaveCustomKeyActivity for a result.
		tap(grid, 0);
		Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
		SaveCustomKeyActivity save = Robolectric.buildActivity(SaveCustomKeyActivity.class, add).setup().get();
		save.findViewById(R.id.rly_choose_template).performClick();
		// Choosing a picture starts TemplateLibActivity for a result in turn.
		Intent choose = shadowOf(save).getNextStartedActivityForResult().intent;
		TemplateLibActivity lib = Robolectric.buildActivity(TemplateLibActivity.class, choose).setup().get();
		// Picture 20 of the library gives the key rf_a2, an RF picture.
		tap((AdapterView<?>) lib.findViewById(R.id.gv_drawables), 20);
		// The library's result is handed back to the save screen, which then shows the chosen
		// picture.
		shadowOf(save).receiveResult(choose, shadowOf(lib).getResultCode(), shadowOf(lib).getResultIntent());
		idle();
		assertEquals(R.drawable.rf_a2, src(save.findViewById(R.id.iv_drawable)));
		((EditText) save.findViewById(R.id.edt_name)).setText("Fan");
		save.findViewById(R.id.tv_save).performClick();
		// The save screen's result is handed to the remote, whose grid gains the new key.
		shadowOf(a).receiveResult(add, shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
		assertEquals(2, grid.getCount());

		learn(() -> tap(grid, 1), "RF0001");
		// A key with an RF picture learns on SubDev 11.
		assertTrue(standInOutput().contains("learning on SubDev 11"));
		tap(grid, 1);
		sent("RF0001");
		assertTrue(standInOutput().contains("sends SubDev 11 code RF0001"));
		press(grid, 1);
		pick(R.id.tv_changename);
		name("Light");
		learn(() -> {
			press(grid, 1);
			pick(R.id.tv_edit);
		}, "RF0002");
		View item = grid.getAdapter().getView(1, null, grid);
		// A learned key shows rf_a1; after the reset below it goes back to rf_a2.
		assertEquals(R.drawable.rf_a1, src(item.findViewById(R.id.gridview_img)));
		assertEquals("Light", ((TextView) item.findViewById(R.id.gridview_text)).getText().toString());
		reset(a::remove);
		assertEquals(R.drawable.rf_a2, src(grid.getAdapter().getView(1, null, grid).findViewById(R.id.gridview_img)));
		press(grid, 1);
		// tv_delete removes the key, leaving only the add tile.
		pick(R.id.tv_delete);
		assertEquals(1, grid.getCount());
	}
}
