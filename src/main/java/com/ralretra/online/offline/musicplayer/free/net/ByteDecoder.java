package com.ralretra.online.offline.musicplayer.free.net;

import android.util.Base64;

public class ByteDecoder {

    /**
     * The API sends its bodies Base64 encoded; this gives back the raw bytes.
     */
    public static byte[] decode(String source) {
        return Base64.decode(source, Base64.DEFAULT);
    }
}
