/*
 * Stand-in for Google Analytics v2's GAServiceManager (no registry serves that library): there is
 * no analytics service here, so dispatch writes the waiting hits to the log under "GAV2".
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GAServiceManager {
	private static final GAServiceManager INSTANCE = new GAServiceManager();
	private final List<String> hits = new ArrayList<String>();

	public static GAServiceManager getInstance() {
		return INSTANCE;
	}

	synchronized void queue(String hit) {
		hits.add(hit);
	}

	/**
	 * Hits are sent only when dispatch is called, unlike the real manager, which also dispatches
	 * on a timed period.
	 */
	public synchronized void dispatch() {
		for (String hit : hits)
			Log.i("GAV2", "event: " + hit);
		hits.clear();
	}
}
