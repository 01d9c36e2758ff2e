/*
 * Draws whiteboard elements for a given playback time through an HJPainter that calls back into
 * this view as its GraphicContextProxy. seekTo picks one of two passes by mode. Timed mode draws
 * the leading type-1 elements that are visible at that time, all under the shared id 1. The other
 * mode draws the leading elements of other types, each under its own id, adding the visible ones
 * and removing the hidden ones. The painter attaches a handler that onDraw delegates to, and its
 * invalidate requests post a redraw.
 */
package com.quavivik.ocs.player.ui.ele;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.quavivik.cctalk.whiteboard.GraphicContextHandler;
import com.quavivik.cctalk.whiteboard.GraphicContextProxy;
import com.quavivik.cctalk.whiteboard.HJPainter;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.player.layout.PageView;
import com.quavivik.ocs.player.util.ScreenAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class WhiteboardView extends View implements GraphicContextProxy {

	/**
	 * Set by the painter through attachGraphicContextHandler; until then onDraw draws nothing.
	 */
	GraphicContextHandler graphicHandler;
	private HJPainter painter;
	private int paintX;
	private int paintY;
	private int paintWidth;
	private int paintHeight;
	private Context context;
	private ArrayList<WbElementInfo> elements;
	private boolean timedMode = false;
	
	
	public WhiteboardView(Context context, ArrayList<WbElementInfo> wbelements,
						  int x, int y, int width, int height,
						  boolean mode) {
		super(context);
		
		initPainter(context, wbelements, x, y, width, height, mode);
	}

	
	
	private void initPainter(Context context, ArrayList<WbElementInfo> wbelements, 
			int x, int y, int width, int height, boolean mode) {
		this.elements = wbelements;
		this.context = context;
		
		paintX = 0;
		paintY = 0;
		paintWidth = width;
		paintHeight = height;

		// The view is placed at the origin, with width and height passed on unscaled.
		setLayoutParams(PageView.createLayoutParams(paintX, paintY, paintWidth, paintHeight));
		
		// The painter gets this view as its proxy, and setRange gives it the drawing area.
		painter = new HJPainter(this);
        painter.setRange(paintWidth, paintHeight);

        timedMode = mode;
	}
		
	
	// 按当前时间绘制白板元素
	public void seekTo(int msec) {
		if(timedMode){
			drawTimedElements(msec);
		} else {
			drawElementsAt(msec);
		}
	}
	
	/**
	 * Times are in seconds and are converted to milliseconds. The window is inclusive at both
	 * ends, so draw 2.0 and erase 5.0 show the element from 2000 through 5000 ms. An erase time of
	 * 0 hides the element for any time after 0.
	 */
	private void drawTimedElements(int msec) {
		try {
			boolean hasPenElement = false;
	        for(int i=0; i<elements.size(); ++i){
	        	WbElementInfo element = elements.get(i);

	        	// The first element of any other type ends the loop, so type-1 elements must
	        	// come first.
	        	if(element.getType() != 1){
	        		break;
	        	}

		        double drawTime = element.getDrawTime() * 1000;
		        double eraseTime = element.getEraseTime() * 1000;

		        if(msec < drawTime || msec > eraseTime){
		        	continue;
		        }
	        	
		        HashMap<String, String> params = new HashMap<String, String>();
		        params.put("type", (int) element.getType() + "");
		        params.put("points", element.getPoints()+"");
		        // Every visible pen element is added under the same id 1.
		        painter.addElements(1, params);
        		hasPenElement = true;
	        }
	        
	        // When no pen element is visible, id 1 is removed so earlier strokes disappear.
	        if(!hasPenElement)
	        	painter.removeElement(1);

		} catch (Exception e) {
			// An exception stops the pass and is only printed, leaving whatever was already added
			// or removed in place.
			e.printStackTrace();
		}
	}

	/**
	 * Stops at the first type-1 element, so the other element types must come before any pen
	 * elements. Here a zero time means no limit, and the erase time is exclusive: draw 0 and erase
	 * 3.5 show the element for any time below 3500 ms.
	 */
	private void drawElementsAt(int msec) {
		try {
	        for(int i=0; i<elements.size(); ++i){
	        	WbElementInfo element = elements.get(i);
	        	if(element.getType() == 1){
	        		break;
	        	}

		        double drawTime = element.getDrawTime() * 1000;
		        double eraseTime = element.getEraseTime() * 1000;
		        int id = element.getId();

		        boolean visible = true;
		        if( ( drawTime != 0 && msec < drawTime) || (eraseTime != 0 && msec >= eraseTime) ) {
		        	visible = false;
		        }
		        
		        if(visible){
		        	HashMap<String, String> params = new HashMap<String, String>();
			        params.put("type", (int) element.getType() + "");
			        params.put("color", element.getColor() + "");
			        params.put("pen", element.getPen() + "");
			        params.put("points", element.getPoints()+"");
			        params.put("text", element.getText()+"");
			        params.put("font", (int) element.getFont() + "");
			        // Each element keeps its own id, so a later seek can add or remove it on its
			        // own.
			        painter.addElements(id, params);
		        }
		        else{
		        	painter.removeElement(id);
		        }	        	
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void release() {
	}

	/**
	 * Converts design coordinates and sizes to screen pixels through ScreenAdapter.
	 */
	private void setLayoutBounds(int x, int y, int width, int height) {
		setLayoutParams(PageView.createLayoutParams(ScreenAdapter.getInstance(context).toScreenX(x),
				ScreenAdapter.getInstance(context).toScreenY(y), ScreenAdapter.getInstance(context).scaleWidth(width),
				ScreenAdapter.getInstance(context).scaleHeight(height)));
	}
	
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing is delegated entirely to the handler the painter attached.
        if (graphicHandler != null) {
    		graphicHandler.draw(canvas);
    	}
    }

	@Override
	public void attachGraphicContextHandler(GraphicContextHandler handler) {
		this.graphicHandler = handler;
	}

	@Override
	public void graphicContextInvalidate() {
		// postInvalidate schedules the redraw on the UI thread, so the painter may call this from
		// any thread.
		postInvalidate();
	}
	
	
	
}
