/*
 * Callbacks a FileScanTask makes: a start gate, a start, a running file count and one finish.
 */
package com.ralretra.online.offline.musicplayer.free.util.scan;

public interface ScanCallback {

    boolean canStart();

    void onStart();

    void onProgress(int count);

    void onFinish();
}
