/*
 * Null-safe string equality, so optional values can be compared without a null check first.
 */
package com.brarerix.collaboration.utils;

public class StringUtils {

    /**
     * Two nulls are equal; null never equals a non-null string.
     */
    public static boolean equals(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
