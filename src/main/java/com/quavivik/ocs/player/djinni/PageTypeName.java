package com.quavivik.ocs.player.djinni;

/**PageTypeName**/
public final class PageTypeName {

    /**normal page type**/
    public static final short NORMAL = 0;

    /**question page type**/
    public static final short QUESTION = 100;

    /**summary page type**/
    public static final short SUMMARY = 101;

    /**analytics page type**/
    public static final short ANALYTICS = 102;

    /**intro page type**/
    public static final short INTRO = 103;

    /**extend page type**/
    public static final short EXTEND = 104;
    
    /**
     * Prints no constants. The page types are 0 for normal and 100 through 104 for the others.
     */
    public String toString() {
        return "PageTypeName" + "{" +
        '}';
    }

}
