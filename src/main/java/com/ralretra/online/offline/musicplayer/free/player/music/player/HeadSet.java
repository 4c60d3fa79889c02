/*
 * Turns media-button broadcasts into HeadSetListener calls. Headset-hook key releases are counted
 * over a one-second window opened by the first release. One release calls onHeadsetHook, two call
 * onNext, and three or more call onPrevious, while the next and previous keys map straight to
 * onNext and onPrevious. The calls go through a Handler, so the listener runs on that Handler's
 * looper thread instead of the Timer thread or the broadcast path. The listener, click count and
 * timer are static, so receivers the system creates by class name share them with the getInstance
 * object.
 */
package com.ralretra.online.offline.musicplayer.free.player.music.player;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 耳机线控
 */
public final class HeadSet extends BroadcastReceiver {
    //线控监听
    private static HeadSetListener listener;
    //耳机按键的点击次数
    private static int clickCount;
    /**
     * Created lazily by getInstance, which gives callers one object for setting the listener and
     * registering.
     */
    private static HeadSet instance;
    /**
     * One Timer thread serves every click-counting window, and every receiver instance the system
     * creates for the ComponentName registration.
     */
    private static final Timer timer = new Timer();

    public static HeadSet getInstance() {
        if (instance == null) {
            synchronized (HeadSet.class) {
                if (instance == null) {
                    instance = new HeadSet();
                }
            }
        }
        return instance;
    }

    /**
     * An inner task, so it uses the handler of the HeadSet that scheduled it. It runs on the Timer
     * thread once the window ends. For example, three releases within one second leave clickCount
     * at 3, which sends message 3 and calls onPrevious.
     */
    class ClickTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                if (clickCount == 1) {
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                } else if (clickCount ==2) {
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                }else if(clickCount >=3){
                    if (handler != null) {
                        handler.sendEmptyMessage(3);
                    }
                }
                // Reset after sending, so the next release opens a new window.
                clickCount = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only key-up counts, for every key, so one physical press is one click, not two.
            if(event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK && event.getAction() == KeyEvent.ACTION_UP) {
                // Only the first release schedules the task. Later releases inside the same second
                // only raise the count.
                clickCount ++;
                if(clickCount == 1) {
                    timer.schedule(new ClickTimerTask(), 1000);
                }
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT && event.getAction() == KeyEvent.ACTION_UP) {
                // The next key sends message 2, the same message a double click sends.
                if(handler != null) {
                    handler.sendEmptyMessage(2);
                }
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS && event.getAction() == KeyEvent.ACTION_UP){
                if(handler != null) {
                    handler.sendEmptyMessage(3);
                }
            }
        }
    }

    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructed
     * this HeadSet. It maps messages 1, 2 and 3 to onHeadsetHook, onNext and onPrevious.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 1) {
                    if(listener != null)
                        listener.onHeadsetHook();
                } else if(msg.what == 2){
                    if(listener != null)
                        listener.onNext();
                }else if(msg.what == 3){
                    if (listener != null)
                        listener.onPrevious();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 设置线控监听
     * @param listener
     */
    public void setListener(HeadSetListener listener) {
        // The field is static, so every HeadSet instance reaches this listener, and a new call
        // replaces the previous one.
        HeadSet.listener = listener;
    }

    /**
     * 清除线控监听
     */
    public void clearListener() {
        listener = null;
    }

    /**
     * 注册线控
     *
     * @param context
     */
    public void registerMediaButton(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Registers the class by ComponentName, so button intents go to a receiver the system
            // creates for HeadSet rather than to this object. That is why the shared state is
            // static.
            audioManager.registerMediaButtonEventReceiver(new ComponentName(context.getPackageName(), HeadSet.class.getName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消注册线控
     *
     * @param context
     */
    public void unregisterMediaButton(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.unregisterMediaButtonEventReceiver(new ComponentName(context.getPackageName(), HeadSet.class.getName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public interface HeadSetListener {
        /**
         * 耳机上按了一下
         */
        void onHeadsetHook();

        /**
         * 下一首
         */
        void onNext();

        /**
         * Called for three or more hook releases within the window, or for the previous key.
         */
        void onPrevious();
    }

}
