/*
 * Declares one operation that opens a secure-settings activity, with two boolean options.
 */
package com.quavivik.account

import android.content.Context

abstract interface IAccount {
    fun startSecureSettingActivity(context: Context, isWithPayPwd: Boolean, isWithRealName: Boolean)
}
