/*
 * Collects device, network, package, storage, CPU, memory, process and audio information through
 * independent static helpers that keep no state between calls. The network predicates all read the
 * two-character mobile/Wi-Fi code built by getNetworkState. The version helpers feed
 * getAppVersion. The top-process listing pipes getTopOutput through runCommand and then
 * parseTopProcesses. Many helpers catch and log failures and return a default ("00", "1.0", "1",
 * "", 0, "0%" or null), while the AudioManager, ActivityManager and WifiManager queries let
 * exceptions reach the caller.
 */
package com.quavivik.ocs.playv5.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.quavivik.OcsConfig;
import com.quavivik.common.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 硬件设备信息收集
 *
 */
public class DeviceInfo {
    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        // Model and release are joined with one space, so the result mixes the hardware name and
        // the Android version in a single string.
        return android.os.Build.MODEL + " "
                + android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取设备ID
     *
     * @param context
     */
    public static String getDeviceId(Context context) {
        // Prefers the telephony device ID and falls back to Settings.Secure.ANDROID_ID when there
        // is no TelephonyManager, no ID, or an ID beginning with "0"; the result is lower-cased
        // and right-padded with '0' to at least 16 characters.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm == null ? null : tm.getDeviceId();
        if (imei == null || imei.startsWith("0")) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        String addZeros = "";
        // For example, a 15-character ID gets one trailing "0"; an ID of 16 or more characters
        // makes fixlen zero or negative, so nothing is appended and nothing is cut.
        int fixlen = 16 - imei.length();
        if (fixlen > 0) {
            for (int i = 0; i < fixlen; i++) {
                addZeros += "0";
            }
        }
        return imei.toLowerCase() + addZeros;
    }

    /**
     * Returns the MAC reported by the current Wi-Fi connection info; there is no exception
     * handling, so a failing service lookup throws to the caller.
     */
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    public static boolean isActiveNetworkWifi(Context context) {
        boolean result = false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, getActiveNetworkInfo yields null and the resulting exception
            // lands in the catch, so the method returns false.
            if (conMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
                result = true;
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return result;
    }

    public static boolean isWifiConnected(Context context) {
        // The second character of getNetworkState is the Wi-Fi flag, so "01" and "11" give true.
        return getNetworkState(context).endsWith("1");
    }

    public static boolean isMobileConnected(Context context) {
        // True for "10", "01" and "11", that is, whenever either the mobile or the Wi-Fi link is
        // connected or connecting.
        return !getNetworkState(context).equals("00");
    }

    /**
     * 是否有可用网络接口
     *
     * @param context
     */
    public static boolean hasNetworkInterface(Context context) {
        // Returns true as soon as any non-null NetworkInfo entry exists, whatever its connection
        // state; a null manager or a null array gives false.
        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        if (cm != null) {
            NetworkInfo[] netinfo = cm.getAllNetworkInfo();
            if (netinfo != null) {
                for (NetworkInfo ni : netinfo) {
                    if (ni != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取网络状态
     *
     * @param context
     */
    public static String getNetworkState(Context context) {
        // Builds a two-character code, mobile first and Wi-Fi second, each "1" for CONNECTED or
        // CONNECTING and "0" otherwise; isWifiConnected and isMobileConnected depend on this
        // order, and a missing manager gives "00".
        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        if (cm == null) {
            return "00";
        }
        NetworkInfo.State mobile = null;
        try {
            // On a device without a mobile radio, getNetworkInfo gives null; the exception is
            // logged and mobile stays null, which encodes as "0".
            mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        } catch (Exception e) {
            Logger.e("平板，无3G网模块");
        }
        NetworkInfo.State wifi = null;
        try {
            // A failure here leaves wifi null, so its flag is "0" rather than an error.
            wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        } catch (Exception e) {
            Logger.e("获取wifi状态失败，请检查权限");
        }
        String s = "";
        s += ((mobile == NetworkInfo.State.CONNECTED ||
                mobile == NetworkInfo.State.CONNECTING) ? "1" : "0");
        s += ((wifi == NetworkInfo.State.CONNECTED ||
                wifi == NetworkInfo.State.CONNECTING) ? "1" : "0");
        return s;
    }

    /**
     * 获取当前应用版本名字
     */
    public static String getVersionName(Context context) {
        // Falls back to "1.0" when the app's own package cannot be found.
        String versionname = "1.0";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionname = packageInfo.versionName;
        } catch (NameNotFoundException e) {
            Logger.e(e.toString());
        }
        return versionname;
    }

    /**
     * 获取包名
     *
     * @param context
     */
    public static String getPackageName(Context context) {
        // Starts from "" so that a lookup failure returns an empty string rather than null.
        String pkgname = "";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            pkgname += packageInfo.packageName;
        } catch (NameNotFoundException e) {
            Logger.e(e.toString());
        }
        return pkgname;
    }

    /**
     * 获取应用版本代号
     *
     * @param context
     */
    public static String getVersionCode(Context context) {
        // The int versionCode is turned into text, with "1" as the fallback.
        String versioncode = "1";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versioncode = "" + packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            Logger.e(e.toString());
        }
        return versioncode;
    }

    /**
     * 获取版本信息，拼接版本名称与版本代号
     *
     * @param context
     */
    public static String getAppVersion(Context context) {
        // For example, version name "2.3" and code 45 give "2.3.45"; when both lookups fail, the
        // fallbacks give "1.0.1".
        return getVersionName(context) + "." + getVersionCode(context);
    }

    public static String getUmengChannel(Context context) {
        // Reads the UMENG_CHANNEL string from the application's manifest meta-data; returns null
        // when the package lookup fails or the key is absent.
        String channel = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo != null) {
                channel = appInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    public static String[] getStoragePaths(Context context) {
        String[] paths;
        try {
            // getVolumePaths is reached by reflection on StorageManager; any failure there falls
            // back to a one-element array holding the primary external storage directory.
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method method = StorageManager.class.getMethod("getVolumePaths");
            method.setAccessible(true);
            paths = (String[]) method.invoke(sm);
        } catch (Exception e) {
            e.printStackTrace();
            paths = new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()};
        }
        return paths;
    }

    public static String getCpuUsage() {
        String text = "0%";
        Process process = null;
        try {
            // Runs top once and parses a line shaped like "User 5%, System 3%, ...": splitting on
            // '%' gives "User 5" and ", System 3", each is split on its label to get 5 and 3, and
            // text becomes "8%".
            process = Runtime.getRuntime().exec("top -m 1 -n 1");
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = "";
            // only the first non-empty line of top's output is parsed
            while ((line = br.readLine()) != null) {
                if (line.trim().length() < 1) continue;
                String[] cpuInfo = line.split("%");
                if (cpuInfo != null && cpuInfo.length > 1) {
                    int user = 0, system = 0;
                    String[] us = cpuInfo[0].trim().split("User");
                    if (us != null && us.length > 1) {
                        // A non-numeric token throws NumberFormatException, which the IOException
                        // catch does not handle, so it propagates to the caller.
                        user = Integer.parseInt(us[1].trim());
                    }
                    String[] ss = cpuInfo[1].trim().split("System");
                    if (ss != null && ss.length > 1) {
                        system = Integer.parseInt(ss[1].trim());
                    }
                    text = (user + system) + "%";
                }
                break;
            }
            if (process != null) {
                // Destroying the process here and nulling the reference keeps the finally block
                // from destroying it a second time; finally still covers the IOException path.
                process.destroy();
                process = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        Logger.d("robin", "系统cpu使用百分比" + text);
        return text;
    }

    public static long getAvailableMemory(Context context) {
        // Gives the available memory in bytes, as reported by ActivityManager.MemoryInfo.availMem.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    public static long getTotalMemory(Context context) {
        String str1 = "/proc/meminfo";
        String str2;
        long allMemory = 0;
        String[] arrayOfString;
        try {
            FileReader localFileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            // Only the first line of /proc/meminfo is read; for "MemTotal: 2048000 kB" the
            // whitespace split puts the kB figure at index 1, and multiplying by 1024 gives
            // 2097152000 bytes; any read or parse failure leaves 0.
            str2 = localBufferedReader.readLine();

            arrayOfString = str2.split("\\s+");
            allMemory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;
            localBufferedReader.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return allMemory;
    }

    public static List<String[]> getTopProcesses() {
        // Returns null, not an empty list, when getting or parsing the top output throws.
        List<String[]> results = null;
        try {
            String top = getTopOutput();
            results = parseTopProcesses(top);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    public static String getTopOutput() {
        String top = null;
        try {
            // Runs top once with /system/bin as the working directory; a failure yields null,
            // which parseTopProcesses cannot split, so getTopProcesses then returns null.
            top = runCommand(new String[]{"/system/bin/top", "-n", "1"}, "/system/bin/");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return top;
    }

    public static String runCommand(String[] command, String workdirectory) {
        String result = "";
        try {
            // stderr is merged into stdout and the stream is read to end of file, so the returned
            // text mixes both; on failure, whatever was collected so far (possibly "") is
            // returned.
            ProcessBuilder builder = new ProcessBuilder(command);
            if (workdirectory != null) {
                builder.directory(new File(workdirectory));
            }
            builder.redirectErrorStream(true);
            Process process = builder.start();
            //得到命令执行后的结果
            InputStream is = process.getInputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                // Each chunk of up to 1024 bytes is decoded on its own with the platform default
                // charset and appended.
                result = result + new String(buffer, 0, len);
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static List<String[]> parseTopProcesses(String topOutput) {
        List<String[]> results = new ArrayList<String[]>();
        String[] lines = topOutput.split("[\n]+");
        int len = lines.length;
        // flag turns true at the first line containing "PID" (the column header); only lines after
        // it are considered, and header lines themselves are never added.
        boolean flag = false;
        for (int i = 0; i < len; i++) {
            String content = lines[i];
            if (content.indexOf("PID") == -1) {
                if (flag) {
                    String[] elements = content.trim().split("[ ]+");
                    // Keeps rows with exactly 10 space-separated fields whose tenth field does not
                    // start with "/system/bin/"; rows with any other field count are dropped.
                    if (elements.length == 10 && !elements[9].startsWith("/system/bin/")) {
                        results.add(elements);
                    }
                }
            } else {
                flag = true;
            }
        }
        return results;
    }

    public static boolean isSpeakerphoneOn(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean sppk = mAudioManager.isSpeakerphoneOn();
        return sppk;
    }

    public static Boolean isMicrophoneMuted(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Boolean mic = mAudioManager.isMicrophoneMute();
        return mic;
    }

    public static String getAudioVolumeInfo(Context context) {
        // Appends one "LABEL[max:..][current:..];" segment per stream in the fixed order voice
        // call, system, ring, music, alarm, then the microphone-mute and speakerphone flags.
        String info = "";
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        //通话音量
        int callStreamType = AudioManager.STREAM_VOICE_CALL;
        int max = mAudioManager.getStreamMaxVolume(callStreamType);
        int current = mAudioManager.getStreamVolume(callStreamType);
        info += String.format("VIOCE_CALL[max:%s][current:%s];", max, current);

        //系统音量
        int sysStreamType = AudioManager.STREAM_SYSTEM;
        max = mAudioManager.getStreamMaxVolume(sysStreamType);
        current = mAudioManager.getStreamVolume(sysStreamType);
        info += String.format("SYSTEM[max:%s][current:%s];", max, current);

        //铃声音量
        int bellStreamType = AudioManager.STREAM_RING;
        max = mAudioManager.getStreamMaxVolume(bellStreamType);
        current = mAudioManager.getStreamVolume(bellStreamType);
        info += String.format("RING[max:%s][current:%s];", max, current);

        //多媒体音量
        int musicStreamType = AudioManager.STREAM_MUSIC;
        max = mAudioManager.getStreamMaxVolume(musicStreamType);
        current = mAudioManager.getStreamVolume(musicStreamType);
        info += String.format("MUSIC[max:%s][current:%s];", max, current);

        //闹钟音量
        int alarmStreamType = AudioManager.STREAM_ALARM;
        max = mAudioManager.getStreamMaxVolume(alarmStreamType);
        current = mAudioManager.getStreamVolume(alarmStreamType);
        info += String.format("MUSIC[max:%s][current:%s];", max, current);

        //麦克风静音开关
        info += String.format("isMicrophoneMute[%s]", mAudioManager.isMicrophoneMute());

        //isSpeakerphoneOn 是否打开扬声器
        info+=String.format("isSpeakerphoneOn[%s];",mAudioManager.isSpeakerphoneOn());

        return info;
    }

    private static String formatIpAddress(int ipInt) {
        // Reads the int as four bytes with the lowest byte first; for example, 0x0100A8C0 gives
        // 192.168.0.1.
        return (ipInt & 0xFF) + "." + ((ipInt >> 8) & 0xFF) + "."
                + ((ipInt >> 16) & 0xFF) + "." + (ipInt >> 24 & 0xFF);
    }

    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 running services are examined, and the match is an exact comparison with the
        // given class name.
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(100);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    // 检查屏幕自动旋转是否开启
    public static boolean isAutoRotateOn() {
        // Uses the context held by OcsConfig instead of a parameter; a missing setting defaults to
        // 0 and reads as off.
        return (android.provider.Settings.System.getInt
                (OcsConfig.getInstance().getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
    }
}
