package com.zennevel.vmusic;

interface VMusicService {
    void open(in long[] list, int position);
    void enqueue(in long[] list, int action);
    void removeTrackAtPosition(long id, int position);
    void play();
    void pause();
    void next();
    void prev();
    boolean isPlaying();
    void seek(long position);
    long duration();
    long position();
    long[] getQueue();
    int getQueuePosition();
    long getAudioId();
    long getAlbumId();
    String getTrackName();
    String getArtistName();
    int getShuffleMode();
    void setShuffleMode(int shufflemode);
    int getRepeatMode();
    void setRepeatMode(int repeatmode);
}
