/*
 * Hosts the game: it passes pause, resume and event signals to sam_jni and serves static entry
 * points that open the gift box, send gold, open the free charge screen and check an event time.
 * onCreate stores the activity in m_pApp and points the Post, User, UserSession and Analytics
 * clients at the game server. It registers for push only once personal-information use is agreed.
 * The static calls all go through m_pApp, so onCreate must run before any of them.
 */
package com.teldenix.KRggFSDE1se;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrefen.jni.samgugjiswjni;
import com.evvolia.act.ActEvvoliaCharge;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.android.gcm.GCMRegistrar;
import com.tormelia.service.module.ext.Analytics;
import com.tormelia.service.module.ext.Post;
import com.tormelia.service.module.ext.User;
import com.tormelia.service.module.ext.UserSession;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class samgugjisw extends Activity implements AgreedUsePersonInfo.AgreedCallback {

	static {
		System.loadLibrary("samgugjisw");
	}

	public static samgugjiswjni sam_jni = new samgugjiswjni();
	public static boolean m_isOne_Check = false;
	public static boolean m_check_Present = false;
	public static PostCallbackClass m_pPostCallbackClass = null;
	public static ArrayList<Form_Gift_List> m_cGift_list = new ArrayList<Form_Gift_List>();

	private static final int REQUEST_CHARGE = 1;

	/** 엔진이 부르는 static 함수들이 쓰는 현재 액티비티 */
	static samgugjisw m_pApp = null;

	public GiftDialog giftdlg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, because the static methods below reach the activity only
		// through m_pApp.
		m_pApp = this;

		m_pPostCallbackClass = new PostCallbackClass(this);
		giftdlg = new GiftDialog(this, this);

		// 게임 서버 주소
		String strURL = "http://" + getString(R.string.game_ip) + ":" + getString(R.string.game_port);
		// Each client shares the host and port built above and gets its own path.
		Post.INSTANCE.init(this, strURL + "/post", true);
		User.INSTANCE.init(this, strURL + "/user", true);
		UserSession.INSTANCE.init(this, strURL + "/session", true);
		Analytics.INSTANCE.init(this, strURL + "/analytics");

		// 개인정보 이용 동의
		new AgreedUsePersonInfo(this);
		// Without earlier agreement the dialog is shown, and callbackAgreed carries the flow on.
		if (AgreedUsePersonInfo.checkAgreed(this))
			registerPush();
		else
			AgreedUsePersonInfo.openAgreedDialog(this);
	}

	@Override
	public void callbackAgreed(boolean isAgreed) {
		if (isAgreed) {
			AgreedUsePersonInfo.addShortcut();
			registerPush();
		} else {
			// Refusing the agreement closes the activity.
			finish();
		}
	}

	private void registerPush() {
		// Registration is requested only when no registration id is stored yet.
		if (GCMRegistrar.getRegistrationId(this).equals(""))
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onPause() {
		super.onPause();
		sam_jni.GamePause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sam_jni.GameResume();
		// Checked on every resume, so the engine learns of a running event each time the game
		// comes back.
		Susung_Check();
	}

	public void GoogleAnalyticsDispatch() {
		GAServiceManager.getInstance().dispatch();
	}

	/** 엔진: 선물함 열기 */
	public static void Gift_Show() {
		m_pApp.runOnUiThread(new Runnable() {
			public void run() {
				m_check_Present = true;
				m_pApp.giftdlg.show();
				// The box first shows m_cGift_list as Gift_Setting has filled it so far; the
				// post-list request then runs, and its replies go to m_pPostCallbackClass.
				m_pApp.giftdlg.setList(m_cGift_list);
				m_pApp.giftdlg.resetList();
				MyFunction.ProgressbarGiftListShow(m_pApp);
				try {
					Post.INSTANCE.reqInstantPostList(m_pPostCallbackClass);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 엔진: 친구에게 군자금 보내기 (1일 1회) */
	public static void Gold_Send(final String strRecvPhoneNum, final int nItemIdx, final int nItemCnt) {
		m_pApp.runOnUiThread(new Runnable() {
			public void run() {
				MyFunction.ProgressbarGoldSendShow(m_pApp);
				Map<String, String> mapData = new HashMap<String, String>();
				// The item field joins index, count, a message and an item name with '|', the same
				// layout that Gift_Setting splits.
				mapData.put("item", nItemIdx + "|" + nItemCnt + "|군자금 지원|군자금");
				try {
					Post.INSTANCE.reqInstantOneDayPostSend(strRecvPhoneNum, mapData, m_pPostCallbackClass);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 엔진: 무료 충전소 열기 */
	public static void Charge_Show() {
		// Unlike the other engine calls, this runs on the caller's thread; the result comes back
		// in onActivityResult.
		m_pApp.startActivityForResult(new Intent(m_pApp, ActEvvoliaCharge.class), REQUEST_CHARGE);
	}

	/** 충전소에서 설치가 확인되면 보상이 온 선물함을 연다. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the charge screen opens the gift box.
		if (requestCode == REQUEST_CHARGE && resultCode == RESULT_OK)
			Gift_Show();
	}

	/** 선물 정보 (itemIdx|itemCnt|message|itemName) 를 목록에 추가 */
	public static void Gift_Setting(int nGiftCnt, String strItem, String strPostIdx) {
		String[] arrItem = strItem.split("\\|");
		Form_Gift_List gift = new Form_Gift_List();
		// Expects at least four '|'-separated parts, the first two numeric; "7|3|msg|gold" gives
		// index 7 and count 3, while fewer parts or non-numbers throw.
		gift.SetMember(strPostIdx, Integer.parseInt(arrItem[0]), Integer.parseInt(arrItem[1]), arrItem[2], arrItem[3]);
		gift.SetGiftCNT(nGiftCnt);
		m_cGift_list.add(gift);
	}

	/** 이벤트 종료 시간 (files/event_time) 이 지나지 않았으면 엔진에 알린다. */
	public static void Susung_Check() {
		if (m_pApp == null)
			return;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(
					m_pApp.getFilesDir().getAbsolutePath() + "/event_time"), m_pApp.getString(R.string.LanguageEncoding)));
			String strTime = br.readLine();
			br.close();
			// The text after the first '|' is an end time in epoch milliseconds; with no '|', the
			// whole line is parsed. Any failure, such as a missing file, skips the notice.
			if (System.currentTimeMillis() < Long.parseLong(strTime.substring(strTime.indexOf('|') + 1)))
				sam_jni.GameEvent(2);
		} catch (Exception e) {
		}
	}

	public static void ProgressbarGiftShow() {
		MyFunction.ProgressbarGiftShow(m_pApp);
	}

	public static void Progressbardissmis() {
		MyFunction.Progressbardissmis();
	}
}
