package com.chartboost.sdk.requests;

import com.chartboost.sdk.errors.AdError2;

/**
 * The factories set either value or error. A success may still carry a null value.
 */
public class Result<T> {
    public final AdError2 error;
    public final T value;

    private Result(T t, AdError2 error) {
        this.value = t;
        this.error = error;
    }

    public static <T> Result<T> success(T t) {
        return new Result<>(t, null);
    }

    public static <T> Result<T> failure(AdError2 error) {
        return new Result<>(null, error);
    }
}
