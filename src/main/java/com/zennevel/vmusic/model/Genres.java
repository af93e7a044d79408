package com.zennevel.vmusic.model;

public class Genres {
    public final long id;
    public final String name;

    public Genres(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
