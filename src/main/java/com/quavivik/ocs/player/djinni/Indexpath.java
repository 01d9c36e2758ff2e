/*
 * Immutable pair of ints, a z-index and an item, carried by LayoutAttributes. The constructor
 * takes them in that order and toString prints both.
 */
package com.quavivik.ocs.player.djinni;

public final class Indexpath {
    
    /*package*/ final int mZindex;
    
    /*package*/ final int mItem;

    public Indexpath(int Zindex,
                     int Item) {
        this.mZindex = Zindex;
        this.mItem = Item;
    }

    public int getZindex() {
        return mZindex;
    }

    public int getItem() {
        return mItem;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Indexpath");
        sb.append("{mZindex=").append(mZindex);
        sb.append(",mItem=").append(mItem);
        sb.append("}");
        return sb.toString();
    }
}
