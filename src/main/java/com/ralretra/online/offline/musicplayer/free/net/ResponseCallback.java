/*
 * Receives the decoded response text of a request, or a failure with no details.
 */
package com.ralretra.online.offline.musicplayer.free.net;

public interface ResponseCallback {
    void onSuccess(String response);
    void onFailure();
}
