/*
 * Stand-in for Play services Tasks' OnCompleteListener<T> (com.google.android.gms.tasks). The Tasks library can't be
 * had here.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
