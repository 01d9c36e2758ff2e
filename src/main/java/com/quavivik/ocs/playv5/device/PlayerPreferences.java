/*
 * Static front over one private SharedPreferences file named by PREFS_NAME. Typed getters and
 * putters pass straight through, and each put or remove calls apply(), which updates the in-memory
 * values at once and writes to disk in the background. Serializable objects are stored as a string
 * entry: Java serialization, then Base64. Everything except checkAndMarkFirstRun goes through
 * appContext, so init must run first. checkAndMarkFirstRun uses its own context argument and keeps
 * per-key flags plus a shared "version" entry in the same file.
 */
package com.quavivik.ocs.playv5.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quavivik.common.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Set;

public class PlayerPreferences {

    protected static final String PREFS_NAME = "OCSPlayer";

    public static final String GUIDE_FIRST = "guide_first";
    public static final String GUIDE_SECOND = "guide_second";

    /**
     * Null until init is called; getPrefs then dereferences it and throws NullPointerException.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    private PlayerPreferences() {
    }

    /**
     * Fetched on each call; Android returns the same cached SharedPreferences instance for a given
     * name within the process.
     */
    private static SharedPreferences getPrefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return getPrefs().getFloat(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        return getPrefs().getStringSet(key, defaultValue);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static <C extends Serializable> C getObject(String key) {

        // A missing key returns null before any stream is created.
        String wordBase64 = getPrefs().getString(key, null);
        if (wordBase64 == null) {
            return null;
        }

        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        C word = null;

        try {
            // 将base64的编码的字符串解码成字节数组
            byte[] objBytes = android.util.Base64.decode(wordBase64.getBytes(), android.util.Base64.DEFAULT);
            // 将字节数组包装到字节数组输入流中
            bais = new ByteArrayInputStream(objBytes);
            // 然后将包装后的字节数组输入流包装到对象输入对象中
            ois = new ObjectInputStream(bais);
            // 通过对象输入流的readObject()方法读取对象
            word = (C) ois.readObject();
        } catch (Exception e) {
            // Any failure, such as bad Base64 (IllegalArgumentException) or a class that can no
            // longer be found, is logged, and null is returned.
            Logger.error(e.toString());
        } finally {
            if (ois != null) {
                try {

                    ois.close();
                } catch (IOException e) {
                    Logger.error(e.toString());
                }
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    Logger.error(e.toString());
                }
            }
        }

        return word;
    }

    public static void putBoolean(String key, boolean value) {
        // Like every putter here, apply() returns before the disk write finishes.
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        getPrefs().edit().putFloat(key, value).apply();
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void putStringSet(String key, Set<String> value) {
        getPrefs().edit().putStringSet(key, value).apply();
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static <C extends Serializable> void putObject(String key, C object) {
        // 定义一个ByteArrayOutputStream用户保存object序列化后的字节数组
        ByteArrayOutputStream baos = null;
        // 定义一个ObjectOutputStream使用其writeObject()方法将对象转换成字节数组
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            // A null object serializes as a null reference, which getObject later reads back as
            // null.
            oos.writeObject(object);
            byte[] objBytes = baos.toByteArray();

            // 调用Base64.encode()将字节数组转换成Base64编码的字符串对象
            byte[] buffer = android.util.Base64.encode(objBytes, android.util.Base64.DEFAULT);
            // Base64 output is pure ASCII, so decoding it with the default charset gives back the
            // same characters.
            String wordBase64 = new String(buffer);

            getPrefs().edit().putString(key, wordBase64).apply();

        } catch (IOException e) {
            Logger.error(e.toString());
            // Unlike getObject, a failure here is rethrown unchecked after logging, and nothing is
            // stored. An example is NotSerializableException from a field that is not
            // serializable.
            throw new RuntimeException(e);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    Logger.error(e.toString());
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    Logger.error(e.toString());
                }
            }
        }
    }

    public static void remove(String key) {
        getPrefs().edit().remove(key).apply();
    }

    public static void clear() {
        getPrefs().edit().clear().apply();
    }

    /**
     * Returns true when a flag should be shown, and records that it was. No stored version (-1 or
     * 0) gives true, and the current versionCode and key are stored. The same version with the key
     * unset gives true; with the key set it gives false. An older stored version gives true and
     * updates "version". A newer stored version, or failed package lookup, gives false and writes
     * nothing. Because "version" is shared, after an update from 3 to 4 the first key checked gets
     * true and stores 4; a second key already set under 3 then sees 4 == 4 and gets false.
     */
    public static boolean checkAndMarkFirstRun(Context context, String key) {
        boolean ret = false;
        // Reads the file through the context argument, not appContext, so this works before init.
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ediotor = pref.edit();
        int iCurrent = pref.getInt("version", -1);
        Boolean iFirst = pref.getBoolean(key, false);
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        if (null != info) {
            if (iCurrent > 0) {
                if (iCurrent == info.versionCode) {
                    if (!iFirst) {
                        ret = true;
                        ediotor.putBoolean(key, true);
                        ediotor.apply();
                    }
                } else if (iCurrent < info.versionCode) {
                    ret = true;
                    ediotor.putInt("version", info.versionCode);
                    ediotor.putBoolean(key, true);
                    ediotor.apply();
                }

            } else {
                ret = true;
                ediotor.putInt("version", info.versionCode);
                ediotor.putBoolean(key, true);
                ediotor.apply();
            }
        }
        return ret;
    }
}
