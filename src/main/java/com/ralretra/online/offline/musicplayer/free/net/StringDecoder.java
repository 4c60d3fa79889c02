/*
 * Decodes a response body. ByteDecoder turns the text into bytes, the leading byte k is dropped,
 * and k is subtracted from each later byte, wrapping within a byte. The result becomes a String in
 * the platform default charset: with k = 3, bytes 3, 107, 108 yield "hi". An empty byte array
 * throws on src[0], and HttpClient reports that as onFailure.
 */
package com.ralretra.online.offline.musicplayer.free.net;

public class StringDecoder {

    public static String decode(String source) throws Exception {
        byte[] src = ByteDecoder.decode(source);
        int offset = 0;

        // the first byte is the shift applied to every following byte
        int k = src[offset];
        byte[] result = new byte[src.length - 1];

        int length = result.length;
        int value;
        for (int i = 1; i <= length; i++) {
            value = src[i];
            if ((byte) (value + k) <= 255 || value < 128) {
                value -= k;
            }
            result[i - 1] = (byte) value;
        }
        return new String(result);
    }
}
