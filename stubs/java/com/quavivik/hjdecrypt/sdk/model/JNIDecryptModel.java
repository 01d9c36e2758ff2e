package com.quavivik.hjdecrypt.sdk.model;

/**
 * Stand-in for the decrypt SDK's (native, not available) exchange record: the caller's public key
 * (pubKey), the server's wrapped content key (key), the server's answer (data), the text to decrypt
 * (encrypt) and its plain text (ming), with the outcome (errorCode, 0 = done) and the cache period.
 */
public class JNIDecryptModel {
    public String pubKey;
    public String key;
    public String data;
    public String encrypt;
    public String ming;
    public int errorCode;
    public long period;
}
