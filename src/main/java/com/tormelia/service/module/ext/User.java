/*
 * Singleton subclass of UserObject that overrides init and each user request only to forward the
 * arguments unchanged to the superclass. Most requests come in pairs: a short form taking the
 * request data and a UserCallback, and a long form that also takes an app package name, a phone
 * number and a MAC address. The requests update or list a friend list by phone numbers, post the
 * user's score with extra map data and a rank, and list friends' scores up to nLimit.
 */
package com.tormelia.service.module.ext;

import android.content.Context;

import com.tormelia.service.module.UserObject;
import com.tormelia.service.module.ext.callback.UserCallback;

import java.util.Map;

public class User extends UserObject {

	/**
	 * Public key strings for the user's score id, score, expiry date and gift availability.
	 */
	public final static String keyUserScoreID = "userid";
	public final static String keyUserScore = "userscore";
	public final static String keyUserDateExpire = "userdateexpire";
	public final static String keyUserGiftAvailable = "usergiftavailable";
	
	
	/**
	 * Shared instance created when the class loads; unlike Post and UserSession, it leaves bLog at
	 * its inherited value.
	 */
	public static User INSTANCE = new User();
	
	
	@Override
	public void init(Context context, String loadURL, boolean bAppendUtil) {
		super.init(context, loadURL, bAppendUtil);
	}
	
	@Override
	public void reqUserFriendUpdate(String[] arrStrFriendPhoneNum, UserCallback callback) throws Exception {
		super.reqUserFriendUpdate(arrStrFriendPhoneNum, callback);
	}

	@Override
	public void reqUserFriendUpdate(String strAppPkgName, String strPhoneNum, String strMacAddr, String[] arrStrFriendPhoneNum, UserCallback callback) throws Exception {
		super.reqUserFriendUpdate(strAppPkgName, strPhoneNum, strMacAddr, arrStrFriendPhoneNum, callback);
	}
	
	@Override
	public void reqUserFriendList(UserCallback callback) throws Exception {
		super.reqUserFriendList(callback);
	}
	
	@Override
	public void reqUserFriendList(String strAppPkgName, String strPhoneNum, String strMacAddr, UserCallback callback) throws Exception {
		super.reqUserFriendList(strAppPkgName, strPhoneNum, strMacAddr, callback);
	}

	/**
	 * The score is a float; mapData and nRank go to the superclass as given.
	 */
	@Override
	public void reqUserScoreUpdate(float fUserScore, Map<String, String> mapData, int nRank, UserCallback callback) throws Exception {
		super.reqUserScoreUpdate(fUserScore, mapData, nRank, callback);
	}
	
	@Override
	public void reqUserScoreUpdate(String strAppPkgName, String strPhoneNum, String strMacAddr, float fUserScore, Map<String, String> mapData, int nRank, UserCallback callback) throws Exception {
		super.reqUserScoreUpdate(strAppPkgName, strPhoneNum, strMacAddr, fUserScore, mapData, nRank, callback);
	}

	@Override
	public void reqUserFriendScoreList(int nLimit, UserCallback callback) throws Exception {
		super.reqUserFriendScoreList(nLimit, callback);
	}

	@Override
	public void reqUserFriendScoreList(String strAppPkgName, String strPhoneNum, String strMacAddr, int nLimit, UserCallback callback) throws Exception {
		super.reqUserFriendScoreList(strAppPkgName, strPhoneNum, strMacAddr, nLimit, callback);
	}
	
}
