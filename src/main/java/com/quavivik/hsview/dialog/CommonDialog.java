/*
 * Builds the dialog content in code: a vertical LinearLayout with a title, a message hidden until
 * set, and a row of two equal-width buttons, each hidden until set. The setters fill in and show
 * their parts; setCustomView swaps title and message for the caller's view at the top. Buttons
 * take only the caller's listener, so a tap does not close the dialog unless that listener does.
 */
package com.quavivik.hsview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message or a view of the caller's, and two buttons, each set with its
 * text and click listener.
 */
public class CommonDialog extends Dialog {

    private final LinearLayout root;
    private final TextView title;
    private final TextView message;
    private final Button negative;
    private final Button positive;

    public CommonDialog(Context activity) {
        super(activity);
        // Requested before setContentView, as a window feature must be asked for before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, truncated.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        title = new TextView(activity);
        title.setTextSize(16);
        root.addView(title);
        message = new TextView(activity);
        message.setVisibility(View.GONE);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(activity);
        negative = new Button(activity);
        positive = new Button(activity);
        negative.setVisibility(View.GONE);
        positive.setVisibility(View.GONE);
        // Width 0 and weight 1 split the row in half; a hidden button is GONE, so a lone shown
        // button takes the whole row.
        buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void setTitle(int resId) {
        // Fills this dialog's own title view; the window title was turned off in the constructor.
        title.setText(resId);
    }

    public void setNegativeButton(int resId, View.OnClickListener listener) {
        setButton(negative, resId, listener);
    }

    public void setPositiveButton(int resId, View.OnClickListener listener) {
        setButton(positive, resId, listener);
    }

    private static void setButton(Button button, int resId, View.OnClickListener listener) {
        button.setText(resId);
        button.setOnClickListener(listener);
        // A button shows only once its text and listener are set.
        button.setVisibility(View.VISIBLE);
    }

    public void setMessage(int resId) {
        message.setText(resId);
        message.setVisibility(View.VISIBLE);
    }

    /** Shows the view in place of the title and message. */
    public void setCustomView(View view) {
        root.removeView(title);
        root.removeView(message);
        // Index 0 puts the view above the button row; a second call adds another view above the
        // first, as title and message are already gone.
        root.addView(view, 0);
    }

    public void hideNegativeButton() {
        // Hides the button even after setNegativeButton; setting it again shows it.
        negative.setVisibility(View.GONE);
    }

    public void setNegativeButtonTextColor(int colorResId) {
        // Takes a colour resource id, resolved with no theme.
        negative.setTextColor(getContext().getResources().getColor(colorResId, null));
    }

    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }
}
