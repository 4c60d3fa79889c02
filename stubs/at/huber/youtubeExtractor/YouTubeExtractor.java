// A plain stand-in for the video service behind at.huber.youtubeExtractor, which is not rebuilt
// here: it asks no server. Written from the app's caller (MyPlayerView).
package at.huber.youtubeExtractor;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * extract() hands back, on a later turn of the main looper, one stream URL built from the
 * link's video id ("v" parameter): http://media.example/video/&lt;id&gt;.mp4, under itag 18
 * (mp4, 360p).
 */
public abstract class YouTubeExtractor {

    private static final int ITAG_MP4_360P = 18;

    public YouTubeExtractor(Context context) {
    }

    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        final String videoId = Uri.parse(youtubeLink).getQueryParameter("v");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SparseArray<YtFile> files = new SparseArray<>();
                files.put(ITAG_MP4_360P, new YtFile("http://media.example/video/" + videoId + ".mp4"));
                onExtractionComplete(files, new VideoMeta());
            }
        });
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);
}
