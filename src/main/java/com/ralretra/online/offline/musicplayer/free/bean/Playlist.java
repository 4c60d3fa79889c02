package com.ralretra.online.offline.musicplayer.free.bean;

/**
 * Playlist data with public mutable fields.
 */
public final class Playlist{
    public String id;
    public String pic;
    public String name;
    public String subtitle;
}
