/*
 * History entry holding a video, a music item and a media type code.
 */
package com.ralretra.online.offline.musicplayer.free.bean;

public final class Recent {
    public Video video = null;
    public Music music = null;
    public int mediaType;
}
