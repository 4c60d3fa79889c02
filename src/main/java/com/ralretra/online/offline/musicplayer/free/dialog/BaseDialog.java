/*
 * Base for centered popup dialogs. onCreate passes the subclass layout to setContentView, which
 * drops the title, sizes the window and then calls initViews, so subclasses find their views
 * there. The protected callback is shared with subclasses and is cleared on dismiss.
 */
package com.ralretra.online.offline.musicplayer.free.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ralretra.online.offline.musicplayer.free.util.DisplayUtils;

public abstract class BaseDialog extends Dialog{
    protected DialogCallback callback = null;

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    @Override
    public void setContentView(int layoutResID) {
        // This call must come before super.setContentView, because Android rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(layoutResID);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is 90% of the screen width; for example, a 1080 px screen gives 972 px.
        lp.width = (int) (DisplayUtils.getScreenWidth(getContext()) * 0.9f);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    protected abstract void initViews();
    protected abstract int getLayoutId();

    public BaseDialog setCallback(DialogCallback callback){
        this.callback = callback;
        return this;
    }

    @Override
    public void dismiss() {
        // Clearing the callback stops late clicks from notifying a listener, so subclasses notify
        // first and then dismiss.
        callback = null;
        super.dismiss();
    }
}
