// A small working replacement of the org.wlf.filedownloader library, written for this app:
// the in-memory record of one download, under the names the app calls.
package org.wlf.filedownloader;

public final class e_2 {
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

    e_2(String url, String path) {
        this.url = url;
        this.path = path;
    }

    /** status code */
    public int e() {
        return status;
    }

    /** total bytes, 0 while unknown */
    public long h() {
        return total;
    }

    /** bytes downloaded */
    public long c() {
        return downloaded;
    }

    /** the url */
    public String g() {
        return url;
    }

    /** the local file's path */
    public String o() {
        return path;
    }
}
