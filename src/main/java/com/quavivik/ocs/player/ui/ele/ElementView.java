/*
 * Defines the callback a question view receives when an option is picked, and the reset and
 * answer-marking calls every option item must support.
 */
package com.quavivik.ocs.player.ui.ele;

import android.content.Context;
import android.widget.RelativeLayout;

public class ElementView extends RelativeLayout {

    public interface OptionSelectListener {
        void onSelected(Object data, boolean answer);
    }

    public interface OptionItem {
        void resetState();

        void setAnswer(String answer);
    }

    public ElementView(Context context) {
        super(context);
    }
}
