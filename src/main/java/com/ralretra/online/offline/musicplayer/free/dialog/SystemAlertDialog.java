/*
 * Prompt that sends the user to the system screen where this app can be allowed to draw over other
 * apps.
 */
package com.ralretra.online.offline.musicplayer.free.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;

import com.ralretra.online.offline.musicplayer.free.R;

public class SystemAlertDialog extends BaseDialog{

    public SystemAlertDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // The package: URI opens the settings page for this app directly; if no
                    // activity handles the intent, the error is logged and the dialog still
                    // closes.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getContext().getPackageName()));
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e){
                    e.printStackTrace();
                }
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_syatem_alert_dialog;
    }
}
