package com.quavivik.js;

/**
 * The events a web page of the in-app browser raises towards the app; each screen that opens a
 * page hands in its own kind (a subclass).
 */
public class JSEvent {
}
