/*
 * Receives the results of UserObject requests as paired success and failure methods, where a
 * failure carries the server's rcode or the runtime-exception code.
 */
package com.tormelia.service.module.ext.callback;

import java.util.Map;

public interface UserCallback {
	void respUserFriendUpdate();
	void respUserFriendUpdateFail(int rcode);

	void respUserFriendList(String[] arrStrFriendPhoneNum);
	void respUserFriendListFail(int rcode);

	void respUserScoreUpdate();
	void respUserScoreUpdateFail(int rcode);

	/** 각 항목은 User.keyUserScoreID, keyUserScore, keyUserDateExpire, keyUserGiftAvailable 키를 가진다. */
	void respUserFriendScoreList(Map<String, String>[] arrScoreList);
	void respUserFriendScoreListFail(int rcode);
}
