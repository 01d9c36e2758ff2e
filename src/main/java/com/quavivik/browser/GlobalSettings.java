package com.quavivik.browser;

/**
 * The in-app browser's options that hold for every page: a flag and an option, which pages turn
 * on and off.
 */
public class GlobalSettings {

    private static final GlobalSettings INSTANCE = new GlobalSettings();

    private boolean flag;
    private boolean option;

    public static GlobalSettings getInstance() {
        return INSTANCE;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setOption(boolean option) {
        this.option = option;
    }
}
