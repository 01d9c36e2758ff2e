/*
 * Builds one horizontal row of the radio button carrying the option text, then the right and wrong
 * marks, and makes the whole row clickable through bindClick. addAudio may later put a mini audio
 * view at the start of the row and adds it to the player model's shared audio list.
 */
package com.quavivik.ocs.player.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.util.StringUtils;

/**
 * 文字选项，可带一段短音频
 */
@SuppressLint("ViewConstructor")
public class ChoiceQuestionItem extends BaseChoiceItem {

    private final LinearLayout row;

    public ChoiceQuestionItem(Context context, String content, boolean isAnswer) {
        super(context, isAnswer);
        createMarks();
        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // content is rendered as HTML, so tags inside it show as formatting; null becomes empty
        // text.
        radioButton.setText(Html.fromHtml(content == null ? "" : content));
        // Zero width with weight 1 gives the text all the space left over by the two marks.
        row.addView(radioButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(icon);
        row.addView(cover);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bindClick(row);
    }

    /**
     * A blank url adds nothing; otherwise a mini audio element goes in front of the text.
     */
    public void addAudio(String url) {
        if (StringUtils.isBlank(url)) {
            return;
        }
        EleAudioView audioView = new EleAudioView(getContext(), new AudioElementInfo(AudioType.MIN, url, false), null, null);
        // The view is added to the model's shared audio view list, and nothing in this class
        // removes it.
        OCSPlayerModel.getInstance().getCallback().getAudioViews().add(audioView);
        // Index 0 puts the audio view in front of the radio button.
        row.addView(audioView, 0);
    }
}
