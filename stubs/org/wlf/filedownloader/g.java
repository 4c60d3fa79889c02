// A small working replacement of the org.wlf.filedownloader library, written for this app:
// the downloader's configuration and its builder (download folder, parallel tasks, retries,
// connect timeout), under the names the app calls.
package org.wlf.filedownloader;

import android.content.Context;

public final class g {
    String folder;
    int tasks = 2;
    int retries;
    boolean debug;
    int connectTimeout = 15000;

    public static final class a {
        private final g config = new g();

        public a(Context context) {
        }

        /** download folder */
        public a a(String folder) {
            config.folder = folder;
            return this;
        }

        /** how many files download at once */
        public a a(int tasks) {
            config.tasks = tasks;
            return this;
        }

        /** how many times a failed transfer is tried again */
        public a b(int retries) {
            config.retries = retries;
            return this;
        }

        public a a(boolean debug) {
            config.debug = debug;
            return this;
        }

        /** connect timeout in milliseconds */
        public a e(int connectTimeout) {
            config.connectTimeout = connectTimeout;
            return this;
        }

        public g a() {
            return config;
        }
    }
}
