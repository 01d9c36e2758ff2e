/*
 * Wraps a single mode string for the screen, stored and returned unchanged; the allowed values are
 * not checked here.
 */
package com.quavivik.ocs.player.djinni;

/**screen information*/
public final class ScreenInfo {
    /*package*/ final String mMode;

    public ScreenInfo(
            String modeParam
    ) {
        this.mMode = modeParam;
    }

    public String getMode() {
        return mMode;
    }

    @Override
    public String toString() {
        return "ScreenInfo{" +
                "mMode=" + mMode +
        "}";
    }
}
