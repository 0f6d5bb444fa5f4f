/*
 * Builds the payload for one analytics event: a category, plus optional action, label and numeric
 * value. The fields go into the inherited map under generic keys, and AnalyticsSender.post sends
 * them later.
 */
package com.tormelia.service.module;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AnalyticsContentEventSender extends AnalyticsSender {
	public AnalyticsContentEventSender(String strCategory, String strAction, String strLabel, long lValue) {
		String tmpAction =  "";
		String tmpLabel = "";
		// Category is required. A null action or label is sent as an empty string rather than
		// rejected.
		if (strCategory == null || strCategory.length() <= 0)
			throw new RuntimeException("strCategory is empty.");

		if(strAction != null)
			tmpAction = strAction;

		if(strLabel != null)
			tmpLabel = strLabel;

		try {
			
			// Values are URL-encoded when stored. lValue is sent as its decimal text, so 42
			// becomes "42".
			mMapData.put("type", URLEncoder.encode("event", "UTF-8"));
			mMapData.put("item1", URLEncoder.encode(strCategory, "UTF-8"));
			mMapData.put("item2", URLEncoder.encode(tmpAction, "UTF-8"));
			mMapData.put("item3", URLEncoder.encode(tmpLabel, "UTF-8"));
			mMapData.put("value1", URLEncoder.encode(String.valueOf(lValue), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
