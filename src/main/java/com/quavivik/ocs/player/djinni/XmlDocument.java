/*
 * Offers two entry points that build an XmlDocument from lesson XML, given either as text or as a
 * file inside a folder; getLessonInfo then yields the lesson data.
 */
package com.quavivik.ocs.player.djinni;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Instances come from the factory methods, which parse in Java (LessonXmlParser); the native
 * parser library that CppProxy wraps cannot be had.
 */
public abstract class XmlDocument {

    /**
     * Each call returns a new instance built from the XML text itself, not from a path.
     */
    public static XmlDocument createWithSource(String xml) {
        return new LessonXmlParser(xml);
    }

    /**
     * The file is formed with File(parent, child), so xmlFileName is resolved against
     * xmlFileFolder; a null folder makes the name be used on its own.
     */
    public static XmlDocument create(String xmlFileFolder, String xmlFileName) {
        return new LessonXmlParser(new java.io.File(xmlFileFolder, xmlFileName));
    }

    public abstract LessonInfo getLessonInfo();

    private static final class CppProxy extends XmlDocument {

        private final long nativeRef;

        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        @Override
        public LessonInfo getLessonInfo() {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getLessonInfo(this.nativeRef);
        }
        private native LessonInfo native_getLessonInfo(long nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
