/*
 * Stand-in for the GCM client library's GCMBaseIntentService (no registry serves that library).
 * It hands the registration and message intents to the callbacks a subclass overrides;
 * onHandleIntent is public so that a host can deliver an intent directly.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	public void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String regId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (error == null) {
				regId = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, regId);
			} else if (error.equals("SERVICE_NOT_AVAILABLE")) {
				// The boolean that onRecoverableError returns is ignored here, so no retry is
				// scheduled, unlike the GCM library, which retries registration with backoff when
				// it returns true.
				onRecoverableError(context, error);
			} else {
				onError(context, error);
			}
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type")))
				onDeletedMessages(context, Integer.parseInt(intent.getStringExtra("total_deleted")));
			else
				onMessage(context, intent);
		}
	}
}
