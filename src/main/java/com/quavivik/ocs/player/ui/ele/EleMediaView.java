/*
 * Base view for media elements that carry an option button, holding the radio button, icon, cover,
 * selection state, media player, option index and selection callback for subclasses to fill, and
 * playing the model's result sound for a right or wrong answer.
 */
package com.quavivik.ocs.player.ui.ele;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.quavivik.ocs.OCSPlayerModel;

/**
 * <p>
 * 带选项按钮的媒体Element基类
 * </p>
 */
public class EleMediaView extends ElementView {
    protected RadioButton radioButton = null;
    protected ImageView icon = null;
    protected ImageView cover = null;
    /**
     * Boxed Boolean that isOptionSelected unboxes, so it must not be set to null.
     */
    protected Boolean selected = false;
    protected MediaPlayer mediaPlayer = null;
    protected int index = -1;
    protected OptionSelectListener callback = null;

    public EleMediaView(Context context) {
        super(context);
    }

    protected void setSoundEnabled(boolean isCorrect) {
        OCSPlayerModel.getInstance().playResultSound(isCorrect);
    }

    protected boolean isOptionSelected() {
        return this.selected;
    }

    protected Button getRadioButton() {
        return this.radioButton;
    }

    protected ImageView getCover() {
        return this.cover;
    }
}
