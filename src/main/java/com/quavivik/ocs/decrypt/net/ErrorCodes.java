/*
 * Defines integer result codes: zero for success, distinct negative values for network, timeout,
 * IO, parse and server failures, and -9999 for anything unforeseen.
 */
package com.quavivik.ocs.decrypt.net;

public class ErrorCodes
{
    public static final int CODE_OK = 0;

    /**
     * 网络异常
     */
    public static final int CODE_ERROR_NETWORK = -999;
    
    /**
     * 网络连接超时
     */
    public static final int CODE_ERROR_TIMEOUT = -998;
    
    /**
     * IO错误
     */
    public static final int CODE_ERROR_IO = -997;
    
    /**
     * 解析错误
     */
    public static final int CODE_ERROR_PARSE = -996;
    
    /**
     * 服务器错误
     */
    public static final int CODE_ERROR_SERVER = -995;
    
    /**
     * 不可预知的错误
     */
    public static final int CODE_ERROR_UNKNOWN = -9999;

}
