package com.crashlytics.android.core;

/**
 * Shortens a stack trace. An implementation may return the same array when nothing is cut.
 */
interface at_2 {
    StackTraceElement[] a(StackTraceElement[] stackTrace);
}
