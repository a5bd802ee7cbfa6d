package com.zenvono.pay.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play in-app billing helper, whose billing service can't be had here. It answers as a device with no
 * purchase would: setup OK, an empty inventory, and every purchase flow failed with response 3 (billing unavailable);
 * no purchase screen is started. Every answer is posted to the main looper, never given inside the asking call, and
 * nothing is posted after dispose().
 * Test hook: setTestPurchase(purchase) makes the next purchase flow for that product succeed with it. It is then owned
 * (listed in the inventory) until consumeAsync consumes it.
 */
public class GoogleBillingHelper {
    private static final String TAG = "GoogleBillingHelper";
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    private static final int RESPONSE_ITEM_NOT_OWNED = 8;

    private static Purchase testPurchase;
    private static final List<Purchase> OWNED = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private boolean disposed;

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnQueryInventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    public GoogleBillingHelper(Context context, String base64PublicKey) {
    }

    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new BillingResult(RESPONSE_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final OnQueryInventoryListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new BillingResult(RESPONSE_OK, "Inventory refresh successful."),
                        new Inventory(OWNED));
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener) {
        purchase(sku, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               OnPurchaseFinishedListener listener, String extraData) {
        purchase(sku, listener);
    }

    private void purchase(String sku, final OnPurchaseFinishedListener listener) {
        final Purchase purchase = testPurchase != null && testPurchase.sku.equals(sku) ? testPurchase : null;
        if (purchase != null) {
            testPurchase = null;
            OWNED.add(purchase);
        }
        log("purchase " + sku + (purchase == null ? ": billing unavailable" : ": " + purchase));
        post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    listener.onPurchaseFinished(new BillingResult(RESPONSE_BILLING_UNAVAILABLE, "Billing unavailable"), null);
                } else {
                    listener.onPurchaseFinished(new BillingResult(RESPONSE_OK, "Success"), purchase);
                }
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final boolean owned = OWNED.remove(purchase);
        post(new Runnable() {
            @Override
            public void run() {
                if (owned) {
                    listener.onConsumeFinished(purchase, new BillingResult(RESPONSE_OK, "Successful consume of sku " + purchase.sku));
                } else {
                    listener.onConsumeFinished(purchase, new BillingResult(RESPONSE_ITEM_NOT_OWNED, "Item not owned"));
                }
            }
        });
    }

    /** No purchase screen is ever started, so there is no result to handle. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void post(final Runnable answer) {
        if (disposed) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    answer.run();
                }
            }
        });
    }

    private void log(String msg) {
        if (debugLogging) {
            Log.d(TAG, msg);
        }
    }
}
