/*
 * The answer of the invited-users request. data is null when it is absent, and items default to an
 * empty list.
 */
package com.quavivik.normandy.app.invitation.model

import com.quavivik.hsbase.api.apimodel.BaseRequestData

/**
 * One page of the friends who used the user's code.
 */
class InvitedUserInfoResult : BaseRequestData() {

    var data: Page? = null

    class Page {
        var total = 0
        var items: List<InvitedUser> = emptyList()
    }

    class InvitedUser {
        var userName: String? = null
        var invitedAt: String? = null
    }
}
