// A plain stand-in for the video service behind at.huber.youtubeExtractor, which is not rebuilt
// here: one stream's URL.
package at.huber.youtubeExtractor;

public class YtFile {

    private final String url;

    YtFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
