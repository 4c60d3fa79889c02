package com.ralretra.online.offline.musicplayer.free.player.music.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.util.MainHandler;

public class MusicNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();/**接收广播消息**/
        // These action strings must match the ones buildContentView puts on the notification
        // buttons; any other action is ignored.
        if(action.equals("com.android.process.player.state")){
            RemoteControl.getInstance().togglePlayPause();/**播放或是暂停**/
        }else if (action.equals("com.android.process.player.next")){
            RemoteControl.getInstance().playNext();/**切换下一首**/
        }else if (action.equals("com.android.process.player.cancel")){
            // Playback stops first, then cancel clears the notification so a later showMusic
            // builds a new one. The stop posts a refresh to MainHandler, so cancel is posted
            // after it; run at once, the refresh would show the notification again.
            RemoteControl.getInstance().stopPlayer();
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    PlayerNotification.getInstance().cancel(App.getInstance());
                }
            });
        }
    }
}
