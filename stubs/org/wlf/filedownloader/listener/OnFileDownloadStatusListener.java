// A small working replacement of the org.wlf.filedownloader library, written for this app:
// the download status listener, under the names the app calls. Called on the main thread.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnFileDownloadStatusListener {
    /** waiting for a free task */
    void onFileDownloadStatusWaiting(DownloadFileInfo file);

    /** connecting */
    void onFileDownloadStatusPreparing(DownloadFileInfo file);

    /** the server answered */
    void onFileDownloadStatusPrepared(DownloadFileInfo file);

    /** downloading, speed in KB/s, remaining time in seconds (-1 while unknown) */
    void onFileDownloadStatusDownloading(DownloadFileInfo file, float speed, long remainingSeconds);

    void onFileDownloadStatusPaused(DownloadFileInfo file);

    void onFileDownloadStatusCompleted(DownloadFileInfo file);

    void onFileDownloadStatusFailed(String url, DownloadFileInfo file, FileDownloadStatusFailReason reason);

    /** why a download failed */
    class FileDownloadStatusFailReason extends Exception {
        public FileDownloadStatusFailReason(Throwable cause) {
            super(cause);
        }
    }
}
