/*
 * isEmpty goes through size, so null and an empty collection both count as empty.
 */
package com.brarerix.collaboration.utils;

import java.util.Collection;

public class CollectionUtils {

    /**
     * null counts as size 0.
     */
    public static int size(Collection collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isEmpty(Collection collection) {
        return size(collection) == 0;
    }
}
