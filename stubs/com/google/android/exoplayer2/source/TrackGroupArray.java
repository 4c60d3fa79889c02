// A plain stand-in for the ExoPlayer media engine (com.google.android.exoplayer2), which is not
// rebuilt here: it decodes nothing. An empty type: the app only creates or receives it.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
