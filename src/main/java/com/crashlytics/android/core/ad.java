package com.crashlytics.android.core;

/**
 * Tries each trimmer in order until the trace fits maxSize. If none gets it short enough, ae cuts
 * it to exactly maxSize.
 */
class ad implements at_2 {
    private final int a;
    private final ae c;
    private final at_2[] b;

    public ad(int maxSize, at_2... trimmers) {
        this.a = maxSize;
        this.b = trimmers;
        this.c = new ae(maxSize);
    }

    @Override
    public StackTraceElement[] a(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= this.a) {
            return stackTrace;
        }
        // Each trimmer is applied to the original trace until one result fits
        int length = this.b.length;
        StackTraceElement[] trimmedStackTrace = stackTrace;
        for (int i = 0; i < length; i++) {
            at_2 trimmer = this.b[i];
            if (trimmedStackTrace.length <= this.a) {
                break;
            }
            trimmedStackTrace = trimmer.a(stackTrace);
        }
        // Reached when every trimmer left the trace too long.
        if (trimmedStackTrace.length > this.a) {
            return this.c.a(trimmedStackTrace);
        }
        return trimmedStackTrace;
    }
}
