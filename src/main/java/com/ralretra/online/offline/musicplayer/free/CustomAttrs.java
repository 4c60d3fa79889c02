package com.ralretra.online.offline.musicplayer.free;

/**
 * The styleable of view.CustomTextView, read from R.
 */
public final class CustomAttrs {

    public static final class Styleable {
        /**
         * Index 0 is the font file name under assets/font/.
         */
        public static final int[] MyTextView = R.styleable.MyTextView;
    }
}
