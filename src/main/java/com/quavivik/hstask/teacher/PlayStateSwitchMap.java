/*
 * A lookup table indexed by PlayState ordinal, sized to the enum's constant count and filled once
 * when the class loads. It gives each of the seven listed states a fixed number from 1 to 7, in
 * the order INIT, PREPARING, CACHING, PLAYING, PAUSE, COMPLETION, EXCEPTION.
 */
package com.quavivik.hstask.teacher;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;

import kotlin.Metadata;

@Metadata(k = 3, mv = {1, 1, 9}, bv = {1, 0, 2})
/* synthetic */
public final class PlayStateSwitchMap {
    public static final int[] $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState;

    static {
        // Slots for any PlayState constant not assigned below stay 0, a value none of the listed
        // states uses.
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState = new int[IHJAudioPlayerControl.PlayState.values().length];
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.INIT.ordinal()] = 1;
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.PREPARING.ordinal()] = 2;
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.CACHING.ordinal()] = 3;
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.PLAYING.ordinal()] = 4;
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.PAUSE.ordinal()] = 5;
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.COMPLETION.ordinal()] = 6;
        $SwitchMap$com$quavivik$hjaudioplayer$IHJAudioPlayerControl$PlayState[IHJAudioPlayerControl.PlayState.EXCEPTION.ordinal()] = 7;
    }
}
