/*
 * Stand-in for the Adjust SDK's AdjustEvent (com.adjust.sdk), which can't be had here. Its getters let tests read
 * what was tracked.
 */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    private final String eventToken;
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();
    private Double revenue;
    private String currency;

    /**
     * Accepts any token, unlike the real SDK's token check.
     */
    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    /**
     * Keeps null or empty pairs, which the real SDK drops.
     */
    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public String getEventToken() {
        return eventToken;
    }

    public Map<String, String> getCallbackParameters() {
        return callbackParameters;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        return eventToken + " " + callbackParameters + (revenue == null ? "" : " " + revenue + " " + currency);
    }
}
