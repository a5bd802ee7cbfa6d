/*
 * Fetches a page of coupons. The singleton's one request sends page and count from
 * RequestParams.pageParams to msa/v4/coupons through HttpClient, and the response goes to the
 * callback.
 */
package app.api.coupon;

import android.content.Context;

import app.api.RequestParams;

import com.zenvono.commonapi.net.HttpClient;
import com.zenvono.commonapi.net.RequestCallback;

public class CouponApi extends RequestParams {
    private static CouponApi sInstance = new CouponApi();

    private CouponApi() {}

    public static CouponApi getInstance() {
        return sInstance;
    }

    //////////////////////////////////////////////////////////////
    //                         Http Requests
    //////////////////////////////////////////////////////////////

    public void fetchCoupons(Context context, int page, int count,
                             RequestCallback<String> callback) {
        // page and count are sent as decimal strings, with no range check here.
        HttpClient.request(context, "msa/v4/coupons",
                RequestParams.pageParams(page, count), callback);
    }
}
