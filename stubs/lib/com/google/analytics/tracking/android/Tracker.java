/*
 * Stand-in for Google Analytics v2's Tracker (no registry serves that library): events wait in
 * GAServiceManager until dispatch.
 */
package com.google.analytics.tracking.android;

public class Tracker {
	public void trackEvent(String category, String action, String label, Long value) {
		GAServiceManager.getInstance().queue(category + " / " + action + " / " + label + " / " + value);
	}
}
