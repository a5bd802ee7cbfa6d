package com.zenvono.pay;

import java.util.Map;

/**
 * A pay provider's result map. resultStatus "9000" is paid, "8000" pending, anything else
 * cancelled or failed.
 */
public class AlipayResult {
    private String resultStatus;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
