/*
 * Declares native entry points, implemented outside Java, that the app calls to report rewards,
 * purchase results, game events, and pause or resume.
 */
package com.belrefen.jni;

public class samgugjiswjni {
	public static native void TabJoyComplete(int giftCnt, int itemIdx, int itemCnt);
	public static native void ItemBuyCancel();
	public static native void ItemBuyComplete(String productID);
	public static native void GameEvent(int nEvent);
	public static native void GamePause();
	public static native void GameResume();
}
