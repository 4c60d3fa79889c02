package com.crashlytics.android.core;

/**
 * Snapshot of a throwable and its cause chain, each trace shortened by the same trimmer.
 */
class au {
    public final au d;
    public final String b;
    public final String a;
    public final StackTraceElement[] c;

    public au(Throwable exception, at_2 trimmer) {
        this.a = exception.getLocalizedMessage();
        this.b = exception.getClass().getName();
        this.c = trimmer.a(exception.getStackTrace());
        Throwable cause = exception.getCause();
        this.d = cause != null ? new au(cause, trimmer) : null;
    }
}
