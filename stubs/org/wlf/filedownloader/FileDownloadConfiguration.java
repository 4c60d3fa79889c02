// A small working replacement of the org.wlf.filedownloader library, written for this app:
// the downloader's configuration and its builder (download folder, parallel tasks, retries,
// connect timeout), under the names the app calls.
package org.wlf.filedownloader;

import android.content.Context;

public final class FileDownloadConfiguration {
    String folder;
    int tasks = 2;
    int retries;
    boolean debug;
    int connectTimeout = 15000;

    public static final class Builder {
        private final FileDownloadConfiguration config = new FileDownloadConfiguration();

        public Builder(Context context) {
        }

        public Builder configFileDownloadDir(String folder) {
            config.folder = folder;
            return this;
        }

        /** how many files download at once */
        public Builder configDownloadTaskSize(int tasks) {
            config.tasks = tasks;
            return this;
        }

        /** how many times a failed transfer is tried again */
        public Builder configRetryDownloadTimes(int retries) {
            config.retries = retries;
            return this;
        }

        public Builder configDebugMode(boolean debug) {
            config.debug = debug;
            return this;
        }

        /** connect timeout in milliseconds */
        public Builder configConnectTimeout(int connectTimeout) {
            config.connectTimeout = connectTimeout;
            return this;
        }

        public FileDownloadConfiguration build() {
            return config;
        }
    }
}
