/*
 * Holds what starts a trigger as an immutable value: a condition type, a target id and a flag
 * named hideAfterClicked, all set by the constructor.
 */
package com.quavivik.ocs.player.djinni;

public final class TriggerCondition {

    /*package*/ final TriggerConditionType mConditionType;

    /*package*/ final boolean mHideAfterClicked;

    /*package*/ final String mTargetId;

    /**
     * Arguments are stored unchecked; a null conditionType or targetId is kept and shows as "null"
     * in toString.
     */
    public TriggerCondition(
            TriggerConditionType conditionType,
            boolean hideAfterClicked,
            String targetId) {
        this.mConditionType = conditionType;
        this.mHideAfterClicked = hideAfterClicked;
        this.mTargetId = targetId;
    }

    public TriggerConditionType getConditionType() {
        return mConditionType;
    }

    public boolean getHideAfterClicked() {
        return mHideAfterClicked;
    }

    public String getTargetId() {
        return mTargetId;
    }

    @Override
    public String toString() {
        return "TriggerCondition{" +
                "mConditionType=" + mConditionType + "," +
                "mHideAfterClicked=" + mHideAfterClicked + "," +
                "mTargetId=" + mTargetId +
        "}";
    }

}
