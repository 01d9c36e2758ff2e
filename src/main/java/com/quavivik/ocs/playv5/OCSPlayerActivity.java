/*
 * Hosts a fullscreen landscape player screen. It reads a callback, UI config, player config and a
 * background-play flag from the launching Intent and passes them as arguments to one
 * OCSPlayerFragment in the player_root container. onCreate does not do the setup itself: it builds
 * an AspectJ join point and hands an OCSPlayerActivityClosure to PermissionAspect's around advice,
 * and the closure's run calls onCreateBody. The activity closes when OCSPlayerModel has no current
 * item, and it adds no fragment when player_root already holds one.
 */
package com.quavivik.ocs.playv5;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.quavivik.aop.permission.PermissionAspect;
import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.constant.OcsConstants;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class OCSPlayerActivity extends FragmentActivity {
    /**
     * Describes the onCreate execution join point. It is built once by the static initializer and
     * shared by every onCreate call.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("OCSPlayerActivity.java", OCSPlayerActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ocs.playv5.OCSPlayerActivity", "android.os.Bundle",
                "savedInstanceState", "", "void"), 28);
    }

    /**
     * Holds the real onCreate logic and is reached only through the closure. It calls
     * superOnCreate first because static code cannot call super.onCreate directly.
     */
    static final void onCreateBody(OCSPlayerActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        OCSPlayerCallback callback = (OCSPlayerCallback) activity.getIntent().getSerializableExtra(OcsConstants.CALLBACK_KEY);
        OCSPlayerUIConfig uiConfig = (OCSPlayerUIConfig) activity.getIntent().getSerializableExtra(OcsConstants.CONFIG_CALLBACK_KEY);
        OCSPlayerConfig playerConfig = (OCSPlayerConfig) activity.getIntent().getSerializableExtra(OcsConstants.PLAYER_CONFIG_KEY);
        boolean isBackgroundPlaying = activity.getIntent().getBooleanExtra(OcsConstants.PLAYER_PLAYING_BACKGROUND_KEY, false);

        activity.setScreenConfig(playerConfig);
        activity.setupContentView();
        // With no current item in the shared model there is nothing to play, so the screen closes
        // before any fragment is created.
        if (OCSPlayerModel.getInstance().getCurrentItem() == null) {
            activity.finish();
            return;
        }

        // On recreation the fragment manager restores the earlier fragment into player_root, so
        // adding one here would stack two players.
        if (activity.getSupportFragmentManager().findFragmentById(R.id.player_root) != null) {
            return;
        }
        OCSPlayerFragment playerFragment = new OCSPlayerFragment();
        Bundle bd = new Bundle();
        bd.putSerializable(OcsConstants.CALLBACK_KEY, callback);
        bd.putSerializable(OcsConstants.CONFIG_CALLBACK_KEY, uiConfig);
        bd.putSerializable(OcsConstants.PLAYER_CONFIG_KEY, playerConfig);
        bd.putBoolean(OcsConstants.PLAYER_PLAYING_BACKGROUND_KEY, isBackgroundPlaying);
        playerFragment.setArguments(bd);

        // commitAllowingStateLoss still commits when state has already been saved, but the add is
        // lost if that saved state is later restored.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.player_root, playerFragment).commitAllowingStateLoss();
    }

    // Runs the onCreate body through the permission aspect's around advice.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.aroundOnCreate(new OCSPlayerActivityClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    protected void setupContentView() {
        setContentView(R.layout.ocs_player_activity);
    }

    /**
     * A null config is replaced by a default one so that isScreenAlwaysOn can be read.
     * Keep-screen-on is added only when that setting is on, while fullscreen and landscape are
     * forced every time.
     */
    private void setScreenConfig(OCSPlayerConfig playerConfig) {
        if (playerConfig == null) {
            playerConfig = new OCSPlayerConfig();
        }
        if (playerConfig.isScreenAlwaysOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * The unchecked cast to T throws any Throwable as if it were unchecked. The RuntimeException
     * return type only allows callers to write "throw rethrow(...)"; the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
