/*
 * Process-wide singleton that turns playback commands into Intents for OCSPlayerService and
 * answers state queries from a PlaybackController that other code sets. Every command method
 * builds an explicit Intent from the configured context. Each one tags the Intent with the same
 * TYPE action and a VALUE naming the command, then calls startService, so the call returns before
 * the service acts. Queries read the controller directly and return -1 or false while none is set.
 * playState is a public field written from outside; only isPaused reads it, and seekTo uses it to
 * decide whether playback resumes after the seek.
 */
package com.quavivik.ocs.playv5.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.OcsConfig;
import com.quavivik.ocs.playv5.media.OCSPlayerService;
import com.quavivik.ocs.playv5.media.PlaybackController;

/**
 * 播放门面
 *
 */
public class PlayerFacade {

    // 控制器
    private PlaybackController playerController;

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static PlayerFacade instance;

    /**
     * Holds one of the STATE_ constants and starts as STATE_IDLE; none of this class's command
     * methods change it, so it moves only when outside code assigns it.
     */
    public int playState = STATE_IDLE;

    public static final int STATE_IDLE = 0;

    public static final int STATE_PLAYING = 1;

    public static final int STATE_PAUSED = 2;

    private PlayerFacade() {
    }

    public static PlayerFacade getInstance() {
        if (instance == null)
            instance = new PlayerFacade();
        return instance;
    }

    /**
     * Until this is called, the query methods return -1 or false instead of asking a controller.
     */
    public final void setPlayerController(PlaybackController playerController) {
        this.playerController = playerController;
    }

    public final PlaybackController getPlayerController() {
        return playerController;
    }

    /**
     * 启动播放音频
     */
    public final void start() {
        Context context = OcsConfig.getInstance().getContext();
        Intent intent = new Intent(context, OCSPlayerService.class);
        intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
        intent.putExtra("VALUE", "PLAY_START");
        // startService hands the Intent to the service, creating the service first if needed, so
        // repeated commands reach the same running instance.
        context.startService(intent);
    }

    /**
     * 暂停音频播放
     */
    public final void pause() {
        Context context = OcsConfig.getInstance().getContext();
        Intent intent = new Intent(context, OCSPlayerService.class);
        intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
        intent.putExtra("VALUE", "PLAY_PAUSE");
        context.startService(intent);
    }

    /**
     * 重置播放状态
     */
    public final void reset() {
        Context context = OcsConfig.getInstance().getContext();
        Intent intent = new Intent(context, OCSPlayerService.class);
        intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
        intent.putExtra("VALUE", "PLAY_RESET");
        context.startService(intent);
    }

    /**
     * 停止音频播放
     */
    public final void stop() {
        Context context = OcsConfig.getInstance().getContext();
        Intent intent = new Intent(context, OCSPlayerService.class);
        intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
        intent.putExtra("VALUE", "PLAY_STOP");
        context.startService(intent);
    }

    /**
     * 销毁播放器
     */
    public void destroy() {
        Context context = OcsConfig.getInstance().getContext();
        Intent intent = new Intent(context, OCSPlayerService.class);
        intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
        intent.putExtra("VALUE", "PLAY_DESTROY");
        context.startService(intent);
    }

    /**
     * 把音频移动到相应的位置，未暂停时继续播放
     *
     * @param playingPosition 位置
     */
    public final void seekTo(int playingPosition) {
        // Keeps the current mode across the seek: with playState STATE_PAUSED the flag is false,
        // and with STATE_IDLE or STATE_PLAYING it is true.
        seekWithPlaybackState(playingPosition, !isPaused());
    }

    /**
     * Seek到指定位置后，根据播放状态自动播放或暂停
     */
    public final void seekWithPlaybackState(int playingPosition, boolean playing) {
        Context context = OcsConfig.getInstance().getContext();
        Intent intent = new Intent(context, OCSPlayerService.class);
        intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
        intent.putExtra("VALUE", "PLAY_SEEK");
        // Position and flag travel in a nested Bundle under EXTRA_KEY; a receiver finds them only
        // by these exact key strings, spelled as they stand.
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_PLAYING_POSITION", playingPosition);
        bundle.putBoolean("EXTRA_IS_PLAING", playing);
        intent.putExtra("EXTRA_KEY", bundle);
        context.startService(intent);
    }

    /**
     * 设置音频播放速度
     */
    public final void setSpeed(float speed) {
        Context context = OcsConfig.getInstance().getContext();
        Intent intent = new Intent(context, OCSPlayerService.class);
        intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
        intent.putExtra("VALUE", "PLAY_SPEED");
        // Here EXTRA_KEY holds a float directly, while PLAY_SEEK puts a Bundle under the same key,
        // so the value's type depends on VALUE.
        intent.putExtra("EXTRA_KEY", speed);
        context.startService(intent);
    }


    /**
     * 跳转到下一页
     */
    public final void nextPage() {
        Context context = OcsConfig.getInstance().getContext();
        Intent intent = new Intent(context, OCSPlayerService.class);
        intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
        intent.putExtra("VALUE", "PAGE_FORWARD");
        context.startService(intent);
    }

    /**
     * 跳转到上一页
     */
    public final void previousPage() {
        Context context = OcsConfig.getInstance().getContext();
        Intent intent = new Intent(context, OCSPlayerService.class);
        intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
        intent.putExtra("VALUE", "PAGE_BACKWARD");
        context.startService(intent);
    }

    public int getPosition() {
        // -1 means no controller is set, which callers can tell apart from a real position of 0;
        // getDuration uses the same convention.
        return playerController == null ? -1 : playerController.getCurrentPosition();
    }

    public int getDuration() {
        return playerController == null ? -1 : playerController.getDuration();
    }

    public boolean isPlaying() {
        return playerController == null ? false : playerController.isPlaying();
    }

    public boolean isPrepared() {
        return playerController == null ? false : playerController.canPlay();
    }

    public boolean isLoading() {
        // Returns the controller's hasActivePlayer result, not a separate loading flag.
        return playerController == null ? false : playerController.hasActivePlayer();
    }

    public boolean hasError() {
        return playerController == null ? false : playerController.hasError();
    }

    public boolean isPaused() {
        return STATE_PAUSED == playState;
    }
}
