/*
 * Stand-in for Google Analytics v2's EasyTracker (no registry serves that library): one shared
 * Tracker.
 */
package com.google.analytics.tracking.android;

public class EasyTracker {
	private static final Tracker TRACKER = new Tracker();

	public static Tracker getTracker() {
		return TRACKER;
	}
}
