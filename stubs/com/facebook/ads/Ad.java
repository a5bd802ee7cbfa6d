/*
 * Stand-in for Facebook Audience Network's Ad (com.facebook.ads, audience-network-sdk 5.x), which can't be had here.
 * The stand-in ads hand themselves to their listeners as the Ad.
 */
package com.facebook.ads;

public interface Ad {
}
