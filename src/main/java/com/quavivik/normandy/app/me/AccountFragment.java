/*
 * Reruns showUserInfo on every resume, but only once the fragment has a view, so the account
 * details refresh whenever the fragment returns to the front.
 */
package com.quavivik.normandy.app.me;

import android.support.v4.app.Fragment;

/**
 * A fragment that shows the user's account: showUserInfo fills it, and runs again each time the
 * fragment comes back (after the sign-in screen, say).
 */
public class AccountFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            showUserInfo();
        }
    }

    public void showUserInfo() {
    }
}
