/*
 * Confirm dialog whose body and button texts come from optional strings and resource ids. These
 * are applied once in initViews when the dialog is created, so setMessage must be called before
 * show. Both buttons notify confirmCallback at click time and then dismiss.
 */
package com.ralretra.online.offline.musicplayer.free.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.R;

/**
 * Two-button confirmation dialog. It reports through confirmCallback, not the inherited callback.
 */
public final class ConfirmDialog extends BaseDialog{
    private int messageResId = -1;
    private String messageText = null;
    private int positiveResId = -1;
    private String positiveText = null;
    private int negativeResId = -1;
    private String negativeText = null;
    private DialogCallback confirmCallback = null;

    public ConfirmDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        TextView body = findViewById(R.id.body);
        // Any exception while setting a text is swallowed, and the layout's default text stays.
        try {
            // Each text is set from its string first and then from its resource id, so when both
            // are present the resource id wins; an id of -1 or 0 is ignored.
            if(messageText != null && messageText.length() > 0){
                body.setText(messageText);
            }
            if(messageResId > 0){
                body.setText(messageResId);
            }
        }catch (Exception e){

        }
        TextView positive = findViewById(R.id.positive);
        try {
            if(positiveText != null && positiveText.length() > 0){
                positive.setText(positiveText);
            }
            if(positiveResId > 0){
                positive.setText(positiveResId);
            }
        }catch (Exception e){

        }
        // The positive button passes null as its data. Each button notifies first and then
        // dismisses, because dismiss clears confirmCallback.
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(confirmCallback != null){
                    confirmCallback.onPositive(null);
                }
                dismiss();
            }
        });
        TextView negative = findViewById(R.id.negative);
        try {
            if(negativeText != null && negativeText.length() > 0){
                negative.setText(negativeText);
            }
            if(negativeResId > 0){
                negative.setText(negativeResId);
            }
        }catch (Exception e){

        }
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(confirmCallback != null){
                    confirmCallback.onNegative();
                }
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_confirm_dialog;
    }

    /**
     * Stores a string resource id, which takes effect only if it is set before initViews runs.
     */
    public ConfirmDialog setMessage(int resId){
        messageResId = resId;
        return this;
    }

    /**
     * Chainable like setMessage, and replaces any earlier callback.
     */
    public ConfirmDialog setConfirmCallback(DialogCallback callback){
        this.confirmCallback = callback;
        return this;
    }

    @Override
    public void dismiss() {
        // confirmCallback is cleared here because BaseDialog.dismiss only clears the inherited
        // callback field.
        confirmCallback = null;
        super.dismiss();
    }
}
