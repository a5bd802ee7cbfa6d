/*
 * Runs a Google Play in-app purchase with no screen of its own. onCreate reads the order extras
 * and starts billing setup only if the Play Store package is installed; a successful setup leads
 * to an inventory query. The query either consumes an existing non-subscription purchase of the
 * product or launches a new purchase flow. Purchase results go through consumption for
 * non-subscription items and then server verification, whose JSON code picks the success or
 * failure callback on the SDK listener. onDestroy disposes the billing helper.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.api.AppApi;
import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.billing.BillingResult;
import com.zenvono.pay.billing.GoogleBillingHelper;
import com.zenvono.pay.billing.Inventory;
import com.zenvono.pay.billing.Purchase;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.AppLauncher;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.utils.StatisticsUtil;
import com.zenvono.pay.utils.ToastUtil;

import org.json.JSONObject;

public class GamePayNoScreenActivity extends BaseActivity {

	/**
	 * Taken from the SDK singleton when the activity is constructed; each notify method
	 * null-checks it, so with no registered listener the outcome is silently dropped.
	 */
	ZenvoNoSDKListener listener = ZenvoNoPaySdk.getInstance().getListener();
	private GoogleBillingHelper helper;

	/**
	 * Filled from "product_id" in orderResponse by queryInventory; it is also the key looked up in
	 * the inventory and the id reported by notifyPaySuccess.
	 */
	private String productId = "";
	/**
	 * Set only by the setup callback; queryInventory refuses to continue unless it is true.
	 */
	private boolean isSetupOk = false;
	private boolean isSiapOrder = false;
	private OrderInfo orderInfo;
	private String notifyUrl;
	private int orientation;
	/**
	 * Raw JSON string from the intent, parsed twice: for "product_id" in queryInventory and for
	 * "order_id" in verifyOrderOnServer.
	 */
	private String orderResponse;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These request codes match the ones passed to launchPurchaseFlow (10001) and
		// launchSubscriptionPurchaseFlow (1002), so only billing results reach the helper; the
		// null check covers results arriving after onDestroy cleared it.
		if ((requestCode == 10001 || requestCode == 1002) && helper != null) {
			Log.e("GamePayNoScreenActivity", "mHelper.handleActivityResult");
			helper.handleActivityResult(requestCode, resultCode, data);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_noscreen_background"));
		Intent intent = getIntent();
		orientation = getResources().getConfiguration().orientation;
		isSiapOrder = intent.getBooleanExtra("order_siap", false);
		orderInfo = (OrderInfo) intent.getParcelableExtra("orderInfo");
		notifyUrl = intent.getStringExtra("notifyUrl");

		orderResponse = intent.getStringExtra("orderResponse");
		Log.e("GamePayNoScreenActivity", "onCreateView: " + orderResponse);
		// If the Play Store package is missing, a toast and finishAll end the flow before any
		// helper exists, which is why helper is null-checked elsewhere.
		if (AppLauncher.isAppInstalled(this, "com.android.vending")) {
			setupBilling();
		} else {
			ToastUtil.showToast(this, ZenvoNoPaySdk.getStringResource("google_play_not_install_tip"));
			finishAll();
		}
	}

	@Override
	public View onCreateView() {
		return null;
	}

	@Override
	public String getAnfanTitle() {
		return null;
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clearing the field after dispose also turns any later onActivityResult into a no-op.
		if (helper != null) {
			helper.dispose();
			helper = null;
		}

	}

	private void notifyPaySuccess() {
		if (listener != null) {
			listener.onPaySuccess(orderInfo.getGenerateOrderId(), productId);
		}
	}

	private void setupBilling() {
		try {
			// The billing key is read from the manifest meta-data entry "google_key"; any
			// exception here, including a missing meta-data bundle, is caught and only printed.
			Bundle values = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			helper = new GoogleBillingHelper(this, values.getString("google_key"));
			helper.enableDebugLogging(true);
			helper.startSetup(new GoogleBillingHelper.OnSetupFinishedListener() {
				@Override
				public void onSetupFinished(BillingResult result) {
					// Setup failure ends the whole flow with finishAll; success calls
					// queryInventory, the only path into the purchase flow.
					if (!result.isSuccess()) {
						isSetupOk = false;
						ToastUtil.showToast(GamePayNoScreenActivity.this, ZenvoNoPaySdk.getStringResource("google_play_not_install_tip"));
						finishAll();
						Log.d("GamePayNoScreenActivity", "In-app Billing setup failed: " + result);
					} else {
						isSetupOk = true;
						Log.d("GamePayNoScreenActivity", "In-app Billing is set up OK");
						queryInventory();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reached after consuming either a fresh purchase or one left in the inventory; only a
	 * successful consume goes on to server verification, otherwise failure is reported and the
	 * activity finishes.
	 */
	private GoogleBillingHelper.OnConsumeFinishedListener consumeFinishedListener = new GoogleBillingHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, BillingResult result) {
			Log.e("GamePayNoScreenActivity", "onConsumeFinished: 消耗完成" + result.getMessage());
			if (result.isSuccess()) {
				verifyOrderOnServer(purchase);
			} else {
				Log.d("GamePayNoScreenActivity", result.getMessage());
				notifyPayFailure("Product consume failed");
				finish();
			}
		}
	};

	/**
	 * Dispatches on the billing response code: -1005 is reported as a cancel, 0 continues with the
	 * purchase, 7 queries the inventory again so inventoryListener can consume an existing
	 * purchase of productId, and any other code is a failure.
	 */
	private GoogleBillingHelper.OnPurchaseFinishedListener purchaseFinishedListener = new GoogleBillingHelper.OnPurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(BillingResult result, Purchase purchase) {
			if (result.getResponse() == -1005) {
				notifyPayCancel();
				finish();
			} else if (result.getResponse() == 0) {
				// 订阅商品直接验单，消耗品先消耗再验单
				if (purchase.getItemType().equals("subs")) {
					verifyOrderOnServer(purchase);
				} else {
					helper.consumeAsync(purchase, consumeFinishedListener);
				}
			} else if (result.getResponse() == 7) {
				helper.queryInventoryAsync(inventoryListener);
			} else {
				notifyPayFailure("Product purchase failed");
				finish();
			}
		}
	};

	/**
	 * Requires a finished setup. An empty or absent product_id shows a "no product" toast and
	 * returns; a JSON error, for example a null orderResponse, shows a toast and calls finishAll.
	 */
	private void queryInventory() {

		if (!isSetupOk) {
			ToastUtil.showToast(GamePayNoScreenActivity.this, ZenvoNoPaySdk.getStringResource("google_play_not_install_tip"));
			finishAll();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(orderResponse);
			if (jsonObject.has("product_id")) {
				productId = jsonObject.getString("product_id");
			}
			if (productId.equals("")) {
				ToastUtil.showToast(GamePayNoScreenActivity.this, ZenvoNoPaySdk.getStringResource("google_play_no_product"));
				return;
			}
			helper.queryInventoryAsync(inventoryListener);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(GamePayNoScreenActivity.this, ZenvoNoPaySdk.getStringResource("google_play_not_install_tip"));
			finishAll();
		}
	}

	/**
	 * Runs after the first query and again after a response-7 purchase result. The flag records
	 * that consumeAsync was started, not that consumption succeeded, and it suppresses launching a
	 * new purchase.
	 */
	private GoogleBillingHelper.OnQueryInventoryListener inventoryListener = new GoogleBillingHelper.OnQueryInventoryListener() {
		@Override
		public void onQueryInventoryFinished(BillingResult result, final Inventory inventory) {
			Log.d("GamePayNoScreenActivity", "Query inventory finished." + result.toString());
			// 是否有该商品(为了消耗掉它)
			boolean consumeSuccessfully = false;
			if (inventory != null && inventory.hasPurchase(productId)) {
				Purchase purchase = inventory.getPurchase(productId);
				if (purchase != null && !purchase.getItemType().equals("subs")) {
					Log.d("GamePayNoScreenActivity", "We have 商品.来消费掉它 Consuming it." + purchase.toString());
					helper.consumeAsync(purchase, consumeFinishedListener);
					consumeSuccessfully = true;
				}
			}
			if (!consumeSuccessfully) {
				// The flow is chosen from the id text: for example "gold_subscription_month"
				// contains "subscription" and uses the subscription flow with code 1002, while
				// "gold_100" uses the normal flow with 10001. Both codes must stay in step with
				// onActivityResult.
				if (productId.contains("subscription")) {
					helper.launchSubscriptionPurchaseFlow(GamePayNoScreenActivity.this, productId, 1002, purchaseFinishedListener, "purchase subscription");
				} else {
					helper.launchPurchaseFlow(GamePayNoScreenActivity.this, productId, 10001, purchaseFinishedListener);
				}
			}
		}
	};

	public void notifyPayCancel() {
		if (listener != null) {
			listener.onPayCancel();
		}
	}

	private void notifyPayFailure(String msg) {
		if (listener != null) {
			listener.onPayFailure(orderInfo.getGenerateOrderId(), msg);
		}
	}

	/**
	 * Sends the "order_id" from orderResponse and the purchase token to the pay API. A network
	 * error reports failure and calls finishAll; a reply is handled by handleResponse.
	 */
	private void verifyOrderOnServer(final Purchase purchase) {
		try {
			JSONObject jsonObject = new JSONObject(orderResponse);
			AppApi.getPayApi().requestGooglePlay(this, jsonObject.getString("order_id"), purchase.getToken(), new RequestCallback() {

				@Override
				public void beginOnNetWork() {

				}

				@Override
				public void failedOnError(int errCode, String errMsg) {
					Log.d("GamePayNoScreenActivity", "验证订单失败:errCode:" + errCode + ";errMsg:" + errMsg);
					notifyPayFailure(errMsg);
					finishAll();

				}

				@Override
				public void succeedOnResult(Object bean) {
					handleResponse((String) bean);


				}

				public void handleResponse(String payResultTserver) {
					Log.d("GamePayNoScreenActivity", "payResultTserver response: " + payResultTserver);
					try {
						JSONObject jsonObject = new JSONObject(payResultTserver);
						int code = jsonObject.getInt("code");
						// Only code 1 counts as verified and is also logged to statistics; any
						// other code, or a reply that is not JSON with an integer "code", reports
						// failure. Every reply ends with finish.
						if (code == 1) {
							notifyPaySuccess();
							StatisticsUtil.logPay(orderInfo, ZenvoNoPaySdk.getInstance().getUserInfo());
						} else {
							Log.d("GamePayNoScreenActivity", "payResultTserver succeedOnResult: 验证订单失败");
							notifyPayFailure("Verify the order failed");
						}
					} catch (Exception e) {
						notifyPayFailure("Json parsing failed");
						e.printStackTrace();
					}
					finish();
				}
			});
		} catch (Exception e) {
			notifyPayFailure("Json parsing failed");
			e.printStackTrace();
		}
	}
}
