/*
 * Stand-in for the Facebook SDK's FacebookCallback as the share code names it (com.facebook.n).
 */
package com.facebook;

public interface n<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(r error);
}
