/*
 * Walks external storage on a background thread and hands each non-empty file with a known audio
 * extension to MediaScannerHelper, one scan request per file. ScanCallback gates the run through
 * canStart in onPreExecute and then gets onStart. It then gets onProgress with a running count,
 * and finally one onFinish from either onPostExecute or onCancelled. onProgress is called from the
 * background thread, not the UI thread.
 */
package com.ralretra.online.offline.musicplayer.free.util.scan;

import android.os.AsyncTask;
import android.os.Environment;

import com.ralretra.online.offline.musicplayer.free.base.App;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 音乐文件扫描任务
 */
public final class FileScanTask extends AsyncTask<Void, Void, Void> {

    private ScanCallback callback = null;
    /**
     * Count of files handed to the scanner so far, reported after each match.
     */
    private int scannedCount = 0;

    public FileScanTask(ScanCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            if (callback.canStart()) {
                callback.onStart();
            } else {
                // The scan does not run; onCancelled reports onFinish once.
                cancel(true);
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Exceptions are swallowed so the callback still gets onFinish through onPostExecute.
        try {
            scanDirectory(new File(Environment.getExternalStorageDirectory().getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (callback != null) {
            callback.onFinish();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (callback != null) {
            callback.onFinish();
        }
    }

    private void scanDirectory(final File dir) {
        if (dir.isDirectory()) {
            // list() serves only as a traversal: accept recurses into directories and scans files
            // itself, then always returns false. The returned array is therefore empty and
            // ignored.
            dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {

                    // Checked per entry, so a cancel stops the walk at the next entry, including
                    // in nested directories.
                    if (isCancelled()) return false;

                    // Hidden entries, and any folder or file named "android" in any letter case,
                    // are skipped along with their contents.
                    if (name.startsWith(".")) return false;
                    if (name.toLowerCase().equals("android")) return false;
                    if (name.toLowerCase().equals(".nomedia")) return false;

                    File tempFile = new File(file.getAbsolutePath(), name);
                    if (tempFile.isDirectory()) {
                        scanDirectory(tempFile);
                    } else {
                        // Zero-length files are skipped even when they have a music extension.
                        if (isMusicFile(tempFile.getAbsolutePath()) && tempFile.length() > 0) {
                            MediaScannerHelper.getInstance().scanFiles(App.getInstance(),
                                    new String[] {tempFile.getAbsolutePath()}, null, null);

                            scannedCount++;
                            if (callback != null) {
                                callback.onProgress(scannedCount);
                            }
                        }
                    }
                    return false;
                }
            });
        } else {
            // Reached only when the root itself is a file rather than a directory.
            if (isCancelled()) return;
            if (isMusicFile(dir.getAbsolutePath()) && dir.length() > 0) {
                MediaScannerHelper.getInstance().scanFiles(App.getInstance(),
                        new String[] {dir.getAbsolutePath()}, null, null);

                scannedCount++;
                if (callback != null) {
                    callback.onProgress(scannedCount);
                }
            }
        }
    }

    /**
     * Matches the suffix of the lowercased full path, so "Song.MP3" counts but "song.mp3.bak" does
     * not.
     */
    private boolean isMusicFile(String name) {
        try {
            String nameLower = name.toLowerCase();
            return nameLower.endsWith(".mp3")
                    || nameLower.endsWith(".wav")
                    || nameLower.endsWith(".ogg")
                    || nameLower.endsWith(".aac")
                    || nameLower.endsWith(".ape")
                    || nameLower.endsWith(".flac")
                    || nameLower.endsWith(".m4a");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
