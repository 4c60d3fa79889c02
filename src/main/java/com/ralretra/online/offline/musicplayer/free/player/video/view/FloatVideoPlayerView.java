/*
 * Floating mini player: it holds a player view owned elsewhere, plus title, artist and control
 * buttons. onFinishInflate wires each button, and a tap on the view itself, to a
 * FloatPlayerListener; while none is set, taps are ignored. The host feeds it through
 * setupPlayerView, setPlayerMsg and setPlayingState, and calls clear when done.
 */
package com.ralretra.online.offline.musicplayer.free.player.video.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.bean.Video;
import com.ralretra.online.offline.musicplayer.free.util.DisplayUtils;

public class FloatVideoPlayerView extends LinearLayout {

    private LinearLayout playerContainer;
    private TextView titleView;
    private TextView subtitleView;
    protected FloatPlayerListener listener = null;
    private ImageView stateButton;

    public FloatVideoPlayerView(Context context) {
        super(context);
    }

    public FloatVideoPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatVideoPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child lookups run after inflation; until then the fields are null and setupPlayerView
        // does nothing.
        playerContainer = (LinearLayout) findViewById(R.id.playerContainer);

        findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);

        findViewById(R.id.floatPrevious).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayPrevious();
                }
            }
        });

        stateButton = (ImageView) findViewById(R.id.floatState);
        stateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTogglePlay();
                }
            }
        });
        findViewById(R.id.floatNext).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayNext();
                }
            }
        });

        // Taps outside the buttons ask to expand; buttons with their own click listeners consume
        // their taps.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExpand();
                }
            }
        });
    }

    /**
     * Drops the listener and removes every inflated child; the view fields still point at the
     * removed children.
     */
    public void clear() {
        listener = null;
        removeAllViews();
    }

    public void setListener(FloatPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * 把 videoPlayerView 添加到 视频播放控件
     */
    public void setupPlayerView(View playerView) {
        // A view can have only one parent, so the current parent is emptied first, and that
        // removes every child of that parent, not just the player view.
        if (playerContainer != null && playerView != null) {
            if (playerView.getParent() != null) {
                ((ViewGroup) playerView.getParent()).removeAllViews();
            }
            playerContainer.removeAllViews();
            // A fixed 182 by 110 dp slot, converted to pixels for the current density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), 182),
                    DisplayUtils.dpToPx(getContext(), 110));
            playerContainer.addView(playerView, params);
        }
    }

    /**
     * 设置播放音乐的信息
     */
    public void setPlayerMsg(Video video) {
        // A null video throws on its title; the catch logs it and the text views keep their
        // previous content.
        try {
            titleView.setText(video.title);
            subtitleView.setText(video.artist);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置暂停、播放状态
     */
    public void setPlayingState(boolean playing) {
        try {
            // The button's selected flag carries the playing state; a failure is only logged.
            stateButton.setSelected(playing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
