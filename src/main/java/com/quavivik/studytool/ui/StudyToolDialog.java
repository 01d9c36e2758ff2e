/*
 * Alert dialog built on a fixed layout with a title, two descriptions, an image and a left and
 * right button. The constructor calls initViews, which looks up every child view once. The setters
 * then write to those cached views. Most text setters also make their view visible. The left
 * button dismisses the dialog until a caller replaces its listener, and the right button has no
 * listener until one is set. show catches any failure to display.
 */
package com.quavivik.studytool.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.framework.studytool.R;

public class StudyToolDialog extends Dialog {
    /**
     * These are filled once in initViews; a view is null if the layout lacks its id.
     */
    private TextView titleView = null, firstDescView = null,
            secondDescView = null;
    private Button leftButton = null, rightButton = null;
    private View topView, verticalLine;
    private ViewGroup bootContainer;
    private ImageView imageView;
    private Context context;

    public StudyToolDialog(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public void initViews() {
        // This must run before setContentView, because Android throws once content has been added
        // to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A ColorDrawable with no color is transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.st_widget_dialog_alert);
        bootContainer = (ViewGroup) this
                .findViewById(R.id.common_dialog_boot);

        topView = this.findViewById(R.id.top_view);
        titleView = (TextView) this.findViewById(R.id.title);

        firstDescView = (TextView) this
                .findViewById(R.id.first_description);
        secondDescView = (TextView) this
                .findViewById(R.id.second_description);

        leftButton = (Button) this.findViewById(R.id.left_button);
        rightButton = (Button) this.findViewById(R.id.right_button);
        verticalLine = this.findViewById(R.id.vertical_line_view);

        imageView = (ImageView) findViewById(R.id.imageview);


        // This default dismiss is replaced whenever setLeftButton or setLeftButtonRes installs
        // another listener.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudyToolDialog.this.dismiss();
            }
        });

    }

    /**
     * The argument is shown as the second description's text.
     */
    public void setSecondDescription(String secondColor) {
        this.secondDescView.setText(secondColor);
        secondDescView.setVisibility(View.VISIBLE);
    }

    public void setSecondDescriptionSize(float size) {
        this.secondDescView.setTextSize(size);
        secondDescView.setVisibility(View.VISIBLE);
    }

    /**
     * setCompoundDrawables uses the drawable's existing bounds, so they are first set to its
     * minimum size; with empty bounds nothing would be drawn. The drawable must be non-null.
     */
    public void setFirstDescription(CharSequence secondColor, Drawable drawable) {
        this.firstDescView.setText(secondColor);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        this.firstDescView.setCompoundDrawables(drawable, null, null, null);
        firstDescView.setVisibility(View.VISIBLE);
    }

    public void setFirstDescriptionText(String secondColor) {
        this.firstDescView.setText(secondColor);
        firstDescView.setVisibility(View.VISIBLE);
    }

    public void setFirstDescriptionRes(int redId) {
        this.firstDescView.setText(redId);
        firstDescView.setVisibility(View.VISIBLE);
    }

    public void setFirstDescriptionResSingleLine(int redId, boolean isSingleLine) {
        this.firstDescView.setText(redId);
        firstDescView.setVisibility(View.VISIBLE);
        firstDescView.setSingleLine(isSingleLine);
    }

    /**
     * Unlike the text setters, this does not change visibility.
     */
    public void setFirstDescriptionGravity(int gravity) {
        this.firstDescView.setGravity(gravity);
    }

    /**
     * Overrides Dialog.setTitle to write into the layout's own title view, because the window has
     * no title bar.
     */
    @Override
    public void setTitle(CharSequence str) {
        this.titleView.setText(str);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleSingleLine(CharSequence str, boolean isSingleLine) {
        this.titleView.setText(str);
        titleView.setVisibility(View.VISIBLE);
        titleView.setSingleLine(isSingleLine);
    }

    @Override
    public void setTitle(int redId) {
        this.titleView.setText(redId);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleResSingleLine(int redId, boolean isSingleLine) {
        this.titleView.setText(redId);
        titleView.setVisibility(View.VISIBLE);
        this.titleView.setSingleLine(isSingleLine);
    }

    public void setTitleText(String text) {
        this.titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setFirstDescriptionColor(int color) {
        firstDescView.setTextColor(color);
    }

    public void setFirstDescriptionSize(float size) {
        firstDescView.setTextSize(size);
    }

    public void setTitleSize(float size) {
        titleView.setTextSize(size);
    }

    /**
     * The divider is hidden with the left button so no line is left beside the remaining button.
     */
    public void hideLeftButtonAndLine() {
        leftButton.setVisibility(View.GONE);
        verticalLine.setVisibility(View.GONE);
    }

    public void setLeftButtonColor(int color) {
        leftButton.setTextColor(color);
    }

    public void setRightButtonColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setLeftButtonSize(float size) {
        leftButton.setTextSize(size);
    }

    public void setRightButtonSize(float size) {
        rightButton.setTextSize(size);
    }

    /**
     * The vertical line stays visible here.
     */
    public void hideRightButton() {
        rightButton.setVisibility(View.GONE);
    }

    public void setLeftButton(String text, View.OnClickListener l) {
        this.leftButton.setText(text);
        this.leftButton.setOnClickListener(l);
    }

    public void setLeftButtonRes(int resId, View.OnClickListener l) {
        this.leftButton.setText(resId);
        this.leftButton.setOnClickListener(l);
    }

    public void setRightButton(String text, View.OnClickListener l) {
        this.rightButton.setText(text);
        this.rightButton.setOnClickListener(l);
    }

    public void setRightButtonRes(int resId, View.OnClickListener l) {
        this.rightButton.setText(resId);
        this.rightButton.setOnClickListener(l);
    }

    public void setLeftButtonText(String text) {
        this.leftButton.setText(text);
    }

    public void setRightButtonBackground(int resId) {
        this.rightButton.setBackgroundResource(resId);
    }

    public void setImageRes(int resId) {
        this.imageView.setImageResource(resId);
    }

    public void hideImageView() {
        imageView.setVisibility(View.GONE);
    }

    /**
     * Hides the child with id ll inside the container.
     */
    public void hideInnerLayout() {
        bootContainer.findViewById(R.id.ll).setVisibility(View.GONE);
    }

    /**
     * The container must have at least one child, or removeViewAt(0) throws. Views cached by
     * initViews that sat inside the removed child keep receiving setter calls but are no longer
     * shown.
     */
    public void replaceBootView(View replaceView) {
        bootContainer.removeViewAt(0);
        bootContainer.addView(replaceView, 0);
    }

    /**
     * Any exception from the display call is printed and not rethrown, so callers cannot tell
     * whether the dialog appeared.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelable is set before showing so it applies from the first frame.
     */
    public void setCancelableAndShow(boolean cancelable) {
        this.setCancelable(cancelable);
        this.show();
    }

}
