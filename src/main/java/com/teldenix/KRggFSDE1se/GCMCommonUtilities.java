/*
 * Broadcasts a text message under DISPLAY_MESSAGE_ACTION with the text in the EXTRA_MESSAGE extra,
 * so any receiver registered for that action can show it.
 */
package com.teldenix.KRggFSDE1se;

import android.content.Context;
import android.content.Intent;

/**
 * GCM 관련 공통 함수
 */
public final class GCMCommonUtilities {

	static final String DISPLAY_MESSAGE_ACTION = "com.teldenix.KRggFSDE1se.DISPLAY_MESSAGE";
	static final String EXTRA_MESSAGE = "message";

	/**
	 * 화면에 보여줄 메시지를 브로드캐스트한다.
	 */
	static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
