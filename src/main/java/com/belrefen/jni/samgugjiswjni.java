package com.belrefen.jni;

public class samgugjiswjni {
	public static native void TabJoyComplete(int pushCnt, int joyX, int joyY);
	public static native void ItemBuyCancel();
	public static native void ItemBuyComplete(String productID);
	public static native void GameEvent(int _nval);
	public static native void GamePause();
	public static native void GameResume();
}
