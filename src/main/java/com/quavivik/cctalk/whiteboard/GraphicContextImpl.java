/*
 * Renders whiteboard shapes into an offscreen ARGB_8888 bitmap through one shared Paint, whose
 * style, colour, width and blend mode stay as the last call left them. Every shape goes through
 * the private draw(GNode), which does nothing until setSize has built the bitmap and canvas, and
 * otherwise applies the optional clip rectangle around the paint. draw(Canvas) copies the bitmap
 * onto a view's canvas.
 */
package com.quavivik.cctalk.whiteboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.quavivik.cctalk.whiteboard.graphic.GLine;
import com.quavivik.cctalk.whiteboard.graphic.GNode;
import com.quavivik.cctalk.whiteboard.graphic.GOval;
import com.quavivik.cctalk.whiteboard.graphic.GPath;
import com.quavivik.cctalk.whiteboard.graphic.GRect;
import com.quavivik.cctalk.whiteboard.graphic.GText;
import com.quavivik.cctalk.whiteboard.model.Color;
import com.quavivik.cctalk.whiteboard.model.Point;
import com.quavivik.cctalk.whiteboard.model.Rect;

import java.util.ArrayList;

public class GraphicContextImpl extends AbstractGraphicContext {
	protected Canvas mCanvas;
	protected Rect mClipRect;

	protected float fontSize = 0;
	protected Color fillColor = null;
	protected Color strokeColor = null;
	protected float lineWidth = 0;
	protected Bitmap mBitmap = null;

	/**
	 * Reused blend modes: CLEAR wipes pixels whatever the paint colour; DST_OUT erases the
	 * destination in proportion to the source's alpha.
	 */
	private final PorterDuffXfermode X_FER_MODE_CLEAR = new PorterDuffXfermode(
			PorterDuff.Mode.CLEAR);
	private final PorterDuffXfermode X_FER_MODE_DST_OUT = new PorterDuffXfermode(
			PorterDuff.Mode.DST_OUT);
	protected Paint mPaint;

	public GraphicContextImpl() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * Releasing first recycles the old bitmap, so a resize starts from a blank transparent one.
	 */
	private void createCanvas(int width, int height) {
		release();

		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
	}

	@Override
	public void setSize(int width, int height) {
		// A zero dimension is ignored and the current bitmap is kept.
		if (width != 0 && height != 0) {
			createCanvas(width, height);
		}
	}

	protected int getGraphicsColor(Color color) {
		// Alpha is forced to 255; & 0xff keeps each component's low eight bits, so -1 becomes 255.
		return android.graphics.Color.argb(255, color.getR() & 0xff,
				color.getG() & 0xff, color.getB() & 0xff);
	}

	@Override
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
		mPaint.setTextSize(fontSize);
	}

	@Override
	public float getFontSize() {
		return this.fontSize;
	}

	@Override
	public void setFillColor(Color color) {
		this.fillColor = color;
		// Fill and stroke share one Paint, so whichever colour setter ran last decides the style
		// and colour of the next shape.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getGraphicsColor(color));
	}

	@Override
	public Color getFillColor() {
		return fillColor;
	}

	@Override
	public void clearFillColor() {
		this.fillColor = null;
		mPaint.setColor(0x00000000);
	}

	@Override
	public void setStrokeColor(Color color) {
		this.strokeColor = color;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(getGraphicsColor(color));
	}

	@Override
	public Color getStrokeColor() {
		return strokeColor;
	}

	@Override
	public void clearStrokeColor() {
		this.strokeColor = null;
		mPaint.setColor(0x00000000);
	}

	@Override
	public void setClipRect(Rect rect) {
		this.mClipRect = rect;
	}

	@Override
	public Rect getClipRect() {
		return this.mClipRect;
	}

	@Override
	public void clearClipRect() {
		this.mClipRect = null;
	}

	@Override
	public void setLineWidth(float lineWidth) {
		// Widths below 1 become 0, which Android draws as a one-pixel hairline; 0.5 is stored and
		// returned as 0.
		if (lineWidth < 1) {
			lineWidth = 0;
		}
		this.lineWidth = lineWidth;
		mPaint.setStrokeWidth(lineWidth);
	}

	@Override
	public float getLineWidth() {
		return this.lineWidth;
	}

	private void draw(GNode gnode) {
		if (mCanvas != null) {
			// save and restore confine the clip to this call, so clips don't pile up across calls
			// and a cleared clip no longer limits drawing.
			mCanvas.save();

			if (null != mClipRect) {
				Point point = mClipRect.getOrigin();

				// Origin (10, 20) with size 30 by 40 gives left 10, top 20, right 40, bottom 60.
				mCanvas.clipRect(new RectF(point.getX(), point.getY(), point
						.getX() + mClipRect.getSize().getWidth(), point.getY()
						+ mClipRect.getSize().getHeight()));
			}
			gnode.draw(mCanvas, mPaint);
			mCanvas.restore();
		}
	}

	private void markCoordinate(float x, float y) {
		String str = String.format("(%1$f,%2$f)", x, y);
		mCanvas.drawText(str, x, y, mPaint);
	}

	@Override
	public // 绘制直线
	void drawLine(Point startPoint, Point endPoint) {
		draw(new GLine(startPoint.getX(), startPoint.getY(), endPoint.getX(),
				endPoint.getY()));
	}

	@Override
	public // 绘制多点直线
	void drawLines(ArrayList<Point> points) {

		// Fewer than two points draws nothing.
		if (points.size() >= 2) {
			draw(new GPath(points));
		}
	}

	@Override
	public // 绘制矩形
	void drawRect(Rect rect) {
		draw(new GRect(rect.getOrigin().getX(), rect.getOrigin().getY(), rect
				.getOrigin().getX() + rect.getSize().getWidth(), rect
				.getOrigin().getY() + rect.getSize().getHeight()));
	}

	@Override
	public // 绘制椭圆
	void drawEllipse(Rect rect) {
		draw(new GOval(rect.getOrigin().getX(), rect.getOrigin().getY(), rect
				.getOrigin().getX() + rect.getSize().getWidth(), rect
				.getOrigin().getY() + rect.getSize().getHeight()));
	}

	@Override
	public // 绘制文本
	void drawText(String text, Rect rect) {
		draw(new GText(text, rect.getOrigin().getX(),
				rect.getOrigin().getY(), rect.getOrigin().getX()
						+ rect.getSize().getWidth(), rect.getOrigin().getY()
						+ rect.getSize().getHeight()));
	}

	@Override
	public // 画圆形
	void drawCircle(final Point center, final float width) {
		draw(new GNode() {
			@Override
			public void draw(Canvas canvas, Paint paint) {
				canvas.drawCircle(center.getX(), center.getY(), width / 2,
						paint);
			}
		});
	}

	@Override
	public // 画光标
	void drawCursor(final Point center, final float width) {
		draw(new GNode() {
			@Override
			public void draw(Canvas canvas, Paint paint) {

				// paint is this same mPaint, so the outer circle draws at alpha 70 and the inner
				// one opaque; width 20 gives radii 10 and 5, and alpha is left at 255.
				GraphicContextImpl.this.mPaint.setAlpha(70);
				canvas.drawCircle(center.getX(), center.getY(), width / 2, paint);
				GraphicContextImpl.this.mPaint.setAlpha(255);
				canvas.drawCircle(center.getX(), center.getY(), width / 4, paint);
			}
		});
	}

	@Override
	public // 清除矩形区域
	void clearRect(Rect rect) {
		// FILL erases the whole rectangle, not just its outline, and stays set afterwards; the
		// blend mode is reset so later shapes paint normally.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setXfermode(X_FER_MODE_DST_OUT);
		drawRect(rect);
		mPaint.setXfermode(null);
	}

	@Override
	public // 清除整个场景
	void clear() {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setXfermode(X_FER_MODE_CLEAR);

		// drawPaint covers the whole canvas, yet draw(GNode) applies any clip rectangle, so with a
		// clip set only that area is cleared.
		draw(new GNode() {
			@Override
			public void draw(Canvas canvas, Paint paint) {
				canvas.drawPaint(paint);
			}
		});
		mPaint.setXfermode(null);
	}

	@Override
	public void draw(Canvas canvas) {
		if (mCanvas != null) {
			// Paints nothing until setSize has created the bitmap. No paint: the drawing paint may
			// be transparent after clearFillColor or clearStrokeColor.
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}

	@Override
	public Bitmap getContextBitmap() {
		// The live bitmap: null before setSize or after destroy, and recycled when the size
		// changes.
		return mBitmap;
	}

	@Override
	public void destroy() {
		release();

		if (null != mProxy) {
			mProxy = null;
		}
	}

	private void release() {
		if (null != mCanvas) {
			// Detaching before recycling leaves the canvas with no reference to a recycled bitmap.
			mCanvas.setBitmap(null);
			mCanvas = null;
		}

		if (null != mBitmap) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
