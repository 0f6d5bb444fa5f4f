/*
 * Registers and unregisters the device with the push server named by the GCMReal string, sending
 * form posts and recording the outcome with GCMRegistrar. Each attempt broadcasts its progress and
 * result text through GCMCommonUtilities.displayMessage.
 */
package com.teldenix.KRggFSDE1se;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.tormelia.service.module.HttpRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 푸시 서버 (R.string.GCMReal) 에 기기를 등록, 해제한다.
 */
public final class GCMServerUtilities {

	private static final String TAG = "GCMServerUtilities";

	static void register(Context context, String regId, String mac, String pkg, String phone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("regId", regId);
		params.put("mac", mac);
		params.put("pkg", pkg);
		params.put("phone", phone);
		GCMCommonUtilities.displayMessage(context, context.getString(R.string.server_registering));
		if (post(context, "/register", params)) {
			// The registered-on-server flag is set only after the post returns without an
			// exception.
			GCMRegistrar.setRegisteredOnServer(context, true);
			GCMCommonUtilities.displayMessage(context, context.getString(R.string.server_registered));
		} else {
			GCMCommonUtilities.displayMessage(context, context.getString(R.string.server_register_error));
		}
	}

	static void unregister(Context context, String regId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("regId", regId);
		if (post(context, "/unregister", params)) {
			GCMRegistrar.setRegisteredOnServer(context, false);
			GCMCommonUtilities.displayMessage(context, context.getString(R.string.server_unregistered));
		} else {
			GCMCommonUtilities.displayMessage(context, context.getString(R.string.server_unregister_error));
		}
	}

	private static boolean post(Context context, String path, Map<String, String> params) {
		try {
			// Values are URL-encoded in place, which changes the caller's map; a null value makes
			// encode throw, and that becomes a false result.
			for (Map.Entry<String, String> entry : params.entrySet())
				entry.setValue(URLEncoder.encode(entry.getValue(), "UTF-8"));
			new HttpRequest().post(context.getString(R.string.GCMReal) + path, params);
			// Any response that HttpRequest.post returns counts as success; its body is not read.
			return true;
		} catch (Exception e) {
			Log.e(TAG, "push server " + path + " failed", e);
			return false;
		}
	}
}
