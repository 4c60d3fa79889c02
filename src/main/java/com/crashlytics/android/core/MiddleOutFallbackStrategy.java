package com.crashlytics.android.core;

/**
 * Tries each trimmer in order until the trace fits maxSize. If none gets it short enough,
 * MiddleOutStrategy cuts it to exactly maxSize.
 */
class MiddleOutFallbackStrategy implements StackTraceTrimmingStrategy {
    private final int maxSize;
    private final MiddleOutStrategy middleOut;
    private final StackTraceTrimmingStrategy[] trimmers;

    public MiddleOutFallbackStrategy(int maxSize, StackTraceTrimmingStrategy... trimmers) {
        this.maxSize = maxSize;
        this.trimmers = trimmers;
        this.middleOut = new MiddleOutStrategy(maxSize);
    }

    @Override
    public StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= this.maxSize) {
            return stackTrace;
        }
        // Each trimmer is applied to the original trace until one result fits
        int length = this.trimmers.length;
        StackTraceElement[] trimmedStackTrace = stackTrace;
        for (int i = 0; i < length; i++) {
            StackTraceTrimmingStrategy trimmer = this.trimmers[i];
            if (trimmedStackTrace.length <= this.maxSize) {
                break;
            }
            trimmedStackTrace = trimmer.getTrimmedStackTrace(stackTrace);
        }
        // Reached when every trimmer left the trace too long.
        if (trimmedStackTrace.length > this.maxSize) {
            return this.middleOut.getTrimmedStackTrace(trimmedStackTrace);
        }
        return trimmedStackTrace;
    }
}
