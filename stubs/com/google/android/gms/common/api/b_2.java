/*
 * Stand-in for Play services' ApiException (com.google.android.gms.common.api), under the shrunk name the project
 * catches (b_2). Play services can't be had here.
 */
package com.google.android.gms.common.api;

public class b_2 extends Exception {
    private final int statusCode;

    public b_2(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
