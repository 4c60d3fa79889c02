/*
 * Base for bottom sheets, with the same flow as BaseDialog: onCreate passes the subclass layout to
 * setContentView, which stretches the window, clears its background and then calls initViews.
 * Unlike BaseDialog, it requests no window feature and keeps no callback.
 */
package com.ralretra.online.offline.musicplayer.free.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.ViewGroup;
import android.view.WindowManager;

public abstract class BottomSheetBaseDialog extends BottomSheetDialog{

    public BottomSheetBaseDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The sheet spans the full window width.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    protected abstract void initViews();
    protected abstract int getLayoutId();
}
