/*
 * Renders a view tree into a bitmap while chosen views are hidden, then overlays TextureView and
 * GLSurfaceView content, which a plain View.draw leaves out. saveScreenshot writes the result as a
 * JPEG on a background task. Capture changes visibility and draws views, so it runs on the UI
 * thread. For a GLSurfaceView it also blocks that thread until the GL thread has read back the
 * pixels.
 */
package com.quavivik.ocs.playv5.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ocs.playv5.core.task.BaseCallbackTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class ViewCapture {

    private ViewCapture() {}

    public static Bitmap captureView(View rootView, View[] hideViews) {
        Bitmap bitmap = null;

        if (rootView == null) {
            throw new IllegalArgumentException("Parameter rootView cannot be null.");
        }

        try {
            // A view that is not laid out has zero width or height, which makes createBitmap
            // throw; captureView then returns null. At ARGB_8888, a 1920x1080 capture takes about
            // 8.3 MB.
            bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            return bitmap;
        }

        drawViewWithHiddenViews(rootView, bitmap, hideViews);

        return bitmap;
    }

    public static void saveScreenshot(final View view, final View[] views, final String path) {
        // The views are hidden and drawn on the calling (UI) thread; only the file is written on
        // the task.
        final Bitmap bm = captureView(view, views);
        // If captureView returned null, bm is null and compress throws NullPointerException inside
        // execute.
        BaseCallbackTask task = new BaseCallbackTask() {
            @Override
            public Object execute() throws Exception {


                File file = new File(path);
                FileOutputStream fOut = null;

                try {
                    file.createNewFile();
                    fOut = new FileOutputStream(file);
                    // The quality is 50 out of 100. createNewFile returns false for an existing
                    // file, but the stream still overwrites it.
                    bm.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
                    fOut.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                return null;
            }
        };

        task.submit();
    }

    private static void drawViewWithHiddenViews(View rootView, Bitmap destBitmap, View[] hideViews) {
        Canvas canvas = null;
        int[] origVisib = null;

        canvas = new Canvas(destBitmap);

        // The shift uses rootView's position in its parent, while the overlays use screen
        // coordinates. The two line up when the root sits at the screen origin.
        canvas.translate(rootView.getLeft(), rootView.getTop());

        // Each hidden view's original visibility is stored by index so it gets its own state back;
        // null entries are skipped in both loops.
        origVisib = hideViews != null ? new int[hideViews.length] : null;
        if (hideViews != null) {
            for (int i = 0; i < hideViews.length; i++) {
                if (hideViews[i] != null) {
                    origVisib[i] = hideViews[i].getVisibility();
                    // INVISIBLE rather than GONE keeps the layout unchanged, so other views do not
                    // shift in the capture.
                    hideViews[i].setVisibility(View.INVISIBLE);
                }
            }
        }

        rootView.draw(canvas);
        // rootView.draw(canvas) 不会将 TextureView 和 GLSurfaceView 中的内容绘制进去，所以这里需要把这两种特殊类型的 view 单独绘制进去
        collectAndDrawChildren(rootView, canvas);

        if (hideViews != null) {
            for (int i = 0; i < hideViews.length; i++) {
                if (hideViews[i] != null) {
                    hideViews[i].setVisibility(origVisib[i]);
                }
            }
        }
    }

    /**
     * Walks the tree depth first. Each child's descendants are handled before the child itself, so
     * nested special views are drawn before their ancestors. The root passed in is never checked
     * itself, only its children.
     */
    private static ArrayList<View> collectAndDrawChildren(View v, Canvas c) {
        ArrayList<View> ret = new ArrayList<View>();
        if (!(v instanceof ViewGroup)) {
            ret.add(v);
        } else {
            ret = new ArrayList<View>();
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                ArrayList<View> vList = new ArrayList<View>();
                vList.add(v);
                vList.addAll(collectAndDrawChildren(child, c));

                // TextureView exists only from API 14.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && child instanceof TextureView) {
                    drawTextureView((TextureView) child, c);
                }

                if (child instanceof GLSurfaceView) {
                    drawGlSurface((GLSurfaceView) child, c);
                }

                ret.addAll(vList);
            }
        }
        return ret;
    }

    private static void drawGlSurface(GLSurfaceView view, Canvas canvas) {
        // A view not attached to a window is skipped and leaves its area as View.draw painted it.
        if (view.getWindowToken() == null) {
            return;
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int top = 0;
        int left = 0;
        int width = view.getWidth();
        int height = view.getHeight();
        // top and left stay 0, so each buffer holds width * height ints.
        final int bitmapBuffer[] = new int[width * (height - top)];
        final int bitmapSource[] = new int[width * (height - top)];
        final IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        ((Buffer) intBuffer).position(0);

        final CountDownLatch latch = new CountDownLatch(1);

        // glReadPixels must run on the GL thread that owns the context. The read is queued there,
        // and the latch makes the calling thread wait for it.
        view.queueEvent(new Runnable() {

            @Override
            public void run() {
                EGL10 egl = (EGL10) EGLContext.getEGL();
                egl.eglWaitGL();
                GL10 gl = (GL10) egl.eglGetCurrentContext().getGL();
                gl.glFinish();
                try {
                    Thread.sleep(200L);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
                gl.glReadPixels(0, top, width, height - top, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }

        // Convert the upside down image to a right-side up one and swap the red and blue channels.
        for (int i = 0; i < (height - top); i++) {
            for (int j = 0; j < width; j++) {
                // On a little-endian device the RGBA bytes read as 0xAABBGGRR. Pure red 0xFF0000FF
                // gives pb 0x00 and pr 0x00FF0000, so pix1 is 0xFFFF0000, which ARGB_8888 reads as
                // red.
                int pix = bitmapBuffer[i * width + j];
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0x00ff0000;
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                // GL rows start at the bottom, so row i goes to row height - 1 - i.
                bitmapSource[((height - top) - i - 1) * width + j] = pix1;
            }
        }

        Bitmap bmp = Bitmap.createBitmap(bitmapSource, width, (height - top), Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        // DST_ATOP keeps what View.draw already painted on top. The GL frame fills only where the
        // canvas is transparent inside its rectangle.
        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
        paint.setXfermode(mode);
        canvas.drawBitmap(bmp, location[0] + left, location[1] + top, paint);

        // The pixels are already on the canvas, so the temporary bitmap is freed at once.
        bmp.recycle();
    }

    private static void drawTextureView(TextureView textureView, Canvas canvas) {
        int[] location = new int[2];
        textureView.getLocationOnScreen(location);

        // getBitmap returns null while the surface texture is not available, and nothing is drawn
        // then.
        Bitmap bitmap = textureView.getBitmap();

        if (bitmap != null) {
            Paint paint = new Paint();
            PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
            paint.setXfermode(mode);
            canvas.drawBitmap(bitmap, location[0], location[1], paint);
            bitmap.recycle();
        }
    }
}
