package com.ralretra.online.offline.musicplayer.free.bean;

/**
 * Album data with public mutable fields, filled from the API or from the local media store.
 */
public final class Album{
    public String id;
    public String name;
    public String author;
    public String pic;
    public String subtitle;
}
