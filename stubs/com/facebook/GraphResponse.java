/*
 * Stand-in for the Facebook SDK's GraphResponse (com.facebook, facebook-core), which can't be had here. The project
 * only receives it.
 */
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
