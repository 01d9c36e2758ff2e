/*
 * Runs the action of a tapped shelf element. http and https go to the in-app browser. Any other
 * URI goes to an ACTION_VIEW intent for this app's own activities, started with the tapped view's
 * context.
 */
package com.quavivik.cshelf.helper

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.quavivik.browser.BrowserLauncher
import com.quavivik.cshelf.data.model.BaseActionMetadata

/**
 * Opens what a shelf element's action names: a web URL in the in-app browser, any other URI (the
 * app's own, quavivik://…) through the screen that handles it. An element without action opens
 * nothing.
 */
object OCSPlayerActivityClosure {

    fun performAction(view: View, metadata: BaseActionMetadata?) {
        val action = metadata?.actionValue
        // Null metadata, a null action and an empty action all open nothing.
        if (action.isNullOrEmpty()) {
            return
        }
        val uri = Uri.parse(action)
        if (uri.scheme == "http" || uri.scheme == "https") {
            BrowserLauncher.getInstance().open(view.context, action, null)
        } else {
            try {
                // setPackage keeps the intent inside this app, so no other app can take it.
                view.context.startActivity(Intent(Intent.ACTION_VIEW, uri).setPackage(view.context.packageName))
            } catch (e: ActivityNotFoundException) {
                // No screen in the app handles this URI; open nothing.
            }
        }
    }
}
