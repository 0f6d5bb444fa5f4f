/*
 * Builds the user requests of the game service on RequestObject.request. These cover updating the
 * friend list, reading it, posting a score with extra data and rank, and listing friends' scores
 * up to a limit. As in PostObject, each request has one form filled from the init context and one
 * form taking package, phone and MAC explicitly. Each result goes to the matching UserCallback
 * method.
 */
package com.tormelia.service.module;

import com.tormelia.service.module.ext.callback.UserCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserObject extends RequestObject {

	public void reqUserFriendUpdate(String[] arrStrFriendPhoneNum, UserCallback callback) throws Exception {
		reqUserFriendUpdate(appPkg(), phoneNum(), macAddr(), arrStrFriendPhoneNum, callback);
	}

	public void reqUserFriendUpdate(String strAppPkgName, String strPhoneNum, String strMacAddr, String[] arrStrFriendPhoneNum, final UserCallback callback) throws Exception {
		Map<String, String> mapFields = new HashMap<String, String>();
		// Friend numbers are sent as one JSON array string under friends.
		mapFields.put("friends", new JSONArray(Arrays.asList(arrStrFriendPhoneNum)).toString());
		request(strAppPkgName, strPhoneNum, strMacAddr, "fu", mapFields, new Reply() {
			public void ok(JSONObject objJSON) {
				callback.respUserFriendUpdate();
			}
			public void fail(int rCode) {
				callback.respUserFriendUpdateFail(rCode);
			}
		});
	}

	public void reqUserFriendList(UserCallback callback) throws Exception {
		reqUserFriendList(appPkg(), phoneNum(), macAddr(), callback);
	}

	public void reqUserFriendList(String strAppPkgName, String strPhoneNum, String strMacAddr, final UserCallback callback) throws Exception {
		request(strAppPkgName, strPhoneNum, strMacAddr, "fl", new HashMap<String, String>(), new Reply() {
			public void ok(JSONObject objJSON) throws Exception {
				// The reply's friends array comes back as strings; a missing array becomes a
				// runtime-exception failure.
				callback.respUserFriendList(toStrings(objJSON.getJSONArray("friends")));
			}
			public void fail(int rCode) {
				callback.respUserFriendListFail(rCode);
			}
		});
	}

	public void reqUserScoreUpdate(float fUserScore, Map<String, String> mapData, int nRank, UserCallback callback) throws Exception {
		reqUserScoreUpdate(appPkg(), phoneNum(), macAddr(), fUserScore, mapData, nRank, callback);
	}

	public void reqUserScoreUpdate(String strAppPkgName, String strPhoneNum, String strMacAddr, float fUserScore, Map<String, String> mapData, int nRank, final UserCallback callback) throws Exception {
		Map<String, String> mapFields = new HashMap<String, String>();
		// The score is sent as Java float text, so 12.5f gives 12.5 and 3f gives 3.0; data is the
		// map as one JSON object string.
		mapFields.put("score", String.valueOf(fUserScore));
		mapFields.put("data", new JSONObject(mapData).toString());
		mapFields.put("rank", String.valueOf(nRank));
		request(strAppPkgName, strPhoneNum, strMacAddr, "su", mapFields, new Reply() {
			public void ok(JSONObject objJSON) {
				callback.respUserScoreUpdate();
			}
			public void fail(int rCode) {
				callback.respUserScoreUpdateFail(rCode);
			}
		});
	}

	public void reqUserFriendScoreList(int nLimit, UserCallback callback) throws Exception {
		reqUserFriendScoreList(appPkg(), phoneNum(), macAddr(), nLimit, callback);
	}

	public void reqUserFriendScoreList(String strAppPkgName, String strPhoneNum, String strMacAddr, int nLimit, final UserCallback callback) throws Exception {
		Map<String, String> mapFields = new HashMap<String, String>();
		// limit is sent as text, and the reply's scores array comes back as maps whose values are
		// all strings.
		mapFields.put("limit", String.valueOf(nLimit));
		request(strAppPkgName, strPhoneNum, strMacAddr, "fsl", mapFields, new Reply() {
			public void ok(JSONObject objJSON) throws Exception {
				callback.respUserFriendScoreList(toMaps(objJSON.getJSONArray("scores")));
			}
			public void fail(int rCode) {
				callback.respUserFriendScoreListFail(rCode);
			}
		});
	}
}
