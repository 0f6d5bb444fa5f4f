/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.teldenix.KRggFSDE1se;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.teldenix.KRggFSDE1se.permission.C2D_MESSAGE";
    }
}
