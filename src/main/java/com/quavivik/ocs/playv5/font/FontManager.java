/*
 * Keeps the current lesson's custom fonts in step with the HTML parser's font registry.
 * registerFonts adds each font whose file is already cached, and loadFonts does that and then
 * starts a background download of the lesson's font list. getFontPath and registerFonts build the
 * same local path: the font directory, plus the name derived from the URL, plus the extension.
 * Listeners are held by FontEventBus, and release clears them along with cancelling any download.
 */
package com.quavivik.ocs.playv5.font;

import android.text.TextUtils;

import com.quavivik.htmlparse.HtmlParseManager;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.djinni.FontInfo;
import com.quavivik.ocs.playv5.core.task.FontDownloadTask;
import com.quavivik.ocs.playv5.device.ResourceDownloader;
import com.quavivik.ocs.playv5.observer.FontEventBus;
import com.quavivik.ocs.playv5.observer.FontObserver;

import java.util.ArrayList;

/**
 * @brief 用来管理自定义字体
 *
 */
public class FontManager
{
    private static FontManager instance;

    private FontDownloadTask loadTask;

    private FontManager()
    {
    }

    public static FontManager getInstance()
    {
        if(instance == null)
        {
            instance = new FontManager();
        }

        return instance;
    }

    public void release()
    {
        if (loadTask != null)
        {
            loadTask.cancel(true);

            loadTask = null;
        }

        FontEventBus.getInstance().clear();
    }

    /**
     * @brief 通过字体名，获取字体路径
     *
     * @param name 字体名
     *
     * @return String 字体所处的路径
     */
    public String getFontPath(String name)
    {
        // Stays null when no lesson font has this name, and the first match wins. The name must
        // not be null, and lesson info must already be loaded.
        String fontPath = null;

        ArrayList<FontInfo> fontList = OCSPlayerModel.getInstance().getLessonInfo().getFontList();

        for(FontInfo info : fontList)
        {
            if(name.equals(info.getName()))
            {
                fontPath = getFontDir() + ResourceDownloader.getFileName(info.getUrl()) + "." + info.getExtension();

                break;
            }
        }

        return fontPath;
    }

    /**
     * @brief 获取字体文件夹的路径
     *
     * @return String
     */
    public static String getFontDir()
    {
        return ResourceDownloader.getLessonDir() + "font/";
    }

    /**
     * @brief 加载字体
     */
    public void loadFonts()
    {
        // A running task is cancelled and dropped. Fonts already cached are then registered before
        // any new download starts, so text can use them at once.
        if (loadTask != null && loadTask.isRunning())
        {
            loadTask.cancel(true);

            loadTask = null;
        }

        registerFonts();

        // A new task starts only when none is assigned; an earlier task that is no longer running
        // stays assigned, and nothing new is submitted.
        if (loadTask == null)
        {
            ArrayList<FontInfo> fontList = OCSPlayerModel.getInstance().getLessonInfo().getFontList();

            if (fontList != null && fontList.size() > 0)
            {
                loadTask = new FontDownloadTask(fontList)
                {
                    // Defers entirely to the task's default result handling.
                    @Override
                    public void onResult(Object result)
                    {
                        super.onResult(result);
                    }
                };

                loadTask.submit();
            }
        }
    }

    /**
     * @brief 注册自定义字体
     */
    public void registerFonts()
    {
        if (OCSPlayerModel.getInstance().getLessonInfo() != null)
        {
            // Clears the registry first so fonts from a previous lesson do not remain; nothing at
            // all happens while no lesson info is loaded.
            HtmlParseManager.getInstance().getConfig().getFontRegistry().clear();

            ArrayList<FontInfo> fontList = OCSPlayerModel.getInstance().getLessonInfo().getFontList();

            if (fontList != null && fontList.size() > 0)
            {
                for (int i = 0; i < fontList.size(); i++)
                {
                    FontInfo fontInfo = fontList.get(i);

                    // Fonts without a URL have no local file name and are skipped, and only files
                    // already on disk are registered.
                    if (!TextUtils.isEmpty(fontInfo.getUrl()))
                    {
                        // For example, a URL whose derived name is abc, with extension ttf, gives
                        // the lesson directory followed by font/abc.ttf.
                        String fileName = getFontDir() + ResourceDownloader.getFileName(fontInfo.getUrl()) + "." + fontInfo.getExtension();

                        if (ResourceDownloader.isCached(fileName))
                        {
                            HtmlParseManager.getInstance().getConfig().getFontRegistry().addFont(fontInfo.getName(), fileName);
                        }
                    }
                }
            }
        }
    }

    /**
     * @brief 添加字体监听器
     *
     * @param fontListener
     */
    public void addListener(FontObserver fontListener)
    {
        FontEventBus.getInstance().addObserver(fontListener);
    }

    /**
     * @brief 移除字体监听器
     *
     * @param fontListener
     */
    public void removeListener(FontObserver fontListener)
    {
        FontEventBus.getInstance().removeObserver(fontListener);
    }
}
