package com.ralretra.online.offline.musicplayer.free.bean;

/**
 * Artist data with public mutable fields. The API gives no id; only the local media store fills it.
 */
public final class Artist{
    public String id;
    public String name;
    public String pic;
}
