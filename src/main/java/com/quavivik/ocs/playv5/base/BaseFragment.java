package com.quavivik.ocs.playv5.base;

import android.support.v4.app.Fragment;

/**
 * Base of the player's fragments.
 */
public class BaseFragment extends Fragment {
}
