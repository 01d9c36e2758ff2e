/*
 * Builds this package's danmaku classes from an integer type, and sets up motion, alpha and path
 * on type-7 instances. a(...) first runs the library's own creation, then replaces the result for
 * types 1, 4, 5, 6 and 7; any other type keeps the library's object. The setters cast to
 * SpecialDanmaku, so they throw ClassCastException for any other danmaku. They scale coordinates,
 * but not times or alpha values.
 */
package com.quavivik.ocs.bullethell.model;

public class BulletFactory extends master.flame.danmaku.danmaku.model.android.d {

    public static final float SCREEN_WIDTH = 1280;
    public static final float SCREEN_HEIGHT = 720;

    static BulletFactory create() {
        return new BulletFactory();
    }

    protected BulletFactory() {

    }

    @Override
    public master.flame.danmaku.danmaku.model.d a(int type, float duration, float textSize, float screenWidth, float screenHeight) {
        // The superclass result survives only in the default branch; for the five handled types it
        // is discarded, e.g. type 4 yields a FixBottomDanmaku holding p.
        master.flame.danmaku.danmaku.model.d danmaku = super.a(type, duration, textSize, screenWidth, screenHeight);

        switch (type) {
            case 1:
                danmaku = new ScrollRlDanmaku(o);
                break;
            case 4:
                danmaku = new FixBottomDanmaku(p); // bottom
                break;
            case 5:
                danmaku = new FixTopDanmaku(p); // top
                break;
            case 6:
                danmaku = new ScrollLrDanmaku(o);
                break;
            case 7:
                danmaku = new SpecialDanmaku();
                break;
            default:
                break;
        }

        return danmaku;
    }

    /**
     * Motion of a special danmaku, its points scaled from the 1280x720 reference to the display.
     */
    public void setMotion(master.flame.danmaku.danmaku.model.d danmaku, float beginX, float beginY, float endX, float endY,
            long duration, long delay, float scaleX, float scaleY) {
        ((SpecialDanmaku) danmaku).setMotion(beginX * scaleX, beginY * scaleY, endX * scaleX, endY * scaleY, duration, delay);
    }

    public void setAlpha(master.flame.danmaku.danmaku.model.d danmaku, int beginAlpha, int endAlpha, long duration) {
        ((SpecialDanmaku) danmaku).setAlpha(beginAlpha, endAlpha, duration);
    }

    /**
     * Path of a special danmaku, its points scaled like the motion's; call after setMotion.
     */
    public static void setPath(master.flame.danmaku.danmaku.model.d danmaku, float[][] points, float scaleX, float scaleY) {
        // Scales the caller's arrays in place, so passing the same points twice multiplies them
        // twice.
        for (float[] point : points) {
            point[0] *= scaleX;
            point[1] *= scaleY;
        }
        ((SpecialDanmaku) danmaku).setPath(points);
    }
}
