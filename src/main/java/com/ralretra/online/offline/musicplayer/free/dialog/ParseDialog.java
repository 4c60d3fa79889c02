/*
 * Five-star rating dialog. Tapping a star selects it and every star before it, and records its
 * zero-based index in score. Only the last star opens the page for this package through
 * AppUtils.openAppPage and then closes the dialog. Positive applies the same check to score before
 * closing, and negative just closes.
 */
package com.ralretra.online.offline.musicplayer.free.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.util.AppUtils;

public final class ParseDialog extends BaseDialog{
    private int[] starIds = new int[]{
            R.id.star_1, R.id.star_2, R.id.star_3, R.id.star_4, R.id.star_5
    };
    private ImageView[] starViews = new ImageView[5];
    /**
     * Zero-based index of the tapped star; the default 0 means positive without any tap does not
     * open the page.
     */
    private int score = 0;

    public ParseDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        for(int i = 0; i < starIds.length; ++i){
            starViews[i] = findViewById(starIds[i]);
            // Copied into an effectively final local so that each listener captures its own star
            // index.
            int index = i;
            starViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    score = index;
                    for(int j = 0; j < 5; ++j){
                        // Example: tapping the third star, index 2, selects stars 0 to 2 and
                        // deselects 3 and 4.
                        if(j <= index){
                            if(starViews[j] != null){
                                starViews[j].setSelected(true);
                            }
                        } else {
                            if(starViews[j] != null){
                                starViews[j].setSelected(false);
                            }
                        }
                    }
                    // index 4 is the fifth star
                    if(score == 4){
                        AppUtils.openAppPage(getContext(), getContext().getPackageName());
                        dismiss();
                    }
                }
            });
        }
        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(score == 4){
                    AppUtils.openAppPage(getContext(), getContext().getPackageName());
                }
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_parse;
    }
}
