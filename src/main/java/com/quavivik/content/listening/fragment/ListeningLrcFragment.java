/*
 * Shows the lyric lines in a vertical list and colours the line being heard. While the fragment is
 * resumed, it asks the shared player for its position every 500 ms. mLineViews and mLineTimes are
 * parallel lists: index i holds a line's view and its start in milliseconds. setListenDataData
 * fills both, a tap sets mCenterLine, and centerLineViewClick seeks the player to that line's
 * time. reset empties the lists and the shown views before the next lyric.
 */
package com.quavivik.content.listening.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivik.content.listening.model.HSListenDataProvider;
import com.quavivik.content.listening.model.HSListenLRCContent;
import com.quavivik.hjaudioplayer.PlayControl;

import java.util.ArrayList;
import java.util.List;

/**
 * The lyric of the audio that plays: one line each (original, translation under it), the line
 * being heard in colour. Tapping a line makes it the center line; centerLineViewClick then plays
 * the audio from that line. mLockView covers the lines where a subclass hides them.
 */
public class ListeningLrcFragment extends Fragment {

    /**
     * Opaque sea green, in ARGB.
     */
    private static final int HEARD_COLOR = 0xFF2E8B57;
    /**
     * Milliseconds between two reads of the player's position.
     */
    private static final int PROGRESS_INTERVAL = 500;

    protected View mLockView;

    private LinearLayout mLinesView;
    private final List<TextView> mLineViews = new ArrayList<>();
    private final List<Integer> mLineTimes = new ArrayList<>();
    /**
     * Index of the tapped line; -1 while no line has been tapped.
     */
    private int mCenterLine = -1;
    /**
     * Index of the line now coloured; -1 while no line is coloured.
     */
    private int mHeardLine = -1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper and posts itself again each time, so polling goes on until its
     * callbacks are removed.
     */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            showHeardLine(PlayControl.getInstance().getCurrentPosition());
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        ScrollView scroll = new ScrollView(getContext());
        mLinesView = new LinearLayout(getContext());
        mLinesView.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mLinesView);
        root.addView(scroll);
        TextView lock = new TextView(getContext());
        lock.setGravity(Gravity.CENTER);
        lock.setBackgroundColor(0xFFEEEEEE);
        lock.setTextColor(Color.DKGRAY);
        lock.setText(com.quavivik.content.R.string.listening_lrc_locked);
        lock.setVisibility(View.INVISIBLE);
        mLockView = lock;
        root.addView(mLockView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts polling. onPause stops it, so no position is read while the fragment is in the
        // background.
        mHandler.post(mProgressTask);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mProgressTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mProgressTask);
    }

    /** Shows the lines of the audio's lyric. */
    public void setListenDataData(HSListenDataProvider dataProvider) {
        // Clearing first means a second call replaces the lines instead of adding to them.
        reset();
        for (final HSListenLRCContent line : dataProvider.getLrcArray()) {
            TextView view = new TextView(getContext());
            view.setPadding(0, 12, 0, 12);
            // A line with a translation shows it on a second line under the original.
            view.setText(TextUtils.isEmpty(line.getTranslation()) ? line.getOriginal() : line.getOriginal() + "\n" + line.getTranslation());
            // The position this line will take in both lists, captured for its click listener.
            final int index = mLineViews.size();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCenterLine = index;
                    centerLineViewClick();
                }
            });
            mLineViews.add(view);
            mLineTimes.add(parseTime(line.getTimeTag()));
            mLinesView.addView(view);
        }
    }

    /** Plays the audio from the center line. */
    public void centerLineViewClick() {
        // Does nothing before a tap, after reset, or for an index that the current lines don't
        // have.
        if (mCenterLine < 0 || mCenterLine >= mLineTimes.size()) {
            return;
        }
        PlayControl player = PlayControl.getInstance();
        // Starts playback, then moves it to the line's start.
        player.play();
        player.seekTo(mLineTimes.get(mCenterLine));
        // Colours the line at once instead of waiting up to 500 ms for the next poll.
        showHeardLine(mLineTimes.get(mCenterLine));
    }

    /** Clears the lines, before the next audio's lyric arrives. */
    public void reset() {
        mLineViews.clear();
        mLineTimes.clear();
        mCenterLine = -1;
        mHeardLine = -1;
        if (mLinesView != null) {
            mLinesView.removeAllViews();
        }
    }

    private void showHeardLine(int position) {
        int heard = -1;
        for (int i = 0; i < mLineTimes.size() && mLineTimes.get(i) <= position; i++) {
            heard = i;
        }
        // Skips the colour changes when the same line is still heard.
        if (heard == mHeardLine) {
            return;
        }
        if (mHeardLine >= 0 && mHeardLine < mLineViews.size()) {
            mLineViews.get(mHeardLine).setTextColor(Color.DKGRAY);
        }
        mHeardLine = heard;
        if (heard >= 0) {
            mLineViews.get(heard).setTextColor(HEARD_COLOR);
        }
    }

    /** "mm:ss" or "mm:ss.xx" in milliseconds; 0 for what does not read so. */
    static int parseTime(String timeTag) {
        try {
            String[] parts = timeTag.split(":");
            // "01:23.45" gives 1 * 60000 + 23.45 * 1000 = 83450. A null tag, a tag without a
            // colon, or a part that is not a number throws a RuntimeException, and the method
            // returns 0.
            return (int) (Integer.parseInt(parts[0].trim()) * 60000 + Double.parseDouble(parts[1].trim()) * 1000);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
