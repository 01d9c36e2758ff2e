/*
 * Pairs one trigger condition with a list of trigger actions. The action list keeps the caller's
 * order and identity, so edits made to it after construction show through getActionList, and
 * neither value is checked for null.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**trigger*/
public final class Trigger {
    /*package*/ final TriggerCondition mTriggerConditionInfo;
    /*package*/ final ArrayList<TriggerAction> mActionList;

    public Trigger(
            TriggerCondition triggerConditionInfoParam
            ,ArrayList<TriggerAction> actionListParam
    ) {
        this.mTriggerConditionInfo = triggerConditionInfoParam;
        this.mActionList = actionListParam;
    }

    public TriggerCondition getTriggerConditionInfo() {
        return mTriggerConditionInfo;
    }

    public ArrayList<TriggerAction> getActionList() {
        return mActionList;
    }

    @Override
    public String toString() {
        return "Trigger{" +
                "mTriggerConditionInfo=" + mTriggerConditionInfo +
                ",mActionList=" + mActionList +
        "}";
    }
}
