/*
 * Turns an app URI into a screen and then closes itself. intentFor builds a key from the scheme,
 * host and path, looks up the class name registered for it and copies the query into string
 * extras. onCreate starts that intent if it resolves, or shows a message, and finishes either way.
 */
package com.quavivik.normandy.app.scheme

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.quavivik.normandy.R
import com.quavivik.normandy.app.main.MainActivity

/**
 * Opens the screen that an app URI names. Each URI (scheme://host/path, without its query) is
 * registered with the class of its screen; the query parameters reach the screen as string
 * extras. A URI with no screen in this app shows a message instead.
 */
class SchemeActivity : Activity() {

    companion object {
        const val MAIN = "quavivik://com.quavivik.normandy"

        /**
         * Insertion-ordered; registerSchemes uses putAll, so a later registration of the same key
         * replaces the earlier class.
         */
        private val schemes = LinkedHashMap<String, String>().apply { put(MAIN, MainActivity::class.java.name) }

        fun registerSchemes(schemes: Map<String, String>) {
            this.schemes.putAll(schemes)
        }

        /** The intent for the screen the URI names, or null when none is registered. */
        fun intentFor(context: Context, uri: Uri): Intent? {
            val key = "${uri.scheme}://${uri.host}${uri.path.orEmpty().trimEnd('/')}"
            val screen = schemes[key] ?: return null
            val intent = Intent().setClassName(context, screen)
            for (name in uri.queryParameterNames) {
                // getQueryParameter returns the first value of a repeated name, so ?id=1&id=2
                // gives the extra id=1.
                intent.putExtra(name, uri.getQueryParameter(name))
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data
        val target = if (uri == null) null else intentFor(this, uri)
        // A registered screen that this build does not declare resolves to nothing.
        if (target != null && target.resolveActivityInfo(packageManager, 0) != null) {
            startActivity(target)
        } else {
            Toast.makeText(this, R.string.scheme_no_screen, Toast.LENGTH_SHORT).show()
        }
        // Runs on every path, so this activity never stays on the back stack.
        finish()
    }
}
