/*
 * Shows a completion dialog that closes itself two seconds after show, or earlier on an outside
 * touch or a dismiss call.
 */
package com.quavivik.ocs.player.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.Window;

import com.quavivik.ocs.player.R;

public class StudyCompleteDialog {
	
	private Dialog dialog;
	/**
	 * Bound to the looper of the thread that constructs this object; it runs dismissRunnable.
	 */
	private Handler handler = new Handler();
	/**
	 * 2s后自动消失.
	 * 
	 */
	private Runnable dismissRunnable = new Runnable() {
		
		@Override
		public void run() {
			dismiss();
		}
	};
	private Activity activity;
	
	public StudyCompleteDialog (Activity activity) {
		this.activity = activity;
		this.dialog = new Dialog(activity, R.style.ocs_CompleteDialog);
		dialog.setContentView(R.layout.ocs_player_study_complete_dialog);
		dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		dialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * 显示学习完成对话框.
	 * 
	 */
	public void show() {
		// A dialog that is already on screen is not shown again, so no second timer is posted.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
			handler.postDelayed(dismissRunnable, 2 * 1000);
		}
	}
	
	public void dismiss() {
		// Dismissal is skipped once the Activity is finishing, but the pending runnable is always
		// removed.
		if (dialog != null && activity != null && !activity.isFinishing()) {
			dialog.dismiss();
		}
		handler.removeCallbacks(dismissRunnable);
	}
}
