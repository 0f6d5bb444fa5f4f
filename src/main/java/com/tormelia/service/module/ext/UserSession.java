/*
 * Singleton SessionObject subclass that turns on the inherited bLog flag in its constructor and
 * forwards init unchanged to the superclass.
 */
package com.tormelia.service.module.ext;

import android.content.Context;

import com.tormelia.service.module.SessionObject;

public class UserSession extends SessionObject {
	
	public static UserSession INSTANCE = new UserSession();

	public UserSession() {
		bLog = true;
	}
	
	@Override
	public void init(Context context, String loadURL, boolean bAppendUtil) {
		super.init(context, loadURL, bAppendUtil);
	}
	
}
