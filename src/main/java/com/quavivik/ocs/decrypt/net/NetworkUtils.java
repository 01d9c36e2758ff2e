/*
 * Reports device connectivity from ConnectivityManager as a two-character flag string, and tests
 * whether a string begins with a known URL scheme. isNetworkAvailable builds on getNetworkType,
 * treating only "00" as offline; lookup failures are caught and logged, so callers get a string or
 * boolean instead of an exception.
 */
package com.quavivik.ocs.decrypt.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavivik.common.util.Logger;

public class NetworkUtils
{
    /**
     * 判断网络是否可用
     * 
     * @param context
     *            Context对象
     */
    public static boolean isNetworkAvailable(Context context)
    {
        // Mobile alone gives "10", which counts as available; a CONNECTING state counts here too.
        return !"00".equals(NetworkUtils.getNetworkType(context));
    }
    
    /**
     * 获取网络类型
     * 
     * @param context
     * @return 第一位:移动网络; 第二位:WiFI网络;
     */
    public static String getNetworkType(Context context)
    {
        // second number: 1 means wifi connected, 0 means not
        
        String type = "00";
        
        ConnectivityManager connectMgr = null;
        try
        {
            connectMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        catch (Exception e)
        {
            Logger.log(e.toString());
            connectMgr = null;
        }
        if (connectMgr == null)
        {
            return type;
        }
        else
        {
            
            NetworkInfo.State state_mobile = null;
            
            try
            {
                // getNetworkInfo can return null for an absent radio; the exception is caught and
                // the state left null, which the checks below treat as not connected.
                state_mobile = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            }
            catch (Exception e)
            {
                Logger.log("平板，无3G网模块");
            }
            
            NetworkInfo.State state_wifi = null;
            try
            {
                state_wifi = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            }
            catch (Exception e)
            {
                Logger.log("获取wifi状态失败，请检查权限");
            }
            
            // The mobile character is set here and the wifi character appended after, so both on
            // yields "11" and wifi alone "01".
            if (state_mobile == NetworkInfo.State.CONNECTED || state_mobile == NetworkInfo.State.CONNECTING)
            {
                type = "1";
            }
            else
            {
                type = "0";
            }
            
            if (state_wifi == NetworkInfo.State.CONNECTED || state_wifi == NetworkInfo.State.CONNECTING)
            {
                type += "1";
            }
            else
            {
                type += "0";
            }
        }
        
        return type;
    }

    /**
     * 判断字符串是否是网址
     * 
     * @param url
     *            字符串
     * @return 是true, 否false
     */
    public static boolean isUrl(String url)
    {
        try
        {
            if (url.trim().toLowerCase().indexOf("http://") == 0
                    || url.trim().toLowerCase().indexOf("https://") == 0
                    || url.trim().toLowerCase().indexOf("ftp://") == 0
                    || url.trim().toLowerCase().indexOf("file://") == 0)
            {
                return true;
            }
            return false;
        }
        catch (Exception e)
        {
        }
        return false;
    }
}
