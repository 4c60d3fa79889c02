// A small working replacement of the videocache library's HttpProxyCacheServer, written for this
// app: getProxyUrl(url) gives what MediaPlayer plays, the cached file when a whole copy is in the folder,
// else the url itself while a copy fills the folder in the background; the oldest files go when
// the folder grows over its limit.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;

public final class HttpProxyCacheServer {
    private final long maxBytes;
    private final File folder;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<String> filling = Collections.synchronizedSet(new HashSet<String>());

    private HttpProxyCacheServer(long maxBytes, File folder) {
        this.maxBytes = maxBytes;
        this.folder = folder;
    }

    /** what MediaPlayer plays for this url */
    public String getProxyUrl(final String url) {
        final File file = new File(folder, ByteString.encodeUtf8(url).md5().hex());
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return file.getAbsolutePath();
        }
        if (filling.add(url)) {
            executor.execute(() -> fill(url, file));
        }
        return url;
    }

    private void fill(String url, File file) {
        File part = new File(folder, file.getName() + ".part");
        try {
            folder.mkdirs();
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                InputStream in = response.body().byteStream();
                OutputStream os = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            } finally {
                response.close();
            }
            part.renameTo(file);
            trim();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            part.delete();
            filling.remove(url);
        }
    }

    /** deletes the least recently used files while the folder holds more than maxBytes */
    private void trim() {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, (x, y) -> Long.compare(x.lastModified(), y.lastModified()));
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        for (int i = 0; i < files.length && size > maxBytes; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public static final class Builder {
        private long maxBytes = 512 * 1024 * 1024;
        private File folder;

        public Builder(Context context) {
            folder = new File(context.getCacheDir(), "audio-cache");
        }

        /** the most bytes the folder holds */
        public Builder maxCacheSize(long maxBytes) {
            this.maxBytes = maxBytes;
            return this;
        }

        public Builder cacheDirectory(File folder) {
            this.folder = folder;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(maxBytes, folder);
        }
    }
}
