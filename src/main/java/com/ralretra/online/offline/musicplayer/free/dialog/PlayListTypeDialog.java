/*
 * Asks whether a new playlist holds music or video. The two radio buttons are updated by hand to
 * keep type in step. Positive passes type to the inherited callback as its data, negative reports
 * onNegative, and both then dismiss.
 */
package com.ralretra.online.offline.musicplayer.free.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RadioButton;

import com.ralretra.online.offline.musicplayer.free.R;

public final class PlayListTypeDialog extends BaseDialog{
    private RadioButton musicRadio;
    private RadioButton videoRadio;
    // 2 = music playlist, 1 = video playlist
    private int type = 2;

    public PlayListTypeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        musicRadio = findViewById(R.id.btnMusic);
        videoRadio = findViewById(R.id.btnVideo);
        // Music is preselected to match the default type of 2.
        musicRadio.setChecked(true);
        videoRadio.setChecked(false);
        musicRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 2;
                // Both buttons are set on every click so that exactly one stays checked.
                musicRadio.setChecked(true);
                videoRadio.setChecked(false);
            }
        });
        videoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 1;
                musicRadio.setChecked(false);
                videoRadio.setChecked(true);
            }
        });
        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is notified first, because dismiss clears it.
                if(callback != null){
                    callback.onNegative();
                }
                dismiss();
            }
        });
        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null){
                    // type is boxed to Integer as the callback data.
                    callback.onPositive(type);
                }
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.play_list_type_dialog;
    }
}
