/*
 * Cuts a stack trace longer than maxSize down to exactly maxSize frames, keeping frames from its
 * start and its end.
 */
package com.crashlytics.android.core;

class MiddleOutStrategy implements StackTraceTrimmingStrategy {
    private final int maxSize;

    public MiddleOutStrategy(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= this.maxSize) {
            return stackTrace;
        }
        // Keep the head and the tail of the trace, dropping the middle
        int firstHalf = this.maxSize / 2;
        int secondHalf = this.maxSize - firstHalf;
        StackTraceElement[] trimmedStackTrace = new StackTraceElement[this.maxSize];
        // With maxSize 5 and 10 frames, firstHalf is 2 and secondHalf is 3, so frames 0-2 and then
        // 8-9 are kept. For an odd maxSize the head gets the extra frame.
        System.arraycopy(stackTrace, 0, trimmedStackTrace, 0, secondHalf);
        System.arraycopy(stackTrace, stackTrace.length - firstHalf, trimmedStackTrace, secondHalf, firstHalf);
        return trimmedStackTrace;
    }
}
