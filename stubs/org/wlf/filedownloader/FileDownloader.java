// A small working replacement of the org.wlf.filedownloader library, written for this app:
// the downloader's facade, under the names the app calls. Files download over HTTP (OkHttp)
// into the configured folder, several at once; records live in memory; listeners hear of
// every change on the main thread.
package org.wlf.filedownloader;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class FileDownloader {
    /**
     * Records last only as long as the process: the library keeps them in a database so downloads
     * survive a restart, but here every record is lost when the process ends.
     */
    private static final Map<String, DownloadFileInfo> FILES = new ConcurrentHashMap<>();
    private static final CopyOnWriteArrayList<OnFileDownloadStatusListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static FileDownloadConfiguration config;
    private static ExecutorService executor;
    private static OkHttpClient client;

    /** told when a delete is done; file is null when there was no record */
    public interface DeleteListener {
        void onDeleted(DownloadFileInfo file);
    }

    private interface Event {
        void send(OnFileDownloadStatusListener listener);
    }

    public static void init(FileDownloadConfiguration configuration) {
        config = configuration;
        new File(config.folder).mkdirs();
        executor = Executors.newFixedThreadPool(config.tasks);
        client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        LISTENERS.addIfAbsent(listener);
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        LISTENERS.remove(listener);
    }

    /** the file's record, or null */
    public static DownloadFileInfo getDownloadFile(String url) {
        return FILES.get(url);
    }

    /** start, or resume from the partial file */
    public static void start(String url) {
        final DownloadFileInfo file = FILES.get(url);
        if (file == null) {
            String name = Uri.parse(url).getLastPathSegment();
            DownloadFileInfo created = new DownloadFileInfo(url, new File(config.folder, name == null ? String.valueOf(url.hashCode()) : name).getAbsolutePath());
            FILES.put(url, created);
            start(created);
        } else if (file.status == DownloadFileInfo.COMPLETED && new File(file.path).exists()) {
            post(l -> l.onFileDownloadStatusCompleted(file));
        } else if (!active(file)) {
            start(file);
        }
    }

    /** pause: the transfer stops, the partial file stays */
    public static void pause(String url) {
        final DownloadFileInfo file = FILES.get(url);
        if (file == null || !active(file)) {
            return;
        }
        file.run++;
        file.status = DownloadFileInfo.PAUSED;
        post(l -> l.onFileDownloadStatusPaused(file));
    }

    /** restart from zero */
    public static void reStart(String url) {
        DownloadFileInfo file = FILES.get(url);
        if (file == null) {
            start(url);
            return;
        }
        file.run++;
        new File(file.path).delete();
        file.downloaded = 0;
        file.total = 0;
        start(file);
    }

    /** delete the record, and the file when asked */
    public static void delete(String url, boolean deleteFile, DeleteListener listener) {
        DownloadFileInfo file = FILES.remove(url);
        if (file != null) {
            file.run++;
            if (deleteFile) {
                new File(file.path).delete();
            }
        }
        // The library's delete reports through a listener with separate prepared, success and
        // failed callbacks; here one callback runs at once on the caller's thread, with null when
        // no record existed.
        if (listener != null) {
            listener.onDeleted(file);
        }
    }

    private static boolean active(DownloadFileInfo file) {
        return file.status >= DownloadFileInfo.WAITING && file.status <= DownloadFileInfo.DOWNLOADING || file.status == DownloadFileInfo.RETRYING;
    }

    private static void start(final DownloadFileInfo file) {
        final int run = ++file.run;
        file.status = DownloadFileInfo.WAITING;
        post(l -> l.onFileDownloadStatusWaiting(file));
        executor.execute(() -> download(file, run));
    }

    private static void post(final Event event) {
        HANDLER.post(() -> {
            for (OnFileDownloadStatusListener listener : LISTENERS) {
                event.send(listener);
            }
        });
    }

    /** one run of a download; the lock keeps an older run of the same file from writing alongside */
    private static void download(final DownloadFileInfo file, int run) {
        synchronized (file) {
            for (int attempt = 0; file.run == run; attempt++) {
                try {
                    transfer(file, run);
                    return;
                } catch (IOException e) {
                    if (file.run != run) {
                        return;
                    }
                    if (attempt >= config.retries) {
                        file.status = DownloadFileInfo.FAILED;
                        post(l -> l.onFileDownloadStatusFailed(file.url, file, new OnFileDownloadStatusListener.FileDownloadStatusFailReason(e)));
                        return;
                    }
                    // A retry only sets the status to RETRYING and loops. Unlike the library,
                    // which reports each retry through onFileDownloadStatusRetrying, this code
                    // notifies no listener.
                    file.status = DownloadFileInfo.RETRYING;
                }
            }
        }
    }

    private static void transfer(final DownloadFileInfo file, int run) throws IOException {
        file.status = DownloadFileInfo.PREPARING;
        post(l -> l.onFileDownloadStatusPreparing(file));
        File out = new File(file.path);
        long have = out.length();
        Request.Builder request = new Request.Builder().url(file.url);
        if (have > 0) {
            request.header("Range", "bytes=" + have + "-");
        }
        Response response = client.newCall(request.build()).execute();
        try {
            if (file.run != run) {
                return;
            }
            if (response.code() == 416) {
                // the partial file is already whole
                file.total = file.downloaded = have;
            } else {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + file.url);
                }
                if (response.code() != 206) {
                    have = 0;
                }
                long length = response.body().contentLength();
                file.downloaded = have;
                file.total = length < 0 ? 0 : have + length;
                file.status = DownloadFileInfo.PREPARED;
                post(l -> l.onFileDownloadStatusPrepared(file));
                file.status = DownloadFileInfo.DOWNLOADING;
                InputStream in = response.body().byteStream();
                OutputStream os = new FileOutputStream(out, have > 0);
                try {
                    byte[] buffer = new byte[8192];
                    long time = System.currentTimeMillis();
                    long bytes = have;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (file.run != run) {
                            return;
                        }
                        os.write(buffer, 0, n);
                        file.downloaded += n;
                        long now = System.currentTimeMillis();
                        if (now - time >= 500) {
                            // bytes per ms / 1.024 = KB per s
                            final float speed = (file.downloaded - bytes) / 1.024f / (now - time);
                            final long remaining = file.total > 0 && speed > 0 ? (long) ((file.total - file.downloaded) / 1024f / speed) : -1;
                            post(l -> l.onFileDownloadStatusDownloading(file, speed, remaining));
                            time = now;
                            bytes = file.downloaded;
                        }
                    }
                } finally {
                    os.close();
                }
                if (file.total == 0) {
                    file.total = file.downloaded;
                }
            }
        } finally {
            response.close();
        }
        file.status = DownloadFileInfo.COMPLETED;
        post(l -> l.onFileDownloadStatusCompleted(file));
    }
}
