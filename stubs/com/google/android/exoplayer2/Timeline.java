// A plain stand-in for the ExoPlayer media engine (com.google.android.exoplayer2), which is not
// rebuilt here: it decodes nothing. Only a type in a listener signature; the stand-in never builds one.
package com.google.android.exoplayer2;

public class Timeline {
}
