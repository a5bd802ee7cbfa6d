/*
 * Builds payment requests. An order is created either from loose subject, body and fee or from an
 * OrderInfo, and a payment is then requested against an order id. Separate calls page through
 * recharge and consume records, hide an order, or send a Google Play purchase token. Every request
 * goes through HttpClient.request with a fresh map and the caller's callback. Extras are merged
 * after the built keys, so an extra with the same name replaces that key, and requestPayment takes
 * its endpoint from the caller rather than a fixed path.
 */
package app.api.pay;

import android.content.Context;
import android.text.TextUtils;

import com.zenvono.commonapi.net.HttpClient;
import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.entity.OrderInfo;

import app.api.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class PayApi extends RequestParams {

    private static PayApi sInstance = new PayApi();

    private PayApi() {}

    public static PayApi getInstance() {
        return sInstance;
    }

    //////////////////////////////////////////////////////////////
    //                        Http Requests
    //////////////////////////////////////////////////////////////

    public void createFixedOrder(Context context, String subject, String body, String fee,
                                 HashMap<String, String> extra,
                                 RequestCallback<String> callback) {
        // product_type is set to "1" before extras are merged; createOrder adds no product_type
        // unless its extras carry one.
        HttpClient.request(context, "api/pay/order/f/new",
                fixedOrderParams(subject, body, fee, extra), callback);
    }

    /**
     * order must be non-null, since orderParams calls its getters directly; extra may be null.
     */
    public void createOrder(Context context, OrderInfo order,
                            HashMap<String, String> extra,
                            RequestCallback<String> callback) {
        HttpClient.request(context, "api/pay/order/new",
                orderParams(order, extra), callback);
    }

    public void fetchRechargeRecords(Context context, int page, int count,
                                     RequestCallback<String> callback) {
        HttpClient.request(context, "api/user/recharge", RequestParams.pageParams(page, count), callback);
    }

    public void fetchConsumeRecords(Context context, int page, int count,
                                    RequestCallback<String> callback) {
        HttpClient.request(context, "api/user/consume", RequestParams.pageParams(page, count), callback);
    }

    /**
     * The String callback is sent under the callback key even when empty or null, unlike
     * requestPayment, which drops an empty one. requestCallback receives the response.
     */
    public void requestMyCardPayment(Context context, String orderId, String type, String callback,
                                     String balance, RequestCallback<String> requestCallback) {
        HttpClient.request(context, "api/pay/mycard/request",
                callbackPaymentParams(orderId, type, callback, balance),
                requestCallback);
    }

    public void hideOrder(Context context, String orderId, RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        HttpClient.request(context, "order/hide", params, callback);
    }

    public void requestPayment(Context context, String url, String orderId, String type,
                               String couponId, String callback,
                               String balance, String extraCallback,
                               RequestCallback<String> requestCallback) {
        // paymentParams takes extraCallback before callback, the reverse of this method's
        // parameters. The call passes them in the helper's order, and swapping them would send
        // each value under the other key.
        HttpClient.request(context, url, paymentParams(orderId, type, couponId, extraCallback,
                callback, balance),
                requestCallback);
    }

    public void requestGooglePlay(Context context, String orderId, String purchaseToken,
                                  RequestCallback<String> callback) {
        // The purchase token goes out under the key token, next to order_id.
        HttpClient.request(context, "api/pay/googleplay/request",
                googlePlayParams(orderId, purchaseToken), callback);
    }

    //////////////////////////////////////////////////////////////
    //                          Helper Build
    //////////////////////////////////////////////////////////////

    private static Map<String, String> fixedOrderParams(String subject, String body, String fee,
                                                        HashMap<String, String> extras) {
        Map<String, String> params = new HashMap<>();
        params.put("subject", subject);
        params.put("body", body);
        params.put("fee", fee);
        params.put("product_type", "1");
        if (extras != null) {
            // Merged last, so extras override built keys; for example, extras {"fee": "9"}
            // replaces the fee argument with 9, and the same holds for product_type.
            params.putAll(extras);
        }
        return params;
    }

    private static Map<String, String> orderParams(OrderInfo order,
                                                   HashMap<String, String> extras) {
        Map<String, String> params = new HashMap<>();
        // TextUtils.isEmpty treats null as empty. Without a product id, the order is described by
        // name, description and amount. With one, only product_id is sent; for example, product id
        // "p1" sends product_id "p1" plus vorderid, with no subject, body or fee.
        if (TextUtils.isEmpty(order.getProductId())) {
            params.put("subject", order.getGoodsName());
            params.put("body", order.getGoodsDesc());
            params.put("fee", order.getPayAmount());
        } else {
            params.put("product_id", order.getProductId());
        }
        // Sent in both branches.
        params.put("vorderid", order.getOrderId());
        if (extras != null) {
            params.putAll(extras);
        }
        return params;
    }

    // a non-empty extraCallback is sent as extra_callback; a non-empty couponId overrides balance
    private static Map<String, String> paymentParams(String orderId, String type,
                                                     String couponId, String extraCallback,
                                                     String callback, String balance) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("pay_type", type);
        // An empty or null callback is left out rather than sent as an empty value.
        if (!TextUtils.isEmpty(callback)) {
            params.put("callback", callback);
        }
        if (!TextUtils.isEmpty(extraCallback)) {
            params.put("extra_callback", extraCallback);
        }
        // balance is written first so that a non-empty couponId overwrites it. For example,
        // couponId "" and balance "5" sends 5, while couponId "3" sends 3. If both are empty,
        // no balance key is sent.
        if (!TextUtils.isEmpty(balance)) {
            params.put("balance", balance);
        }
        if (!TextUtils.isEmpty(couponId)) {
            params.put("balance", couponId);
        }
        return params;
    }

    private static Map<String, String> callbackPaymentParams(String orderId, String type,
                                                             String callback, String balance) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("pay_type", type);
        // Sent unconditionally, so a null callback becomes a null map value.
        params.put("callback", callback);
        // Unlike paymentParams, there is no coupon override here; balance is sent only when
        // non-empty.
        if (!TextUtils.isEmpty(balance)) {
            params.put("balance", balance);
        }
        return params;
    }

    private static Map<String, String> googlePlayParams(String orderId, String purchaseToken) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("token", purchaseToken);
        return params;
    }
}
