package com.ralretra.online.offline.musicplayer.free.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.R;

/**
 * 描述：支持加载自定义字体的TextView
 */

public class CustomTextView extends TextView {

    private String fontName = null;

    public CustomTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MyTextView, defStyleAttr, -1);
        this.fontName = attributes.getString(0);
        attributes.recycle();

        applyFont();
    }

    /*
     * 设置字体
     */
    private void applyFont() {
        if (this.fontName == null) {
            return;
        }
        if (0 == this.fontName.length()) {
            return;
        }
        AssetManager assetManager = getContext().getAssets();
        setTypeface(Typeface.createFromAsset(assetManager, "font/" + this.fontName));
    }
}
