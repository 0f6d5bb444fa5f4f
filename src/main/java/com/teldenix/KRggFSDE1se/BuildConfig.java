package com.teldenix.KRggFSDE1se;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
