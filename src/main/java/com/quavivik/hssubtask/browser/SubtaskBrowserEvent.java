package com.quavivik.hssubtask.browser;

import com.quavivik.js.JSEvent;

/**
 * The events of the web pages the subtask module opens.
 */
public class SubtaskBrowserEvent extends JSEvent {
}
