/*
 * Immutable record of one animation effect. It holds identity (id, name, order), timing (trigger
 * time and duration as doubles), the action kind from EffectActionType, a direction, optional
 * text-effect details and move path, and an audio URL. Every value is fixed in the constructor and
 * read back through one getter each. toString prints all twelve fields in declaration order,
 * calling the nested objects' own toString.
 */
package com.quavivik.ocs.player.djinni;

/**
 * effect 动画
 */
public final class EffectInfo {
    
    /*package*/ final String mEffId;
    
    /*package*/ final String mName;
    
    /*package*/ final int mPptOrder;
    
    /*package*/ final int mType;
    
    /*package*/ final double mTriggerTime;
    
    /*package*/ final int mEffectValue;
    
    /*package*/ final EffectActionType mAction;
    
    /*package*/ final double mDuration;
    
    /*package*/ final EffectDirectionType mDirection;
    
    /*package*/ final EffectTextEffectInfo mTextInfo;
    
    /*package*/ final String mAudioUrl;
    
    /*package*/ final MovePathInfo mMove;

    /**
     * Twelve positional arguments, several sharing a type: PptOrder, Type and EffectValue are all
     * int, and TriggerTime and Duration are both double. Swapping two of them compiles and is
     * stored silently, since nothing is validated.
     */
    public EffectInfo(String EffId,
                      String Name,
                      int PptOrder,
                      int Type,
                      double TriggerTime,
                      int EffectValue,
                      /*EffectActionType*/EffectActionType Action,
                      double Duration,
                      /*EffectDirectionType*/EffectDirectionType Direction,
                      /*EffectTextEffectInfo*/EffectTextEffectInfo TextInfo,
                      String AudioUrl,
                      /*MovePathInfo*/MovePathInfo Move) {
        this.mEffId = EffId;
        this.mName = Name;
        this.mPptOrder = PptOrder;
        this.mType = Type;
        this.mTriggerTime = TriggerTime;
        this.mEffectValue = EffectValue;
        this.mAction = Action;
        this.mDuration = Duration;
        this.mDirection = Direction;
        // There is no null check, so a null TextInfo or Move is kept, returned by its getter and
        // printed as "null".
        this.mTextInfo = TextInfo;
        this.mAudioUrl = AudioUrl;
        this.mMove = Move;
    }

    public String getEffId() {
        return mEffId;
    }

    public String getName() {
        return mName;
    }

    public int getPptOrder() {
        return mPptOrder;
    }

    public int getType() {
        return mType;
    }

    public double getTriggerTime() {
        return mTriggerTime;
    }

    public int getEffectValue() {
        return mEffectValue;
    }

    /*EffectActionType*/
    public EffectActionType getAction() {
        // This can return EffectActionType.NONE, or null if the constructor was given null, so
        // callers branching on the action must handle both.
        return mAction;
    }

    public double getDuration() {
        return mDuration;
    }

    /*EffectDirectionType*/
    public EffectDirectionType getDirection() {
        return mDirection;
    }

    /*EffectTextEffectInfo*/
    public EffectTextEffectInfo getTextInfo() {
        return mTextInfo;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    /*MovePathInfo*/
    public MovePathInfo getMove() {
        return mMove;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("EffectInfo");
        sb.append("{mEffId=").append(mEffId);
        sb.append(",mName=").append(mName);
        sb.append(",mPptOrder=").append(mPptOrder);
        sb.append(",mType=").append(mType);
        sb.append(",mTriggerTime=").append(mTriggerTime);
        sb.append(",mEffectValue=").append(mEffectValue);
        sb.append(",mAction=").append(mAction);
        sb.append(",mDuration=").append(mDuration);
        sb.append(",mDirection=").append(mDirection);
        sb.append(",mTextInfo=").append(mTextInfo);
        sb.append(",mAudioUrl=").append(mAudioUrl);
        sb.append(",mMove=").append(mMove);
        sb.append("}");
        return sb.toString();
    }
}
