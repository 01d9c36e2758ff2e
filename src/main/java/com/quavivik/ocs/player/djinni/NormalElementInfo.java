/*
 * Holds a single type string for an element; the linked constant class supplies expected values,
 * but the constructor accepts any string, including null.
 */
package com.quavivik.ocs.player.djinni;

/**normal element info*/
public final class NormalElementInfo {
    /*package*/ final String mType;

    public NormalElementInfo(
            String typeParam
    ) {
        this.mType = typeParam;
    }

    /**
     * {@link ElementTypeName}
     */
    public String getType() {
        return mType;
    }

    @Override
    public String toString() {
        return "NormalElementInfo{" +
                "mType=" + mType +
        "}";
    }
}
