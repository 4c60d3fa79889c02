/*
 * Plain stand-in for a Google services task (Google services are not rebuilt here).
 * Every task has failed: getResult throws its exception.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final Exception exception;

    public Task(Exception exception) {
        this.exception = exception;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        throw new IllegalStateException(exception);
    }
}
