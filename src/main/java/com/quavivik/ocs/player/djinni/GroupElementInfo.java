/*
 * Immutable id, name and integer index of a related element, stored as given and exposed through
 * getters, with toString printing all three.
 */
package com.quavivik.ocs.player.djinni;

/**
 * 关联元素信息
 */
public final class GroupElementInfo {
    
    /*package*/ final String mId;
    
    /*package*/ final String mName;
    
    /*package*/ final int mIndex;

    /**
     * Index is kept without any range check, so a negative value passes through unchanged.
     */
    public GroupElementInfo(String Id,
                            String Name,
                            int Index) {
        this.mId = Id;
        this.mName = Name;
        this.mIndex = Index;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GroupElementInfo");
        sb.append("{mId=").append(mId);
        sb.append(",mName=").append(mName);
        sb.append(",mIndex=").append(mIndex);
        sb.append("}");
        return sb.toString();
    }
}
