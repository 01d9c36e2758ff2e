/*
 * Callback for a committed event key with an optional data map.
 */
package com.quavivik.cshelf.helper.bi

import java.util.HashMap

interface CShelfBIEventListener {
    fun onBIEventCommit(eventKey: String?, data: HashMap<String, String?>?)
}
