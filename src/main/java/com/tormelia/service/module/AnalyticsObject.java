/*
 * Queues page and event records and sends them in batches on a background thread. Producers add to
 * the shared vector under its own lock. _dispatch starts at most one sender thread at a time; that
 * thread empties the queue, posts each record, and puts failed ones back for a later dispatch.
 */
package com.tormelia.service.module;

import android.content.Context;

import java.util.Date;
import java.util.Vector;

public class AnalyticsObject {

	/**
	 * Volatile because the dispatch thread clears it while callers read it inside _dispatch.
	 */
	private volatile boolean mbDispatch = false;
	private Context mContext = null;
	private String mURL = null;

	/**
	 * Guarded by synchronizing on the vector itself, so producers and the sender thread never
	 * touch it at the same time.
	 */
	private Vector<AnalyticsSender> mArrObj = new Vector<AnalyticsSender>();

	/**
	 * Must run before _dispatch, which throws while mURL is null.
	 */
	public void init(Context context, String strURL) {
		mContext = context;
		mURL = new String(strURL);
	}

	protected void _laPage(String strPage) {
		AnalyticsContentPageSender objPage = new AnalyticsContentPageSender(strPage);

		synchronized (mArrObj) {
			mArrObj.add(objPage);
		}
	}

	protected void _laEvent(String strCategory, String strAction, String strLabel, long lValue) {
		AnalyticsContentEventSender objEvent = new AnalyticsContentEventSender(strCategory, strAction, strLabel, lValue);

		synchronized (mArrObj) {
			mArrObj.add(objEvent);
		}
	}

	protected synchronized void _dispatch() {
		if (mURL == null)
			throw new RuntimeException("URL is empty. please call first startSession()");

		// If a sender thread is already running, this returns at once. Records added meanwhile
		// stay queued until the next _dispatch call.
		if (mbDispatch == false) {
			mbDispatch = true;
		} else {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// One timestamp for the whole batch, so each record's delay is measured from the
				// start of this dispatch.
				Date dateCurrent = new Date();
				Vector<AnalyticsSender> arrTmp = new Vector<AnalyticsSender>();
				Vector<AnalyticsSender> arrSrc;

				synchronized (mArrObj) {
					// The queue is copied and cleared under the lock, then posted outside it, so
					// slow network calls never block producers.
					arrSrc = new Vector<AnalyticsSender>(mArrObj);
					mArrObj.removeAllElements();
				}

				for (AnalyticsSender obj : arrSrc) {
					boolean bSuccess = true;

					try {
						obj.post(mContext, mURL, dateCurrent);
					} catch (Exception e) {
						bSuccess = false;
					} finally {
						// 전송 실패한 항목은 다시 큐에 넣음
						if (bSuccess == false) {
							arrTmp.add(obj);
						}
					}
				}

				// Failed records are re-added after any records queued during the send, so they
				// lose their original order.
				synchronized (mArrObj) {
					for (AnalyticsSender obj : arrTmp)
						mArrObj.add(obj);
				}

				mbDispatch = false;
			}
		}).start();
	}
}
