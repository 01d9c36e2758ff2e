/*
 * Picks one of two fragment transactions the caller has already built; only the chosen one is
 * returned.
 */
package com.quavivik.hsutils;

import android.support.v4.app.FragmentTransaction;

public class TransactionUtils {

    /** The transaction with custom animations when they are to be used, else the plain one. */
    public static FragmentTransaction applyAnim(boolean useAnim, FragmentTransaction animated, FragmentTransaction plain) {
        return useAnim ? animated : plain;
    }
}
