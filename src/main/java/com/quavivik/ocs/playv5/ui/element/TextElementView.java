/*
 * Shows non-scrolling HTML text at a scaled position and size, with optional effects. The
 * constructor reads the coordinates, adding 20 to the height, and builds an EffectPlayer when
 * effects exist. It then rewrites the markup: it fills in the user placeholder, renames paragraph
 * and size tags, takes the line spacing from TEXTFORMAT LEADING, formats the HTML and chooses the
 * gravity from the first ALIGN. applyLayout sets the scaled margins and the line spacing and
 * renders the HTML, and execute repeats it.
 */
package com.quavivik.ocs.playv5.ui.element;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.quavivik.htmlparse.HtmlParseManager;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.player.util.StringUtils;
import com.quavivik.ocs.player.util.TextFormatUtils;
import com.quavivik.ocs.playv5.listener.TaskCallback;
import com.quavivik.ocs.playv5.device.EffectPlayer;
import com.quavivik.ocs.playv5.device.PlayerUtils;
import com.quavivik.ocs.playv5.device.ScreenAdapter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本元素控件（即不带滚动条的文本）。
 *
 */
public class TextElementView extends TextView implements
        TaskCallback, ElementListeners.ElementStateCallback, ElementListeners.ElementDataCallback {
    private int x;
    private int y;
    private int width;
    private int height;

    private EffectPlayer effectHandler;
    private List<Trigger> triggers;
    private String htmlContent;

    private List<EffectInfo> effects;

    private String elementId;
    private TxtElementInfo info;
    private LayoutAttributes attributes;
    /**
     * Extra line spacing that applyLayout passes to setLineSpacing; it stays 2 unless a LEADING
     * value is found.
     */
    private float lineSpacing = 2;

    public TextElementView(Context context, TxtElementInfo info,
                           LayoutAttributes attributes, List<EffectInfo> effects) {
        super(context);
        this.info = info;
        this.attributes = attributes;
        this.effects = effects;
        readAttributes();
        // In 0xeeeeee the alpha byte is zero, so this background colour is fully transparent.
        setBackgroundColor(0xeeeeee);
        setSingleLine(false);
        applyContent();
    }

    /**
     * The height gains 20 design units before it is scaled, so 100 becomes 120. A
     * NumberFormatException skips the rest of the block, including the creation of the effect
     * handler.
     */
    private void readAttributes() {
        try {
            x = (int) attributes.getX();
            y = (int) attributes.getY();
            width = (int) attributes.getWidth();
            height = (int) attributes.getHeight();
            // 预留额外高度
            height += 20;
            if (effects != null && effects.size() > 0) {
                effectHandler = new EffectPlayer(this, effects);
                effectHandler.restoreView();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blank content does nothing, so htmlContent stays null and the layout params stay unset until
     * execute.
     */
    private void applyContent() {
        String content = info.getContent();
        if (!StringUtils.isBlank(content)) {
            content = StringUtils.trimIfNotEmpty(content);

            // "<P" matches both "<P>" and "<P ALIGN=...>", so <P ALIGN="CENTER">Hi</P> becomes <d
            // ALIGN="CENTER">Hi</d><br/> and each paragraph ends with a line break. All of these
            // replacements are case-sensitive.
            content = content
                    .replace("{user}", OCSPlayerModel.getInstance().getCurrentItem().mUserName)
                    .replace("<P", "<d").replace("</P>", "</d><br/>")
                    .replace("SIZE", "font-size");

            Matcher matcher = Pattern.compile("<TEXTFORMAT LEADING=\"(\\d+)\">")
                    .matcher(content);
            // Only the first LEADING value is used; LEADING="4" gives a spacing of 4.0.
            if (matcher.find()) {
                lineSpacing = Float.parseFloat(matcher.group(1));
            }
            content = TextFormatUtils.formatHtml(content);
            // The alignment is matched in the formatted content, and the first paragraph's
            // alignment applies to the whole view.
            matcher = Pattern.compile("<d ALIGN=\"(LEFT|CENTER|RIGHT)\">")
                    .matcher(content);

            String alignStr;
            int align = Gravity.NO_GRAVITY;
            if (matcher.find()) {
                alignStr = matcher.group(1);
            } else {
                // With no ALIGN match the text counts as left-aligned, and left-aligned text is 20
                // design units wider, so a width of 300 becomes 320.
                alignStr = "left";
            }
            if (alignStr.equalsIgnoreCase("LEFT")) {
                width += 20;
                align = Gravity.LEFT;
            } else if (alignStr.equalsIgnoreCase("CENTER")) {
                align = Gravity.CENTER;
            } else if (alignStr.equalsIgnoreCase("RIGHT")) {
                align = Gravity.RIGHT;
            }

            htmlContent = content;

            if (content == null) {
                applyLayout(x, y, width, height);
            } else {
                setGravity(align);
                applyLayout(x, y, width, height);
            }
        }
    }

    private void applyLayout(int x, int y, int width, int height) {
        setLayoutParams(PlayerUtils.createMarginParams(
                ScreenAdapter.getInstance().scaleSize(x),
                ScreenAdapter.getInstance().scaleDim(y),
                ScreenAdapter.getInstance().scaleSize(width),
                ScreenAdapter.getInstance().scaleDim(height)));
        // The spacing multiplier comes from TextFormatUtils, based on the scaled screen height.
        setLineSpacing(lineSpacing, TextFormatUtils.getLineSpacingMultiplier(
                ScreenAdapter.getInstance().getScaledHeight()));

        HtmlParseManager.getInstance().applyHtml(this, htmlContent);
    }

    @Override
    public void seekTo(int milSecond) {
        if (effectHandler != null) {
            effectHandler.updateProgress(milSecond);
        }
    }

    @Override
    public void pauseEffects() {
        if (effectHandler != null) {
            clearAnimation();
            effectHandler.restoreView();
        }
    }

    @Override
    public void stopEffectPlayback() {
        if (effectHandler != null) {
            effectHandler.stopPlayback();
        }
    }

    @Override
    public void execute() {
        // Only the layout, spacing and HTML are applied again; the effect handler is not touched.
        applyLayout(x, y, width, height);
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public void setElementTag(String tag) {
        this.elementId = tag;
    }

    @Override
    public String getElementTag() {
        return elementId;
    }

    @Override
    public void setEffects(List<EffectInfo> effects) {
        if (effectHandler != null) effectHandler.startEffects(effects);
    }
}
