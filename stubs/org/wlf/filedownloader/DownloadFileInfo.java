// A small working replacement of the org.wlf.filedownloader library, written for this app:
// the in-memory record of one download, under the names the app calls.
package org.wlf.filedownloader;

public final class DownloadFileInfo {
    /** status codes, as the app compares them: 1 to 4 and 9 are active */
    static final int WAITING = 1, PREPARING = 2, PREPARED = 3, DOWNLOADING = 4,
            PAUSED = 5, COMPLETED = 6, FAILED = 7, RETRYING = 9;

    final String url;
    final String path;
    volatile int status;
    volatile long total;
    volatile long downloaded;
    /** bumped by pause, restart and delete: a transfer of an older run stops */
    volatile int run;

    DownloadFileInfo(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public int getStatus() {
        return status;
    }

    /** 0 while unknown */
    public long getFileSizeLong() {
        return total;
    }

    public long getDownloadedSizeLong() {
        return downloaded;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return path;
    }
}
