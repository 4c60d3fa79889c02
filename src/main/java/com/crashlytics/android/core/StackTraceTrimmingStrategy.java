/*
 * Implemented by MiddleOutStrategy and RemoveRepeatsStrategy; maps a frame array to a trimmed one.
 */
package com.crashlytics.android.core;

interface StackTraceTrimmingStrategy {
    StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stackTrace);
}
