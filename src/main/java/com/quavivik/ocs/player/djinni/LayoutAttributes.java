/*
 * Immutable layout record for one element. It holds ids for itself and its group, position, size,
 * rotation and alpha as floats, an auto-adjust flag, lists of effects and triggers, an Indexpath
 * and a kind string. All thirteen values are set in the constructor and read back by getters.
 * toString prints each one, nesting the lists' and the Indexpath's own output.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

public final class LayoutAttributes {
    
    /*package*/ final String mAttId;
    
    /*package*/ final String mGroupId;
    
    /*package*/ final float mX;
    
    /*package*/ final float mY;
    
    /*package*/ final float mWidth;
    
    /*package*/ final float mHeight;
    
    /*package*/ final float mRotation;
    
    /*package*/ final float mAlpha;
    
    /*package*/ final boolean mIsAutoAdjust;
    
    /*package*/ final ArrayList<EffectInfo> mEffects;
    
    /*package*/ final ArrayList<Trigger> mTriggers;
    
    /*package*/ final Indexpath mIndexpath;
    
    /*package*/ final String mRepresentedElementKind;

    /**
     * Six float arguments come in the order X, Y, Width, Height, Rotation, Alpha. A swap compiles
     * and is stored silently, and no range is enforced on any of them.
     */
    public LayoutAttributes(String AttId,
                            String GroupId,
                            float X,
                            float Y,
                            float Width,
                            float Height,
                            float Rotation,
                            float Alpha,
                            boolean IsAutoAdjust,
                            ArrayList</*EffectInfo*/EffectInfo> Effects,
                            ArrayList</*Trigger*/Trigger> Triggers,
                            /*Indexpath*/Indexpath Indexpath,
                            String RepresentedElementKind) {
        this.mAttId = AttId;
        this.mGroupId = GroupId;
        this.mX = X;
        this.mY = Y;
        this.mWidth = Width;
        this.mHeight = Height;
        this.mRotation = Rotation;
        this.mAlpha = Alpha;
        this.mIsAutoAdjust = IsAutoAdjust;
        // Effects and Triggers are stored as the caller's own lists, not copies, and the getters
        // return those references. Edits made through any holder change this record despite the
        // final fields.
        this.mEffects = Effects;
        this.mTriggers = Triggers;
        // There is no null check: a null list or Indexpath is kept and printed as "null", and
        // callers iterating getEffects or getTriggers must handle that case.
        this.mIndexpath = Indexpath;
        this.mRepresentedElementKind = RepresentedElementKind;
    }

    public String getAttId() {
        return mAttId;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getRotation() {
        return mRotation;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public boolean getIsAutoAdjust() {
        return mIsAutoAdjust;
    }

    /*EffectInfo*/
    public ArrayList<EffectInfo> getEffects() {
        return mEffects;
    }

    /*Trigger*/
    public ArrayList<Trigger> getTriggers() {
        return mTriggers;
    }

    /*Indexpath*/
    public Indexpath getIndexpath() {
        return mIndexpath;
    }

    /**
     * This is free text; it is not checked against the ElementTypeName constants.
     */
    public String getRepresentedElementKind() {
        return mRepresentedElementKind;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LayoutAttributes");
        sb.append("{mAttId=").append(mAttId);
        sb.append(",mGroupId=").append(mGroupId);
        sb.append(",mX=").append(mX);
        sb.append(",mY=").append(mY);
        sb.append(",mWidth=").append(mWidth);
        sb.append(",mHeight=").append(mHeight);
        sb.append(",mRotation=").append(mRotation);
        sb.append(",mAlpha=").append(mAlpha);
        sb.append(",mIsAutoAdjust=").append(mIsAutoAdjust);
        sb.append(",mEffects=").append(mEffects);
        sb.append(",mTriggers=").append(mTriggers);
        sb.append(",mIndexpath=").append(mIndexpath);
        sb.append(",mRepresentedElementKind=").append(mRepresentedElementKind);
        sb.append("}");
        return sb.toString();
    }
}
