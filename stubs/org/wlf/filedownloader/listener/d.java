// A small working replacement of the org.wlf.filedownloader library, written for this app:
// the download status listener, under the names the app calls. Called on the main thread.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.e_2;

public interface d {
    /** waiting for a free task */
    void a(e_2 file);

    /** preparing (connecting) */
    void b(e_2 file);

    /** prepared (the server answered) */
    void c(e_2 file);

    /** downloading, speed in KB/s, remaining time in seconds (-1 while unknown) */
    void a(e_2 file, float speed, long remainingSeconds);

    /** paused */
    void d(e_2 file);

    /** completed */
    void e(e_2 file);

    /** failed */
    void a(String url, e_2 file, a reason);

    /** why a download failed */
    class a extends Exception {
        public a(Throwable cause) {
            super(cause);
        }
    }
}
