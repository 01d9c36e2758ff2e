/*
 * Each request() checks every permission of the item and calls onGranted synchronously when none
 * is missing. Otherwise it attaches a headless RequestFragment to the activity and asks, with
 * request code 1, for only the missing permissions. The fragment receives the system's result,
 * removes itself and reports granted only if every permission it asked for was allowed.
 */
package com.quavivik.permissiondispatcher;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of an activity: with(activity).request(item, listener).
 * When the activity holds them all, the listener is granted at once; else the system asks the
 * user for the missing ones, through a fragment of the activity that receives the answer.
 */
public class PermissionHelper {

    private static final String TAG = "permission_request";

    private final Activity activity;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public void request(PermissionItem item, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : item.permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        // commitNow attaches the fragment synchronously, because Fragment.requestPermissions
        // throws IllegalStateException when the fragment is not yet attached to an activity.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    /** Receives the user's answer and hands it to the listener, then leaves the activity. */
    public static class RequestFragment extends Fragment {

        PermissionListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result array, which the system gives when the request is interrupted,
            // counts as denied; results [GRANTED, DENIED] give false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // commitAllowingStateLoss does not throw if the activity's state was saved while the
            // system dialog was showing.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener != null) {
                if (granted) {
                    listener.onGranted();
                } else {
                    listener.onDenied();
                }
            }
        }
    }
}
