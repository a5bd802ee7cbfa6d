/*
 * Stand-in for the Facebook SDK's FacebookException as the share code names it (com.facebook.r).
 */
package com.facebook;

public class r extends RuntimeException {
    public r(String message) {
        super(message);
    }
}
