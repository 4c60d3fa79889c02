/*
 * Calls a subclass when a NestedScrollView is scrolled to its very bottom, unless the subclass has
 * marked a load as in progress with setLoading.
 */
package com.ralretra.online.offline.musicplayer.free.util;

import android.support.v4.widget.NestedScrollView;

public abstract class BottomScrollListener implements NestedScrollView.OnScrollChangeListener {

    private boolean loading = false;

    protected abstract void onReachBottom();

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        // The bottom is the maximum scroll: a 2000 px child in an 800 px view fires at scrollY
        // 1200.
        if(scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {

            if (isLoading())
                return;
            onReachBottom();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
