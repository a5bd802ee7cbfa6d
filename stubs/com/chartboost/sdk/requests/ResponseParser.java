/*
 * Stand-in for the Chartboost SDK's ResponseParser (com.chartboost.sdk.requests), a neighbour of the pieces in the
 * tree, so that they compile. They only pass it along.
 */
package com.chartboost.sdk.requests;

public interface ResponseParser {
}
