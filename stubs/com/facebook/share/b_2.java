/*
 * Stand-in for the Facebook share SDK's Sharer (facebook-share), under the shrunk names the project uses: b_2 = Sharer,
 * b_2.a_2 = Sharer.Result.
 */
package com.facebook.share;

public interface b_2 {
    class a_2 {
    }
}
