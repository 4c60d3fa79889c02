/*
 * Declares a service whose onBind returns null, so it offers no binding interface and has no other
 * behavior.
 */
package com.ralretra.online.offline.musicplayer.free.player.music;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class PlayNannyService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
