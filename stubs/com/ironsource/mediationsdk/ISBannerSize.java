/*
 * Stand-in for IronSource mediation's ISBannerSize (com.ironsource.mediationsdk), which can't be had here. Only the
 * 320x50 banner is used.
 */
package com.ironsource.mediationsdk;

public final class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);

    private final int width;
    private final int height;

    private ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
