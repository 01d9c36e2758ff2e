package com.quavivik.acionbar;

import android.app.Activity;
import android.widget.TextView;

/**
 * A screen with its own title bar (HJActionBar) in its layout, in place of the system's action bar.
 */
public class ActionBarActivity extends Activity {

    private HJActionBar actionBar;

    /** The title bar of the layout, whose title view has the given id. */
    protected void setHJActionBar(int titleViewId) {
        actionBar = new HJActionBar((TextView) findViewById(titleViewId));
    }

    public HJActionBar getHJActionBar() {
        return actionBar;
    }
}
