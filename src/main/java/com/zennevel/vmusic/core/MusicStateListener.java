package com.zennevel.vmusic.core;

/**
 * Told when what the screens show of the player changes: the song, or playing and paused.
 */
public interface MusicStateListener {

    void onMetaChange();
}
