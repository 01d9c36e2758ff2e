/*
 * The reply whose single data item is an Info with the user's unlock count. As an int field, the
 * count reads 0 when the reply never sets it.
 */
package com.quavivik.hstask.lesson.pay.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

import java.io.Serializable;

/**
 * The user's invitation config: how many unlock codes the user has earned.
 */
public class UserConfigInfoResult extends BaseRequestSingleData<UserConfigInfoResult.Info> {

    public static class Info implements Serializable {
        private int unlockCount;

        public int getUnlockCount() {
            return unlockCount;
        }
    }
}
