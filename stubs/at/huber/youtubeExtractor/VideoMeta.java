// A plain stand-in for the video service behind at.huber.youtubeExtractor, which is not rebuilt
// here: the video's details, of which the app reads none.
package at.huber.youtubeExtractor;

public class VideoMeta {
}
