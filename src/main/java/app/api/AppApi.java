/*
 * Serves as the entry point of the API layer. initialize posts a start-up request through
 * HttpClient using the map from initParams, and the getters return the shared instance of each
 * feature API. Each getter returns a static instance created when that API class initializes, so
 * every caller gets the same object, including the token cached on AccountApi.
 */
package app.api;

import android.content.Context;

import app.api.account.AccountApi;
import app.api.coupon.CouponApi;
import app.api.gift.GiftApi;
import app.api.message.MessageApi;
import app.api.pay.PayApi;
import app.api.recommend.RecommendApi;
import app.api.util.ActivityHelper;

import com.zenvono.commonapi.net.HttpClient;
import com.zenvono.commonapi.net.RequestCallback;

import java.util.HashMap;
import java.util.Map;

public final class AppApi {

    public static void initialize(Context context, RequestCallback<String> callback) {
        HttpClient.request(context, "api/app/initialize",
                initParams(context), callback);
    }

    //////////////////////////////////////////////////////////////
    //                     API Factory
    //////////////////////////////////////////////////////////////

    public static MessageApi getMessageApi() {
        return MessageApi.getInstance();
    }

    public static CouponApi getCouponApi() {
        return CouponApi.getInstance();
    }

    public static RecommendApi getRecommendApi() {
        return RecommendApi.getInstance();
    }

    public static PayApi getPayApi() {
        return PayApi.getInstance();
    }

    public static GiftApi getGiftApi() {
        return GiftApi.getInstance();
    }

    public static AccountApi getAccountApi() {
        return AccountApi.getInstance();
    }

    //////////////////////////////////////////////////////////////
    //                   Http Params Build
    //////////////////////////////////////////////////////////////

    public static Map<String, String> initParams(Context context) {
        // Builds a new map on every call, so a caller may add keys without changing later
        // requests.
        Map<String, String> params = new HashMap<>();
        // ActivityHelper.appVersion is read each time initParams runs, so the value sent is
        // whatever that field holds at call time.
        params.put("app_version", ActivityHelper.appVersion);
        params.put("device_info", "{}");
        return params;
    }
}
