package com.quavivik.kotlinthree.placeholder;

/**
 * A placeholder type: imported (as _Unused) and never used.
 */
public class Unused {
}
