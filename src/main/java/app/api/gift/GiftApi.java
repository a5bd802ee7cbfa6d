/*
 * Lists gifts a page at a time and requests one gift by id, each through HttpClient on the shared
 * singleton instance. Listing reuses the base class's pageParams, while the single-gift request
 * builds its own map.
 */
package app.api.gift;

import android.content.Context;

import app.api.RequestParams;

import com.zenvono.commonapi.net.HttpClient;
import com.zenvono.commonapi.net.RequestCallback;

import java.util.HashMap;
import java.util.Map;

public class GiftApi extends RequestParams {
    /**
     * Created at class initialization; getInstance returns this one object on every call.
     */
    private static GiftApi sInstance = new GiftApi();

    private GiftApi() {}

    public static GiftApi getInstance() {
        return sInstance;
    }

    //////////////////////////////////////////////////////////////
    //                          Requests
    //////////////////////////////////////////////////////////////

    public void fetchGifts(Context context, int page, int count,
                           RequestCallback<String> callback) {
        // Uses the same paging keys as the coupon and message lists.
        HttpClient.request(context, "msa/v4/gifts",
                RequestParams.pageParams(page, count), callback);
    }

    /**
     * Sends the id under the single key gift_id, and the callback receives the response.
     */
    public void getGift(Context context, String giftId, RequestCallback<String> callback) {
        HttpClient.request(context, "msa/v4/get_gift", giftParams(giftId), callback);
    }

    //////////////////////////////////////////////////////////////
    //                        Request Params
    //////////////////////////////////////////////////////////////

    private static Map<String, String> giftParams(String giftId) {
        Map<String, String> params = new HashMap<>();
        params.put("gift_id", giftId);
        return params;
    }
}
