/*
 * Runs as an Android started service that turns intent commands into calls on the shared playback
 * controller. A command is accepted only when the "TYPE" extra equals the player action string,
 * and the "VALUE" extra then selects play, stop, destroy, pause, reset, seek, speed or a page
 * move. Before any branch, ensurePlayer reloads the current item from OCSPlayerModel and takes the
 * controller registered in PlayerFacade. It creates and registers a new controller only when none
 * exists and an item is present. onDestroy releases whatever controller the service holds, and
 * every path returns START_NOT_STICKY.
 */
package com.quavivik.ocs.playv5.media;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.quavivik.OcsConfig;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.StringUtils;
import com.quavivik.ocs.playv5.core.PlayerFacade;
import com.quavivik.ocs.playv5.core.PlayerManager;
import com.quavivik.ocs.playv5.observer.ItemDispatcher;
import com.quavivik.ocs.playv5.observer.ProgressDispatcher;
import com.quavivik.ocs.playv5.ui.element.BaseElementView;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.progress.PlayProgress;

public class OCSPlayerService extends Service
{
    private static final String TAG = OCSPlayerService.class.getSimpleName();

    private OCSItemEntity mItemEntity;

    private PlaybackController mPlayer;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means the service cannot be bound, so clients can drive it only through
        // startService intents.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        //获取当前播放条目
        mItemEntity = OCSPlayerModel.getInstance().getCurrentItem();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The field is nulled after release so the service no longer calls the released
        // controller.
        if (mPlayer != null)
        {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * When no controller is registered and there is no current item, mPlayer ends up null and the
     * controller commands below do nothing.
     */
    private void ensurePlayer()
    {
        mItemEntity = OCSPlayerModel.getInstance().getCurrentItem();
        // The field is overwritten on every call, so it always follows the facade's controller
        // rather than one this service kept from an earlier command.
        mPlayer = PlayerFacade.getInstance().getPlayerController();
        if (mPlayer == null && mItemEntity != null)
        {
            Context context = OcsConfig.getInstance().getContext();
            mPlayer = new PlaybackController(context);
            // Registering the new controller in the facade lets the next command reuse it instead
            // of creating another one.
            PlayerFacade.getInstance().setPlayerController(mPlayer);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            String extra = intent.getStringExtra("TYPE");

            // A missing or empty TYPE extra ends the command at once, before any controller
            // lookup.
            if (StringUtils.isEmpty(extra))
            {
                return Service.START_NOT_STICKY;
            }

            if ("com.quavivik.ocs.player.lib.ACTION_PLAYER".equals(extra))
            {
                String value = intent.getStringExtra("VALUE");
                Logger.d(TAG, value);
                // ensurePlayer runs for every VALUE, including the page commands that never use
                // mPlayer, so they can still create a controller.
                ensurePlayer();

                if ("PLAY_START".equals(value))
                {
                    // Play needs a current item as well as a controller. The other controller
                    // commands check only the controller.
                    if (mItemEntity != null && mPlayer != null)
                    {
                        mPlayer.play();
                        // The cast chooses the BaseElementView overload of applyViewState for the
                        // null argument.
                        PlayerManager.getInstance().applyViewState((BaseElementView) null);
                    }
                }
                else if ("PLAY_STOP".equals(value))
                {
                    if (mPlayer != null)
                    {
                        mPlayer.stop();
                    }
                }
                else if ("PLAY_DESTROY".equals(value))
                {
                    // Release and clear the field before stopSelf, so the later onDestroy finds
                    // mPlayer null and does not release a second time.
                    if (mPlayer != null)
                    {
                        mPlayer.release();
                        mPlayer = null;
                    }
                    stopSelf();
                }
                else if ("PLAY_PAUSE".equals(value))
                {
                    if (mPlayer != null)
                    {
                        mPlayer.pause();
                    }
                }
                //重置
                else if ("PLAY_RESET".equals(value))
                {
                    if (mPlayer != null)
                    {
                        mPlayer.resetPlayer();
                    }
                }
                //seek
                else if ("PLAY_SEEK".equals(value))
                {
                    if (mPlayer != null)
                    {
                        // A seek without the bundle is ignored. Inside it, a missing position
                        // reads as 0 and a missing "EXTRA_IS_PLAING" flag reads as true.
                        Bundle extras = intent.getBundleExtra("EXTRA_KEY");
                        if (extras != null)
                        {
                            int playingPosition = extras.getInt("EXTRA_PLAYING_POSITION", 0);
                            boolean isPlaying = extras.getBoolean("EXTRA_IS_PLAING", true);
                            mPlayer.playAt(playingPosition, isPlaying);
                        }
                    }
                }
                //播放速度
                else if ("PLAY_SPEED".equals(value))
                {
                    float speed = 1.0f;
                    if (mPlayer != null)
                    {
                        // The same "EXTRA_KEY" name used as a bundle for seek is read here as a
                        // float, with a missing value giving 1.0f.
                        speed = intent.getFloatExtra("EXTRA_KEY", 1.0f);
                        mPlayer.setSpeed(speed);
                    }
                }
                else if ("PAGE_FORWARD".equals(value))
                {
                    int currentPageIndex = OCSPlayerModel.getInstance().getCurrentPageIndex();
                    // If isPlayableAt reports true for the current page, the page moves forward by
                    // one, for example from index 3 to 4. Otherwise the whole item is reported as
                    // ended.
                    if (PlayProgress.getInstance().isPlayableAt(currentPageIndex))
                    {
                        ProgressDispatcher.getInstance().notifyPageChanged(currentPageIndex + 1);
                    }
                    else
                    {
                        //否则结束当前条目
                        ItemDispatcher.getInstance().notifyItemEnd();
                    }
                }
                else if ("PAGE_BACKWARD".equals(value))
                {
                    int currentPageIndex = OCSPlayerModel.getInstance().getCurrentPageIndex();
                    // The index is not bounded here, so on page 0 this sends -1 to
                    // notifyStepChanged.
                    ProgressDispatcher.getInstance().notifyStepChanged(currentPageIndex - 1);
                }
            }
        }

        return Service.START_NOT_STICKY;
    }
}
