/*
 * Wraps a plain Dialog rather than extending one, and builds a message box with no title and a
 * transparent background. The box holds a message text, a positive button and a negative button.
 * Each constructor resolves the message and the width, then calls buildDialog. The builder-style
 * setters then rewire the buttons and return this for chaining, while show and dismiss forward to
 * the inner dialog. The positive button closes the dialog by default.
 */
package com.quavivik.ocs.playv5.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

/**
 * Description：对话框
 */
public class MessageDialog {

    protected String message;

    protected Dialog dialog;

    protected Context context;

    private Button positiveButton;

    private Button negativeButton;

    protected DialogInterface.OnCancelListener cancelListener;

    private View contentView;

    private int dialogWidth;

    /**
     * Resolves a string resource ID to text and uses the default width.
     */
    public MessageDialog(Context context, int message) {
        this(context, context.getResources().getString(message));
    }

    public MessageDialog(Context context, String message) {
        this.context = context;
        this.message = message;
        // The default width is 90 percent of the screen width in pixels: on a 1080-pixel-wide
        // display that is 972.
        this.dialogWidth = (int) (getScreenWidth(context) * 0.9f);
        buildDialog();
    }

    /**
     * The width is used as given, in pixels, with no scaling to the screen.
     */
    public MessageDialog(Context context, String message, int width) {
        this.context = context;
        this.dialogWidth = width;
        this.message = message;
        buildDialog();
    }

    public MessageDialog(Context context, int message, int width) {
        this(context, context.getResources().getString(message), width);
    }

    private void buildDialog() {
        dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.ocs_dialog_layout, null, false);
        this.contentView = view;
        // The platform requires the no-title feature to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Starts from the window's current attributes so only width and height change. dialogWidth
        // must already be set, which is why every constructor assigns it before calling
        // buildDialog.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = dialogWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(layoutParams);

        TextView messageTextView = (TextView) view.findViewById(R.id.tv_message);
        messageTextView.setText(message);

        negativeButton = (Button)view.findViewById(R.id.btn_dialog_negative);
        positiveButton = (Button)view.findViewById(R.id.btn_dialog_positive);
        // Default action, so the dialog can be closed even if setPositiveButton is never called.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public MessageDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Replaces the default listener. The caller's listener runs first and the dialog is then
     * dismissed; a null listener gives a plain close button.
     */
    public MessageDialog setPositiveButton(int text, final View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }

                dismiss();
            }
        });

        return this;
    }

    /**
     * Makes the negative button and the content view visible. Like the positive button, it runs
     * the caller's listener before dismissing.
     */
    public MessageDialog setNegativeButton(int text, final View.OnClickListener listener) {
        negativeButton.setText(context.getString(text));
        negativeButton.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }

                dismiss();
            }
        });

        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Reads the pixel width from the default display's metrics, so the result matches the
     * display's current rotation.
     */
    private int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowMgr.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        return width;
    }

    /**
     * Fires only on cancel, such as a back press while cancelable, and not when a button calls
     * dismiss.
     */
    public MessageDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

}
