/*
 * Base class for analytics records. Each record stores its creation time and a field map, and post
 * adds shared identity fields before sending. It computes an MD5 checksum over the raw package
 * name, delay, encrypted phone number and MAC address, then hands the URL-encoded map to the
 * inherited HTTP post.
 */
package com.tormelia.service.module;

import android.content.Context;

import com.tormelia.network.utility.MD5Client;
import com.tormelia.network.utility.NetworkUtil;
import com.tormelia.network.utility.SecurityClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsSender extends HttpRequest {
	/**
	 * Creation time of the record, used with the dispatch time to derive the delay sent to the
	 * server.
	 */
	protected Date mDateCreate = new Date();
	protected Map<String, String> mMapData = new HashMap<String, String>();

	public void post(Context context, String strURL, Date startDate) throws IOException {
		MD5Client objMD5 = new MD5Client();
		String strAppPkg = context.getPackageName();
		// Delay in milliseconds between creating the record and starting the dispatch. For
		// example, a record created at 1000 and dispatched at 4000 gives "3000".
		String strDelay = String.valueOf(startDate.getTime() - mDateCreate.getTime());
		String strUserPNum = SecurityClient.encrypt(NetworkUtil.getPhoneNumber(context));
		// May block for up to about 3 seconds while Wi-Fi is toggled (see NetworkUtil).
		String strUserMacAddr = NetworkUtil.getMacAddress(context);

		// The checksum covers raw values in this order, after MD5Client's fixed seed. Reordering
		// these calls changes the checksum the server must reproduce.
		objMD5.beginMD5();
		objMD5.updateMD5(strAppPkg.getBytes());
		objMD5.updateMD5(strDelay.getBytes());
		objMD5.updateMD5(strUserPNum.getBytes());
		objMD5.updateMD5(strUserMacAddr.getBytes());
		String strMD5 = objMD5.endMD5();

		try {
			// These puts overwrite the same keys on each call, so a record retried after a failure
			// is sent with its new delay.
			mMapData.put("delay", URLEncoder.encode(strDelay, "UTF-8"));
			mMapData.put("pver", URLEncoder.encode("1", "UTF-8"));
			mMapData.put("apppkg", URLEncoder.encode(strAppPkg, "UTF-8"));
			mMapData.put("id_pnum", URLEncoder.encode(strUserPNum, "UTF-8"));
			mMapData.put("id_mac", URLEncoder.encode(strUserMacAddr, "UTF-8"));
			mMapData.put("chksum", URLEncoder.encode(strMD5, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// An IOException from this send propagates to the dispatch thread, which re-queues the
		// record.
		post(strURL, mMapData);
	}
}
