/*
 * Singleton facade over AnalyticsObject whose page, event and dispatch methods pass their
 * arguments unchanged to the matching underscore-prefixed inherited methods.
 */
package com.tormelia.service.module.ext;

import com.tormelia.service.module.AnalyticsObject;

public class Analytics extends AnalyticsObject {

	
	public static Analytics INSTANCE = new Analytics();

	// 페이지 통계
	public void laPage(String strPage)
	{
		_laPage(strPage);
	}
	
	// 이벤트 통계
	public void laEvent(String strCategory, String strAction, String strLabel, long lValue)
	{
		_laEvent(strCategory, strAction, strLabel, lValue);
	}
	
	// 패킷 전송
	public void dispatch()
	{
		_dispatch();
	}
	
}
