/*
 * Plays a list of media segments as one continuous timeline by switching between two
 * IjkMediaPlayer instances. One instance plays the current segment. The other is prepared with the
 * next item once less than 5000 ms remain beyond the buffered point, and on completion the two
 * swap roles. HJMSUrlItemList supplies segments by time or in order and gives the current
 * segment's start and end. Positions, seeks and buffering percentages are converted between global
 * time and each player's segment-local time using that start. Each inner player gets its own
 * HJMSMediaPlayerListener, which forwards callbacks only while its player holds the playing role.
 * Flags decide whether onPrepared, render start, buffering end and seek complete are sent once,
 * suppressed or sent by hand. Callers set listeners, call the list overload of setDataSource, then
 * prepareAsync and start after onPrepared.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

public class HJMSMediaPlayer implements IHJMSMediaPlayer{
    private final String TAG = "HJMSMediaPlayer";

    /**
     * Size of every per-player array; index i of the state arrays describes mMediaPlayerArray[i],
     * not a role, so the slot stays fixed when roles swap.
     */
    private final int mMediaPlayerCount = 2;
    // Work flow
    // IMediaPlayer1 = create()
    // IMediaPlayer2 = create()
    //     setDataSource()
    //     setSurface()
    //     prepareAsync()
    //    wait onPrepared()
    //        start()
    // 当playing时，判断buff时间，若buff时间不足，创建buff player,进行buff缓存。
    // 在 播放器1 播放的过程中，调度 播放器 2 buff。

    private final int mMediaPlayerPreBufferTime = 5000;

    /**
     * Read only in onCompletion for the last item; the inner players always have their own looping
     * turned off.
     */
    private boolean mLooping;
    //播放器核心变量
    private IMediaPlayer mMediaPlayerBuffing;
    /**
     * Role references into mMediaPlayerArray. They swap in onCompletion and are set back to index
     * 0 and 1 by resetVariable. Every listener callback compares its bound player against
     * mMediaPlayerPlaying.
     */
    private IMediaPlayer mMediaPlayerPlaying;
    /**
     * True once prepareAsync has been issued for the player at the same index; while true,
     * prepareAsync refuses to prepare that player again.
     */
    private boolean[] mMediaPlayerPrepareStateArray;
    /**
     * True once that player has reported onPrepared; getCurrentPosition uses it to decide whether
     * a pending seek target is the position to report.
     */
    private boolean[] mMediaPlayerOnPrepareStateArray;
    // 当该值为true时，说明播放器处于complete和seek两种状态,每次Prepare之后就为false
    private boolean mMediaPlayerReadyForPrepare;
    // 是否需要等播放器prepare之后，通知上层，已经onPrepare
    private boolean mMediaPlayerNeedNotifyOnPrepared;
    // 是否需要等播放器onRenderStart之后，通知上层，已经onRenderStart
    private boolean mMediaPlayerNeedNotifyRenderStart;
    // 是否需要手动通知BufferEnd
    private boolean mMediaPlayerNeedManualNotifyBufferEnd;
    // 是否需要手动通知onSeekComplete
    private boolean mMediaPlayerNeedManualNotifyonSeekComplete;
    // 是否整个播放器都已经完成了
    private boolean mMediaPlayerPlayComplete;
    // 是否需要更新音量
    private boolean mMediaPlayerNeedUpdateVolume;
    // 是否需要更新播放速度
    private boolean mMediaPlayerNeedUpdateSpeed;

    /**
     * Last speed and left/right volume given by the caller, re-applied by resetWithConfig after
     * each inner reset once the matching update flag is set.
     */
    private float mMediaPlayerSpeed;
    private float[] mMediaPlayerVolumeArray;

    /**
     * Requested position on the global timeline in ms, -1 when none. mNewSeekTo records the value
     * already handled in onPrepared, so the two differ while a seek still waits for the playing
     * player to prepare.
     */
    private long mSeekTo;
    private long mNewSeekTo;
    // 起始时间的 seek 由本类发起，完成时不通知上层
    private boolean mMediaPlayerSeekingToStart;

    /**
     * Both players are created once in the constructor and reused; roles move between them but the
     * array order never changes.
     */
    private IMediaPlayer[] mMediaPlayerArray;
    /**
     * Segment list and its cursor: maps global times to segments and hands out the next item to
     * load.
     */
    private HJMSUrlItemList mHJMSUrlItemList;
    private Context mContext;
    /**
     * Last non-null surface given to setSurface, reattached to the playing player after a segment
     * switch or a cross-segment seek.
     */
    private Surface mSurface;

    // 接口定义
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    /**
     * Caller listeners; inner player events reach them only through HJMSMediaPlayerListener, with
     * this object passed as the source.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

    /**
     * Builds both inner players with default options and leaves index 0 playing with listeners
     * attached. The buffering player ends up with its listeners cleared, so it reports nothing
     * until it is swapped in.
     */
    public HJMSMediaPlayer() {
        super();
        mHJMSUrlItemList = new HJMSUrlItemList();
        mMediaPlayerArray = new IMediaPlayer[mMediaPlayerCount];
        mMediaPlayerPrepareStateArray = new boolean[mMediaPlayerCount];
        mMediaPlayerOnPrepareStateArray = new boolean[mMediaPlayerCount];
        mMediaPlayerVolumeArray = new float[mMediaPlayerCount];

        for (int i = 0; i < mMediaPlayerCount; i++) {
            mMediaPlayerArray[i] = createMediaPlayer();
            mMediaPlayerPrepareStateArray[i] = false;
            mMediaPlayerOnPrepareStateArray[i] = false;
        }
        // -1 in both seek fields means no start-time seek is pending.
        mSeekTo = -1;
        mNewSeekTo = -1;
        mLooping = false;
        mMediaPlayerReadyForPrepare = true;
        mMediaPlayerNeedNotifyOnPrepared = true;
        mMediaPlayerNeedNotifyRenderStart = true;
        mMediaPlayerNeedManualNotifyonSeekComplete = false;
        mMediaPlayerNeedManualNotifyBufferEnd = false;
        mMediaPlayerPlayComplete = false;
        mMediaPlayerNeedUpdateSpeed = false;
        mMediaPlayerNeedUpdateVolume = false;
        mMediaPlayerPlaying = mMediaPlayerArray[0];
        mMediaPlayerBuffing = mMediaPlayerArray[1];
        setMediaPlayerListener(mMediaPlayerPlaying);
        setMediaPlayerListener(mMediaPlayerBuffing);
        // 第二个播放器稍后才使用，先清除它的监听
        resetMediaPlayerListener(mMediaPlayerBuffing);
    }

    /**
     * Evaluated once when the class loads, by scanning the codec list.
     */
    private final static boolean mIsHardwareDecoderSupport = isHardwareDecoderSupport();
    /**
     * Reports whether any non-encoder codec exposes AVC video capabilities. The scan needs API 16
     * and returns false below it.
     */
    public static boolean isHardwareDecoderSupport(){
        boolean isSupport = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                // getCapabilitiesForType throws IllegalArgumentException for a codec that does not
                // handle the type; that is treated as no support and the scan moves on.
                try{
                    if (info.isEncoder()) {
                        continue;
                    }else{
                        MediaCodecInfo.CodecCapabilities capabilities =
                                info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                        if (capabilities != null) {
                            DebugLog.d("isHardwareDecoderSupport","android h264 hardware decoder supported !!!");
                            isSupport = true;
                            break;
                        }else{
                            continue;
                        }
                    }
                }catch (IllegalArgumentException e){

                    continue;
                }
            }
        }
        if(!isSupport){
            DebugLog.d("isHardwareDecoderSupport","android h264 hardware decoder—>NOT supported");
        }
        return  isSupport;
    }

    /**
     * Prepares only the playing player, without auto start, since start-on-prepared stays at its
     * default 0; the caller must call start after onPrepared.
     */
    public void prepareAsync() {
        prepareAsync(mMediaPlayerPlaying,false);
    }

    /**
     * Rebuilds listeners on the playing player, then attaches and clears them on the buffering
     * player, so only the playing one reports, whatever swaps happened before.
     */
    public void start() {
        mMediaPlayerPlayComplete = false;
        setMediaPlayerListener(mMediaPlayerPlaying);
        setMediaPlayerListener(mMediaPlayerBuffing);
        resetMediaPlayerListener(mMediaPlayerBuffing);
        mMediaPlayerPlaying.start();
    }

    public void stop() {
        mMediaPlayerPlaying.stop();
    }

    public void pause() {
        mMediaPlayerPlaying.pause();
    }

    /**
     * Resets both inner players, rewinds the segment list and restores the role and notification
     * flags. The seek fields, looping, and the stored volume and speed keep their values.
     */
    public void reset() {
        for (int i = 0; i < mMediaPlayerCount; i++) {
            if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
                mMediaPlayerArray[i].reset();
            }
        }
        mHJMSUrlItemList.urlListInfoReset();
        resetVariable();
    }

    /**
     * Takes a global position in ms; values outside 0..duration are logged and ignored.
     */
    public void seekTo(long msec) {
        final int urlStartTime[] = new int[1];
        final int urlEndTime[] = new int[1];

        if (msec <= mHJMSUrlItemList.getDuration() && msec >= 0) {
            mSeekTo = msec;
            // When isSeekToNextInnerURL reports true, processSeekToNextUrl reloads the playing
            // player with the item that holds mSeekTo.
            if (mHJMSUrlItemList.isSeekToNextInnerURL(mSeekTo)) {
                DebugLog.d(TAG, "seekTo msec0 " + msec + "?=" + mSeekTo);
                mMediaPlayerPlayComplete = false;
                processSeekToNextUrl();
            } else {
                DebugLog.d(TAG, "seekTo msec1 " + msec + "?=" + mSeekTo);
                // After the last item completed, onCompletion has reset the player, so even a seek
                // inside the same segment must reload it.
                if (mMediaPlayerPlayComplete) {
                    mMediaPlayerPlayComplete = false;
                    processSeekToNextUrl();
                } else {
                    mMediaPlayerPlayComplete = false;
                    // Otherwise the global target is made segment-local: with the segment starting
                    // at 30000 and msec 45000, the player seeks to 15000.
                    if (mHJMSUrlItemList.getTimeOfCurrentPlayingUrl(urlStartTime, urlEndTime) && (mSeekTo - urlStartTime[0]) >= 0) {
                        mMediaPlayerPlaying.seekTo(mSeekTo - urlStartTime[0]);
                    } else {
                        DebugLog.e(TAG, "url or seektime is error");
                    }
                }
            }
        } else {
            DebugLog.e(TAG, "msec is error");
        }
    }

    /**
     * Detaches surface and display before releasing each inner player; fields of this class are
     * left as they are.
     */
    public void release() {
        for (int i = 0; i < mMediaPlayerCount; i++) {
            if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
                mMediaPlayerArray[i].setSurface(null);
                mMediaPlayerArray[i].setDisplay(null);
                mMediaPlayerArray[i].release();
            }
        }
    }

    /**
     * Returns 0 instead of calling through when no playing player is set.
     */
    public int getVideoWidth() {
        int videoWidth = 0;
        if (mMediaPlayerPlaying != null) {
            videoWidth = mMediaPlayerPlaying.getVideoWidth();
        }
        return videoWidth;
    }

    public int getVideoHeight() {
        int videoHeight = 0;
        if (mMediaPlayerPlaying != null) {
            videoHeight = mMediaPlayerPlaying.getVideoHeight();
        }
        return videoHeight;
    }

    /**
     * Converts the playing player's segment-local position to the global timeline. Returns -1 when
     * playback is not complete and the list yields no current segment times.
     */
    public long getCurrentPosition() {
        final int startTime[] = new int[1];
        final int endTime[] = new int[1];

        long curTime = mMediaPlayerPlaying.getCurrentPosition();
        long position = -1;

        // A non-zero local position means playback has resumed, which clears the completion flag
        // set when the last item finished.
        if (curTime != 0) {
            mMediaPlayerPlayComplete = false;
        }

        // After the last item completes, the reported position stays at the full duration.
        if (mMediaPlayerPlayComplete) {
            position = mHJMSUrlItemList.getDuration();
        } else if (mHJMSUrlItemList.getTimeOfCurrentPlayingUrl(startTime, endTime)) {
            // 当前player: 存在Seek时间戳，修改了MediaPlayer时间戳，且MediaPlayer刚好要准备启动,
            if (mSeekTo != mNewSeekTo && (!getMediaPlayerOnPrepareState(mMediaPlayerPlaying))) {
                // While a seek is pending and the player has not reported onPrepared, the target
                // itself is reported, so the position does not jump to the segment start.
                position = mSeekTo;
            } else {
                // Example: a segment starting at 30000 with the player at 5000 gives 35000.
                position = startTime[0] + curTime;
            }
        }
        return position;
    }

    public long getDuration() {
        return mHJMSUrlItemList.getDuration();
    }

    /**
     * Sample aspect ratio is fixed at 1:1, whatever the stream says.
     */
    public int getVideoSarNum() {
        return 1;
    }

    public int getVideoSarDen() {
        return 1;
    }

    public void setDisplay(SurfaceHolder sh) {
        mMediaPlayerPlaying.setDisplay(sh);
    }

    public boolean isPlaying() {
        return mMediaPlayerPlaying.isPlaying();
    }

    /**
     * Loads the list, clamps the start time and gives the playing player the item to begin with.
     * It only sets the data source, so prepareAsync must follow.
     */
    public void setDataSource(Context mContext, List<HJMSUrlItem> urlItemList, long startTime) {
        if(mContext == null || urlItemList== null){
            DebugLog.e("setDataSource","parameter error");
            return;
        }
        mHJMSUrlItemList.initUrlItemList(urlItemList);
        // A start outside 0..duration falls back to 0. A start equal to the duration moves 2000 ms
        // earlier, so 60000 of 60000 becomes 58000 and leaves something to play.
        if(startTime<0 || startTime>mHJMSUrlItemList.getDuration()){
            DebugLog.e("setDataSource","startTime error, begin with 0");
            startTime = 0;
        }else if( startTime == mHJMSUrlItemList.getDuration()){
            startTime = startTime - 2*1000;
        }

        this.mContext = mContext;
        try {
            HJMSUrlItem mHJMSUrlItem = null;
            // With a positive start, mNewSeekTo of -1 differs from mSeekTo, which marks the seek
            // as pending for onPrepared.
            if(startTime>0){
                mHJMSUrlItem = mHJMSUrlItemList.getUrlItemByTime(startTime);
                // onPrepared seeks to the offset of the start time inside its segment.
                mSeekTo = startTime;
                mNewSeekTo = -1;
            }else{
                mHJMSUrlItem = mHJMSUrlItemList.getNextUrlItem();
            }
            setDataSource(mMediaPlayerPlaying, mHJMSUrlItem);
            mHJMSUrlItemList.playNextUrl();

        } catch (Exception e) {
            // Any exception while picking or loading the item reaches the error listener as
            // MEDIA_ERROR_IO with extra 0.
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_IO, 0);
            }
            e.printStackTrace();
        }
    }

    /**
     * Single-source overloads throw; sources must come through the segment list overload.
     */
    @Override
    public void setDataSource(Context context, Uri uri) {
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public void setDataSource(Context context, Uri uri, ByteBuffer byteBuffer, int i, Map<String, String> stringStringMap) {
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public void setDataSource(String s, ByteBuffer byteBuffer, int i) {
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public void setDataSource(FileDescriptor fd) {
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) {
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public String getDataSource() {
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public void setSurface(Surface surface) {
        // A null surface detaches the playing player but keeps the remembered one. This lets
        // processSeekToNextUrl detach temporarily and then restore it.
        if(surface != null){
            mSurface = surface;
        }
        mMediaPlayerPlaying.setSurface(surface);
    }

    @Override
    public void setOption(int category, String name, String value) {
        // Applied to both players. prepareAsync sets the defaults again before each prepare, after
        // any option set here.
        for (int i = 0; i < mMediaPlayerCount; i++) {
            if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
                ((IjkMediaPlayer)mMediaPlayerArray[i]).setOption(category, name, value);
            }
        }
    }

    @Override
    public void setOption(int category, String name, long value) {
        for (int i = 0; i < mMediaPlayerCount; i++) {
            if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
                ((IjkMediaPlayer)mMediaPlayerArray[i]).setOption(category, name, value);
            }
        }
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        mOnBufferingUpdateListener = onBufferingUpdateListener;
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        mOnSeekCompleteListener = onSeekCompleteListener;
    }

    /**
     * Video size changes are not forwarded; the listener given here is dropped.
     */
    @Override
    public final void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {

    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        mOnInfoListener = onInfoListener;
    }

    /**
     * Stream type is not configurable here; setMediaPlayerListener sets STREAM_MUSIC on each
     * player.
     */
    public void setAudioStreamType(int streamtype) {

    }

    public void setKeepInBackground(boolean keepInBackground) {

    }

    @Override
    public void setSpeed(float speed) {
        // The flag makes resetWithConfig re-apply the speed after each inner reset; the loop also
        // applies it to both players now.
        mMediaPlayerNeedUpdateSpeed = true;
        mMediaPlayerSpeed = speed;

        for (int i = 0; i < mMediaPlayerCount; i++) {
            if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
                mMediaPlayerArray[i].setSpeed(mMediaPlayerSpeed);
            }
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        // Index 0 holds left and index 1 right. The flag makes resetWithConfig re-apply them after
        // each inner reset.
        mMediaPlayerNeedUpdateVolume = true;
        mMediaPlayerVolumeArray[0] = leftVolume;
        mMediaPlayerVolumeArray[1] = rightVolume;

        for (int i = 0; i < mMediaPlayerCount; i++) {
            if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
                mMediaPlayerArray[i].setVolume(mMediaPlayerVolumeArray[0], mMediaPlayerVolumeArray[1]);
            }
        }
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        // 循环由本类在最后一段播放完成后处理，各播放器自身不循环
        for (int i = 0; i < mMediaPlayerCount; i++) {
            if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
                mMediaPlayerArray[i].setLooping(false);
            }
        }
    }

    public boolean isLooping() {
        return mLooping;
    }
    @Override
    public int getAudioSessionId(){
        return mMediaPlayerPlaying.getAudioSessionId();
    }

    @Override
    public MediaInfo getMediaInfo(){
        return mMediaPlayerPlaying.getMediaInfo();
    }
    /**
     * Track info is not exposed; this returns null.
     */
    @Override
    public IjkTrackInfo[] getTrackInfo(){
        return null;
    }

    @Override
    public boolean isPlayable(){
        return true;
    }

    @Override
    public void setLogEnabled(boolean enabled){
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public void setWakeMode(Context context, int mode){
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn){
        throw new UnsupportedOperationException("no support");
    }
    /**
     * The call is static, so it does not depend on the loop's player; it runs once per
     * IjkMediaPlayer in the array with the same level.
     */
    public void native_setLogLevel(int level){
        for (int i = 0; i < mMediaPlayerCount; i++) {
            if (mMediaPlayerArray[i] instanceof IjkMediaPlayer) {
                IjkMediaPlayer.native_setLogLevel(level);
            }
        }
    }

    // inner function
    private void resetVariable() {
        // Restores the constructor's flags and roles: index 0 plays and keeps listeners, and the
        // per-slot prepare states are cleared.
        mMediaPlayerReadyForPrepare = true;
        mMediaPlayerNeedNotifyOnPrepared = true;
        mMediaPlayerNeedNotifyRenderStart = true;
        mMediaPlayerNeedManualNotifyonSeekComplete = false;
        mMediaPlayerNeedManualNotifyBufferEnd = false;
        mMediaPlayerPlayComplete = false;

        for (int i = 0; i < mMediaPlayerCount; i++) {
            mMediaPlayerPrepareStateArray[i] = false;
            mMediaPlayerOnPrepareStateArray[i] = false;
        }
        mMediaPlayerPlaying = mMediaPlayerArray[0];
        mMediaPlayerBuffing = mMediaPlayerArray[1];
        setMediaPlayerListener(mMediaPlayerPlaying);
        setMediaPlayerListener(mMediaPlayerBuffing);
        resetMediaPlayerListener(mMediaPlayerBuffing);
    }

    /**
     * Applied at creation and again before every prepare, so options such as start-on-prepared
     * return to these values unless prepareAsync overrides them.
     */
    private void setMediaPlayerDefaultOption(IMediaPlayer mediaPlayer){
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 0);
        // Auto start is off by default; prepareAsync turns it on for one prepare when
        // startOnPrepared is true.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", "fcc-_es2");
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L);
        // 连接超时设置为3秒
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 3000000);
        // 断线重连
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
    }

    /**
     * Each player starts with looping off, because looping across items is done by onCompletion.
     * The native log level is set to errors only.
     */
    private IMediaPlayer createMediaPlayer() {
        IjkMediaPlayer mMediaPlayer = new IjkMediaPlayer();
        ((IMediaPlayer)mMediaPlayer).setLooping(false);
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
        setMediaPlayerDefaultOption(mMediaPlayer);
        return (IMediaPlayer)mMediaPlayer;
    }

    /**
     * Attaches a new HJMSMediaPlayerListener bound to this player for all six callbacks; each
     * callback then checks whether its bound player holds the playing role.
     */
    private void setMediaPlayerListener(IMediaPlayer mMediaPlayer) {
        IjkMediaPlayer mIjkMediaPlayer = (IjkMediaPlayer)mMediaPlayer;
        HJMSMediaPlayerListener mHJMSMediaPlayerListener = new HJMSMediaPlayerListener(mMediaPlayer);
        mIjkMediaPlayer.setOnInfoListener(mHJMSMediaPlayerListener);
        mIjkMediaPlayer.setOnCompletionListener(mHJMSMediaPlayerListener);
        mIjkMediaPlayer.setOnErrorListener(mHJMSMediaPlayerListener);
        mIjkMediaPlayer.setOnBufferingUpdateListener(mHJMSMediaPlayerListener);
        mIjkMediaPlayer.setOnPreparedListener(mHJMSMediaPlayerListener);
        mIjkMediaPlayer.setOnSeekCompleteListener(mHJMSMediaPlayerListener);
        mIjkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Clears every listener on the player, so none of its callbacks reach this class until
     * setMediaPlayerListener runs again.
     */
    private void resetMediaPlayerListener(IMediaPlayer mMediaPlayer) {
        IjkMediaPlayer mIjkMediaPlayer = (IjkMediaPlayer)mMediaPlayer;
        mIjkMediaPlayer.resetListeners();
    }

    /**
     * Playmode 0 loads the item's URL. Playmode 1 loads the item's ByteBuffer under that URL,
     * passing the buffer capacity as the int argument. Any other mode leaves the player without a
     * source.
     */
    private void setDataSource(IMediaPlayer mMediaPlayer, HJMSUrlItem mHJMSUrlItem) {
        if (mMediaPlayer == null || mHJMSUrlItem == null) {
            DebugLog.e(TAG, "setDataSource para error");
            return;
        }
        try {
            // playmode 0: 直接播放url; 1: 播放缓存数据
            if (mHJMSUrlItem.getUrlItemPlaymode() == 0) {
                Uri uri = Uri.parse(mHJMSUrlItem.getUrlItemUrl());
                mMediaPlayer.setDataSource(mContext, uri);
            } else if (mHJMSUrlItem.getUrlItemPlaymode() == 1) {
                ByteBuffer byteBuffer = mHJMSUrlItem.getUrlItemBuffer();
                mMediaPlayer.setDataSource(mHJMSUrlItem.getUrlItemUrl(), byteBuffer, byteBuffer.capacity());
            }
        } catch (Exception e) {
            // Failures reach the caller's error listener as MEDIA_ERROR_IO and are not rethrown.
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_IO, 0);
            }
            e.printStackTrace();
        }
    }

    /**
     * Resets an inner player and re-applies volume and speed, but only those the caller has set at
     * least once.
     */
    private void resetWithConfig(IMediaPlayer mediaPlayer) {
        mediaPlayer.reset();
        if (mMediaPlayerNeedUpdateVolume) {
            mediaPlayer.setVolume(mMediaPlayerVolumeArray[0], mMediaPlayerVolumeArray[1]);
        }
        if (mMediaPlayerNeedUpdateSpeed) {
            mediaPlayer.setSpeed(mMediaPlayerSpeed);
        }
    }

    /**
     * Issues prepareAsync only when the player has not been prepared since its state was last
     * cleared; otherwise it does nothing and returns false. Defaults are re-applied first, then
     * start-on-prepared is turned on when asked.
     */
    private boolean prepareAsync(IMediaPlayer mPlayer,boolean startOnPrepared) {

        boolean ret = true;
        if(mPlayer == null){
            DebugLog.e(TAG, "prepareAsync mPlayer is null");
        }

        if(!getMediaPlayerPrepareState(mPlayer)){
            setMediaPlayerDefaultOption(mPlayer);
            if(startOnPrepared){
                mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1L);
            }
            DebugLog.d(TAG, "prepareAsync mPlayer "+mPlayer+" "+startOnPrepared);
            mPlayer.prepareAsync();
            // Marked right after the call, before onPrepared arrives; that arrival is tracked
            // separately in the on-prepare state.
            updateMediaPlayerPrepareState(mPlayer, true);
        }else{
            ret = false;
        }

        return ret;
    }

    /**
     * Rebuilds the playing player on the item that holds mSeekTo and empties the buffering one.
     * Listeners on both are cleared and the surface detached before the reset, and both are
     * restored before the new prepare.
     */
    private void processSeekToNextUrl() {
        final int urlStartTime[] = new int[1];
        final int urlEndTime[] = new int[1];

        resetMediaPlayerListener(mMediaPlayerPlaying);
        resetMediaPlayerListener(mMediaPlayerBuffing);
        setSurface(null);
        resetWithConfig(mMediaPlayerPlaying);
        setMediaPlayerListener(mMediaPlayerPlaying);
        updateMediaPlayerOnPrepareState(mMediaPlayerPlaying, false);
        setSurface(mSurface);
        updateMediaPlayerPrepareState(mMediaPlayerPlaying, false);
        try {
            // The item is chosen by time rather than by cursor, so a seek can reach any item.
            setDataSource(mMediaPlayerPlaying, mHJMSUrlItemList.getUrlItemByTime(mSeekTo));
            mHJMSUrlItemList.playNextUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // At 0, pre-buffering stays allowed and render start is announced again, as for a fresh
        // start.
        if(mSeekTo == 0){
            mMediaPlayerNeedNotifyRenderStart = true;
            updateMediaPlayerReadyForPrepareFlag(true);
        }else if (mHJMSUrlItemList.getTimeOfCurrentPlayingUrl(urlStartTime, urlEndTime) && (mSeekTo - urlStartTime[0]) > 0) {
            // Pre-buffering is allowed only when more than 5000 ms of the segment lie after the
            // target. A segment ending at 60000 with a seek to 57000 leaves 3000, so the flag is
            // cleared.
            if ((urlEndTime[0] - mSeekTo) > mMediaPlayerPreBufferTime) {
                updateMediaPlayerReadyForPrepareFlag(true);
            }else{
                updateMediaPlayerReadyForPrepareFlag(false);
            }
        }

        // A target on the segment's first ms needs no seek in onPrepared, so buffering end and
        // seek complete are sent by hand from there. When mSeekTo is 0, the start array was never
        // filled and stays 0, which gives the same result.
        if ((mSeekTo - urlStartTime[0]) == 0) {
            mMediaPlayerNeedManualNotifyBufferEnd = true;
            mMediaPlayerNeedManualNotifyonSeekComplete = true;
        }
        // The player starts on its own once prepared only if a surface is remembered.
        prepareAsync(mMediaPlayerPlaying,mSurface == null?false:true);
        // 尽量回收无用的MediaPlayer
        resetWithConfig(mMediaPlayerBuffing);
        // Clearing its prepare states along with the reset lets a later prepareMediaPlayer call
        // prepare it again.
        updateMediaPlayerPrepareState(mMediaPlayerBuffing, false);
        updateMediaPlayerOnPrepareState(mMediaPlayerBuffing, false);
    }

    /**
     * Gates pre-buffering in onBufferingUpdate. True lets the next item be prepared; false blocks
     * that until onCompletion, onPrepared or a seek opens it again.
     */
    private synchronized void updateMediaPlayerReadyForPrepareFlag(boolean flag) {
        mMediaPlayerReadyForPrepare = flag;
    }

    private boolean getMediaPlayerReadyForPrepareFlag() {
        return mMediaPlayerReadyForPrepare;
    }

    /**
     * Finds the player's slot by identity; a player not in the array is ignored.
     */
    private synchronized void updateMediaPlayerPrepareState(IMediaPlayer mPlayer, boolean state) {

        int i = 0;
        for (i = 0; i < mMediaPlayerCount; i++) {
            if (mPlayer == mMediaPlayerArray[i]) {
                break;
            }
        }
        if (i < mMediaPlayerCount) {
            mMediaPlayerPrepareStateArray[i] = state;
        }
    }

    private synchronized void updateMediaPlayerOnPrepareState(IMediaPlayer mPlayer, boolean state) {

        int i = 0;
        for (i = 0; i < mMediaPlayerCount; i++) {
            if (mPlayer == mMediaPlayerArray[i]) {
                break;
            }
        }
        if (i < mMediaPlayerCount) {
            mMediaPlayerOnPrepareStateArray[i] = state;
        }
    }

    /**
     * Returns false for a player not found in the array.
     */
    private boolean getMediaPlayerPrepareState(IMediaPlayer mPlayer) {

        int i = 0;
        for (i = 0; i < mMediaPlayerCount; i++) {
            if (mPlayer == mMediaPlayerArray[i]) {
                break;
            }
        }
        return (i < mMediaPlayerCount) ? mMediaPlayerPrepareStateArray[i] : false;
    }

    private boolean getMediaPlayerOnPrepareState(IMediaPlayer mPlayer) {

        int i = 0;
        for (i = 0; i < mMediaPlayerCount; i++) {
            if (mPlayer == mMediaPlayerArray[i]) {
                break;
            }
        }
        return (i < mMediaPlayerCount) ? mMediaPlayerOnPrepareStateArray[i] : false;
    }

    /**
     * Loads the next item from the list into the given player, prepares it and closes the
     * pre-buffer gate, so this runs at most once until the gate reopens.
     */
    private void prepareMediaPlayer(IMediaPlayer mPlayer,boolean autoPlay){
        try {
            setDataSource(mPlayer, mHJMSUrlItemList.getNextUrlItem());
        } catch (Exception e) {
            e.printStackTrace();
        }
        prepareAsync(mPlayer,autoPlay);
        updateMediaPlayerReadyForPrepareFlag(false);
    }

    /**
     * Bound to one player per attachment. Callbacks first check that the bound player is still
     * mMediaPlayerPlaying, so events from the other player are dropped. onPrepared is the
     * exception: it still records the buffering player's state.
     */
    class HJMSMediaPlayerListener implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener {
        IMediaPlayer mPlayer;

        HJMSMediaPlayerListener(IMediaPlayer mPlayer) {
            super();
            this.mPlayer = mPlayer;
        }

        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (mMediaPlayerPlaying == mPlayer) {
                DebugLog.d(TAG, "onPrepared PlayerPlaying");
                updateMediaPlayerOnPrepareState(mMediaPlayerPlaying, true);
                // A pending seek is applied here as a segment-local offset, unless
                // isSeekToNextInnerURL reports true for it. Example: items of 30000 ms and a start
                // at 45000 give a seek to 15000 in the second item.
                if (mNewSeekTo != mSeekTo && !mHJMSUrlItemList.isSeekToNextInnerURL(mSeekTo)) {
                    final int urlStartTime[] = new int[1];
                    final int urlEndTime[] = new int[1];
                    mHJMSUrlItemList.getTimeOfCurrentPlayingUrl(urlStartTime, urlEndTime);
                    if (mSeekTo - urlStartTime[0] > 0) {
                        // Only the seek made before the first onPrepared is hidden from the
                        // caller; later ones, after a reload, reach onSeekComplete.
                        mMediaPlayerSeekingToStart = mMediaPlayerNeedNotifyOnPrepared;
                        mMediaPlayerPlaying.seekTo(mSeekTo - urlStartTime[0]);
                    }
                    // More than 5000 ms left after the target reopens pre-buffering.
                    if ((urlEndTime[0] - mSeekTo) > mMediaPlayerPreBufferTime) {
                        updateMediaPlayerReadyForPrepareFlag(true);
                    }
                }
                // Marks the seek as handled, so getCurrentPosition reads the player again.
                mNewSeekTo = mSeekTo;

                // The caller sees onPrepared only for the first prepare. The flag is cleared below
                // and set again only by reset.
                if (mMediaPlayerNeedNotifyOnPrepared && mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(HJMSMediaPlayer.this);
                }

                // 以下补发的通知只在已经通知过onPrepared之后执行
                if (!mMediaPlayerNeedNotifyOnPrepared) {
                    if (mMediaPlayerNeedManualNotifyBufferEnd && mOnInfoListener != null) {
                        mMediaPlayerNeedManualNotifyBufferEnd = false;
                        onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                    }

                    if (mMediaPlayerNeedManualNotifyonSeekComplete) {
                        mMediaPlayerNeedManualNotifyonSeekComplete = false;
                        onSeekComplete(mp);
                    }
                }
                mMediaPlayerPlayComplete = false;
                mMediaPlayerNeedNotifyOnPrepared = false;
            } else {
                // buffering player onprepared
                DebugLog.d(TAG, "onPrepared PlayerBuffing");
                // The buffering player's prepare is only recorded; it is started when onCompletion
                // swaps it in.
                updateMediaPlayerOnPrepareState(mMediaPlayerBuffing, true);
            }
        }

        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Turns the playing player's percent into a percent of the whole list. With the
            // segment starting at 30000, a 30000 ms segment at 50 percent and a 90000 ms total,
            // (30000 + 15000) / 90000 gives 50.
            if (mMediaPlayerPlaying == mPlayer) {
                double curProgress = 0;
                if (mOnBufferingUpdateListener != null) {
                    final int urlStartTime[] = new int[1];
                    final int urlEndTime[] = new int[1];
                    if (mHJMSUrlItemList.getTimeOfCurrentPlayingUrl(urlStartTime, urlEndTime)) {

                        curProgress = mMediaPlayerPlaying.getDuration() * ((double) percent / 100);
                        double totalPercent =
                                ((urlStartTime[0] + curProgress) / mHJMSUrlItemList.getDuration())
                                        * 100;
                        DebugLog.d(TAG, "percent: " + totalPercent + " " + percent);
                        mOnBufferingUpdateListener.onBufferingUpdate(HJMSMediaPlayer.this,(int) totalPercent);
                    }
                }
                // When the gate is open, fewer than 5000 ms remain beyond the buffered point and
                // the segment is longer than 5000 ms, the buffering player gets the next item
                // without auto start.
                if(getMediaPlayerReadyForPrepareFlag()){
                    if ((mMediaPlayerPlaying.getDuration() - curProgress) < mMediaPlayerPreBufferTime && mMediaPlayerPlaying.getDuration() >  mMediaPlayerPreBufferTime) {
                        DebugLog.d("onBufferingUpdate ","prepare BuffingMediaPlayer");
                        prepareMediaPlayer(mMediaPlayerBuffing,false);
                    }
                }
            }
        }

        /**
         * Handles the end of a segment: reports completion after the last item, resets the
         * finished player and swaps roles so the other player continues.
         */
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (mMediaPlayerPlaying == mPlayer) {
                DebugLog.d(TAG,
                        "onCompletion ："+"curIndex: " + mHJMSUrlItemList.getCurUrlIndex()
                                +"startTime: "+mHJMSUrlItemList.getCurUrlItem().getUrlItemStarttime()
                                +"endTime: "+ mHJMSUrlItemList.getCurUrlItem().getUrlItemEndtime()
                                +"duration:" +mMediaPlayerPlaying.getDuration()
                );
                // Completion reaches the caller only when the cursor is on the last item. It also
                // sets the flags that getCurrentPosition and seekTo read afterwards.
                if (mOnCompletionListener != null && (mHJMSUrlItemList.getUrlItemCount() - 1) == mHJMSUrlItemList.getCurUrlIndex()) {
                    mMediaPlayerNeedNotifyRenderStart = true;
                    mMediaPlayerPlayComplete = true;
                    mOnCompletionListener.onCompletion(HJMSMediaPlayer.this);
                    DebugLog.d("onCompletion ","notify onCompletion");
                }

                // The finished player is reset and its auto start turned off before it becomes the
                // buffering player.
                resetWithConfig(mMediaPlayerPlaying);
                mMediaPlayerPlaying.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0L);
                // This local shadows the listener's field; it only holds the old buffering player
                // during the swap.
                IMediaPlayer mPlayer = mMediaPlayerBuffing;
                mMediaPlayerBuffing = mMediaPlayerPlaying;
                mMediaPlayerPlaying = mPlayer;
                resetMediaPlayerListener(mMediaPlayerBuffing);
                updateMediaPlayerOnPrepareState(mMediaPlayerBuffing, false);
                onInfo(mp, 10003, 0);
                // The remembered surface goes to the new playing player.
                setSurface(mSurface);
                updateMediaPlayerReadyForPrepareFlag(true);
                updateMediaPlayerPrepareState(mMediaPlayerBuffing, false);

                // Playback continues if items remain, or on the last item when looping is on.
                if(mHJMSUrlItemList.getCurUrlIndex()<mHJMSUrlItemList.getUrlItemCount()-1
                        ||(mHJMSUrlItemList.getCurUrlIndex()==mHJMSUrlItemList.getUrlItemCount()-1
                        && mLooping)){
                    // If the player was not pre-buffered, it is prepared now with auto start, and
                    // buffering end is sent by hand once it is prepared. If it was prepared
                    // earlier, it starts at once.
                    if (!getMediaPlayerPrepareState(mMediaPlayerPlaying)) {
                        mMediaPlayerNeedManualNotifyBufferEnd = true;
                        prepareMediaPlayer(mMediaPlayerPlaying, true);
                    } else {
                        mMediaPlayerPlaying.start();
                    }
                    mHJMSUrlItemList.playNextUrl();
                    // Listeners go onto the new playing player after it starts; its callbacks
                    // reach this class from here on.
                    setMediaPlayerListener(mMediaPlayerPlaying);
                }
            }
        }

        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            if (mMediaPlayerPlaying == mPlayer) {
                DebugLog.d(TAG, "onSeekComplete " + mp);
                // Swallows the seek that onPrepared made for the start time.
                if (mMediaPlayerSeekingToStart) {
                    mMediaPlayerSeekingToStart = false;
                } else if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(HJMSMediaPlayer.this);
                }
            }
        }

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            boolean ret = false;
            // Errors from the buffering player are not forwarded and return false.
            if (mMediaPlayerPlaying == mPlayer) {
                DebugLog.d(TAG, "onError " + mp);
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(HJMSMediaPlayer.this, what, extra);
                }
                ret = true;
            }
            return ret;
        }

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            boolean ret = false;

            if (mMediaPlayerPlaying == mPlayer) {
                DebugLog.d(TAG, "onInfo " + mp);
                // The switch only logs; forwarding happens after it.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        // Rendering start also re-enters this method with 10003, which is
                        // forwarded to the caller like any other code.
                        onInfo(mp, 10003, 0);
                        DebugLog.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                        DebugLog.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        DebugLog.d(TAG, "MEDIA_INFO_BUFFERING_START:");
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        DebugLog.d(TAG, "MEDIA_INFO_BUFFERING_END:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                        DebugLog.d(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                        break;
                    case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                        DebugLog.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                        break;
                    case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                        DebugLog.d(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                        break;
                    case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                        DebugLog.d(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                        break;
                    case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                        DebugLog.d(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                        break;
                    case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                        DebugLog.d(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                        DebugLog.d(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                        break;
                    case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                        DebugLog.d(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                        break;
                    default:
                        break;
                }

                // 渲染开始的通知只在需要时转发一次
                if (mOnInfoListener != null && (mMediaPlayerNeedNotifyRenderStart || what != MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)) {
                    // Rendering start reaches the caller only while
                    // mMediaPlayerNeedNotifyRenderStart is set. Completion of the last item, a
                    // reload seek to 0 and reset set it again; other codes are always forwarded.
                    mOnInfoListener.onInfo(HJMSMediaPlayer.this, what, extra);
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        mMediaPlayerNeedNotifyRenderStart = false;
                    }
                }
                ret = true;
            }
            return ret;
        }
    }
}
