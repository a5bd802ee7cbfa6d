/*
 * Stand-in for the Facebook SDK's FacebookAuthorizationException (facebook-core), under the shrunk name the project
 * checks for (com.facebook.m).
 */
package com.facebook;

public class m extends FacebookException {
    public m(String message) {
        super(message);
    }
}
