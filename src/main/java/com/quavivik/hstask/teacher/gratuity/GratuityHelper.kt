/*
 * Opens a page URL in the in-app browser with a GratuityJSEvent attached. The browser shows an
 * action bar with a white background, gray subtitle and themed title color, and hides sharing.
 */
package com.quavivik.hstask.teacher.gratuity

import android.graphics.Color
import com.quavivik.browser.BrowserLauncher
import com.quavivik.browser.BrowserOptions
import com.quavivik.browser.OCSManager
import com.quavivik.framework.app.RunTimeManager
import com.quavivik.hstask.R

class GratuityHelper {
    companion object{
        fun jumpGratuityPage(pageUrl: String, jsEvent: GratuityJSEvent){
            // Uses the application context, so callers need no Activity; -1 as an ARGB int is
            // opaque white.
            BrowserLauncher.instance().open(
                RunTimeManager.instance().applicationContext, pageUrl, jsEvent,
                BrowserOptions.BrowserOptionsBuilder().setActionBarVisible(true).
                    setActionBarOptions(OCSManager.OCSManagerBuilder().setBackgroundColor(-1).setSubTitleColor(Color.GRAY).setTitleColor(RunTimeManager.instance().applicationContext.resources.getColor(R.color._666)).
                        build()).setShareVisible(false).build()
            )
        }
    }
}
