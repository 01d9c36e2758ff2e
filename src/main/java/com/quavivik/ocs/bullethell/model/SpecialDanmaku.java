/*
 * Moves a type-7 danmaku from a start point to an end point, either in a straight line (optionally
 * eased) or along a polyline of PathSegments, and interpolates ag between two values. setMotion
 * and setAlpha store the endpoints, deltas and durations. setPath splits the motion's duration
 * across segments by their length, so it depends on duration already being set. a(disp, startTime)
 * turns the elapsed time into a rectangle stored in currentRect, which c(), d(), e() and f() then
 * return.
 */
package com.quavivik.ocs.bullethell.model;

import master.flame.danmaku.danmaku.model.n;

public class SpecialDanmaku extends ExtendedDanmaku {

    /**
     * 起始点
     */
    public float startX, startY;

    /**
     * 结束点
     */
    public float endX, endY;

    /**
     * 位移
     */
    public float deltaX, deltaY;

    /**
     * motion的总时长
     */
    public long duration;

    /**
     * motion的起始时间
     */
    public long startTime;

    /**
     * 起始alpha (0 - 255)
     */
    public int alphaStart;
    public int alphaEnd;
    public int alphaDelta;

    /**
     * alpha的总时长
     */
    public long alphaDuration;

    /**
     * 是否使用缓动 (linear, easeout, etc.)
     */
    public boolean useEase = false;

    /**
     * 起始时的缩放 (0 - 1f)
     */
    public float scaleX, scaleY;

    /**
     * 支点
     */
    public float pivotX, pivotY;

    /**
     * Null unless setPath received at least two points; when set, a() follows it instead of the
     * straight line.
     */
    public PathSegment[] segments;

    /**
     * 当前矩形区
     */
    private float[] currentRect = new float[4];

    /**
     * Returns 2t - t², with t = time / duration; e.g. t 0.5 gives 0.75 and t 1 gives 1, so the
     * curve ends exactly at the end point.
     */
    private static final float easeOut(long time, long duration) {
        float t = (float) time / duration;
        return -1 * t * (t - 2);
    }

    @Override
    public void a(n disp, float x, float y) {
        // Ignores x and y; placement comes only from the motion state, with af.a passed as the
        // time.
        a(disp, af.a);
    }

    @Override
    public float[] a(n disp, long startTime) {
        if (!h()) {
            return null;
        }

        long deltaTime = startTime - t();

        // E.g. alpha 0 to 255 over 1000 with a deltaTime of 400 gives 102; once deltaTime reaches
        // alphaDuration, ag is held at alphaEnd.
        if (alphaDuration > 0 && alphaDelta != 0) {
            if (deltaTime >= alphaDuration) {
                ag = alphaEnd;
            } else {
                ag = (int) (((float) deltaTime / alphaDuration) * alphaDelta) + alphaStart;
            }
        }

        float targetX = startX;
        float targetY = startY;

        // Motion time is measured from startTime, the delay given to setMotion. Before it the
        // target stays at the start point; past duration it snaps to the end point.
        long elapsedTimeMotion = deltaTime - this.startTime;

        if (duration > 0 && elapsedTimeMotion >= 0 && elapsedTimeMotion <= duration) {

            if (segments != null) {
                PathSegment targetSegment = null;

                // Segments passed before the match leave targetX and targetY at their end point.
                // If no segment matches, as when truncated durations end short of duration, the
                // last segment's end point is kept.
                for (PathSegment segment : segments) {
                    if (elapsedTimeMotion >= segment.startTime && elapsedTimeMotion < segment.endTime) {
                        targetSegment = segment;
                        break;
                    } else {
                        targetX = segment.to.x;
                        targetY = segment.to.y;
                    }
                }

                if (targetSegment != null) {
                    float segmentElapsedTime = elapsedTimeMotion - targetSegment.startTime;
                    float segmentT = segmentElapsedTime / targetSegment.duration;
                    float x = targetSegment.from.x;
                    float y = targetSegment.from.y;

                    // With dx 0, targetX keeps the previous segment's end point, which equals this
                    // segment's from.x.
                    if (targetSegment.dx != 0) {
                        targetX = x + (targetSegment.dx * segmentT);
                    }

                    if (targetSegment.dy != 0) {
                        targetY = y + (targetSegment.dy * segmentT);
                    }
                }
            } else {
                // The initial value is always replaced below; the factor runs from 0 to 1 either
                // linearly or through easeOut.
                float factor = elapsedTimeMotion;
                if (useEase) {
                    float easeOutRatio = easeOut(elapsedTimeMotion, duration);
                    factor = easeOutRatio;
                } else {
                    factor = (float) elapsedTimeMotion / duration;
                }

                if (deltaX != 0) {
                    targetX = startX + (deltaX * factor);
                }

                if (deltaY != 0) {
                    targetY = startY + (deltaY * factor);
                }
            }
        } else if (elapsedTimeMotion > duration) {
            targetX = endX;
            targetY = endY;
        }

        currentRect[0] = targetX;
        currentRect[1] = targetY;
        currentRect[2] = targetX + R;
        currentRect[3] = targetY + S;

        a(!m());

        return currentRect;
    }

    @Override
    public float c() {
        return currentRect[0];
    }

    @Override
    public float d() {
        return currentRect[1];
    }

    @Override
    public float e() {
        return currentRect[2];
    }

    @Override
    public float f() {
        return currentRect[3];
    }

    @Override
    public int b() {
        return 7;
    }

    /**
     * 设置位移路径
     *
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     * @param duration
     * @param playTime
     */
    public void setMotion(float startX, float startY, float endX, float endY, long duration, long playTime) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.deltaX = endX - startX;
        this.deltaY = endY - startY;

        this.duration = duration;
        this.startTime = playTime;
    }

    /**
     * 设置alpha变化路径
     *
     * @param startAlpha
     * @param endAlpha
     * @param duration
     */
    public void setAlpha(int startAlpha, int endAlpha, long duration) {
        this.alphaStart = startAlpha;
        this.alphaEnd = endAlpha;
        this.alphaDelta = endAlpha - startAlpha;
        this.alphaDuration = duration;

        // ag is written only when startAlpha differs from c.a; otherwise it keeps its current
        // value until a() interpolates it.
        if (startAlpha != master.flame.danmaku.danmaku.model.c.a) {
            this.ag = startAlpha;
        }
    }

    public class PathSegment {
        public long startTime;
        public long endTime;
        public long duration;
        PathPoint from;
        PathPoint to;

        float dx;
        float dy;

        public PathSegment() {

        }

        /**
         * dx and dy are precomputed here so that a() interpolates with one multiply per axis.
         */
        public void setPoints(PathPoint from, PathPoint to) {
            this.from = from;
            this.to = to;
            dx = to.x - from.x;
            dy = to.y - from.y;
        }

        public float getLength() {
            return to.distanceTo(from);
        }

        public float[] getStartXY() {
            return new float[]{from.x, from.y};
        }

        public float[] getEndXY() {
            return new float[]{to.x, to.y};
        }

    }

    private class PathPoint {
        float x;

        float y;

        public PathPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float distanceTo(PathPoint another) {
            float dx = Math.abs(x - another.x);
            float dy = Math.abs(y - another.y);

            return (float) Math.sqrt(dx * dx + dy * dy);
        }

    }

    public void setPath(float[][] points) {
        if (points != null) {
            int pointCant = points.length;

            // A null array is ignored, but an empty one throws ArrayIndexOutOfBoundsException
            // here. A single point sets start and end alike and leaves segments as they were.
            startX = points[0][0];
            startY = points[0][1];
            endX = points[pointCant - 1][0];
            endY = points[pointCant - 1][1];

            if (points.length > 1) {
                this.segments = new PathSegment[points.length - 1];

                for (int i = 0; i < segments.length; i ++ ) {
                    segments[i] = new PathSegment();
                    segments[i].setPoints(new PathPoint(points[i][0], points[i][1]), new PathPoint(points[i + 1][0], points[i + 1][1]));
                }

                float totalLength = 0;
                for (PathSegment segment : segments) {
                    totalLength += segment.getLength();
                }

                PathSegment lastSegment = null;
                for (PathSegment segment : segments) {
                    // Durations are truncated to whole units; e.g. lengths 1, 1, 1 over 1000 give
                    // 333 each, with the last segment ending at 999. If every point coincides, the
                    // ratio is NaN and the cast yields 0.
                    segment.duration = (long) (segment.getLength() / totalLength * duration);
                    segment.startTime = lastSegment == null ? 0 : lastSegment.endTime;
                    segment.endTime = segment.startTime + segment.duration;
                    lastSegment = segment;
                }
            }
        }
    }

    public void setRotation(float rotation) {

    }

}
