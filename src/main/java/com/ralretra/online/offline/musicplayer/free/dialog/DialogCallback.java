/*
 * Listener for a dialog's two outcomes; only the positive one carries data.
 */
package com.ralretra.online.offline.musicplayer.free.dialog;

public interface DialogCallback<T> {
    void onPositive(T data);
    void onNegative();
}
