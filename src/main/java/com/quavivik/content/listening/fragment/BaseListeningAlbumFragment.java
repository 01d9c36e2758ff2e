/*
 * Builds the album view in code: a 160dp square that stacks two cover images and a loading view,
 * with a title and an introduction below it. Data can arrive before or after the view exists.
 * setListenDataData always stores it, and onCreateView replays the stored data, so the order of
 * these two calls doesn't matter. showAlbum and reset act on the views that onCreateView made.
 */
package com.quavivik.content.listening.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.content.listening.model.HSListenDataProvider;
import com.quavivik.hsinterface.imageloader.ImageLoader;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.LoadingView;

/**
 * The album of the audio that plays: its cover (two image views on top of each other, so a
 * subclass can fade from one cover to the next), title and introduction. Loading is shown until
 * setListenDataData hands in the audio's data.
 */
public class BaseListeningAlbumFragment extends Fragment {

    /**
     * The last data handed in. It stays set across reset, so a new view can show it again.
     */
    protected HSListenDataProvider mDataProvider;

    protected ImageView mCoverImageViewFront;

    protected ImageView mCoverImageViewBack;

    protected LoadingView mLoadingView;

    private TextView mTitleView;

    private TextView mIntroductionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // 160dp in pixels: at density 2 this gives 320.
        int size = (int) (160 * getResources().getDisplayMetrics().density);
        FrameLayout cover = new FrameLayout(getContext());
        mCoverImageViewBack = new ImageView(getContext());
        mCoverImageViewFront = new ImageView(getContext());
        mLoadingView = new LoadingView(getContext(), null);
        // FrameLayout draws later children above earlier ones, so the front cover lies over the
        // back one and the loading view lies over both.
        for (View view : new View[]{mCoverImageViewBack, mCoverImageViewFront, mLoadingView}) {
            cover.addView(view, new FrameLayout.LayoutParams(size, size));
        }
        root.addView(cover, new LinearLayout.LayoutParams(size, size));
        mTitleView = new TextView(getContext());
        mTitleView.setTextSize(18);
        mTitleView.setGravity(Gravity.CENTER);
        root.addView(mTitleView);
        mIntroductionView = new TextView(getContext());
        mIntroductionView.setGravity(Gravity.CENTER);
        root.addView(mIntroductionView);
        // Data handed in before the view existed is shown now.
        if (mDataProvider != null) {
            setListenDataData(mDataProvider);
        }
        return root;
    }

    /** Shows the data of the audio (once the view is there). */
    public void setListenDataData(HSListenDataProvider dataProvider) {
        mDataProvider = dataProvider;
        // Without views there is only the stored data; onCreateView calls this method again once
        // the views exist.
        if (mLoadingView == null) {
            return;
        }
        // Ends the loading state that the loading view has had since it was made.
        mLoadingView.updateLoadingStatus(LoadingStatus.STATUS_SUCCESS);
        mTitleView.setText(dataProvider.getTitle());
        mIntroductionView.setText(dataProvider.getIntroduction());
        showAlbum();
    }

    /** Shows the cover of the data handed in. */
    public void showAlbum() {
        // Needs data handed in first. Only the front view gets the cover, and the back view is
        // left for subclasses.
        ImageLoader.displayImage(mDataProvider.getImageUrl(), mCoverImageViewFront);
    }

    /** Forgets the audio shown, before the next one's data arrives. */
    public void reset() {
        // Clears only the texts. The cover, the loading state and mDataProvider stay as they were.
        if (mTitleView != null) {
            mTitleView.setText(null);
            mIntroductionView.setText(null);
        }
    }
}
