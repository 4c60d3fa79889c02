/*
 * Lazily builds one shared HttpProxyCacheServer that caches streamed audio in a folder under
 * external storage, capped at 300 MB, and also reports and empties that same folder. getCacheSize
 * walks the folder recursively, sums file lengths and formats the total as B, KB, MB or GB text.
 * clearCache deletes the folder's direct entries. The folder path is written out separately in
 * createCache, getCacheSize and clearCache, so a change to one must be made in all three.
 */
package com.ralretra.online.offline.musicplayer.free.player.music;

import android.content.Context;
import android.os.Environment;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存工具
 */
public final class CacheUtils {
    /**
     * Created on the first getCache call; nothing in this class resets it afterwards.
     */
    private static HttpProxyCacheServer cache = null;

    /**
     * 获取磁盘缓存
     */
    public static HttpProxyCacheServer getCache(Context context) {
        if (cache == null) {
            // Only the first caller's context builds the server; contexts passed on later calls
            // are ignored.
            cache = createCache(context);
        }
        return cache;
    }

    private static HttpProxyCacheServer createCache(Context context) {
        // The cap is 300 * 1024 * 1024 = 314,572,800 bytes, which still fits in an int.
        HttpProxyCacheServer cache = new HttpProxyCacheServer.Builder(context)
                .maxCacheSize(300*1024*1024)
                .cacheDirectory(new File(Environment.getExternalStorageDirectory(), "freeOnLineMusic/cache/"))
                .build();
        return cache;
    }

    /**
     * 计算缓存大小
     */
    private static long computeSize(File dir) {
        long dirSize = 0;
        // Directories contribute the sum of their children, found by recursion; a plain file
        // contributes its length.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            // listFiles gives null when the directory can't be read, and that case counts as zero.
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    dirSize += computeSize(files[i]);
                }
            }
        } else {
            dirSize += dir.length();
        }
        return dirSize;
    }

    /**
     * 格式化文件大小
     */
    private static String formatSize(long size) {
        // Divided as a double, so the fraction survives: 1536 bytes shows as "1.5KB" and 1.5 GB
        // as "1.5GB".
        StringBuffer sb = new StringBuffer();
        DecimalFormat decimalFormat = new DecimalFormat("###.0");
        // Each branch divides by its own power of two, so 3,145,728 bytes reaches the MB branch
        // and shows as "3.0MB".
        if (size >= 1024 * 1024 * 1024) {
            sb.append(decimalFormat.format(size / (double) (1 << 30)));
            sb.append("GB");
        } else if (size >= 1024 * 1024) {
            sb.append(decimalFormat.format(size / (double) (1 << 20)));
            sb.append("MB");
        } else if (size >= 1024) {
            sb.append(decimalFormat.format(size / (double) (1 << 10)));
            sb.append("KB");
        } else if (size < 1024) {
            // An empty or missing folder sums to 0 and shows as "0B".
            if (size <= 0) {
                sb.append("0B");
            } else {
                sb.append((int) size);
                sb.append("B");
            }
        }
        return sb.toString();
    }

    /**
     * 计算磁盘缓存大小
     */
    public static String getCacheSize() {
        File file = new File(Environment.getExternalStorageDirectory(), "freeOnLineMusic/cache/");
        return formatSize(computeSize(file));
    }

    /**
     * 清空缓存
     */
    public static void clearCache(){
        try{
            File file = new File(Environment.getExternalStorageDirectory(), "freeOnLineMusic/cache/");
            // Removes the folder's entries but keeps the folder itself.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }else{
                file.delete();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

}
