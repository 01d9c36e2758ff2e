/*
 * Renders whiteboard elements through HJPainter into a real bitmap and checks its pixels. Board
 * plays the view: the painter attaches its GraphicContextHandler to it and calls
 * graphicContextInvalidate when the picture changes. shown draws that handler onto a fresh 630x495
 * bitmap. Elements are added by id as string maps or as JSON, and removed by id or all at once
 * with clear.
 */
package com.quavivik.cctalk.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;

/**
 * NATIVE graphics is needed for getPixel to return what the painter actually drew.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HJPainterTest {

    /** The view's side of the painter: it keeps the handler and counts redraws. */
    static class Board implements GraphicContextProxy {
        GraphicContextHandler handler;
        /**
         * Counts redraw requests, so a test can tell whether adding or removing an element asked
         * for a redraw.
         */
        int invalidations;

        public void attachGraphicContextHandler(GraphicContextHandler handler) {
            this.handler = handler;
        }

        public void graphicContextInvalidate() {
            invalidations++;
        }

        /** The board as the view's onDraw shows it. */
        Bitmap shown() {
            // Always the reference 630x495 size, so the setRange of each test decides how element
            // coordinates are scaled into it.
            Bitmap bitmap = Bitmap.createBitmap(630, 495, Bitmap.Config.ARGB_8888);
            handler.draw(new Canvas(bitmap));
            return bitmap;
        }
    }

    /**
     * Every field is a string, as the painter receives them. The font is always "40", and "null"
     * is passed as text for shapes.
     */
    private static HashMap<String, String> element(String type, String color, String pen, String points, String text) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("color", color);
        map.put("pen", pen);
        map.put("points", points);
        map.put("text", text);
        map.put("font", "40");
        return map;
    }

    @Test
    public void elementsAreDrawnWithTheirPointsColoursPensAndTexts() {
        Board board = new Board();
        HJPainter painter = new HJPainter(board);
        // Half the reference board (630x495): every coordinate is halved.
        painter.setRange(315, 248);
        // Scaled by half, the line from 20,20 to 400,20 lies along y=10, so (100,10) is red and
        // (100,20) is empty.
        painter.addElements(7, element("2", "16711680", "8", "20,20;400,20", "null"));
        // This type takes bracketed pairs. [[100,100],[300,300]] halves to the box from 50,50 to
        // 150,150. Its edge points (50,100) and (100,150) are blue and its centre (100,100) is
        // not, so the shape is an outline.
        painter.addElements(8, element("4", "255", "8", "[[100,100],[300,300]]", "null"));
        painter.addElements(9, element("6", "65280", "0", "20,400", "Hi"));
        // Adding id 9 again with identical data must not request a redraw.
        int invalidations = board.invalidations;
        painter.addElements(9, element("6", "65280", "0", "20,400", "Hi"));
        assertEquals(invalidations, board.invalidations);

        Bitmap shown = board.shown();
        assertEquals(Color.RED, shown.getPixel(100, 10));
        assertEquals(0, shown.getPixel(100, 20));
        assertEquals(Color.BLUE, shown.getPixel(50, 100));
        assertEquals(Color.BLUE, shown.getPixel(100, 150));
        assertEquals(0, shown.getPixel(100, 100));
        // Text is checked by counting green pixels near the halved point 10,200 rather than by
        // exact pixels, since glyph shapes vary.
        int green = 0;
        for (int x = 10; x < 60; x++) {
            for (int y = 200; y < 230; y++) {
                green += shown.getPixel(x, y) == Color.GREEN ? 1 : 0;
            }
        }
        assertTrue(green > 20);

        // Removing id 7 erases only the red line, keeps the blue shape and asks for a redraw.
        painter.removeElement(7);
        assertEquals(0, board.shown().getPixel(100, 10));
        assertEquals(Color.BLUE, board.shown().getPixel(50, 100));
        assertTrue(board.invalidations > invalidations);
    }

    @Test
    public void theLaserPenShowsItsPathAndCursorAndScriptsAreElementsToo() {
        Board board = new Board();
        // The builder, given the proxy, gives the same attachment as the constructor.
        HJPainter painter = HJPainter.build().setProxy(board).build();
        painter.setRange(630, 495);
        HashMap<String, String> laser = new HashMap<String, String>();
        laser.put("type", "1");
        // The laser element has no colour or pen and is still drawn red, along y=100 from x=100 to
        // x=300.
        laser.put("points", "100,100;300,100");
        painter.addElements(1, laser);
        Bitmap shown = board.shown();
        assertEquals(Color.RED, shown.getPixel(200, 100));
        // The cursor at the last point: an opaque dot in a faint ring.
        assertEquals(Color.RED, shown.getPixel(300, 101));
        // Five pixels above the last point lies the ring, drawn red at alpha 70.
        assertEquals(Color.argb(70, 255, 0, 0), shown.getPixel(300, 96));

        // addElement parses JSON and returns the new element's id. Its points are space-separated
        // pairs; at full range, y=300 is unscaled.
        int id = painter.addElement("{\"type\":\"3\",\"color\":\"255\",\"pen\":\"4\",\"points\":\"0,300 600,300\"}");
        assertEquals(Color.BLUE, board.shown().getPixel(450, 300));
        painter.removeElement(id);
        assertEquals(0, board.shown().getPixel(450, 300));

        // clear removes every element, the laser path included.
        painter.clear();
        assertEquals(0, board.shown().getPixel(200, 100));
    }
}
