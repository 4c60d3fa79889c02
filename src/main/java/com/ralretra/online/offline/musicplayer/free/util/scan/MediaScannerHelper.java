/*
 * Feeds file paths to the system media scanner. Each scanFiles call opens a fresh
 * MediaScannerConnection with a ScanClient. Once connected, the client scans its paths one at a
 * time, with each completion triggering the next, and it disconnects after the last.
 */
package com.ralretra.online.offline.musicplayer.free.util.scan;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * 描述：扫描器
 */
public final class MediaScannerHelper {

    private static MediaScannerHelper instance = null;

    /**
     * Lazily created, and synchronized so concurrent first calls share one instance.
     */
    public static synchronized MediaScannerHelper getInstance() {
        if (instance == null) {
            instance = new MediaScannerHelper();
        }
        return instance;
    }

    private MediaScannerHelper() {
    }

    public void scanFiles(Context context, String[] paths, String[] mimeTypes,
                          MediaScannerConnection.OnScanCompletedListener listener) {
        final ScanClient client = new ScanClient(paths, mimeTypes, listener);
        try {
            // The application context keeps the connection from holding a shorter-lived context;
            // if constructing or connecting throws, the paths are not scanned.
            client.connection = new MediaScannerConnection(context.getApplicationContext(), client);
            client.connection.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ScanClient implements
            MediaScannerConnection.MediaScannerConnectionClient {

        final String[] paths;
        final String[] mimeTypes;
        final MediaScannerConnection.OnScanCompletedListener listener;
        MediaScannerConnection connection;
        /**
         * Next path to scan; starts at 0 and only grows.
         */
        int index;

        ScanClient(String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener listener) {
            this.paths = paths;
            this.mimeTypes = mimeTypes;
            this.listener = listener;
        }

        @Override
        public void onMediaScannerConnected() {
            scanNext();
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            if (listener != null) {
                listener.onScanCompleted(path, uri);
            }
            // The listener is told first, then the next path is requested.
            scanNext();
        }

        void scanNext() {
            // An empty paths array disconnects as soon as the connection is made.
            if (index >= paths.length) {
                connection.disconnect();
                return;
            }
            String mime = mimeTypes != null ? mimeTypes[index] : null;
            connection.scanFile(paths[index++], null);
        }
    }
}
