/*
 * Exercises samgugjisw, its gift dialog, MyFunction and GCMIntentService under Robolectric against
 * a local GameServer on port 18080. EngineStandIn.calls records each engine call as text such as
 * "TabJoyComplete(2,1,5)". samgugjisw and MyFunction keep static state (the gift list, the present
 * and one-shot flags, the progress dialog), so start() resets it together with the call log before
 * each test. Gifts are posted through Post.INSTANCE as if they came from FRIEND. The UI path is
 * then triggered through the static entry points Gift_Show, Gold_Send and Gift_Setting and checked
 * by polling. Push handling is checked by calling onHandleIntent directly and then reading the
 * files and notifications it leaves.
 */
package com.teldenix.KRggFSDE1se;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.tormelia.network.utility.NetworkUtil;
import com.tormelia.service.module.ext.Post;
import com.tormelia.service.module.ext.callback.PostCallback;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import stubs.EngineStandIn;
import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GameClientTest {
	/**
	 * PKG is the package name sent with every post request, FRIEND is a second user's phone
	 * number, and MAC is the address sent alongside both.
	 */
	static final String PKG = "com.teldenix.KRggFSDE1se", FRIEND = "01077778888", MAC = "02:00:00:00:00:00";

	final Application context = RuntimeEnvironment.getApplication();
	final String me = NetworkUtil.getPhoneNumber(context);
	GameServer server;

	@Before
	public void start() throws Exception {
		server = new GameServer(18080).start();
		// These fields are static, so they outlive each activity instance. Without the reset,
		// gifts and flags from one test would leak into the next. Later waits also expect
		// bOneCheck to be false once a send finishes, so it has to start out false.
		EngineStandIn.calls.clear();
		samgugjisw.m_cGift_list.clear();
		samgugjisw.m_check_Present = false;
		MyFunction.bOneCheck = false;
		MyFunction.progressdialog = null;
	}

	@After
	public void stop() {
		server.stop();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
			// This works like the charge-station wait, but the timeout message includes the engine
			// call log, which shows how far the flow got.
			assertTrue("timed out " + EngineStandIn.calls, System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Starts samgugjisw and confirms the agreement when it asks. */
	samgugjisw startAgreed() {
		samgugjisw app = Robolectric.buildActivity(samgugjisw.class).setup().get();
		// The dialog is clicked only when it is present and showing, so the helper also works when
		// no agreement is asked for.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return app;
	}

	void postFrom(String sender, String recv, String item) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		List<String> sent = new ArrayList<String>();
		// The Proxy callback records each callback name and counts down on any call. Asserting
		// exactly "[respInstantPostSend]" within ten seconds therefore turns a fail callback or a
		// missing reply into a test failure.
		Post.INSTANCE.reqInstantPostSend(PKG, sender, MAC, recv, Collections.singletonMap("item", item), "",
				(PostCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { PostCallback.class },
						(p, m, a) -> { sent.add(m.getName()); done.countDown(); return null; }));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals("[respInstantPostSend]", sent.toString());
	}

	static View row(samgugjisw app, int position) {
		ListView list = (ListView) app.giftdlg.findViewById(R.id.gift_listview);
		// The row is built from the dialog's baseAdapter with no recycled view, so it reflects the
		// current gift list.
		return app.giftdlg.baseAdapter.getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void firstStartAsksAgreementThenShortcutAndPushRegistration() {
		// Before agreement, the dialog title is the agreement title, nothing is stored, and no
		// service has been started yet.
		samgugjisw app = Robolectric.buildActivity(samgugjisw.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("개인정보 이용 동의", shadowOf(dialog).getTitle().toString());
		assertFalse(AgreedUsePersonInfo.checkAgreed(app));
		assertNull(shadowOf(context).peekNextStartedService());

		// Confirming stores the agreement, broadcasts an INSTALL_SHORTCUT intent named samgugjisw
		// as the first broadcast, and starts the GCM registration service.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(AgreedUsePersonInfo.checkAgreed(app));
		Intent shortcut = shadowOf(context).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("samgugjisw", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", shadowOf(context).getNextStartedService().getAction());

		// After reset, any dialog found would be new. A second start with the agreement already
		// stored shows none.
		ShadowDialog.reset();
		Robolectric.buildActivity(samgugjisw.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backKeyOrCancelOnTheAgreementFinishes() {
		samgugjisw app = Robolectric.buildActivity(samgugjisw.class).setup().get();
		// Both the back key and cancel on the agreement dialog finish the activity, and neither
		// one stores the agreement.
		ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(app.isFinishing());

		app = Robolectric.buildActivity(samgugjisw.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(app.isFinishing());
		assertFalse(AgreedUsePersonInfo.checkAgreed(app));
	}

	@Test
	public void giftBoxListsReceivesAndCloses() throws Exception {
		samgugjisw app = startAgreed();
		// The item fields are index|count|message|name. The first post shows as name "탭 포인트",
		// count "수량 5" and message "첫 선물" in row 0.
		postFrom(FRIEND, me, "1|5|첫 선물|탭 포인트");
		postFrom(FRIEND, me, "208|100|둘째 선물|군자금");

		samgugjisw.Gift_Show();
		// The first argument of TabJoyComplete follows the number of listed gifts. Two posted
		// gifts give (2,99999,99999) here, and after one gift is received the later Gift_Show
		// gives (1,99999,99999).
		waitFor(() -> EngineStandIn.calls.contains("TabJoyComplete(2,99999,99999)") && app.giftdlg.baseAdapter != null);
		assertTrue(app.giftdlg.isShowing());
		assertEquals("받은 선물 2개", app.giftdlg.RecvGiftCNT.getText().toString());
		View first = row(app, 0);
		assertEquals("탭 포인트", text(first, R.id.gift_item_txt_name));
		assertEquals("수량 5", text(first, R.id.gift_item_txt_cnt));
		assertEquals("첫 선물", text(first, R.id.gift_item_txt_message));

		// Receiving the first gift reports index 1 and count 5 as TabJoyComplete(2,1,5). It leaves
		// one gift in m_cGift_list, and the remaining gift, 군자금, moves up to row 0.
		first.findViewById(R.id.gift_item_btn_ok).performClick();
		waitFor(() -> EngineStandIn.calls.contains("TabJoyComplete(2,1,5)") && samgugjisw.m_cGift_list.size() == 1);
		assertEquals("받은 선물 1개", app.giftdlg.RecvGiftCNT.getText().toString());
		assertEquals("군자금", text(row(app, 0), R.id.gift_item_txt_name));
		assertTrue(ShadowLog.getLogsForTag("GAV2").get(0).msg.contains("탭 포인트 : 5개 / 0"));

		// Closing the box sends GameEvent(1) as the last engine call and hides the dialog.
		app.giftdlg.CloseBtn.performClick();
		assertEquals("GameEvent(1)", EngineStandIn.calls.get(EngineStandIn.calls.size() - 1));
		assertFalse(app.giftdlg.isShowing());

		samgugjisw.Gift_Show();
		waitFor(() -> EngineStandIn.calls.contains("TabJoyComplete(1,99999,99999)"));
	}

	@Test
	public void postListFailureAlertsOnlyWhileTheGiftBoxWaits() throws Exception {
		samgugjisw app = startAgreed();
		// With the server stopped, the list request fails. m_check_Present drops back to false,
		// and the alert is posted once the looper runs.
		server.stop();
		samgugjisw.Gift_Show();
		waitFor(() -> !samgugjisw.m_check_Present);
		ShadowLooper.idleMainLooper();
		assertEquals("선물 목록 받기를 실패했습니다.", alertMessage());

		// Once the box is no longer waiting, calling the fail callback directly shows no alert.
		// The flag is what gates the message, not the failure itself.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ShadowAlertDialog.reset();
		samgugjisw.m_pPostCallbackClass.respInstantPostListFail(-1);
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A server is started again on the same port so that the @After stop finds one running.
		server = new GameServer(18080).start();
	}

	@Test
	public void goldGoesOncePerFriendAndDayAndLandsInTheirBox() throws Exception {
		startAgreed();
		// Gold_Send(FRIEND, 208, 100) is a one-day post. The first send that day succeeds with the
		// daily-limit notice, and the same send again gives the failure alert.
		samgugjisw.Gold_Send(FRIEND, 208, 100);
		waitFor(() -> !MyFunction.bOneCheck);
		assertEquals("님에게 군자금을 보냈습니다. (군자금 지원은 1일 1회로 제한 됩니다.)", alertMessage());

		samgugjisw.Gold_Send(FRIEND, 208, 100);
		waitFor(() -> !MyFunction.bOneCheck);
		assertEquals("군자금 보내기를 실패 했습니다.", alertMessage());

		List<String> box = new ArrayList<String>();
		CountDownLatch done = new CountDownLatch(1);
		// FRIEND's box is read directly. It should hold the item "208|100|군자금 지원|군자금" with this
		// device's number as sender.
		Post.INSTANCE.reqInstantPostList(PKG, FRIEND, MAC, (PostCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { PostCallback.class }, (p, m, a) -> { box.add(java.util.Arrays.deepToString(a)); done.countDown(); return null; }));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertTrue(box.get(0), box.get(0).contains("item=208|100|군자금 지원|군자금"));
		assertTrue(box.get(0), box.get(0).contains("sender=" + me));
	}

	GCMIntentService push(Intent intent) {
		// The service is built with create(), and onHandleIntent is called on the test thread. Its
		// files, notifications and broadcasts therefore exist as soon as the call returns.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		service.onHandleIntent(intent);
		return service;
	}

	Intent message(String text) {
		// The message text goes under an extra named by PKG, the key the service reads the payload
		// from.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra(PKG, text);
	}

	/** The posted notifications in the order of their ids, which is the order they were posted. */
	List<Notification> notifications() {
		List<StatusBarNotification> posted = Arrays.asList(((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications());
		// Arrays.asList wraps the array, so sorting it in place by id gives posting order.
		posted.sort(Comparator.comparingInt(StatusBarNotification::getId));
		return posted.stream().map(StatusBarNotification::getNotification).collect(Collectors.toList());
	}

	String shownText(Notification notification) {
		// Inflating the notification's RemoteViews and reading txt_nofi_message gives the text the
		// user would see.
		return ((TextView) notification.contentView.apply(context, null).findViewById(R.id.txt_nofi_message)).getText().toString();
	}

	String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(context.getFilesDir(), name).toPath()), "UTF-8");
	}

	@Test
	public void pushRegistersOnTheServerAndUnregisters() {
		startAgreed();
		// The registration intent samgugjisw started after the agreement is handed back to the
		// service as if it had been delivered. Its registration_id must then be stored locally and
		// on the server with this phone and PKG.
		Intent registration = shadowOf(context).getNextStartedService();
		String regId = registration.getStringExtra("registration_id");
		push(registration);
		assertEquals(regId, GCMRegistrar.getRegistrationId(context));
		assertTrue(GCMRegistrar.isRegisteredOnServer(context));
		assertEquals(me, server.devices.get(regId).get("phone"));
		assertEquals(PKG, server.devices.get(regId).get("pkg"));

		// An unregistered intent clears the server-registered flag and removes the device from the
		// server.
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", PKG));
		assertFalse(GCMRegistrar.isRegisteredOnServer(context));
		assertTrue(server.devices.isEmpty());
	}

	@Test
	public void giftMessagesAreStoredInTheFirstFreeFileAndNotified() throws Exception {
		// Each gift message writes its first three fields, one per line, into the first tempN file
		// that does not exist yet. The second message therefore lands in temp1. After ';', a first
		// flag of 1 sets DEFAULT_SOUND and a second flag of 1 sets a vibrate pattern, so "1;0"
		// gives sound and no vibration.
		push(message("7|3|선물 도착|새 선물이 왔습니다;1;0"));
		push(message("9|1|또 선물|하나 더"));
		assertEquals("7\n3\n선물 도착\n", read("temp0"));
		assertEquals("9\n1\n또 선물\n", read("temp1"));
		assertFalse(new File(context.getFilesDir(), "temp2").exists());
		Notification first = notifications().get(0);
		assertEquals("새 선물이 왔습니다", shownText(first));
		assertEquals(Notification.DEFAULT_SOUND, first.defaults);
		assertNull(first.vibrate);

		// Code 501 deletes every temp file and creates none.
		push(message("501|0|초기화|지급 내역을 지웠습니다"));
		assertFalse(new File(context.getFilesDir(), "temp0").exists());
		assertFalse(new File(context.getFilesDir(), "temp1").exists());
		assertFalse(new File(context.getFilesDir(), "temp2").exists());
	}

	@Test
	public void resetCodesDeleteTheFilesTheyName() throws Exception {
		File dir = new File(android.os.Environment.getExternalStorageDirectory(), "tormelia/samgugjisw");
		dir.mkdirs();
		String[] names = { "option.dat", "save1.dat", "save2.dat" };
		// Every round recreates all three files, then pushes one code. 503, 504 and 505 each
		// remove only the file they name, and 500, whose expected name is empty, removes all
		// three. For example, after 504 only save1.dat is gone.
		for (String[] c : new String[][] { { "503", "option.dat" }, { "504", "save1.dat" }, { "505", "save2.dat" }, { "500", "" } }) {
			for (String name : names)
				new File(dir, name).createNewFile();
			push(message(c[0] + "|0|reset|"));
			for (String name : names)
				assertEquals(c[0] + " " + name, !c[1].isEmpty() && !c[1].equals(name), new File(dir, name).exists());
		}
		// The text after § is written to the notice file. The gift fields still go to temp0, which
		// code 502 leaves in place while it deletes notice.
		push(message("1|1|notice|공지§공지 내용;0;1"));
		assertEquals("공지 내용", read("notice"));
		push(message("502|0|reset|"));
		assertFalse(new File(context.getFilesDir(), "notice").exists());
		assertTrue(new File(context.getFilesDir(), "temp0").exists());
	}

	@Test
	public void noticePartFlagsAndUrlShapeTheNotification() throws Exception {
		// In a message with no gift fields, the part before § is what the notification shows.
		// Flags ";0;1" give vibration but no sound.
		push(message("공지 알림§새 공지;0;1"));
		Notification notice = notifications().get(0);
		assertEquals("공지 알림", shownText(notice));
		assertNotNull(notice.vibrate);
		assertEquals(0, notice.defaults & Notification.DEFAULT_SOUND);

		// A URL in the text is cut off and becomes the data of the content intent. The shown text
		// keeps its trailing space.
		push(message("이벤트 보기 http://127.0.0.1/event"));
		Notification link = notifications().get(1);
		assertEquals("이벤트 보기 ", shownText(link));
		assertEquals("http://127.0.0.1/event", shadowOf(link.contentIntent).getSavedIntent().getDataString());

		// Text without a URL opens samgugjisw when tapped. A single flag "1" gives sound only, and
		// flags that are not numbers give defaults of 0.
		push(message("알림만"));
		assertEquals(samgugjisw.class.getName(), shadowOf(notifications().get(2).contentIntent).getSavedIntent().getComponent().getClassName());

		push(message("소리만;1"));
		assertEquals(Notification.DEFAULT_SOUND, notifications().get(3).defaults);
		assertNull(notifications().get(3).vibrate);
		push(message("숫자 아님;x;y"));
		assertEquals("숫자 아님", shownText(notifications().get(4)));
		assertEquals(0, notifications().get(4).defaults);
	}

	@Test
	public void eventTimeIsSavedCheckedAndDeleted() throws Exception {
		startAgreed();
		EngineStandIn.calls.clear();
		// An eventTime extra saves "digits|digits" in event_time and sends GameEvent(2) to the
		// engine.
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("eventTime", "3600"));
		assertTrue(read("event_time").matches("\\d+\\|\\d+"));
		assertEquals("[GameEvent(2)]", EngineStandIn.calls.toString());

		// After delectEventTime removes the file, Susung_Check adds no engine call, so the log
		// still holds only the earlier GameEvent(2).
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("delectEventTime", "1"));
		assertFalse(new File(context.getFilesDir(), "event_time").exists());
		samgugjisw.Susung_Check();
		assertEquals(1, EngineStandIn.calls.size());
	}

	@Test
	public void deletedMessagesAndErrorsAreReported() {
		// A deleted_messages push posts a notification that names total_deleted, here 3.
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		assertEquals("서버에서 메시지 3개를 지웠습니다.", shownText(notifications().get(0)));
		// Registration errors are broadcast as a message extra. SERVICE_NOT_AVAILABLE is labelled
		// recoverable, and INVALID_SENDER is not.
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "INVALID_SENDER"));
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		List<String> shown = new ArrayList<String>();
		for (Intent intent : shadowOf(context).getBroadcastIntents())
			shown.add(intent.getStringExtra("message"));
		assertTrue(shown.toString(), shown.contains("푸시 오류: INVALID_SENDER"));
		assertTrue(shown.toString(), shown.contains("복구할 수 있는 푸시 오류: SERVICE_NOT_AVAILABLE"));
	}

	@Test
	public void giftIconsFollowTheItemIndex() {
		samgugjisw app = startAgreed();
		// Each pair maps an item index to the icon its row should use. Index 999 matches no case
		// and falls back to icon_def.
		int[][] cases = { { 1, R.drawable.g_i_05 }, { 5, R.drawable.g_i_06 }, { 110, R.drawable.g_i_03 }, { 114, R.drawable.g_i_02 },
				{ 208, R.drawable.g_i_04 }, { 113, R.drawable.g_i_01 }, { 999, R.drawable.icon_def } };
		// Gift_Setting adds one gift per case to m_cGift_list in order. setList and SetData then
		// bind that list, so row i belongs to cases[i].
		app.giftdlg.show();
		for (int[] c : cases)
			samgugjisw.Gift_Setting(0, c[0] + "|1|m|n", "1");
		app.giftdlg.setList(samgugjisw.m_cGift_list);
		app.giftdlg.SetData();
		for (int i = 0; i < cases.length; i++) {
			View row = row(app, i);
			assertEquals("item " + cases[i][0], cases[i][1],
					shadowOf(((android.widget.ImageView) row.findViewById(R.id.gift_item_img)).getDrawable()).getCreatedFromResId());
		}
	}
}
