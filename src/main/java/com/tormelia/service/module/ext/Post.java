/*
 * Singleton subclass of PostObject that turns on the inherited bLog flag in its constructor and
 * overrides init and every post request only to forward the arguments unchanged to the superclass.
 * Most requests come in pairs: a short form that takes just the request data and a PostCallback,
 * and a long form that also takes an app package name, a phone number and a MAC address. The
 * requests cover listing posts, marking one received by its idx, sending to a recipient number,
 * and checking which recipients can be sent a one-day post.
 */
package com.tormelia.service.module.ext;

import android.content.Context;

import com.tormelia.service.module.PostObject;
import com.tormelia.service.module.ext.callback.PostCallback;

import java.util.Map;

public class Post extends PostObject {

	/**
	 * Key string "postidx", exposed as a public constant for callers.
	 */
	public final static String keyPostIDX = "postidx";
	
	/**
	 * Shared instance created when the class loads; because it is built through the constructor,
	 * logging is on for it.
	 */
	public static Post INSTANCE = new Post();
	
	public Post() {
		// bLog is inherited from PostObject; setting it here enables logging for every Post
		// instance.
		bLog = true;
	}
	
	@Override
	public void init(Context context, String loadURL, boolean bAppendUtil) {
		super.init(context, loadURL, bAppendUtil);
	}
	
	@Override
	public void reqInstantPostList(PostCallback callback) throws Exception {
		super.reqInstantPostList(callback);
	}

	@Override
	public void reqInstantPostList(String strAppPkgName, String strPhoneNum, String strMacAddr, PostCallback callback) throws Exception {
		super.reqInstantPostList(strAppPkgName, strPhoneNum, strMacAddr, callback);
	}

	@Override
	public void reqInstantPostReceived(long idx, PostCallback callback) throws Exception {
		super.reqInstantPostReceived(idx, callback);
	}

	@Override
	public void reqInstantPostReceived(String strAppPkgName, String strPhoneNum, String strMacAddr, long idx, PostCallback callback) throws Exception {
		super.reqInstantPostReceived(strAppPkgName, strPhoneNum, strMacAddr, idx, callback);
	}

	@Override
	public void reqInstantPostSend(String strRecvPhoneNum, Map<String, String> mapData, String strDateExpire, PostCallback callback) throws Exception {
		super.reqInstantPostSend(strRecvPhoneNum, mapData, strDateExpire, callback);
	}

	@Override
	public void reqInstantPostSend(String strAppPkgName, String strPhoneNum, String strMacAddr, String strRecvPhoneNum, Map<String, String> mapData, String strDateExpire, PostCallback callback) throws Exception {
		super.reqInstantPostSend(strAppPkgName, strPhoneNum, strMacAddr, strRecvPhoneNum, mapData, strDateExpire, callback);
	}
	
	/**
	 * The deprecated received variants still forward to the superclass in the same way as the
	 * others.
	 */
	@Override
	@Deprecated
	public void reqInstantOneDayPostReceived(long idx, PostCallback callback) throws Exception {
		super.reqInstantOneDayPostReceived(idx, callback);
	}

	@Override
	@Deprecated
	public void reqInstantOneDayPostReceived(String strAppPkgName, String strPhoneNum, String strMacAddr, long idx, PostCallback callback) throws Exception {
		super.reqInstantOneDayPostReceived(strAppPkgName, strPhoneNum, strMacAddr, idx, callback);
	}

	@Override
	public void reqInstantOneDayPostSend(String strRecvPhoneNum, Map<String, String> mapData, PostCallback callback)	throws Exception {
		super.reqInstantOneDayPostSend(strRecvPhoneNum, mapData, callback);
	}

	@Override
	public void reqInstantOneDayPostSend(String strAppPkgName, String strPhoneNum, String strMacAddr, String strRecvPhoneNum, Map<String, String> mapData, PostCallback callback) throws Exception {
		super.reqInstantOneDayPostSend(strAppPkgName, strPhoneNum, strMacAddr, strRecvPhoneNum, mapData, callback);
	}
	
	/**
	 * Takes an array of recipient numbers and passes the array through as given.
	 */
	@Override
	public void reqInstantOneDayPostCanSendList(String[] arrRecvPhoneNum, PostCallback callback) throws Exception {
		super.reqInstantOneDayPostCanSendList(arrRecvPhoneNum, callback);
	}

	@Override
	public void reqInstantOneDayPostCanSendList(String strAppPkgName, String strPhoneNum, String strMacAddr, String[] arrRecvPhoneNum, PostCallback callback) throws Exception {
		super.reqInstantOneDayPostCanSendList(strAppPkgName, strPhoneNum, strMacAddr, arrRecvPhoneNum, callback);
	}
	
}
