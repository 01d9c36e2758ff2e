/*
 * Two sort keys whose toString gives the camelCase names "appearanceAt" and "createAt" instead of
 * the constant names.
 */
package com.quavivik.ocs.bullethell.constants;

public enum BulletHellSort {
    //出现时间
    APPEARANCE_AT,
    //发射时间
    CREATE_AT;

    @Override
    public String toString() {
        if (APPEARANCE_AT == this) {
            return "appearanceAt";
        }
        if (CREATE_AT == this) {
            return "createAt";
        }
        return super.toString();
    }
}
