package com.quavivik.js;

import java.io.Serializable;

/**
 * The base of the data a page hands to a JS handler: the bridge reads the call's JSON into the
 * subclass that the handler's name is registered with.
 */
public class BaseJSModelData implements Serializable {
}
