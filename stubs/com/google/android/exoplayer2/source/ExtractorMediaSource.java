// A plain stand-in for the ExoPlayer media engine (com.google.android.exoplayer2), which is not
// rebuilt here: it loads and decodes nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class ExtractorMediaSource {

    public static final class Factory {

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }

        public Factory setExtractorsFactory(DefaultExtractorsFactory extractorsFactory) {
            return this;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource();
        }
    }
}
