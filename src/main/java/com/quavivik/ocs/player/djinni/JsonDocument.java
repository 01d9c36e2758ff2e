/*
 * Abstract source of whiteboard and laser element lists for a named page. create returns the
 * WhiteboardJsonParser implementation. The nested CppProxy instead forwards each query to native
 * code through a handle that must be non-zero and is released once, by destroy or when the object
 * is finalized.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class JsonDocument {

    public abstract ArrayList</*WbElementInfo*/WbElementInfo> getWhiteboardElementListInfo(String page);

    public abstract ArrayList</*WbElementInfo*/WbElementInfo> getLaserElementListInfo(String page);

    /**
     * content is the lesson folder; each query names a JSON file in it (WhiteboardJsonParser).
     */
    public static JsonDocument create(String content) {
        return new WhiteboardJsonParser(content);
    }

    private static final class CppProxy extends JsonDocument
    {
        private final long nativeRef;
        /**
         * Guards the native release: it is set on the first destroy, so later calls, including the
         * one from finalize, skip nativeDestroy.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // getAndSet swaps and returns the old flag atomically, so of several threads calling
            // destroy only the first sees false and frees the handle.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public ArrayList</*WbElementInfo*/WbElementInfo> getWhiteboardElementListInfo(String page)
        {
            // Queries must come before destroy; this check only runs when Java assertions are
            // enabled.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getWhiteboardElementListInfo(this.nativeRef, page);
        }
        private native ArrayList</*WbElementInfo*/WbElementInfo> native_getWhiteboardElementListInfo(long _nativeRef, String page);

        @Override
        public ArrayList</*WbElementInfo*/WbElementInfo> getLaserElementListInfo(String page)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getLaserElementListInfo(this.nativeRef, page);
        }
        private native ArrayList</*WbElementInfo*/WbElementInfo> native_getLaserElementListInfo(long _nativeRef, String page);

        private native void nativeDestroy(long _nativeRef);
    }
}
