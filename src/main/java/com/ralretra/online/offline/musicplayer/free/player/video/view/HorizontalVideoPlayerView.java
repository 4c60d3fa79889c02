/*
 * Landscape host that places the shared player view across its whole root container.
 */
package com.ralretra.online.offline.musicplayer.free.player.video.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralretra.online.offline.musicplayer.free.R;

public class HorizontalVideoPlayerView extends LinearLayout {

    private LinearLayout rootView;

    public HorizontalVideoPlayerView(Context context) {
        super(context);
    }

    public HorizontalVideoPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalVideoPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up after inflation; before that, both methods do nothing.
        rootView = (LinearLayout) findViewById(R.id.rootView);
    }

    public void setupPlayerView(View playerView) {
        // Empties the player view's current parent so it can be re-added here, then fills rootView
        // with it at match-parent size.
        if (rootView != null && playerView != null) {
            if (playerView.getParent() != null) {
                ((ViewGroup) playerView.getParent()).removeAllViews();
            }
            rootView.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rootView.addView(playerView, params);
        }
    }

    public void clearPlayerView() {
        // Only empties the container; the removed player view keeps its player.
        if (rootView != null) rootView.removeAllViews();
    }
}
