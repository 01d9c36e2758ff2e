/*
 * Immutable action-bar colours held as ARGB ints. They are made only through OCSManagerBuilder,
 * which starts from defaults and lets each setter override one colour.
 */
package com.quavivik.browser;

/**
 * Colours of the in-app browser's action bar: background, title and subtitle.
 */
public class OCSManager {

    private final int backgroundColor;
    private final int titleColor;
    private final int subTitleColor;

    private OCSManager(OCSManagerBuilder builder) {
        backgroundColor = builder.backgroundColor;
        titleColor = builder.titleColor;
        subTitleColor = builder.subTitleColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public static class OCSManagerBuilder {
        /**
         * The background and title defaults equal the values JSWebViewActivity uses when an intent
         * has no colour extras. Leaving them unset therefore looks the same as passing no colours.
         */
        private int backgroundColor = 0xFFFFFFFF;
        private int titleColor = 0xFF333333;
        private int subTitleColor = 0xFF999999;

        public OCSManagerBuilder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public OCSManagerBuilder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public OCSManagerBuilder setSubTitleColor(int color) {
            subTitleColor = color;
            return this;
        }

        public OCSManager build() {
            return new OCSManager(this);
        }
    }
}
