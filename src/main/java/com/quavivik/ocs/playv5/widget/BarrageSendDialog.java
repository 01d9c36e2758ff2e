/*
 * Lets the viewer type a bullet comment over the video and post it at a stored playback time. init
 * wires up the input field, the character counter, the close button and the send button. The send
 * button and the keyboard's send action both go through the editor-action listener, which calls
 * sendBarrage. sendBarrage posts the comment through BulletHellRepository and passes it at once to
 * the playback controller without waiting for the server reply, then clears the field and closes
 * the dialog. Callers set the timestamp with setBarrageTime before showing the dialog.
 */
package com.quavivik.ocs.playv5.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.common.util.NetworkUtils;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.bullethell.BulletHellRepository;
import com.quavivik.ocs.bullethell.http.HttpCallback;
import com.quavivik.ocs.bullethell.model.DanmakuData;
import com.quavivik.ocs.bullethell.model.SendBulletHellResult;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.util.DialogUtils;
import com.quavivik.ocs.playv5.listener.PlaybackListenerAdapter;

/**
 * Description：发送弹幕的编辑框
 */
public class BarrageSendDialog extends Dialog {

    private ClearEditText inputField;
    private View closeView;
    private TextView countView;
    private PlaybackListenerAdapter controller;
    /**
     * Playback position used as both the start time and the end time of each sent comment; it
     * stays 0 until setBarrageTime is called.
     */
    private long barrageTime;
    private Button sendButton;
    /**
     * Assigned after init returns; only sendBarrage and its callback read it, and both run on user
     * action after construction.
     */
    private Context context;

    public BarrageSendDialog(@NonNull Context context, PlaybackListenerAdapter controller) {
        super(context, R.style.ocs_barrage_dialog);

        this.controller = controller;

        init(context);
        this.context = context;
    }

    public void setBarrageTime(long barrageTime) {
        this.barrageTime = barrageTime;
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.ocs_send_barrage_dialog, null);
        setContentView(view);

        inputField = (ClearEditText) view.findViewById(R.id.et_barrage);
        closeView = view.findViewById(R.id.iv_close);
        countView = (TextView)view.findViewById(R.id.tv_number);

        // Keeps the soft keyboard visible once the field gains focus, so the dialog opens ready
        // for typing.
        inputField.setFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        /**
         * 输入法发送动作时，将非空弹幕发送出去
         */
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The check compares with KeyEvent.KEYCODE_BACK, whose value 4 equals
                // EditorInfo.IME_ACTION_SEND, so the send action from the keyboard or from the
                // send button passes it. The IME_ACTION_DONE call on the next line carries 6, so
                // it does not re-enter sendBarrage. Returning false keeps the default IME
                // handling.
                if (i == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(inputField.getText().toString().trim())) {
                    inputField.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    sendBarrage();
                }
                return false;
            }
        });

        /**
         * 当弹幕内容大于90且不超过100时，弹窗内容个数提醒相应功能
         */
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter shows remaining characters only for lengths 91 to 100: at 95 it
                // reads "5" in white, and at 100 it reads "0" in the count color. At 90 or fewer,
                // or above 100, it is INVISIBLE and still keeps its layout space.
                int count = inputField.length();
                if (count > 90&&count<=100){
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(String.valueOf(100 - count));
                    if (count==100){
                        countView.setTextColor(getContext().getResources().getColor(R.color.ocs_text_number_count));
                    } else {
                        countView.setTextColor(getContext().getResources().getColor(R.color.white));
                    }
                }else {
                    countView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only text counts as empty, so "   " leaves the send button disabled.
                sendButton.setEnabled(!TextUtils.isEmpty(inputField.getText().toString().trim()));
            }
        });

        inputField.setFocusable(true);
        inputField.requestFocus();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputField.onEditorAction(EditorInfo.IME_ACTION_DONE);
                dismiss();
            }
        });

        sendButton = (Button) view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 点击发送按钮时，触发输入框的发送动作
                 */
                inputField.onEditorAction(EditorInfo.IME_ACTION_SEND);
            }
        });

        // Sets the starting enabled state from whatever text the field holds at construction.
        sendButton.setEnabled(!TextUtils.isEmpty(inputField.getText().toString().trim()));

    }

    private void sendBarrage() {
        // Without a network, the typed text is discarded and the dialog closed before any send
        // attempt, and a toast gives the reason.
        if (!NetworkUtils.isNetworkAvailable(context)){
            inputField.setText("");
            dismiss();
            DialogUtils.showShortToast(context,context.getResources().getString(R.string.ocs_send_barrage_network_unvailable));
            return;
        }

        String value = inputField.getText().toString().trim();
        if (!TextUtils.isEmpty(value)) {
            DanmakuData danmaku = new DanmakuData();

            try {
                // The current item's mUserID is parsed into delay. If the value is non-numeric or
                // missing, the error is only logged and delay keeps its constructed value.
                danmaku.delay = Long.parseLong(OCSPlayerModel.getInstance().getCurrentItem().mUserID);
            } catch (Exception e) {
                e.printStackTrace();
            }

            danmaku.startTime = barrageTime;
            danmaku.endTime = barrageTime;
            danmaku.source = value;

            BulletHellRepository.sendBarrage(danmaku, new HttpCallback<SendBulletHellResult>() {

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    // One specific server code selects the sensitive-word toast; every other error
                    // shows the generic failure toast.
                    if (code == -2127560592) {
                        DialogUtils.showShortToast(context,context.getResources().getString(R.string.ocs_send_barrage_sensitive_word));
                    }else {
                        DialogUtils.showShortToast(context,context.getResources().getString(R.string.ocs_send_barrage_failed));
                    }
                }
            });

            // The comment goes to the controller right after the request starts, not after it
            // succeeds, so it is handed over even if the request later fails.
            if (controller != null) {
                controller.onBulletAdded(danmaku);
            }
        }

        // Reached for both empty and sent input, so every path that passes the network check
        // clears the field and closes the dialog.
        inputField.setText("");
        dismiss();
    }

}
