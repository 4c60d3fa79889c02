/*
 * User playlist record with id, title and media type code, plus a toString that prints all three.
 */
package com.ralretra.online.offline.musicplayer.free.bean;

public final class UPlaylist {
    public String id;
    public int mediaType;
    public String title;

    @Override
    public String toString() {
        return "UPlaylist{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", mediaType=" + mediaType +
                '}';
    }
}
