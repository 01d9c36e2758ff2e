/*
 * Bound service that owns one AudioPlayer at a time and exposes its controls to clients through
 * LocalBinder, which hands back the service instance. prepare records the context and mode, runs
 * openWithTrunk for the current OCSPlayerModel item, then builds either a SurfaceAudioPlayer or an
 * AudioDecPlayer and loads the source. The control methods forward to that player. release frees
 * it and, in surface mode only, calls openWithoutTrunk before clearing the stored context. prepare
 * must come before start, seekTo, getDuration, getCurrentPosition or isCompleted, because these
 * use player without a null check.
 */
package com.quavivik.ocs.player.media;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.SurfaceView;

import com.quavivik.common.util.ValueCodec;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.util.OcsFileUtils;
import com.quavivik.trunk.TrunkFileUtils;

/**
 * 
 * @说明
 *      播放服务，通过本地 Binder 向调用方提供播放控制
 * 
 */
public class OCSPlayerAudioService extends Service{
    private AudioPlayer player;
    /**
     * Remembered from prepare so that release knows whether openWithoutTrunk is due; reset to
     * false afterwards.
     */
    private boolean surfaceMode;
    /**
     * Read by the two trunk helpers; it is null before prepare and after release.
     */
    private Context context;
    private LocalBinder binder = new LocalBinder();
    
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    @Override
    public void onCreate(){
        super.onCreate();
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        return super.onStartCommand(intent, flags, startId);
    }
    
    public class LocalBinder extends Binder{
        public OCSPlayerAudioService getService(){
            return OCSPlayerAudioService.this; 
        }
    }
    
    public void prepare(Context context, String source, boolean surfaceMode, AudioPlayer.CompletionCallback completionCallback ) {
        // Both fields are assigned before openWithTrunk because that method reads context and
        // passes !surfaceMode.
        this.surfaceMode = surfaceMode;
        this.context = context;
        openWithTrunk();
        if (surfaceMode) {
            player = new SurfaceAudioPlayer(context);
        } else {
            player = new AudioDecPlayer();
        }
         
        player.setDataSource(source);
        // A null callback leaves the player's listener unset, so completion is then reported to no
        // one.
        if (completionCallback != null) {
            player.setCompletionListener(completionCallback);
        }
    }
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public void seekTo(int pos) {
       player.seekTo(pos);
    }

    public void start() {
        player.play();
    }
    
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public SurfaceView getSurfaceView() {
        return player != null? player.getSurfaceView() : null;
    }

    public boolean isPlaying() {
        return player != null? player.isPlaying() : false;
    }


    public void release() {
        if (player != null) {
            // player is nulled so that a second release, pause, isPlaying and getSurfaceView
            // become no-ops or return defaults.
            player.release();
            player = null;
        }
        if (surfaceMode) {
            openWithoutTrunk();
        }
        surfaceMode = false;
        context = null;
    }

    public boolean isCompleted() {
        return player.isCompleted();
    }
    
    private void openWithTrunk() {
        OCSItemEntity item = OCSPlayerModel.getInstance().getCurrentItem();
        String userId = item.mUserID;       // 当前学习包的user id
        String trunkFile = TrunkFileUtils.getTrunkFile(userId);
        // The arguments are the encoded lesson id, the current item's user id and token, its
        // index.hjmp3 path and the user's trunk file; the last argument is true for AudioDecPlayer
        // mode.
        OcsFileUtils.fillBackData(context, ValueCodec.encode(item.mLessonID), userId, item.mUserToken, item.mMediaPath + "/index.hjmp3", trunkFile, !surfaceMode);
    }

    private void openWithoutTrunk() {
        OCSItemEntity item = OCSPlayerModel.getInstance().getCurrentItem();
        String userId = item.mUserID;       // 当前学习包的user id
        // Takes the same arguments as openWithTrunk without the trunk file; it is reached only
        // from release in surface mode, so the last argument is false there.
        OcsFileUtils.digOutData(context, ValueCodec.encode(item.mLessonID), userId, item.mUserToken, item.mMediaPath + "/index.hjmp3", !surfaceMode);
    }
}
