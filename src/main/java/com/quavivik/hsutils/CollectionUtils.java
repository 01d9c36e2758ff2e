/*
 * Hands the emptiness check on to the common library's class of the same name.
 */
package com.quavivik.hsutils;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return com.quavivik.common.util.CollectionUtils.isEmpty(collection);
    }
}
