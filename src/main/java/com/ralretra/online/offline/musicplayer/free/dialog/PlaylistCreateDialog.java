/*
 * Shows a centred dialog that asks for a new playlist name. It reports either cancel or the typed
 * name through the callback inherited from BaseDialog, then closes. An empty name keeps the dialog
 * open and reveals a hint instead. setFullScreen has to be called before the views are built to
 * switch the window to an overlay.
 */
package com.ralretra.online.offline.musicplayer.free.dialog;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.util.DisplayUtils;

public final class PlaylistCreateDialog extends BaseDialog {

    private EditText inputField;
    private boolean fullScreen = false;
    private TextView tipView;

    public PlaylistCreateDialog(@NonNull Context context) {
        super(context);
    }

    public PlaylistCreateDialog setFullScreen(boolean fullScreen){
        this.fullScreen = fullScreen;
        return this;
    }

    @Override
    protected void initViews() {

        if(fullScreen){
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Full-screen mode here means 90 percent of the screen width, so a screen 1080 pixels
            // wide gives (int)(1080 * 0.9f) = 972. The type switch lets the dialog appear over
            // other windows.
            lp.width = (int)(DisplayUtils.getScreenWidth(getContext()) * 0.9f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            getWindow().setAttributes(lp);
        }

        inputField = findViewById(R.id.editText);
        tipView = findViewById(R.id.tipText);

        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.onNegative();
                }

                PlaylistCreateDialog.this.dismiss();
            }
        });

        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = inputField.getText().toString();
                if(title == null){
                    if(tipView != null){
                        tipView.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                // An empty name is refused: the tip view is shown and the return keeps the dialog
                // open so the user can type again. Names are not trimmed, so a name made only of
                // spaces passes.
                if(title.length() == 0){
                    if(tipView != null){
                        tipView.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                if(callback != null){
                    callback.onPositive(inputField.getText().toString());
                }
                PlaylistCreateDialog.this.dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_playlist_create_dialog;
    }
}
