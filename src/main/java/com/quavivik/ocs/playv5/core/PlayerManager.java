/*
 * Process-wide singleton that keeps one component list per page index and plays short audio clips
 * through one lazily built MediaPlayer. Pages register and drop lists with putModel and
 * removeModel, and the broadcast methods walk every stored list to pause others or detect
 * playback. Clip playback is tracked by audioQueue. A path is added once its async prepare starts,
 * and the whole queue is cleared on completion or stop, so the queue records which clip requests
 * are already under way. releaseAll tears down both halves.
 */
package com.quavivik.ocs.playv5.core;

import android.media.MediaPlayer;
import android.support.v4.util.ArrayMap;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.playv5.device.ServerPaths;
import com.quavivik.ocs.playv5.model.PlayerComponentList;
import com.quavivik.ocs.playv5.ui.element.BaseElementView;

import java.util.ArrayList;
import java.util.List;

public class PlayerManager {

    private static PlayerManager instance;

    private ArrayMap<Integer, PlayerComponentList> models = new ArrayMap<>();

    private MediaPlayer mediaPlayer;
    private List<String> audioQueue;
    private PlayerManager() {
        audioQueue = new ArrayList<>();
    }

    public static PlayerManager getInstance() {
        if (instance == null)
            instance = new PlayerManager();
        return instance;
    }

    public void putModel(int pageIndex, PlayerComponentList model) {
        // Replaces any list already stored for the same page index, without releasing it.
        models.put(pageIndex, model);
    }

    public void removeModel(int pageIndex) {
        // Releases the list it removed; an index with no list is ignored.
        PlayerComponentList list = models.remove(pageIndex);
        if (list != null)
            list.release();
    }

    public PlayerComponentList getCurrentModel() {
        return getModel(OCSPlayerModel.getInstance().getCurrentPageIndex());
    }

    public PlayerComponentList getModel(int pageIndex) {
        // Returns null when no page is stored or the index is absent.
        return models == null || models.size() == 0 ? null : models.get(pageIndex);
    }

    public void releaseAll() {
        if (models != null) {
            for (int index : models.keySet()) {
                PlayerComponentList model = models.get(index);
                if (model != null)
                    model.release();
            }
        }
        // Cleared only after each list has been released, so no stored list is dropped without
        // release.
        models.clear();
        stopAudio();
    }

    /**
     * 将当前事件View通知给所有页面的组件列表
     */
    public void applyViewState(BaseElementView eventView) {
        // Every stored page list, not only the current page's, gets pauseOthers with this same
        // view.
        for (int key : models.keySet()) {
            PlayerComponentList componentList = models.get(key);
            if (componentList != null)
                componentList.pauseOthers(eventView);
        }
    }

    public boolean hasPlayingModel() {
        if (models != null) {
            for (int index : models.keySet()) {
                PlayerComponentList model = models.get(index);
                if (model != null && model.isAnyPlaying())
                    return true;
            }
        }
        return false;
    }

    public void playAudio(final String audioPath) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Playback starts as soon as the asynchronous prepare finishes, so playAudio
                    // returns before any sound begins.
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // 只有一个音频在播放，播放完毕后清空队列
                    audioQueue.clear();
                }
            });
        }
        // A request made while a clip is audible is dropped, not queued. Example: playAudio("a")
        // prepares a and queues it. A second "a" before it starts is skipped because it is already
        // queued. A "b" then resets the player to b and leaves both paths queued until completion
        // clears them.
        if (!isAudioPlaying()) {// 当前没有音频在播放时才播放
            try {
                if (!audioQueue.contains(audioPath)) {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(ServerPaths.getElementPath(audioPath));
                    mediaPlayer.prepareAsync();
                    // Added only after setDataSource and prepareAsync succeed, so a path that
                    // failed can be requested again.
                    audioQueue.add(audioPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeAudio(String path) {
        // Stops playback only when the path was one of the queued requests.
        if (audioQueue.remove(path))
            stopAudio();
    }


    /**
     * 停止音频播放
     */
    public void stopAudio() {
        // stop is used while audible and reset otherwise, which returns the player to idle and
        // also abandons a pending prepare.
        if (isAudioPlaying())
            mediaPlayer.stop();
        else if (mediaPlayer != null)
            mediaPlayer.reset();
        audioQueue.clear();
    }

    private boolean isAudioPlaying() {
        try {
            // isPlaying can throw IllegalStateException in some player states; any exception is
            // treated as not playing.
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
