/*
 * Fronts a platform WhiteboardPainter: it wires a drawing context to a proxy, lets the painter
 * draw into that context, and forwards element scripts and metadata to it. Construct directly or
 * through Builder, then call setRange so the bitmap exists and the painter scales from the 630 by
 * 495 design space. Forwarding calls check mPainter, so they do nothing after destroy.
 */
package com.quavivik.cctalk.whiteboard;

import com.quavivik.cctalk.whiteboard.model.Ratio;
import com.quavivik.cctalk.whiteboard.platform.WhiteboardPainter;

import java.util.HashMap;
import java.util.List;

/**
 * Java front for the whiteboard painter (platform.WhiteboardPainter, written in Java). The static
 * block still loads the native library where it exists.
 */
public class HJPainter {
	static {
		try {
			System.loadLibrary("ccwpainter");
		} catch (UnsatisfiedLinkError e) {
			// Without the native library the Java WhiteboardPainter draws alone.
		}
	}

	/**
	 * Design-space size: setRange divides the real size by these, so 1260 by 990 gives Ratio(2,
	 * 2).
	 */
	private static final float PROPORTION_WIDTH = 630.f;
	private static final float PROPORTION_HEIGHT = 495.f;

	AbstractGraphicContext mUIContext;
	WhiteboardPainter mPainter;

	/**
	 * The context is attached to the proxy before the painter is created, and the painter starts
	 * at ratio 1 until setRange.
	 */
	public HJPainter(GraphicContextProxy proxy) {
		mUIContext = new GraphicContextImpl();
		mUIContext.setProxy(proxy);
		mPainter = WhiteboardPainter.create(mUIContext, new Ratio(1.f, 1.f),
				new TaskRunnerImpl());
	}

	private HJPainter() {
	}

	public static class Builder {
		GraphicContextProxy mProxy;
		AbstractGraphicContext mGraphicContext;

		public Builder setProxy(GraphicContextProxy proxy) {
			mProxy = proxy;
			return this;
		}

		public Builder setGraphicContext(AbstractGraphicContext graphicContext) {
			mGraphicContext = graphicContext;
			return this;
		}

		/**
		 * A missing proxy throws; a missing context defaults to GraphicContextImpl, kept in the
		 * builder so a second build shares it.
		 */
		public HJPainter build() {
			if (null == mProxy) {
				throw new NullPointerException("You must set Proxy!");
			}

			HJPainter painter = new HJPainter();
			if (null == mGraphicContext) {
				mGraphicContext = new GraphicContextImpl();
			}

			painter.mUIContext = mGraphicContext;
			painter.mUIContext.setProxy(mProxy);
			painter.mPainter = WhiteboardPainter.create(mGraphicContext,
					new Ratio(1.f, 1.f), new TaskRunnerImpl());
			return painter;
		}
	}

	public static Builder build() {
		return new Builder();
	}

	public void setRange(int realWidth, int realHeight) {
		if (null != mUIContext) {
			mUIContext.setSize(realWidth, realHeight);
		}
		if (null != mPainter) {
			// The ratio is updated even when setSize ignored a zero dimension, giving a zero scale
			// on that axis.
			mPainter.changeRatio(new Ratio(realWidth * 1.f / PROPORTION_WIDTH,
					realHeight * 1.f / PROPORTION_HEIGHT));
		}
	}

	/**
	 * 添加脚本
	 * 
	 * @return 当前脚本的id，可用于removeElement时进行标识
	 */
	public int addElement(String data) {
		int newId = IDUtil.newId();

		addElement(newId, data);

		return newId;
	}

	/**
	 * 根据指定id添加脚本
	 */
	public int addElement(int id, String data) {

		if (null != mPainter) {
			mPainter.addElement(id, data);
		}

		return id;
	}

	/**
	 * 批量添加脚本
	 */
	public void addElements(List<String> datas) {
		// Every script gets a fresh id, so duplicate scripts become separate elements; the ids are
		// not returned.
		HashMap<Integer, String> elements = new HashMap<Integer, String>();

		for (String element : datas) {
			elements.put(IDUtil.newId(), element);
		}

		addElements(elements);
	}

	/**
	 * 批量添加脚本
	 */
	public void addElements(HashMap<Integer, String> datas) {

		if (null != mPainter) {
			mPainter.addElements(datas);
		}
	}

	public void removeElement(int id) {
		if (null != mPainter) {
			mPainter.removeElement(id);
		}
	}

	public void refreshElements() {
		if (null != mPainter) {
			mPainter.refreshElements();
		}
	}

	public void clear() {
		if (null != mPainter) {
			mPainter.clearAllElements();
		}
	}

	public void clearCanvas() {
		mUIContext.clear();
	}

	public void addElements(int id, HashMap<String, String> metaMap) {
		if (null != mPainter) {
			mPainter.addElementMeta(id, metaMap);
		}
	}
	
	public void addElementsMaps(HashMap<Integer, HashMap<String, String>> _metaMaps) {
		if (null != mPainter) {
			mPainter.addElementsMeta(_metaMaps);
		}
	}

	public void destroy() {
		// Elements are cleared while the painter and context still exist.
		clear();

		mUIContext.destroy();
		mUIContext = null;

		mPainter = null;
	}
}
