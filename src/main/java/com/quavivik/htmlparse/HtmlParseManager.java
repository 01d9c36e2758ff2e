/*
 * Holds one shared Config whose FontRegistry maps font names to file paths; applyHtml makes a
 * fresh HtmlParser on every call with the current ScreenAdapter scale and that registry, so a
 * changed scale or a newly added font applies from the next call on.
 */
package com.quavivik.htmlparse;

import android.graphics.Typeface;
import android.widget.TextView;

import com.quavivik.ocs.playv5.device.ScreenAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 课件文本（Flash htmlText）解析入口：持有已注册的字体，把解析结果设到 TextView 上。
 * 字号是课件设计尺寸，按 ScreenAdapter 的缩放比例换算成像素。
 */
public class HtmlParseManager {

    private static HtmlParseManager instance;

    private final Config config = new Config();

    /**
     * Created lazily under a lock, so all threads get one instance.
     */
    public static synchronized HtmlParseManager getInstance() {
        if (instance == null) {
            instance = new HtmlParseManager();
        }
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public void applyHtml(TextView view, String html) {
        view.setText(new HtmlParser(ScreenAdapter.getScale(), config.fonts).parse(html));
    }

    public static class Config {
        private final FontRegistry fonts = new FontRegistry();

        public FontRegistry getFontRegistry() {
            return fonts;
        }

        /**
         * Same registry as getFontRegistry under another name.
         */
        public FontRegistry getFontMap() {
            return fonts;
        }
    }

    /**
     * 字体名到字体文件的登记表，字体文件在第一次使用时加载
     */
    public static class FontRegistry {
        private final Map<String, String> files = new HashMap<>();
        private final Map<String, Typeface> typefaces = new HashMap<>();

        public synchronized void addFont(String name, String file) {
            files.put(name, file);
            // Drops any cached Typeface so the next getTypeface loads the new file.
            typefaces.remove(name);
        }

        public void registerFont(String name, String path) {
            addFont(name, path);
        }

        public synchronized void clear() {
            files.clear();
            typefaces.clear();
        }

        /**
         * 已登记且文件存在的字体，否则为null
         */
        public synchronized Typeface getTypeface(String name) {
            String file = files.get(name);
            // The file check runs on every call, even with a cached Typeface, so a deleted file
            // gives null.
            if (file == null || !new File(file).isFile()) {
                return null;
            }
            // Loaded once per name and kept until addFont or clear.
            if (!typefaces.containsKey(name)) {
                typefaces.put(name, Typeface.createFromFile(file));
            }
            return typefaces.get(name);
        }
    }
}
