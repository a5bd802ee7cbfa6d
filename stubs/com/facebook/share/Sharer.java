/*
 * Stand-in for the Facebook share SDK's Sharer (com.facebook.share, facebook-share), with its Result.
 */
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
