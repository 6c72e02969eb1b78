/*
 * Declares the app's custom permission name as a constant for referencing code.
 */
package com.callavio;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.callavio.permission.MIPUSH_RECEIVE";
    }
}
