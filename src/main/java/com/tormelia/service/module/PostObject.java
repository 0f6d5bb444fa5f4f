/*
 * Builds the post requests of the game service on RequestObject.request. These cover listing
 * posts, marking one received, sending one with an expiry date, the one-per-day send and a check
 * of which receivers can be sent to. Each request has one form that fills package, phone number
 * and MAC from the init context, and one form that takes them explicitly. Results go to the
 * matching PostCallback method; a failure carries the server's rcode or the runtime-exception
 * code.
 */
package com.tormelia.service.module;

import com.tormelia.service.module.ext.callback.PostCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostObject extends RequestObject {

	public void reqInstantPostList(PostCallback callback) throws Exception {
		reqInstantPostList(appPkg(), phoneNum(), macAddr(), callback);
	}

	public void reqInstantPostList(String strAppPkgName, String strPhoneNum, String strMacAddr, final PostCallback callback) throws Exception {
		// The list request sends no extra fields, and the reply's posts array becomes string maps;
		// a missing array or an exception from the callback leads to a fail call.
		request(strAppPkgName, strPhoneNum, strMacAddr, "pl", new HashMap<String, String>(), new Reply() {
			public void ok(JSONObject objJSON) throws Exception {
				callback.respInstantPostList(toMaps(objJSON.getJSONArray("posts")));
			}
			public void fail(int rCode) {
				callback.respInstantPostListFail(rCode);
			}
		});
	}

	public void reqInstantPostReceived(long idx, PostCallback callback) throws Exception {
		reqInstantPostReceived(appPkg(), phoneNum(), macAddr(), idx, callback);
	}

	public void reqInstantPostReceived(String strAppPkgName, String strPhoneNum, String strMacAddr, final long idx, final PostCallback callback) throws Exception {
		// The index is sent as postidx, and both callbacks get back the same idx the caller
		// passed, so replies can be matched to requests.
		request(strAppPkgName, strPhoneNum, strMacAddr, "pr", postIdx(idx), new Reply() {
			public void ok(JSONObject objJSON) {
				callback.respInstantPostReceived(idx);
			}
			public void fail(int rCode) {
				callback.respInstantPostReceivedFail(idx, rCode);
			}
		});
	}

	public void reqInstantPostSend(String strRecvPhoneNum, Map<String, String> mapData, String strDateExpire, PostCallback callback) throws Exception {
		reqInstantPostSend(appPkg(), phoneNum(), macAddr(), strRecvPhoneNum, mapData, strDateExpire, callback);
	}

	public void reqInstantPostSend(String strAppPkgName, String strPhoneNum, String strMacAddr, String strRecvPhoneNum, Map<String, String> mapData, String strDateExpire, final PostCallback callback) throws Exception {
		// recv holds the receiver and data holds the map as JSON text; request encodes both later.
		Map<String, String> mapFields = sendFields(strRecvPhoneNum, mapData);
		mapFields.put("dateexpire", strDateExpire);
		request(strAppPkgName, strPhoneNum, strMacAddr, "ps", mapFields, new Reply() {
			public void ok(JSONObject objJSON) throws Exception {
				// The server's postidx for the new post is passed on; a reply without it counts as
				// a failure.
				callback.respInstantPostSend(objJSON.getLong("postidx"));
			}
			public void fail(int rCode) {
				callback.respInstantPostSendFail(rCode);
			}
		});
	}

	@Deprecated
	public void reqInstantOneDayPostReceived(long idx, PostCallback callback) throws Exception {
		reqInstantOneDayPostReceived(appPkg(), phoneNum(), macAddr(), idx, callback);
	}

	@Deprecated
	public void reqInstantOneDayPostReceived(String strAppPkgName, String strPhoneNum, String strMacAddr, final long idx, final PostCallback callback) throws Exception {
		// Sends the same fields as reqInstantPostReceived, under the odr type.
		request(strAppPkgName, strPhoneNum, strMacAddr, "odr", postIdx(idx), new Reply() {
			public void ok(JSONObject objJSON) {
				callback.respInstantOneDayPostReceived(idx);
			}
			public void fail(int rCode) {
				callback.respInstantOneDayPostReceivedFail(idx, rCode);
			}
		});
	}

	public void reqInstantOneDayPostSend(String strRecvPhoneNum, Map<String, String> mapData, PostCallback callback) throws Exception {
		reqInstantOneDayPostSend(appPkg(), phoneNum(), macAddr(), strRecvPhoneNum, mapData, callback);
	}

	public void reqInstantOneDayPostSend(String strAppPkgName, String strPhoneNum, String strMacAddr, String strRecvPhoneNum, Map<String, String> mapData, final PostCallback callback) throws Exception {
		// Unlike reqInstantPostSend, this sends no dateexpire field.
		request(strAppPkgName, strPhoneNum, strMacAddr, "ods", sendFields(strRecvPhoneNum, mapData), new Reply() {
			public void ok(JSONObject objJSON) throws Exception {
				callback.respInstantOneDayPostSend(objJSON.getLong("postidx"));
			}
			public void fail(int rCode) {
				callback.respInstantOneDayPostSendFail(rCode);
			}
		});
	}

	public void reqInstantOneDayPostCanSendList(String[] arrRecvPhoneNum, PostCallback callback) throws Exception {
		reqInstantOneDayPostCanSendList(appPkg(), phoneNum(), macAddr(), arrRecvPhoneNum, callback);
	}

	public void reqInstantOneDayPostCanSendList(String strAppPkgName, String strPhoneNum, String strMacAddr, String[] arrRecvPhoneNum, final PostCallback callback) throws Exception {
		Map<String, String> mapFields = new HashMap<String, String>();
		// Receivers are sent as one JSON array string, such as ["a","b"], and the reply's users
		// array comes back as plain strings.
		mapFields.put("recv", new JSONArray(Arrays.asList(arrRecvPhoneNum)).toString());
		request(strAppPkgName, strPhoneNum, strMacAddr, "odc", mapFields, new Reply() {
			public void ok(JSONObject objJSON) throws Exception {
				callback.respInstantOneDayPostCanSendList(toStrings(objJSON.getJSONArray("users")));
			}
			public void fail(int rCode) {
				callback.respInstantOneDayPostCanSendListFail(rCode);
			}
		});
	}

	/**
	 * Builds the single postidx field used by both received requests.
	 */
	private static Map<String, String> postIdx(long idx) {
		Map<String, String> mapFields = new HashMap<String, String>();
		mapFields.put("postidx", String.valueOf(idx));
		return mapFields;
	}

	/**
	 * new JSONObject(mapData) turns the map into one JSON text, so {item=7} becomes {"item":"7"}.
	 */
	private static Map<String, String> sendFields(String strRecvPhoneNum, Map<String, String> mapData) {
		Map<String, String> mapFields = new HashMap<String, String>();
		mapFields.put("recv", strRecvPhoneNum);
		mapFields.put("data", new JSONObject(mapData).toString());
		return mapFields;
	}
}
