/*
 * An EditText that shows a clear icon as its right compound drawable only while it is focused and
 * not empty; focus and text changes both recompute this. A tap ending over the icon's area empties
 * the field. The view listens to its own focus and forwards each change to an optional outside
 * listener.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An input field with a clear button at its right end, shown while it has focus and text; a tap
 * on the button empties the field.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {

    private Drawable clearDrawable;
    private OnFocusChangeListener focusListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon is sized to the text size in pixels, so it stands as tall as a line of text.
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        clearDrawable.setBounds(0, 0, size, size);
        setClearVisible(false);
        // Registered on super directly, so outside code should use setFocusListener;
        // setOnFocusChangeListener would replace this handler, and the icon would stop following
        // focus.
        super.setOnFocusChangeListener(this);
    }

    /**
     * The listener hears focus changes after the field has shown or hidden its clear button.
     */
    public void setFocusListener(OnFocusChangeListener listener) {
        this.focusListener = listener;
    }

    private void setClearVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 is the right slot; the left, top and bottom drawables are kept as they were.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lifting counts, and only while the icon is shown. getTotalPaddingRight
        // includes the icon and its padding, so any x from the width minus that value to the edge
        // hits it.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Setting empty text also runs onTextChanged, which hides the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        setClearVisible(hasFocus && length() > 0);
        if (focusListener != null) {
            focusListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        setClearVisible(hasFocus() && text.length() > 0);
    }
}
