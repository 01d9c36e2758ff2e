/*
 * The answer of the invitation info request. data is null when it is absent, and inside it the
 * counts default to 0, active to false and the strings to null.
 */
package com.quavivik.normandy.app.invitation.model

import com.quavivik.hsbase.api.apimodel.BaseRequestData

/**
 * The user's invitation: the six-character code, whether it is activated, how many friends used
 * it, the unlock codes earned, and the rule text.
 */
class InvitationInfoResult : BaseRequestData() {

    var data: Info? = null

    class Info {
        var code: String? = null
        var active = false
        var invitedCount = 0
        var unlockCount = 0
        var rule: String? = null
    }
}
