package com.quavivik.hsview.secondmenu.model;

/**
 * An entry of a two-level menu.
 */
public class MenuItem {
}
