/*
 * Stand-in for Facebook Audience Network's CacheFlag (com.facebook.ads), which can't be had here.
 */
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}
