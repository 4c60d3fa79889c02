/*
 * Keeps one ongoing music notification with a custom layout that shows title, singer, cover and a
 * play-state icon, plus play/pause, next and cancel buttons that send broadcasts. showMusic and
 * refresh both post their work to MainHandler. There, a null notification means show builds and
 * posts a new one; otherwise updateContentView rebuilds the layout and re-posts it under the same
 * id. The notification and currentMusic fields are shared by these paths. The cover arrives later
 * from Glide and is applied only if the same song is still current, and cancel clears the
 * notification so the next call builds it again.
 */
package com.ralretra.online.offline.musicplayer.free.player.music.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralretra.online.offline.musicplayer.free.MainActivity;
import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.bean.Music;
import com.ralretra.online.offline.musicplayer.free.player.music.RemoteControl;
import com.ralretra.online.offline.musicplayer.free.util.AppUtils;
import com.ralretra.online.offline.musicplayer.free.util.MainHandler;

public class PlayerNotification {
    /**
     * Created on first getInstance call and shared by every caller, so all of them drive the same
     * notification.
     */
    private static PlayerNotification instance;
    /**
     * Null means nothing is posted. showMusic and refresh use this to choose between show and
     * updateContentView, and cancel sets it back to null.
     */
    Notification notification = null;
    /**
     * The same id is used for every notify and for cancel, so each notify replaces the
     * notification already shown.
     */
    int notificationId = 1;
    NotificationManager notificationManager = null;
    String channelId = "channel_02";
    String channelName = "Music";
    /**
     * Set only by showMusic. buildContentView reads its title, author, pic and id, and the cover
     * callback compares ids with it to drop bitmaps for a song that is no longer playing.
     */
    Music currentMusic = null;

    private PlayerNotification() {
    }

    public static PlayerNotification getInstance() {
        if (instance == null) {
            synchronized (PlayerNotification.class) {
                if (instance == null) {
                    instance = new PlayerNotification();
                }
            }
        }
        return instance;
    }

    /**
     * 显示音乐
     *
     * @param context
     * @param music
     */
    public void showMusic(final Context context, final Music music) {
        // The work is posted, so it runs later on MainHandler's thread, in the order it was posted
        // relative to refresh calls and to the cancel posted by the receiver.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Set before the branch, so both the first build and an update show the new track.
                currentMusic = music;
                try {
                    if (notification == null) {
                        show(context);
                    } else {
                        updateContentView(context);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 刷新通知视图
     *
     * @param context
     */
    public void refresh(final Context context) {
        // Redraws the current track, mainly to pick up a changed play state, without changing the
        // song. If showMusic has never run, currentMusic is null and the build fails inside the
        // caught exception, so nothing appears.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (notification == null) {
                        show(context);
                    } else {
                        updateContentView(context);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel(Context context) {
        // On API 26 and above, a notification needs a channel. show calls this each time, and
        // creating a channel with an id that already exists does not add a second channel.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        getNotificationManager(context).createNotificationChannel(channel);
    }

    /**
     * Looked up from the first context passed in and then reused for every later call.
     */
    private NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public void cancel(Context context) {
        // Removes the posted notification by its id. Nulling the field makes the next showMusic or
        // refresh build and post a fresh notification.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
        notification=null;
    }

    /**
     * 创建Android 8.0以上系统通知的Builder
     *
     * @param context
     * @param intent
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private Notification.Builder createOreoBuilder(Context context, PendingIntent intent) {
        // Ongoing and not auto-cancelled, so a tap or swipe does not remove it. Removal goes
        // through cancel.
        return new Notification.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_library_selected)
                .setContentIntent(intent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setOngoing(true);
    }

    /**
     * 创建旧的通知构造器
     *
     * @param context
     * @param intent
     * @return
     */
    private NotificationCompat.Builder createCompatBuilder(Context context, PendingIntent intent) {
        // Used below API 26, where no channel is needed. It has the same icon, tap intent and
        // ongoing flags as the Oreo builder.
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_library_selected)
                .setContentIntent(intent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setOngoing(true);
    }

    /**
     * 显示通知
     *
     * @param context
     * @throws NullPointerException
     */
    private void show(Context context) throws NullPointerException {
        // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity forward instead of stacking a
        // new one. NEW_TASK is needed because the context here need not be an activity.
        Intent intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 1 differs from the codes 2, 3 and 4 used by the button broadcasts. This
        // keeps the four PendingIntents separate, and FLAG_UPDATE_CURRENT refreshes each one on
        // rebuild.
        PendingIntent pIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The notification must be assigned before buildContentView, because that method stores
        // its layout into notification.contentView. Only after that is it posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context);
            notification = createOreoBuilder(context, pIntent).build();
            buildContentView(context);
            getNotificationManager(context).notify(notificationId, notification);
        } else {
            notification = createCompatBuilder(context, pIntent).build();
            buildContentView(context);
            getNotificationManager(context).notify(notificationId, notification);
        }
    }

    /**
     * 创建自定义视图
     *
     * @param context
     * @throws NullPointerException
     */
    private void buildContentView(Context context) throws NullPointerException {
        // Inflates layout_notification afresh and wires its three buttons to the broadcast actions
        // that MusicNotificationReceiver handles.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
        /**播放状态**/
        contentView.setOnClickPendingIntent(R.id.playStatus, PendingIntent.getBroadcast(context, 2, new Intent("com.android.process.player.state"), PendingIntent.FLAG_UPDATE_CURRENT));
        /**下一首**/
        contentView.setOnClickPendingIntent(R.id.playNext, PendingIntent.getBroadcast(context, 3, new Intent("com.android.process.player.next"), PendingIntent.FLAG_UPDATE_CURRENT));
        /**取消**/
        contentView.setOnClickPendingIntent(R.id.cancel, PendingIntent.getBroadcast(context, 4, new Intent("com.android.process.player.cancel"), PendingIntent.FLAG_UPDATE_CURRENT));
        /**名称**/
        contentView.setTextViewText(R.id.title, currentMusic.title);
        /**歌手**/
        contentView.setTextViewText(R.id.singer, currentMusic.author);
        /**图标**/
        contentView.setImageViewResource(R.id.cover, R.mipmap.ic_place);
        // Picks the icon by the suffix of RemoteControl's play-state string. A state ending in
        // "_music_playing_" shows the playing icon, and any other state, such as paused or
        // stopped, shows the paused icon.
        contentView.setImageViewResource(R.id.playStatus, RemoteControl.getInstance().getPlayState().endsWith("_music_playing_") ? R.mipmap.ic_notification_playing : R.mipmap.ic_notification_paused);
        // The placeholder cover is set just above. loadCover returns before the bitmap arrives, so
        // the placeholder is shown until the callback swaps it in and posts again.
        loadCover(context, currentMusic.pic, currentMusic.id, contentView);
        // Attached after loadCover has started. The cover callback later changes this same views
        // object and then calls notify again.
        notification.contentView = contentView;
    }

    /**
     * 加载封面
     *
     * @param context
     * @param url
     * @param id
     * @param views
     */
    private void loadCover(final Context context, final String url, final String id, final RemoteViews views) {
        // Any exception while starting the Glide request is printed, and the notification keeps
        // its placeholder cover.
        try {
            // A null or empty pic leaves the placeholder in place and makes no request.
            if (AppUtils.isNullOrEmpty(url)) return;
            Glide.with(context)
                 .load(url)
                 .asBitmap()
                 .override(144, 144)
                 .into(new SimpleTarget<Bitmap>() {
                     @Override
                     public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                         try {
                             // Drops a stale bitmap. For example, if a load starts for song A and
                             // the user skips to B before it finishes, currentMusic.id is B when
                             // A's bitmap arrives, so the method returns.
                             if (!id.equals(currentMusic.id)) return;
                             // Null after cancel, so skip rather than repost a cancelled
                             // notification.
                             if (notification == null) {
                                 return;
                             }
                             // Puts the bitmap into the views captured when the load began, then
                             // posts again under the same id so the cover appears.
                             views.setImageViewBitmap(R.id.cover, bitmap);
                             getNotificationManager(context).notify(notificationId, notification);
                         } catch (NullPointerException e) {
                             e.printStackTrace();
                         } catch (OutOfMemoryError oe) {
                             oe.printStackTrace();
                         } catch (RuntimeException e) {
                             e.printStackTrace();
                         }
                     }
                 });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when a notification already exists. Any error while rebuilding or posting is printed,
     * and the previous notification stays on screen.
     */
    private void updateContentView(Context context) {
        try {
            // Builds a new RemoteViews each time: every set call on a reused one adds an action
            // that stays, so the view sent with each notify would keep growing.
            buildContentView(context);
            getNotificationManager(context).notify(notificationId, notification);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
