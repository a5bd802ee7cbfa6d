/*
 * Builds shared parameter maps as a new HashMap per call. pageParams turns ints into decimal
 * strings, so page 2 with count 20 gives page "2" and count "20".
 */
package app.api;

import java.util.HashMap;
import java.util.Map;

public abstract class RequestParams {

    public static Map<String, String> pageParams(int page, int count) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        return params;
    }

    public static Map<String, String> emptyParams() {
        return new HashMap<>();
    }
}
