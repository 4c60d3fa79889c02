/*
 * Service that binds PlayService, hands the resulting Bridge to RemoteControl and receives
 * playback callbacks through musicPlayListener. Those callbacks go to PlaybackListeners, the
 * player notification and the recent and media-change notifiers, and playing music stops any
 * running video. It also opens the lock screen on unlock, screen-on or power events, maps headset
 * buttons to playback commands and records finished downloads in the database. Every registration
 * in onCreate has a matching removal in onDestroy, so the two must be changed together.
 */
package com.ralretra.online.offline.musicplayer.free.player.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.ralretra.online.offline.musicplayer.free.Bridge;
import com.ralretra.online.offline.musicplayer.free.IMusicPlayListener;
import com.ralretra.online.offline.musicplayer.free.LockScreenActivity;
import com.ralretra.online.offline.musicplayer.free.MainActivity;
import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.base.App;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.database.DatabaseManager;
import com.ralretra.online.offline.musicplayer.free.player.music.notification.MusicNotificationReceiver;
import com.ralretra.online.offline.musicplayer.free.player.music.notification.PlayerNotification;
import com.ralretra.online.offline.musicplayer.free.player.music.player.HeadSet;
import com.ralretra.online.offline.musicplayer.free.player.video.VideoPlayerManager;
import com.ralretra.online.offline.musicplayer.free.tracking.MediaChangeNotifier;
import com.ralretra.online.offline.musicplayer.free.tracking.PlaybackManager;
import com.ralretra.online.offline.musicplayer.free.tracking.RecentNotifier;
import com.ralretra.online.offline.musicplayer.free.util.SharedPrefs;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

public class BridgeService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // Only API 26 and later create the "channel_02" channel and enter the foreground; older
        // versions skip both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL = "channel_02";
            NotificationChannel channel = new NotificationChannel(CHANNEL, "Music", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            Intent mainAct = new Intent(this, MainActivity.class);
            mainAct.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 1 with FLAG_UPDATE_CURRENT updates a matching existing pending intent
            // instead of creating another.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, mainAct, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification.Builder(this, CHANNEL)
                    .setSmallIcon(R.mipmap.ic_library_selected)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.app_name))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false)
                    .setOngoing(false)
                    .build();
            // Id 2 identifies this notification; another notification posted with the same id
            // replaces it.
            startForeground(2, notification);
        }

        registerScreenReceiver();
        // bindService returns before the connection exists. RemoteControl receives its Bridge only
        // later, in onServiceConnected.
        bindPlayService();
        registerHeadSetListener();
        registerNotificationReceiver();
        org.wlf.filedownloader.FileDownloader.registerDownloadStatusListener(downloadListener);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns no interface, so clients cannot call into this service by binding.
        return null;
    }

    @Override
    public void onDestroy() {
        // onServiceDisconnected is not called for an explicit unbind, so RemoteControl is cleaned
        // up directly below.
        unbindService(musicServiceConnection);
        super.onDestroy();

        RemoteControl.getInstance().unregisterListener(musicPlayListener);
        RemoteControl.getInstance().release();

        // Each unregister matches a register in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(screenReceiver);
        unregisterHeadSetListener();

        unregisterReceiver(notificationReceiver);
        org.wlf.filedownloader.FileDownloader.unregisterDownloadStatusListener(downloadListener);
    }

    /**
     * Wraps PlayService's binder as a Bridge proxy, gives it to RemoteControl and registers
     * musicPlayListener for playback callbacks.
     */
    private ServiceConnection musicServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Bridge bridge = Bridge.Stub.asInterface(service);

            RemoteControl.getInstance().setBridge(bridge);
            RemoteControl.getInstance().registerListener(musicPlayListener);

            try {
                // Restores the saved play mode on every connect, defaulting to
                // "_music_mode_cycle_". A failed remote call is only printed.
                bridge.setPlayMode(SharedPrefs.getString(BridgeService.this, "_music_mode_", "_music_mode_cycle_"));
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs when the connection to PlayService is lost. The binding stays active, so
            // onServiceConnected runs again if the service returns.
            RemoteControl.getInstance().release();
            RemoteControl.getInstance().unregisterListener(musicPlayListener);
        }
    };

    /**
     * Callback stub registered with RemoteControl; each method passes one playback event on to the
     * in-app listeners.
     */
    private IMusicPlayListener musicPlayListener = new IMusicPlayListener.Stub() {
        @Override
        public void onProgress(int progress, int max) throws RemoteException {
            PlaybackListeners.getInstance().notifyProgress(progress, max);
        }

        @Override
        public void onStateChanged(String state) throws RemoteException {
            PlaybackListeners.getInstance().notifyStateChanged(state);

            PlayerNotification.getInstance().refresh(App.getInstance());

            // Music and video do not play together: when music starts while a video is playing,
            // the video player is released.
            if (state.equals("_music_playing_") && VideoPlayerManager.getInstance().isPlaying()) {
                VideoPlayerManager.getInstance().release();
            }
        }

        @Override
        public void onMusicChanged(Music music) throws RemoteException {
            PlaybackListeners.getInstance().notifyMusicChanged(music);

            PlayerNotification.getInstance().showMusic(App.getInstance(), music);

            // Any track change stops a playing video, whatever the current state.
            if (VideoPlayerManager.getInstance().isPlaying()) {
                VideoPlayerManager.getInstance().release();
            }

            // The track is added to recents and announced to media-change observers after the
            // notification shows it.
            RecentNotifier.getInstance().addRecent(music, 2);
            MediaChangeNotifier.getInstance().notifyMusicChanged(music);
        }
    };

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Unlock, screen-on and power-connected all lead to the lock screen. It opens only
            // when a track is loaded and the "_lock_screen_" preference, which defaults to true,
            // is on.
            if (action.equals(Intent.ACTION_USER_PRESENT) || action.equals(Intent.ACTION_SCREEN_ON)
                    || action.equals(Intent.ACTION_POWER_CONNECTED)) {
                try {
                    Music music = RemoteControl.getInstance().getCurrentMusic();
                    if (music != null) {
                        if (SharedPrefs.getBoolean(context, "_lock_screen_", true)) {
                            // FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is
                            // not an activity.
                            context.startActivity(new Intent(context, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles the player.state, player.next and player.cancel broadcasts registered in
     * registerNotificationReceiver.
     */
    private MusicNotificationReceiver notificationReceiver = new MusicNotificationReceiver();

    private void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        registerReceiver(screenReceiver, intentFilter);
    }

    private void registerNotificationReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.process.player.state");
        intentFilter.addAction("com.android.process.player.next");
        intentFilter.addAction("com.android.process.player.cancel");
        registerReceiver(notificationReceiver, intentFilter);
    }

    private void bindPlayService() {
        Intent intent = new Intent(this, PlayService.class);
        // BIND_AUTO_CREATE creates PlayService if it is not running and keeps it alive while this
        // binding exists.
        bindService(intent, musicServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 注册耳机监听
     */
    private void registerHeadSetListener() {
        try {
            HeadSet headSet = HeadSet.getInstance();
            // Unregisters before setting the listener and registering again, so the media-button
            // registration is redone from the start on each call.
            headSet.unregisterMediaButton(this);
            headSet.setListener(headSetListener);
            headSet.registerMediaButton(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterHeadSetListener() {
        try {
            HeadSet headSet = HeadSet.getInstance();
            headSet.unregisterMediaButton(this);
            headSet.clearListener();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each button acts only when the "_head_set_" preference is on. It defaults to false, so
     * buttons do nothing until it is set.
     */
    private HeadSet.HeadSetListener headSetListener = new HeadSet.HeadSetListener() {
        @Override
        public void onHeadsetHook() {
            try {
                if (SharedPrefs.getBoolean(BridgeService.this, "_head_set_", false)) {
                    RemoteControl.getInstance().togglePlayPause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNext() {
            try {
                if (SharedPrefs.getBoolean(BridgeService.this, "_head_set_", false)) {
                    RemoteControl.getInstance().playNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPrevious() {
            try {
                if (SharedPrefs.getBoolean(BridgeService.this, "_head_set_", false)) {
                    RemoteControl.getInstance().playPrevious();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reacts to only two download states, progress and completion; the other callbacks are empty.
     */
    private OnFileDownloadStatusListener downloadListener = new OnFileDownloadStatusListener() {

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {

        }

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            // Runs on every progress update, so observers are notified many times per download.
            PlaybackManager.getInstance().notifyDownloadProgress();
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            // If the database update throws, notifyDownloadCompleted is skipped as well.
            try {
                // Stores the downloaded file's path against its URL before observers are told that
                // the download completed.
                DatabaseManager.getInstance().updateDownloadUrl(App.getInstance(), downloadFileInfo.getUrl(), downloadFileInfo.getFilePath());
                PlaybackManager.getInstance().notifyDownloadCompleted();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
}
