/*
 * Fail-fast null guard, so a missing argument stops the caller at once with a message that names
 * it.
 */
package com.brarerix.collaboration.utils;

public class PreConditions {

    /**
     * Throws NullPointerException with the given message when object is null.
     */
    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }
}
