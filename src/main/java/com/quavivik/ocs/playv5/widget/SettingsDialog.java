/*
 * Right-side settings panel for the player, with a barrage on/off switch, three playback speeds
 * and a feedback entry. A speed choice goes straight to PlayerFacade and is reported to
 * statistics. The barrage switch is stored in preferences and announced to the SettingsListener. A
 * feedback click is passed to the listener before the panel closes. The barrage row shows only
 * when the player config has barrage on.
 */
package com.quavivik.ocs.playv5.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavivik.OcsConfig;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.util.PreferenceUtils;
import com.quavivik.ocs.playv5.core.PlayerFacade;
import com.quavivik.ocs.playv5.device.DensityUtil;
import com.quavivik.stats.OcsStatistics;

/**
 * Description：详细设置参数
 */
public class SettingsDialog extends Dialog implements View.OnClickListener {

    private ImageView closeButton;

    private RadioButton speed12Radio;
    private RadioButton speed1Radio;
    private RadioButton speed15Radio;
    private TextView feedbackView;
    private SettingsListener listener;
    private CheckBox barrageCheck;

    public SettingsDialog(Context context) {
        super(context);
        // Adds the translucent status flag on the window before the content is built.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.ocs_dialog_settings, null);

        // The platform requires this to come before the setContentView call at the end of init.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        barrageCheck = (CheckBox) view.findViewById(R.id.cb_barrage);
        feedbackView = (TextView)view.findViewById(R.id.tv_feedback);
        speed1Radio = (RadioButton) view.findViewById(R.id.rb_speed_1);
        speed12Radio = (RadioButton) view.findViewById(R.id.rb_speed_12);
        speed15Radio = (RadioButton) view.findViewById(R.id.rb_speed_15);

        closeButton.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        speed1Radio.setOnClickListener(this);
        speed12Radio.setOnClickListener(this);
        speed15Radio.setOnClickListener(this);
        // Attached before the saved value is restored below, so a saved true fires this listener
        // once and rewrites the same preference. The listener field is still null at that point,
        // so the host is not told.
        barrageCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                saveBarrageSwitch();
            }
        });

        barrageCheck.setChecked(PreferenceUtils.getBooleanDefault("com.quavivik.ocs.barrage.switch",false));

        // When barrage is off in config, the whole barrage row, checkbox included, is hidden,
        // though the saved switch state is still loaded.
        view.findViewById(R.id.barrage_layout).setVisibility(OcsConfig.getInstance().getPlayerConfig().isBarrageOn() ? View.VISIBLE : View.GONE);

        // Fixed width of 235 dp converted to pixels, for example 705 px at density 3. The same
        // value sizes both the view and the window so they match.
        int dialogWidth = DensityUtil.dp2px(context, 235.0f);
        view.setLayoutParams(new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(context.getResources().getColor(R.color.ocs_background_dialog));
        setContentView(view);
        // Pins the panel to the right edge over the video, with a transparent background and no
        // dimming behind it.
        getWindow().setGravity(Gravity.RIGHT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.0f);
        getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().getAttributes().windowAnimations = R.style.ocs_dialog_right_anim;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.cb_barrage) {
            saveBarrageSwitch();
        } else if (id == R.id.rb_speed_1) {
            setPlaybackSpeed(1.0f);
        } else if (id == R.id.rb_speed_12) {
            setPlaybackSpeed(1.2f);
        } else if (id == R.id.rb_speed_15) {
            setPlaybackSpeed(1.5f);
        } else if (id == R.id.tv_feedback) {
            // The listener is told before the panel is dismissed.
            if (listener != null) {
                listener.onFeedbackClick();
            }

            dismiss();
        }
    }

    /**
     * Reads the checkbox itself rather than a callback argument, stores the state under a fixed
     * key, then notifies the listener.
     */
    private void saveBarrageSwitch(){
        boolean isBarrage = barrageCheck.isChecked();
        PreferenceUtils.putBooleanDefault("com.quavivik.ocs.barrage.switch",isBarrage);
        if (listener != null) {
            listener.onBarrageChanged(isBarrage);
        }
    }

    /**
     * Applies the speed first, then reports the event with the lesson ID, the speed as text (1.2f
     * becomes "1.2") and the current position. The current item's lesson ID is read directly, so
     * an item must be set.
     */
    private void setPlaybackSpeed(float speed) {
        PlayerFacade.getInstance().setSpeed(speed);

        OCSItemEntity item = OCSPlayerModel.getInstance().getCurrentItem();
        long currentTime = PlayerFacade.getInstance().getPosition();

        OcsStatistics.reportEventWithParams("10000105",
                new String[]{"lessonId", "speed", "currentTime"},
                new String[]{String.valueOf(item.mLessonID), String.valueOf(speed), String.valueOf(currentTime)});
    }

    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to handle feedback clicks and barrage switch changes.
     */
    public interface SettingsListener {
        void onFeedbackClick();
        void onBarrageChanged(boolean on);
    }

}
