/*
 * An immutable pair of ints, built by the effect parser from a point's x and y attributes, each
 * defaulting to 0; toString prints both fields.
 */
package com.quavivik.ocs.player.djinni;

/**
 * One point of a move effect's path, in design units.
 */
public final class PointInfo {

    /*package*/ final int mX;

    /*package*/ final int mY;

    public PointInfo(int X,
                     int Y) {
        this.mX = X;
        this.mY = Y;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    @Override
    public String toString() {
        return "PointInfo{mX=" + mX + ",mY=" + mY + "}";
    }
}
