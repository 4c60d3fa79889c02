/*
 * Base class for the home-screen rows. It is a LinearLayout that finds its title, list and
 * view-all children once inflated, and leaves data, title and clean-up to each subclass. Detaching
 * from the window calls release, so every row drops its adapter when it leaves the screen.
 */
package com.ralretra.online.offline.musicplayer.free.fragment.home.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.R;

import java.util.ArrayList;

public abstract class BaseItemView<T> extends LinearLayout {

    protected TextView titleView;
    protected RecyclerView recyclerView;

    public BaseItemView(Context context) {
        super(context);
    }

    public BaseItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // findViewById returns null for an id the layout lacks. The subclasses catch the resulting
        // null only when setting the title.
        titleView = (TextView) findViewById(R.id.title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The view-all lookup is not checked, so a layout without that child throws here. Clicks
        // are passed on to the subclass's onViewAllClick.
        findViewById(R.id.viewAll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewAllClick();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs the subclass clean-up every time the row leaves the window. If the row is attached
        // again, it shows no items until setData is called again.
        release();
    }

    public abstract void setTitle(String title);

    public abstract void setTitle(int resId);

    public abstract void setData(ArrayList<T> data);

    public abstract void release();

    protected abstract void onViewAllClick();
}
