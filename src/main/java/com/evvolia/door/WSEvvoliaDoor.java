/*
 * Talks to the ad server whose base URL is the evvolia_door_url string. ChargeRefresh pulls the
 * offer list into ChargeDatabase and saves each offer's icon to external storage, and
 * ChargeLoadImage reads an icon back. report sends click and install events on a background
 * thread. Every request that names a user ends with a URL-encoded user parameter, which falls back
 * to the device's phone number.
 */
package com.evvolia.door;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.tormelia.network.utility.NetworkUtil;
import com.tormelia.service.module.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad server (R.string.evvolia_door_url): offer list, click and install reports, icons.
 */
public class WSEvvoliaDoor {

	private static final String TAG = "WSEvvoliaDoor";

	private static String url(Context context, String path, String userKey) throws Exception {
		if (userKey == null)
			userKey = NetworkUtil.getPhoneNumber(context);
		// The path must end with '?' or '&' because the user parameter is appended directly; for
		// example, path "/click?id=5&kind=2&" with user key k gives base +
		// "/click?id=5&kind=2&user=k".
		return context.getString(R.string.evvolia_door_url) + path + "user=" + URLEncoder.encode(userKey, "UTF-8");
	}

	private static File imageFile(long id) {
		// Icons are named by offer id under an evvolia folder in external storage, so id 12 gives
		// evvolia/12.png; ChargeRefresh writes these files and ChargeLoadImage reads them.
		return new File(Environment.getExternalStorageDirectory(), "evvolia/" + id + ".png");
	}

	/**
	 * Fetches the offers for the age limit, stores new ones, updates known ones (their local
	 * state stays unless the server says paid) and saves their icons.
	 * @param userKey the user on the ad server; null for this device's own
	 */
	public static void ChargeRefresh(Context context, int ageLimit, String userKey) {
		ChargeDatabase db = new ChargeDatabase(context, true);
		try {
			JSONArray items = new JSONObject(new String(HttpRequest.get(url(context, "/list?age=" + ageLimit + "&", userKey)), "UTF-8"))
					.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				long id = item.getLong("id");
				File image = imageFile(id);
				ContentValues values = new ContentValues();
				values.put("f_title", item.getString("title"));
				values.put("f_info", item.getString("info"));
				values.put("f_command", item.getString("command"));
				values.put("f_adskind", item.getInt("kind"));
				values.put("f_point", item.getInt("point"));
				values.put("f_package", item.getString("package"));
				values.put("f_imagefile", image.getAbsolutePath());
				// A state is put only when the server marks the offer paid; otherwise the values
				// carry no state, so an update keeps the local state and an insert picks one
				// below.
				if (item.getBoolean("paid"))
					values.put("f_state", ChargeDatabase.STATE_PAID);

				String[] args = { String.valueOf(id) };
				Cursor cs = db.mDb.query(ChargeDatabase.TABLE, new String[] { "_id" }, "_id = ?", args, null, null, null);
				boolean isKnown = cs.moveToFirst();
				cs.close();
				if (isKnown) {
					db.mDb.update(ChargeDatabase.TABLE, values, "_id = ?", args);
				} else {
					values.put("_id", id);
					// A new offer whose package is already on the device starts as
					// already-installed rather than new.
					if (!values.containsKey("f_state"))
						values.put("f_state", ChargeDatabase.isInstalled(context, item.getString("package"))
								? ChargeDatabase.STATE_ALREADY : ChargeDatabase.STATE_NEW);
					db.mDb.insert(ChargeDatabase.TABLE, null, values);
				}

				// The icon is downloaded again on every refresh, after its row is written, and
				// overwrites any earlier file.
				image.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(image);
				out.write(HttpRequest.get(context.getString(R.string.evvolia_door_url) + "/image/" + item.getString("image")));
				out.close();
			}
		} catch (Exception e) {
			// Any failure, whether network, JSON or file, ends the loop; offers handled before it
			// stay stored.
			Log.w(TAG, "ChargeRefresh failed", e);
		} finally {
			db.close();
		}
	}

	/** The offer's saved icon, or null. */
	public static Bitmap ChargeLoadImage(long id) {
		return BitmapFactory.decodeFile(imageFile(id).getAbsolutePath());
	}

	/** Reports a click or an install to the ad server, off the calling thread. */
	static void report(final Context context, final String what, final int id, final int kind) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpRequest.get(url(context, "/" + what + "?id=" + id + "&kind=" + kind + "&", null));
				} catch (Exception e) {
					Log.w(TAG, what + " report failed", e);
				}
			}
		}).start();
	}
}
