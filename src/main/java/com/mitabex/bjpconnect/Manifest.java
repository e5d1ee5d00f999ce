/*
 * Holds the app's C2D_MESSAGE permission name as a constant that code can reference.
 */
package com.mitabex.bjpconnect;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.mitabex.bjpconnect.permission.C2D_MESSAGE";
    }
}
