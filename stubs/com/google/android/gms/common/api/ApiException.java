/*
 * Plain stand-in for the Google API failure (Google services are not rebuilt here).
 * It is what a failed sign-in task throws.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
