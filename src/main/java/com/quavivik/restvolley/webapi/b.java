package com.quavivik.restvolley.webapi;

/**
 * The answer of a synchronous request, under the obfuscated name the barrage code uses.
 */
public class b {
    /** HTTP status. */
    public int a;
    /** Body text. */
    public Object b;
    /** Not modified since the cached copy. */
    public boolean d;
    /** Message of a failed request. */
    public String f;
}
