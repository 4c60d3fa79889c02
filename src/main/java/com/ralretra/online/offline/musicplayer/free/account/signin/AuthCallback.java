/*
 * Generic callback that receives the signed-in account on success, or a bare failure signal with
 * no details.
 */
package com.ralretra.online.offline.musicplayer.free.account.signin;

public interface AuthCallback<T> {
    void onSuccess(T account);
    void onFailure();
}
