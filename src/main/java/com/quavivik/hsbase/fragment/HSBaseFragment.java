/*
 * After the superclass has attached the activity, initData runs before onLoadData, so loading can
 * rely on what initialization set. onPauseBI runs after the superclass pause. All three hooks do
 * nothing by default.
 */
package com.quavivik.hsbase.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The base fragment: once its activity is created it runs initData and then onLoadData; onPause
 * reports the page's BI through onPauseBI.
 */
public class HSBaseFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        onLoadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseBI();
    }

    public void onPauseBI() {
    }

    public void onLoadData() {
    }

    protected void initData() {
    }
}
