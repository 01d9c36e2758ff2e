/*
 * Draws whiteboard elements in a View sized and placed through ScreenAdapter. With auto-adjust the
 * content is centred in the design area, otherwise given offsets are used. HJPainter receives this
 * view as its GraphicContextProxy: the GraphicContextHandler attached through
 * attachGraphicContextHandler paints in onDraw, and graphicContextInvalidate posts a redraw.
 * drawAt takes a playback position in milliseconds and either shows the single type-1 shape whose
 * draw/erase window contains it, or adds and removes each other element by its own draw and erase
 * times. destroy releases the elements, the handler's bitmap and the painter.
 */
package com.quavivik.ocs.playv5.ui.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quavivik.cctalk.whiteboard.GraphicContextHandler;
import com.quavivik.cctalk.whiteboard.GraphicContextProxy;
import com.quavivik.cctalk.whiteboard.HJPainter;
import com.quavivik.common.util.Logger;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.playv5.listener.TaskCallback;
import com.quavivik.ocs.playv5.device.PlayerUtils;
import com.quavivik.ocs.playv5.device.ScreenAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class WhiteboardView extends View implements GraphicContextProxy, TaskCallback {
    private ArrayList<WbElementInfo> elements;
    private HJPainter painter;
    private GraphicContextHandler contextHandler;
    // 宽度和高度
    private int contentWidth;
    private int contentHeight;
    // 左边、上边距离
    private int offsetX;
    private int offsetY;
    // 上次绘图时间
    private double lastDrawTime = -1;
    private boolean animated = false;
    private LayoutAttributes layoutAttributes;

    public WhiteboardView(Context context,
                          ArrayList<WbElementInfo> elements,
                          int width,
                          int height,
                          int desiredWidth,
                          int desiredHeight,
                          boolean isAutoAdjust,
                          boolean animated) {
        super(context);
        initBoard(context,
                elements,
                width,
                height,
                desiredWidth,
                desiredHeight,
                isAutoAdjust,
                animated);
    }

    private void initBoard(Context context,
                           ArrayList<WbElementInfo> elements,
                           int width,
                           int height,
                           int desiredWidth,
                           int desiredHeight,
                           boolean isAutoAdjust,
                           boolean animated) {
        this.elements = elements;
        float scale = ScreenAdapter.computeScale(desiredWidth, desiredHeight, isAutoAdjust);
        this.contentWidth = (int) (desiredWidth * scale);
        this.contentHeight = (int) (desiredHeight * scale);

        if (isAutoAdjust) {
            // Centres the content: a design width of 1280 with a content width of 960 gives
            // offsetX = 160.
            this.offsetX = (int) ((ScreenAdapter.getInstance().getDesignWidth() - contentWidth) / 2f);
            this.offsetY = (int) ((ScreenAdapter.getInstance().getDesignHeight() - contentHeight) / 2f);
        } else {
            // Here the width and height arguments are used as the left and top offsets.
            this.offsetX = width;
            this.offsetY = height;
        }

        // Created before updateLayoutParams so the painter's drawing range is set along with the
        // layout params.
        painter = new HJPainter(this);

        updateLayoutParams();
        this.animated = animated;
        Logger.info("WhiteBoardView init");
    }

    public void drawAt(int position) {
        if (animated) {
            drawShapesAt(position);
        } else {
            drawElementsAt(position);
        }
    }

    /**
     * Null is ignored. Recomputes only on the first call or when width or height change; a change
     * of x or y alone leaves the view where it is.
     */
    public void updateLayout(LayoutAttributes layoutAttributes) {
        if (layoutAttributes == null) {
            return;
        }
        boolean layoutUpdateNeeded = ((this.layoutAttributes == null) ||
                (this.layoutAttributes.getWidth() != layoutAttributes.getWidth()) ||
                (this.layoutAttributes.getHeight() != layoutAttributes.getHeight()));
        if (layoutUpdateNeeded) {
            this.layoutAttributes = layoutAttributes;
            int desiredWidth = (int) layoutAttributes.getWidth();
            int desiredHeight = (int) layoutAttributes.getHeight();
            boolean shouldAutoAdjust = layoutAttributes.getIsAutoAdjust();
            float scale = ScreenAdapter.computeScale(desiredWidth, desiredHeight, shouldAutoAdjust);

            int contentWidth = (int) (desiredWidth * scale);
            int contentHeight = (int) (desiredHeight * scale);

            int offsetX, offsetY;
            if (shouldAutoAdjust) {
                offsetX = (int) ((ScreenAdapter.getInstance().getDesignWidth() - contentWidth) / 2f);
                offsetY = (int) ((ScreenAdapter.getInstance().getDesignHeight() - contentHeight) / 2f);
            } else {
                // Without auto-adjust the attribute's own x and y become the offsets.
                offsetX = (int) layoutAttributes.getX();
                offsetY = (int) layoutAttributes.getY();
            }

            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.contentWidth = contentWidth;
            this.contentHeight = contentHeight;
            updateLayoutParams();
        }
    }

    // Shows only the type-1 element whose draw/erase window contains the position
    @SuppressWarnings("unchecked")
    private void drawShapesAt(int position) {
        try {
            boolean isDiagram = false;
            int i;
            WbElementInfo element = null;
            for (i = 0; i < elements.size(); i++) {
                element = elements.get(i);
                // Stops at the first element that is not type 1; the removal check below still
                // runs.
                if (element.getType() != 1) {
                    break;
                }

                // Times are in seconds and positions in ms: a draw time of 2.5 becomes 2500.
                double ms = element.getDrawTime() * 1000;
                double ems = element.getEraseTime() * 1000;
                if (position >= ms && position <= ems) {
                    // The matching shape is already on screen, so this returns at once and skips
                    // the removal check below.
                    if (lastDrawTime == ms)
                        return;
                    HashMap map = new HashMap();
                    map.put("type", (int) element.getType() + "");
                    map.put("points", element.getPoints());
                    // Cleared first and added under id 1, so only one shape is shown at a time; a
                    // later matching element replaces an earlier one.
                    painter.clear();
                    painter.addElements(1, map);
                    lastDrawTime = ms;
                    isDiagram = true;
                }
            }
            // No window matched, so the shape under id 1 is removed and the next match will be
            // drawn again.
            if (!isDiagram) {
                painter.removeElement(1);
                lastDrawTime = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private void drawElementsAt(int position) {
        try {
            WbElementInfo element = null;
            for (int i = 0; i < elements.size(); i++) {
                element = elements.get(i);
                // Elements before the first type-1 element are processed; the rest are skipped.
                if (element.getType() == 1) {
                    return;
                }
                HashMap map = null;
                double drawTime = element.getDrawTime() * 1000;
                double eraseTime = element.getEraseTime() * 1000;
                int id = element.getId();
                // A draw time of 0 means shown from the start and an erase time of 0 means never
                // erased. With draw 2 and erase 5, the element is shown for 2000 <= position <
                // 5000.
                boolean shouldDraw = drawTime == 0 || position >= drawTime;
                if (eraseTime != 0 && position >= eraseTime) {
                    shouldDraw = false;
                }
                if (shouldDraw) {
                    map = new HashMap();
                    map.put("type", (int) element.getType() + "");
                    map.put("color", element.getColor() + "");
                    map.put("pen", element.getPen() + "");
                    map.put("points", element.getPoints() + "");
                    map.put("text", element.getText() + "");
                    map.put("font", (int) element.getFont() + "");
                    // Every element is keyed by its id, so each call adds or removes the same
                    // entries again.
                    painter.addElements(id, map);
                } else {
                    painter.removeElement(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        Logger.info("WhiteBoardView destory");
        if (elements != null) {
            elements.clear();
            elements = null;
        }
        // The handler's bitmap is recycled and the handler dropped, so onDraw draws nothing
        // afterwards.
        if (contextHandler != null && contextHandler.getContextBitmap() != null) {
            Bitmap bitmap = contextHandler.getContextBitmap();
            bitmap.recycle();
            contextHandler = null;
        }
        if (painter != null) {
            painter.clear();
            painter.destroy();
            painter = null;
        }
    }

    public void clear() {
        if (painter != null) {
            painter.clear();
        }
    }

    /**
     * Margins and size in pixels; the painter's range is set to the same pixel size as the view.
     */
    private void updateLayoutParams() {
        setLayoutParams(PlayerUtils.createMarginParams(
                ScreenAdapter.getInstance().scaleSize((float) offsetX),
                ScreenAdapter.getInstance().scaleDim(offsetY),
                ScreenAdapter.getInstance().scaleSize((float) contentWidth),
                ScreenAdapter.getInstance().scaleDim(contentHeight)));
        if (painter != null) {
            painter.setRange(ScreenAdapter.getInstance().scaleSize((float) contentWidth),
                ScreenAdapter.getInstance().scaleDim(contentHeight));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a handler has been attached.
        if (contextHandler != null) {
            contextHandler.draw(canvas);
        }
    }

    @Override
    public void attachGraphicContextHandler(GraphicContextHandler gch) {
        this.contextHandler = gch;

    }

    @Override
    public void graphicContextInvalidate() {
        // postInvalidate can be called from any thread and schedules onDraw on the UI thread.
        this.postInvalidate();

    }

    @Override
    public void execute() {
        // Reapplies the current layout params and painter range.
        updateLayoutParams();

    }
}
