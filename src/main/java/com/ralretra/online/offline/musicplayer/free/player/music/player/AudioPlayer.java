/*
 * Drives a single MediaPlayer to play a file path or URL and reports start, pause, stop,
 * completion and error to a PlaybackListener. play resets the player or creates it, installs the
 * listeners, and sets the source. Paths starting with http go through CacheUtils' proxy URL, and
 * other paths are opened as local file descriptors. It then prepares asynchronously, and
 * onPrepared starts playback. The other controls do nothing without a player. pause, stop, seekTo,
 * getPosition and getDuration act only while it is playing, and release drops the player so the
 * next play creates a new one.
 */
package com.ralretra.online.offline.musicplayer.free.player.music.player;

import android.content.Context;
import android.media.MediaPlayer;

import com.ralretra.online.offline.musicplayer.free.player.music.CacheUtils;

import java.io.FileInputStream;
import java.io.IOException;

public final class AudioPlayer {
    /**
     * Null before the first play and after release.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * May be null. Every callback checks it before calling.
     */
    public PlaybackListener listener = null;

    public AudioPlayer(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * A reused player is stopped if it is playing, then reset to the idle state, which is the only
     * state that accepts setDataSource.
     */
    private void resetPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
    }

    /**
     * 播放网络或本地文件
     *
     * @param path
     */
    public void play(Context context, String path) {
        // A null or empty path reports onError without touching the player, so whatever was
        // playing before keeps its state.
        if (path == null) {
            if (listener != null)
                listener.onError();
            return;
        }
        if (path.equals("")) {
            if (listener != null)
                listener.onError();
            return;
        }
        resetPlayer();
        /**播放错误**/
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null)
                    listener.onError();
                // Returning true says the error is handled, so MediaPlayer doesn't also call the
                // completion listener.
                return true;
            }
        });
        /**播放完成**/
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null)
                    listener.onCompletion();
            }
        });
        /**缓冲就绪**/
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Started here rather than in play, because prepareAsync returns before the source
                // is ready.
                mp.start();
                if (listener != null)
                    listener.onStart();
            }
        });
        try {
            // The prefix check ignores case, so both http and https URLs take this branch and play
            // from the proxy URL.
            if (path.toLowerCase().startsWith("http")) {
                mediaPlayer.setDataSource(CacheUtils.getCache(context).getProxyUrl(path));
            } else {
                // A missing file throws FileNotFoundException, which the IOException catch turns
                // into onError.
                FileInputStream fis = new FileInputStream(path);
                try {
                    mediaPlayer.setDataSource(fis.getFD());
                } finally {
                    // The descriptor may be closed once setDataSource has returned or thrown.
                    fis.close();
                }
            }
            // Returns at once. The outcome arrives later through onPrepared or onError.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError();
        }
    }

    /**
     * Frees the MediaPlayer and its decoders; a later play creates a new one.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 开始
     */
    public void start() {
        try {
            if (mediaPlayer != null) {
                // Calling start on a player that is idle or stopped throws IllegalStateException.
                // It is caught here, and onStart is not reported.
                mediaPlayer.start();
                if (listener != null)
                    listener.onStart();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        // A player that is already paused or stopped is left alone, and onPause is not sent.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (listener != null)
                    listener.onPause();
            }
        }
    }

    /**
     * 停止
     */
    public void stop() {
        if (mediaPlayer != null) {
            // Only a playing player is stopped. A paused one stays paused, and onStop is not sent
            // for it.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                if (listener != null)
                    listener.onStop();
            }
        }
    }

    /**
     * 指定位置开始播放
     *
     * @param msec
     */
    public void seekTo(int msec) {
        if (mediaPlayer != null) {
            // Ignored while paused, so seeking a paused track does nothing.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(msec);
            }
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * 返回当前播放的位置
     *
     * @return
     */
    public int getPosition() {
        // Returns 0 when paused as well as when there is no player, so a paused track reports
        // position 0.
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            return mediaPlayer.getCurrentPosition();
        else
            return 0;
    }

    /**
     * 返回播放的持续时间
     *
     * @return
     */
    public int getDuration() {
        // Returns 0 unless the player is playing, so a paused track reports duration 0.
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            return mediaPlayer.getDuration();
        else
            return 0;
    }

}
