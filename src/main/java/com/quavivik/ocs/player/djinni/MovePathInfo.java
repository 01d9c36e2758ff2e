/*
 * Wraps an ordered list of points for a movement path. It keeps the caller's list itself, so later
 * edits show through getPoints, and toString prints that list.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**move path info*/
public final class MovePathInfo {
    /*package*/ final ArrayList<PointInfo> mPoints;

    public MovePathInfo(
            ArrayList<PointInfo> pointsParam
    ) {
        this.mPoints = pointsParam;
    }

    public ArrayList<PointInfo> getPoints() {
        return mPoints;
    }

    @Override
    public String toString() {
        return "MovePathInfo{" +
                "mPoints=" + mPoints +
        "}";
    }
}
