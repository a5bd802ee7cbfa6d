/*
 * Builds a list of key/value pairs from the JSON object in the "adjustevent.json" asset, once,
 * when the class is first loaded. The static block reads the asset through readAssetText and adds
 * one entry per top-level key to the shared public list `events`. If reading or parsing fails, the
 * stack trace is printed and the list is left empty, or holds only the pairs added before the
 * failure. The app context from ZenvoNoPaySdk must already be set by the time anything first
 * touches this class.
 */
package com.zenvono.pay.utils;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.zenvono.pay.ZenvoNoPaySdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Key/value pairs loaded from the adjustevent.json asset.
 */
public class AdjustEventMapping {

    private String key;
    private String value;

    /**
     * Public, mutable and static, so callers share this one list; the static block below fills it,
     * and nothing here refills it later.
     */
    public static List<AdjustEventMapping> events = new ArrayList<>();

    static {

        if (events == null) {
            events = new ArrayList<>();
        }

        events.clear();

        String jsonStr = readAssetText("adjustevent.json");

        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator<String> iter =   jsonObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // getString returns each value as a string. If it throws partway through, the
                    // catch below stops the loop and the pairs already added stay in the list.
                    String value = jsonObject.getString(key);
                    events.add(new AdjustEventMapping(key, value));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lines are joined with no separator, which is harmless for JSON because line breaks are only
     * whitespace. On an IOException the method returns the empty string, so the static block skips
     * parsing.
     */
    private static String readAssetText(String fileName) {
        String result = "";
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = ZenvoNoPaySdk.getContext().getAssets();
        // Try-with-resources closes the reader and the asset stream, even when a read fails.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Package-private, so only code in this package can create mappings; everything else reads
     * them through `events`.
     */
    AdjustEventMapping(String from, String to) {
        key = from;
        value = to;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

}
