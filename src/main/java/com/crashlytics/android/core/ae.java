package com.crashlytics.android.core;

class ae implements at_2 {
    private final int a;

    public ae(int maxSize) {
        this.a = maxSize;
    }

    @Override
    public StackTraceElement[] a(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= this.a) {
            return stackTrace;
        }
        // Keep the head and the tail of the trace, dropping the middle
        int firstHalf = this.a / 2;
        int secondHalf = this.a - firstHalf;
        StackTraceElement[] trimmedStackTrace = new StackTraceElement[this.a];
        // The head gets the larger half when maxSize is odd. With maxSize 5, the first 3 and last
        // 2 frames are kept.
        System.arraycopy(stackTrace, 0, trimmedStackTrace, 0, secondHalf);
        System.arraycopy(stackTrace, stackTrace.length - firstHalf, trimmedStackTrace, secondHalf, firstHalf);
        return trimmedStackTrace;
    }
}
