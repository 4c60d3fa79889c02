package com.ralretra.online.offline.musicplayer.free.bean;

/**
 * Chart data with public mutable fields.
 */
public final class Rank{
    public String id;
    public String pic;
    public String name;
    public String subtitle;
}
