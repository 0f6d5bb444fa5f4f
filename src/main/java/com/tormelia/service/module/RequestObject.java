/*
 * Holds the request protocol shared by PostObject and UserObject. Each request wraps its own
 * fields with the app package, a type code, the user's phone number and MAC, a random seed and an
 * MD5 checksum. It posts them as a form to the URL given to init and reads a JSON reply whose
 * rcode decides success. init must run before any request, since appPkg, phoneNum, macAddr and
 * send use its context and URL.
 */
package com.tormelia.service.module;

import static com.tormelia.common.RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION;
import static com.tormelia.common.RCodeConstants.RCODE_OK;

import android.content.Context;
import android.util.Log;

import com.tormelia.network.utility.MD5Client;
import com.tormelia.network.utility.NetworkUtil;
import com.tormelia.network.utility.SecurityClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post, User 요청의 공통 부분: SessionObject.reqAppSession 과 같은 형태로 요청을 만들어 보내고 응답을 읽는다.
 */
public class RequestObject extends HttpRequest {

	public boolean bLog = false;
	private Context mContext = null;
	private String mURL = null;
	private boolean misThread = false;

	public RequestObject() {
		// This sets a process-wide property on each construction, turning off HTTP keep-alive for
		// all later connections.
		System.setProperty("http.keepAlive", "false");
	}

	public void init(Context context, String strURL, boolean isThread) {
		mContext = context;
		mURL = new String(strURL);
		misThread = isThread;
	}

	protected String appPkg() {
		return mContext.getPackageName();
	}

	protected String phoneNum() {
		return NetworkUtil.getPhoneNumber(mContext);
	}

	protected String macAddr() {
		return NetworkUtil.getMacAddress(mContext);
	}

	/** 요청 결과 전달 */
	protected interface Reply {
		void ok(JSONObject objJSON) throws Exception;
		void fail(int rCode);
	}

	/**
	 * 요청을 보낸다. init 에서 isThread 가 true 이면 새 스레드에서 보낸다.
	 * @param mapFields 요청별 항목 (인코딩 전)
	 */
	protected void request(final String strAppPkg, final String strPhoneNum, final String strMacAddr,
			final String strType, final Map<String, String> mapFields, final Reply reply) {
		// Each request ends in one reply call, except that an ok which throws is followed by fail.
		Runnable run = new Runnable() {
			@Override
			public void run() {
				int rCode;
				JSONObject objJSON;
				try {
					objJSON = send(strAppPkg, strPhoneNum, strMacAddr, strType, mapFields);
					// Unparsable JSON, a reply without rcode, or a transport error all land in the
					// catch and report RCODE_FAIL_RUNTIME_EXCEPTION.
					rCode = (int) objJSON.getLong("rcode");
				} catch (Exception e) {
					if (bLog)
						Log.w("LAPTService", strType + " failed. " + e);
					reply.fail(RCODE_FAIL_RUNTIME_EXCEPTION);
					return;
				}

				if (rCode != RCODE_OK) {
					if (bLog)
						Log.w("LAPTService", strType + " failed. " + rCode);
					reply.fail(rCode);
					return;
				}

				try {
					reply.ok(objJSON);
				} catch (Exception e) {
					reply.fail(RCODE_FAIL_RUNTIME_EXCEPTION);
				}
			}
		};

		// With threading on, the call returns at once and the Reply methods run on the new thread,
		// so UI work must switch threads; otherwise they run before request returns.
		if (misThread)
			new Thread(run).start();
		else
			run.run();
	}

	/** 응답의 문자열 배열 */
	protected static String[] toStrings(JSONArray arrJSON) throws JSONException {
		String[] arrStr = new String[arrJSON.length()];
		for (int i = 0; i < arrStr.length; i++)
			arrStr[i] = arrJSON.getString(i);
		return arrStr;
	}

	/** 응답의 객체 배열, 값은 모두 문자열로 */
	@SuppressWarnings("unchecked")
	protected static Map<String, String>[] toMaps(JSONArray arrJSON) throws JSONException {
		// Every value is read with getString, so numbers come back as text; {"cnt":3} gives
		// cnt="3".
		Map<String, String>[] arrMap = new Map[arrJSON.length()];
		for (int i = 0; i < arrMap.length; i++) {
			JSONObject objItem = arrJSON.getJSONObject(i);
			arrMap[i] = new HashMap<String, String>();
			for (Iterator<String> it = objItem.keys(); it.hasNext();) {
				String strKey = it.next();
				arrMap[i].put(strKey, objItem.getString(strKey));
			}
		}
		return arrMap;
	}

	private JSONObject send(String strAppPkg, String strPhoneNum, String strMacAddr, String strType,
			Map<String, String> mapFields) throws Exception {
		Map<String, String> mMapData = new HashMap<String, String>();
		MD5Client objMD5 = new MD5Client();
		String strSeed = UUID.randomUUID().toString();
		// A null phone becomes empty, and a given one is encrypted; this strUserPNum feeds both
		// the checksum and, encrypted again, id_pnum.
		String strUserPNum = strPhoneNum == null ? "" : SecurityClient.encrypt(strPhoneNum);
		String strUserMacAddr = strMacAddr == null ? "" : strMacAddr;

		// The checksum covers package, type, the phone field built above, MAC and seed, in this
		// order, using plain values apart from the phone field.
		objMD5.beginMD5();
		objMD5.updateMD5(strAppPkg.getBytes());
		objMD5.updateMD5(strType.getBytes());
		objMD5.updateMD5(strUserPNum.getBytes());
		objMD5.updateMD5(strUserMacAddr.getBytes());
		objMD5.updateMD5(strSeed.getBytes());

		mMapData.put("pver", "1");
		mMapData.put("apppkg", URLEncoder.encode(SecurityClient.encrypt(strAppPkg), "UTF-8"));
		mMapData.put("type", URLEncoder.encode(SecurityClient.encrypt(strType), "UTF-8"));
		mMapData.put("id_pnum", URLEncoder.encode(SecurityClient.encrypt(strUserPNum), "UTF-8"));
		mMapData.put("id_mac", URLEncoder.encode(SecurityClient.encrypt(strUserMacAddr), "UTF-8"));
		mMapData.put("chksum", URLEncoder.encode(objMD5.endMD5(), "UTF-8"));
		mMapData.put("seed", URLEncoder.encode(SecurityClient.encrypt(strSeed), "UTF-8"));
		// Request-specific fields are encoded once here and can overwrite a fixed field of the
		// same name.
		for (Map.Entry<String, String> entry : mapFields.entrySet())
			mMapData.put(entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8"));

		return new JSONObject(post(mURL, mMapData));
	}
}
