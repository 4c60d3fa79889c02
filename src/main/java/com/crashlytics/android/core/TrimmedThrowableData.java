package com.crashlytics.android.core;

/**
 * Snapshot of a throwable and its cause chain, each trace shortened by the same trimmer.
 */
class TrimmedThrowableData {
    public final TrimmedThrowableData cause;
    public final String className;
    public final String localizedMessage;
    public final StackTraceElement[] stacktrace;

    public TrimmedThrowableData(Throwable exception, StackTraceTrimmingStrategy trimmer) {
        this.localizedMessage = exception.getLocalizedMessage();
        this.className = exception.getClass().getName();
        this.stacktrace = trimmer.getTrimmedStackTrace(exception.getStackTrace());
        Throwable cause = exception.getCause();
        this.cause = cause != null ? new TrimmedThrowableData(cause, trimmer) : null;
    }
}
