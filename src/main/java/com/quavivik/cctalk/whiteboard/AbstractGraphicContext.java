/*
 * Connects a drawing context to a proxy: setProxy registers the context as the proxy's handler,
 * and each commitDraw asks that proxy to invalidate; both do nothing while no proxy is set.
 */
package com.quavivik.cctalk.whiteboard;

import com.quavivik.cctalk.whiteboard.platform.GraphicContext;

public abstract class AbstractGraphicContext extends GraphicContext
		implements GraphicContextHandler {

	GraphicContextProxy mProxy;

	@Override
	public void commitDraw() {
		if (null != mProxy) {
			mProxy.graphicContextInvalidate();
		}
	}

	public void setProxy(GraphicContextProxy proxy) {
		mProxy = proxy;
		if (null != mProxy) {
			mProxy.attachGraphicContextHandler(this);
		}
	}

	public abstract void destroy();
}
