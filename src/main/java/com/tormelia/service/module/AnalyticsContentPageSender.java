/*
 * Builds the payload for one page-view record under type "page", with the page name as item1.
 */
package com.tormelia.service.module;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AnalyticsContentPageSender extends AnalyticsSender {
	public AnalyticsContentPageSender(String strPage) {
		// A null or empty page name throws at construction, so the caller's _laPage fails before
		// anything is queued.
		if (strPage == null || strPage.length() <= 0)
			throw new RuntimeException("strPage is empty.");

		try {
			mMapData.put("type", URLEncoder.encode("page", "UTF-8"));
			mMapData.put("item1", URLEncoder.encode(strPage, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
