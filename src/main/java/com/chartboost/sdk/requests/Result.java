/*
 * Carries either a value or a CBError and is built only through success or failure; failure leaves
 * value null, and success leaves error null.
 */
package com.chartboost.sdk.requests;

import com.chartboost.sdk.errors.CBError;

public class Result<T> {
    public final CBError error;
    public final T value;

    private Result(T t, CBError error) {
        this.value = t;
        this.error = error;
    }

    public static <T> Result<T> success(T t) {
        return new Result<>(t, null);
    }

    public static <T> Result<T> failure(CBError error) {
        return new Result<>(null, error);
    }
}
