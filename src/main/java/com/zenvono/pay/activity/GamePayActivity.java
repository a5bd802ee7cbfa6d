/*
 * Shows a game purchase screen built from an order response passed in the launching intent, where
 * the player picks a payment method, a coupon and whether to apply account balance, then pays
 * through Google Play billing or a server payment request that may open a web page. onCreateView
 * parses the order's pay methods into the static map, inflates the views and calls
 * updateOrderInfo, which fills the order details and wires the checkboxes to updateAmount. A pay
 * click goes to payWithGooglePlay or startPay. Google Play purchases run inventory query, purchase
 * flow, consume and then server confirmation in submitGooglePurchase. Results reach the game
 * through sdkListener as success, failure or cancel.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.billing.BillingResult;
import com.zenvono.pay.billing.GoogleBillingHelper;
import com.zenvono.pay.billing.Inventory;
import com.zenvono.pay.billing.Purchase;
import com.zenvono.pay.dialog.PayTypePopupWindow;
import com.zenvono.pay.dialog.PaySuccessDialog;
import com.zenvono.pay.dialog.TicketDialog;
import com.zenvono.pay.entity.AppConfig;
import com.zenvono.pay.entity.Coupon;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.PayMethod;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.utils.AppLauncher;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.PayResultRegistry;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.utils.StatisticsUtil;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.view.LoadingDialog;
import app.api.AppApi;
import app.core.api.config.SdkSetup;
import com.zenvono.pay.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the TicketDialog listener so a coupon picked in the dialog comes back through
 * onTicketSelected.
 */
public class GamePayActivity extends BaseActivity
        implements TicketDialog.OnTicketSelectListener {

    /**
     * Amount still owed after coupon and balance, set by updateAmount; it is -1 until the first
     * update and is handed to the landscape pay method popup.
     */
    double amountToPay = -1;
    String[] payItemIds = ZenvoNoPaySdk.getStringArrayResource("af_pay_item");
    /**
     * Read once when the instance is built; each notify method checks it for null, so without a
     * listener results are not reported.
     */
    ZenvoNoSDKListener sdkListener = ZenvoNoPaySdk.getInstance().getListener();
    //google play billing相关
    private GoogleBillingHelper googleBillingHelper;
    /**
     * Set only by the billing setup callback; payWithGooglePlay refuses to start while it is
     * false, which also covers devices without the Play Store, where setup never runs.
     */
    private boolean billingReady = false;
    //订单信息
    private String orderResponse;
    //当前订单信息
    private OrderInfo orderInfo;
    //当前选中的优惠券Id
    private String selectedCouponId = "";
    //优惠券数据
    private List<Coupon> coupons;
    //选中的优惠券
    private Coupon selectedCoupon;
    //当前选中的优惠券金额
    private double couponAmount = 0;
    //当前账户余额
    private double balance = 0;
    //当前账户实际使用的余额
    private double balanceToUse = 0;
    /**
     * Part of the balance that actually covers the fee, as computed by updateAmount; it is less
     * than balanceToUse when the coupon already covers part of the fee.
     */
    private double balanceDeducted = 0;
    private String notifyUrl;
    /**
     * userInfo and appConfig are read at construction; updateOrderInfo does nothing when appConfig
     * is null and hides the balance text when userInfo is null.
     */
    private UserInfo userInfo = ZenvoNoPaySdk.getInstance().getUserInfo();
    private AppConfig appConfig = ZenvoNoPaySdk.getInstance().getAppConfig();

    /**
     * These are static, so they outlive a single activity instance. onCreateView clears
     * payMethods and selectedPayMethod, and sets the latter again from the new list's first entry.
     */
    public static Map<String, PayMethod> payMethods = new HashMap<>();
    public static PayMethod selectedPayMethod = null;
    /**
     * Position inside payTypeContainer of the highlighted method view, used by onMyClick to reset
     * that child's background before highlighting another.
     */
    public static int selectedPayIndex = 0;
    /**
     * When true, the balance row and pay type list are hidden and the pay button goes straight to
     * Google Play billing; being static, the value carries over between screens.
     */
    public static boolean hideBalance = false; //不展示余额
    private int orientation;
    private RelativeLayout contentView;

    //views
    private TextView goodsNameView, amountView, ticketView, typeView, tipView;

    TextView balanceView;
    TextView payAmountView;

    private ImageView ticketSelectView;
    private Button payButton;
    private ViewGroup payTypeContainer;
    private CheckBox balanceCheckBox, ticketCheckBox;
    private RelativeLayout couponLayout;

    private RelativeLayout balanceLayout;
    /**
     * Landscape pay method popup, kept so a web payment can close it before this screen finishes.
     */
    private PayTypePopupWindow payMethodDialog;
    private TicketDialog couponSelectDialog;
    /**
     * Shown while a payment request is in flight and dismissed when the request answers or fails.
     */
    private LoadingDialog loadingDialog;

    /**
     * Title text comes from the SDK string resource af_pay3, the same key used for the portrait
     * pay button label.
     */
    @Override
    public String getAnfanTitle() {
        return ZenvoNoPaySdk.getStringResource("af_pay3");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(getTag(), "请求码:" + requestCode);
        LogUtil.i(getTag(), "响应码:" + resultCode);
        // Makes the pay button clickable again for any returning activity, since the network start
        // of submitOrder makes it unclickable.
        payButton.setClickable(true);
        // The request codes of launchPurchaseFlow (10001) and the subscription flow (1002) are
        // forwarded to the billing helper.
        if ((requestCode == 10001 || requestCode == 1002) && googleBillingHelper != null) {
            Log.e("GamePayActivity", "FaceBookOnActivityResult: b");
            googleBillingHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A back press runs the normal back handling and then reports onPayCancel to the game.
        super.onBackPressed();
        notifyPayCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContainerBackgroundWhite();
        //判断是否安装了google Play
        boolean appInstalled = AppLauncher.isAppInstalled(this, "com.android.vending");
        // Billing is set up only when the Play Store package is installed; otherwise
        // googleBillingHelper stays null and billingReady false, so a Google Play payment only
        // shows a toast.
        if (appInstalled) {
            // Create the helper, passing it our context and the public key to verify signatures with
            initGoogleBilling();
        }
    }

    @Override
    public View onCreateView() {
        // Order data arrives as intent extras: a parcelable OrderInfo, a notify URL and the raw
        // JSON order response, which the rest of the class parses again wherever it needs it.
        Intent intent = this.getIntent();
        orderInfo = intent.getParcelableExtra("orderInfo");
        notifyUrl = intent.getStringExtra("notifyUrl");
        orderResponse = intent.getStringExtra("orderResponse");
        Log.e("GamePayActivity", "onCreateView: " + orderResponse);
        try {
            // The static map and selection are reset before parsing so methods from an earlier
            // order do not linger; if parsing fails partway, the map keeps the entries read so
            // far.
            payMethods.clear();
            selectedPayMethod = null;
            JSONArray supportTypes = new JSONObject(orderResponse).getJSONArray("pay_methods");
            for (int i = 0; i < supportTypes.length(); i++) {
                JSONObject payMethod = (JSONObject) supportTypes.get(i);
                String type = payMethod.getString("type");
                String api = payMethod.getString("api");
                int payType = payMethod.getInt("pay_type");
                PayMethod payMethodObj = new PayMethod(type, api, payType);
                // Keyed by the type string, so a later entry with the same type replaces an
                // earlier one; the same string is matched against the tags of the views in
                // payTypeContainer.
                payMethods.put(type, payMethodObj);
                // The first entry in the server's list becomes the default method; with types iap
                // then web, for example, iap is preselected.
                if (i == 0) {
                    selectedPayMethod = payMethodObj;
                    selectedPayIndex = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Orientation decides the flow: portrait shows the pay type list inline and submits
        // directly, landscape labels the button as a next step and opens a pay method popup.
        orientation = getResources().getConfiguration().orientation;
        contentView = (RelativeLayout) inflateViewByXML("activity_game_pay");
        goodsNameView = findViewByName(contentView, "tv_goods_name");
        amountView = findViewByName(contentView, "tv_amount");
        balanceLayout = findViewByName(contentView, "ll_balance");
        balanceView = findViewByName(balanceLayout, "tv_balance");

        SdkSetup.setPlatform("platform");

        // Hides the whole row holding the balance text, not only the text view.
        if (hideBalance) { //隐藏余额展示
            View v = (View) balanceView.getParent();
            v.setVisibility(hideBalance ? View.GONE : View.VISIBLE);
        }

        balanceCheckBox = findViewByName(balanceLayout, "cb_amount");
        ticketCheckBox = findViewByName(contentView, "af_cb_ticket");
        payAmountView = findViewByName(contentView, "tv_pay_amount");
        payButton = findViewByName(contentView, "bt_pay");
        couponLayout = findViewByName(contentView, "rl_coupon");
        payButton.setOnClickListener(this);
        // Both boxes start unchecked, so the first updateAmount call applies neither coupon nor
        // balance and the amount to pay is the full fee.
        balanceCheckBox.setChecked(false);
        ticketCheckBox.setChecked(false);
        ticketView = findViewByName(contentView, "tv_ticket");
        ticketSelectView = findViewByName(contentView, "iv_select_ticket");
        // The ticket text and its arrow icon both open the coupon dialog through onMyClick.
        ticketView.setOnClickListener(this);
        ticketSelectView.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(ZenvoNoPaySdk.getStringResource("af_submission"));
        loadingDialog.setCanceledOnTouchOutside(true);
        // Starts empty and is filled by updateOrderInfo; every coupon dialog reads this same list.
        coupons = new ArrayList<>();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
            payButton.setText(getString("af_pay3"));
            //支付方式选择
            initPayTypeViews(contentView);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            payButton.setText(getString("af_next_step"));
        }
        // Runs after all views are found, because it writes to them and installs the checkbox
        // listeners.
        updateOrderInfo();

        return contentView;
    }

    @Override
    protected void onDestroy() {
        // Releases the billing helper; any exception while disposing is ignored so destruction
        // carries on.
        super.onDestroy();
        try {
            if (googleBillingHelper != null) {
                googleBillingHelper.dispose();
                googleBillingHelper = null;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onMyClick(View v) {
        //支付方式切换
        Object tag = v.getTag();
        // Pay method views carry their type string as tag; a view whose tag is missing or not a
        // known type yields null and falls to the later branches.
        PayMethod clickPayMethod = tag != null ? payMethods.get(tag.toString()) : null;
        // Resets the previously highlighted child to the normal background and records the clicked
        // view's position; only portrait gives the method views this listener, since landscape
        // skips initPayTypeViews.
        if (clickPayMethod != null && selectedPayMethod != null) {
            payTypeContainer.getChildAt(selectedPayIndex)
                    .setBackgroundResource(
                            ResourceUtil.getDrawableId(this, "af_paytype_normal_bg"));
            selectedPayIndex = payTypeContainer.indexOfChild(v);
        }

        if (clickPayMethod != null) { //选中的是有效支付方式
            v.setBackgroundResource(ResourceUtil.getDrawableId(this, "ic_paytype_sel"));
            selectedPayMethod = clickPayMethod;
        } else if (v == payButton) {
            if (hideBalance) { //隐藏余额时直接走Google Play支付
                payWithGooglePlay();
            } else {
                startPay(); //直接开启支付
            }
        } else if (v == ticketSelectView) { //点击选择优惠券
            LogUtil.e(getTag(), "点击了选择器");
            // Each click builds a new dialog over the shared coupons list, and couponSelectDialog
            // keeps it so autoSelectTicketTask can close it.
            couponSelectDialog = new TicketDialog(this, coupons).setTicketSelectListener(this);
            if (activityIsAvailable()) {
                couponSelectDialog.show();
            }
        } else if (v == ticketView) { //点击选择优惠券
            LogUtil.e(getTag(), "点击了选择器");
            couponSelectDialog = new TicketDialog(this, coupons).setTicketSelectListener(this);
            if (activityIsAvailable()) {
                couponSelectDialog.show();
            }
        }
    }

    /**
     * Reads product_id from the order response and queries the inventory; the rest continues in
     * queryInventoryListener, and the not-ready message is reused when parsing fails.
     */
    private void payWithGooglePlay() {
        if (!billingReady) {
            ToastUtil.showToast(this, ZenvoNoPaySdk.getStringResource("google_play_not_install_tip"));
        } else {
            try {
                JSONObject response = new JSONObject(orderResponse);

                // A response without product_id leaves productId at its previous value, which
                // starts empty and then stops the purchase with a no-product toast.
                if (response.has("product_id")) {
                    productId = response.getString("product_id");
                }

                if (productId.equals("")) {
                    ToastUtil.showToast(this, ZenvoNoPaySdk.getStringResource("google_play_no_product"));
                } else {
                    // The query result decides whether an owned item is consumed first or a new
                    // purchase flow is launched.
                    googleBillingHelper.queryInventoryAsync(queryInventoryListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(this, ZenvoNoPaySdk.getStringResource("google_play_not_install_tip"));
            }
        }
    }

    /**
     * Landscape asks for the pay method first through a popup whose choice then submits; portrait
     * submits at once with the method picked in the inline list, and any other orientation value
     * does nothing.
     */
    private void startPay() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //余额是否去支付
            showPayMethodDialog();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                JSONObject response = new JSONObject(orderResponse);
                // placeOrder false makes submitOrder send an empty balance string rather than the
                // account balance.
                submitOrder(response, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showPayMethodDialog() {
        // The popup receives the static method map, the current selection and whether balance is
        // ticked, so it opens in the state the screen already shows.
        payMethodDialog = new PayTypePopupWindow(this, payMethods, selectedPayMethod, selectedPayIndex, getContainer(), balanceCheckBox.isChecked());
        // Passes the full fee and the remainder from updateAmount, for example 10.0 and 4.0 when a
        // coupon of 6.0 is applied.
        payMethodDialog.setAmounts(Double.valueOf(orderInfo.getPayAmount()), amountToPay);
        payMethodDialog.showAt(findViewById(ResourceUtil.getViewId(getActivity(), "rl_top")));
        payMethodDialog.setPayTypeListener(new PayTypePopupWindow.OnPayTypeSelectListener() {
            @Override
            public void onPayTypeSelected(PayMethod payMethod, boolean useBalance) {
                // The choice is copied back into the shared selection and the balance box; a
                // change of the box fires its listener, which recomputes the amount before
                // submitOrder runs.
                selectedPayMethod = payMethod;
                balanceCheckBox.setChecked(useBalance);
                try {
                    JSONObject response = new JSONObject(orderResponse);
                    submitOrder(response, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the order views from the JSON order response and attaches the checkbox listeners; a
     * parse error is printed and leaves the later views unset.
     */
    private void updateOrderInfo() {
        if (appConfig == null || orderInfo == null) return;
        if (userInfo == null) {
            balanceView.setVisibility(View.GONE);
        } else {
            balanceView.setVisibility(View.VISIBLE);
        }
        try {
            LogUtil.e("GamePayActivity", "订单信息" + orderInfo.toString());
            final JSONObject orderJson = new JSONObject(orderResponse);
            LogUtil.i(getTag(), "创建订单成功");
            // The server order_id becomes the generated order id that notifyPaySuccess and
            // notifyPayFailure report to the game.
            orderInfo.setGenerateOrderId(orderJson.getString("order_id"));
            this.balance = orderJson.getDouble("balance");
            // Colours only the leading number red, since the span ends at the length of the
            // balance string; 12.5, for example, colours the first four characters.
            this.balanceView.setText(AppUtil.buildColoredText(balance + ZenvoNoPaySdk.getStringResource("af_f_deduction"), Color.RED, 0, String.valueOf(this.balance).length()));
            goodsNameView.setText("購買 " + orderJson.getString("order_name"));
            // The payable amount is replaced by the server fee written as a double string, so a
            // fee of 10 becomes 10.0.
            orderInfo.setPayAmount(String.valueOf(orderJson.getDouble("fee")));
            amountView.setText(ZenvoNoPaySdk.getStringResource("af_currency") + orderInfo.getPayAmount());
            List<Coupon> couponList = Coupon.fromJsonArray(orderJson.getJSONArray("coupons"));
            // With coupons, the first is preselected and its amount stored, but it counts only
            // once the ticket box is ticked; without coupons the coupon row is hidden and the
            // selector made unclickable.
            if (couponList != null && couponList.size() > 0) {
                coupons.addAll(couponList);
                //显示第一张优惠券
                ticketView.setVisibility(View.VISIBLE);
                selectedCoupon = coupons.get(0);
                ticketView.setText(selectedCoupon.getTitle());
                couponAmount = selectedCoupon.getAmount();
            } else {
                couponLayout.setVisibility(View.GONE);
                ticketSelectView.setClickable(false);
                ticketView.setVisibility(View.INVISIBLE);
            }
            // The first calculation uses the still unchecked boxes, so the shown amount is the
            // full fee.
            updateAmount(ticketCheckBox.isChecked(), balanceCheckBox.isChecked(), orderJson.getDouble("fee"));
            // Both listeners hold the final orderJson so each toggle recomputes from the same fee;
            // getDouble is why each needs its own JSONException catch.
            balanceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        updateAmount(ticketCheckBox.isChecked(), isChecked, orderJson.getDouble("fee"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            ticketCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        updateAmount(isChecked, balanceCheckBox.isChecked(), orderJson.getDouble("fee"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs through handler after onTicketSelected; if the dialog is already closed by then, the
     * box stays unchecked and the chosen coupon is not applied.
     */
    Runnable autoSelectTicketTask = new Runnable() {
        @Override
        public void run() {
            if (couponSelectDialog.isShowing()) {
                ticketCheckBox.setChecked(true);
                couponSelectDialog.dismiss();
            }
        }
    };

    /**
     * Built during activity construction on the main thread, so posted tasks run on the main
     * looper.
     */
    private Handler handler = new Handler();

    /**
     * Reports the server order id and productId, which stays empty for payments made without
     * Google Play.
     */
    private void notifyPaySuccess() {
        if (sdkListener != null) {
            sdkListener.onPaySuccess(orderInfo.getGenerateOrderId(), productId);
        }
    }

    /**
     * Reads the signature-check public key from the application meta-data entry google_key and
     * starts asynchronous setup; any exception here, including missing meta-data, is only printed
     * and leaves billingReady false.
     */
    private void initGoogleBilling() {
        //初始化内部支付
        //获取Meta-data配置数据
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            String publicKey = bundle.getString("google_key");
            googleBillingHelper = new GoogleBillingHelper(this, publicKey);
            googleBillingHelper.enableDebugLogging(true);
            googleBillingHelper.startSetup(new GoogleBillingHelper.OnSetupFinishedListener() {
                @Override
                public void onSetupFinished(BillingResult result) {
                    // The callback arrives later, so a pay click before it finds billingReady
                    // false and shows the not-ready toast.
                    if (!result.isSuccess()) {
                        billingReady = false;
                        Log.d("GamePayActivity", "In-app Billing setup failed: " + result);
                    } else {
                        billingReady = true;
                        Log.d("GamePayActivity", "In-app Billing is set up OK");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the server order id and the purchase token for confirmation; on success the purchase
     * is logged, the game told and the screen closed, while an error only reports the failure and
     * keeps the screen open.
     */
    private void submitGooglePurchase(Purchase purchase) {
        try {
            JSONObject orderJson = new JSONObject(orderResponse);
            AppApi.getPayApi().requestGooglePlay(
                    this,
                    orderJson.getString("order_id"),
                    purchase.getToken(),
                    new RequestCallback() {
                        @Override
                        public void beginOnNetWork() {

                        }

                        // Exceptions from logging or the listener are swallowed, so finish is
                        // skipped if an earlier step throws.
                        public void handleSuccess(String entityJson) {
                            try {
                                StatisticsUtil.logPay(orderInfo, ZenvoNoPaySdk.getInstance().getUserInfo());
                                notifyPaySuccess();
                                GamePayActivity.this.finish();
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void failedOnError(int code, String msg) {
                            notifyPayFailure(msg);
                        }

                        @Override
                        public void succeedOnResult(Object result) {
                            // The result object is cast to String and routed to handleSuccess.
                            handleSuccess((String) result);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set from the order response by payWithGooglePlay and read by the billing listeners and
     * notifyPaySuccess.
     */
    private String productId = "";

    //谷歌支付相关
    //商品消费完成回调
    private GoogleBillingHelper.OnConsumeFinishedListener consumeFinishedListener = new GoogleBillingHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
            Log.e("GamePayActivity", "onConsumeFinished: 消耗完成" + result.getMessage());
            // Only a consumed purchase is sent to the server; a failed consume shows a toast and
            // leaves the screen open without telling the game.
            if (result.isSuccess()) {
                submitGooglePurchase(purchase);
            } else {
                Log.d("GamePayActivity", result.getMessage());
                ToastUtil.showToast(GamePayActivity.this, ZenvoNoPaySdk.getStringResource("af_pay_failed"));
            }
        }
    };
    //查询商品数据回调
    private GoogleBillingHelper.OnQueryInventoryListener queryInventoryListener = new GoogleBillingHelper.OnQueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            Log.d("GamePayActivity", "Query inventory finished." + result.toString());
            if (result.isFailure()) {
                Log.d("GamePayActivity", "Failed to query inventory: " + result);
                return;
            }
            // An empty product id ends the flow with only a log line, with no message to the user
            // or the game.
            if (!TextUtils.isEmpty(productId) && productId.length() > 0) {
                Log.d("GamePayActivity", "Query inventory was successful.");
                if (inventory != null && inventory.hasPurchase(productId)) {
                    // 已拥有的非订阅商品先消耗
                    Purchase purchase = inventory.getPurchase(productId);
                    // An owned one-time product is consumed instead of launching a new purchase,
                    // and the consume callback then sends it to the server; subscriptions skip
                    // this and go on to the purchase flow.
                    if (purchase != null && !purchase.getItemType().equals("subs")) {
                        Log.d("GamePayActivity", "We have 商品.来消费掉它 Consuming it." + purchase.toString());
                        googleBillingHelper.consumeAsync(purchase, consumeFinishedListener);
                        return;
                    }
                }
                // Product ids containing subscription use the subscription flow with request code
                // 1002, others the one-time flow with 10001; these codes must match the ones
                // onActivityResult forwards.
                if (productId.contains("subscription")) {
                    googleBillingHelper.launchSubscriptionPurchaseFlow(GamePayActivity.this, productId, 1002, purchaseFinishedListener, "purchase subscription");
                } else {
                    googleBillingHelper.launchPurchaseFlow(GamePayActivity.this, productId, 10001, purchaseFinishedListener);
                }
            } else {
                Log.d("GamePayActivity", "sku is empty " + result);
            }
        }
    };
    //支付结果回调
    private GoogleBillingHelper.OnPurchaseFinishedListener purchaseFinishedListener = new GoogleBillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            // -1005 is handled as a user cancel; response 0 is success, where a subscription is
            // confirmed with the server at once and a one-time product is consumed first so it can
            // be bought again.
            if (result.getResponse() == -1005) {
                //用户取消支付
                notifyPayCancel();
                GamePayActivity.this.finish();
            } else if (result.getResponse() == 0) {
                // Handle purchase here
                if (purchase.getItemType().equals("subs")) {
                    submitGooglePurchase(purchase);
                } else {
                    googleBillingHelper.consumeAsync(purchase, consumeFinishedListener);
                }
            } else if (result.getResponse() == 7) {
                //商品已拥有，重新查询库存
                googleBillingHelper.queryInventoryAsync(queryInventoryListener);
            } else {
                // Any other response reports a fixed failure message and closes the screen.
                notifyPayFailure("Product consume failed");
                GamePayActivity.this.finish();
            }
        }
    };

    /**
     * Registered in PayResultRegistry, whose id goes to WebActivity in the store_pay_result_obj
     * extra; this activity finishes right after starting WebActivity, so the callback can run
     * after finish.
     */
    private WebActivity.WebPayResult webPayResultCallback = new WebActivity.WebPayResult() {
        @Override
        public void onPayResult(boolean success, String msg, String code) {
            // Without a listener nothing else happens, not even the success statistics.
            payButton.setEnabled(true);
            if (sdkListener == null) {
                return;
            }
            if (success) {
                StatisticsUtil.logPayWithCategory(orderInfo, ZenvoNoPaySdk.getInstance().getUserInfo(), "web");
                notifyPaySuccess();
                GamePayActivity.this.finish();
            } else {
                notifyPayFailure("web payResult failed");
            }
        }
    };

    /**
     * Uses the server order id, which is set only once updateOrderInfo has parsed the response.
     */
    private void notifyPayFailure(String errMsg) {
        if (sdkListener != null) {
            sdkListener.onPayFailure(orderInfo.getGenerateOrderId(), errMsg);
        }
    }

    //提交订单
    private void submitOrder(final JSONObject orderJson, final boolean placeOrder) throws Exception {
        // The full account balance is sent only when placeOrder is true; both callers here pass
        // false, so the balance field is empty even when the balance box is ticked.
        String selectedBalance = placeOrder ? String.valueOf(balance) : "";
        // Methods of type iap go to Google Play billing; every other type posts a payment request
        // with the method's api, the server order id, its pay type, the selected coupon id and a
        // JavaScript result callback name.
        if (selectedPayMethod.getType().equals("iap")) {
            payWithGooglePlay();
        } else {
            AppApi.getPayApi().requestPayment(this, selectedPayMethod.getApi(), orderJson.getString("order_id"), String.valueOf(selectedPayMethod.getPayType()), selectedCouponId, "window.sdk.payResult", selectedBalance, " ",
                    new JsonResultCallback(GamePayActivity.this) {
                        @Override
                        public void beginOnNetWork() {
                            if (GamePayActivity.this.activityIsAvailable()) {
                                if (null != loadingDialog) {
                                    loadingDialog.show();
                                }
                            }
                            // The button stays unclickable until the request fails or answers, or
                            // an activity result returns.
                            payButton.setClickable(false);
                        }

                        @Override
                        public void failedOnError(int code, String msg) {
                            if (GamePayActivity.this.activityIsAvailable()) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                            payButton.setClickable(true);
                        }

                        @Override
                        public void succeedOnResponse(int code, String msg) {
                            if (GamePayActivity.this.activityIsAvailable()) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                            payButton.setClickable(true);
                            // Code 1 is the server's success; any other code shows the server
                            // message as a toast.
                            if (code == 1) {
                                try {
                                    JSONObject resultJson = new JSONObject(msg);
                                    // real_fee is a number string such as "9.99". Zero means
                                    // nothing is left to pay: the game is told and the success
                                    // dialog shown.
                                    double realFee = Double.valueOf(resultJson.getString("real_fee"));
                                    if (realFee == 0) {
                                        notifyPaySuccess();
                                        if (GamePayActivity.this.activityIsAvailable()) {
                                            new PaySuccessDialog(GamePayActivity.this).show();
                                        }
                                    } else {
                                        int payType = resultJson.getInt("pay_type");
                                        // Pay type 2 with a url opens WebActivity and closes this
                                        // screen, leaving the outcome to webPayResultCallback;
                                        // other pay types, or a response without url, do nothing
                                        // more here.
                                        if (payType == 2) {
                                            //网页支付
                                            if (resultJson.has("url")) {
                                                String url = resultJson.getString("url");
                                                //存储webResult
                                                int payResultId = PayResultRegistry.register(webPayResultCallback);
                                                Intent it = new Intent(GamePayActivity.this, WebActivity.class);
                                                it.putExtra("url", url);
                                                it.putExtra("store_pay_result_obj", payResultId);
                                                GamePayActivity.this.startActivity(it);
                                                // The popup is dismissed before finishing so it is
                                                // not left attached to a closing window.
                                                if (payMethodDialog != null && payMethodDialog.isShowing()) {
                                                    payMethodDialog.dismiss();
                                                }
                                                GamePayActivity.this.finish();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                GamePayActivity.this.showShortToast(msg);
                            }
                        }
                    });
        }
    }

    /**
     * Builds the service tip text with a tappable phone number, then shows only the pay type
     * children whose tag matches a type in payMethods.
     */
    private void initPayTypeViews(RelativeLayout contentView) {
        tipView = findViewByName(contentView, "tv_tip");
        String text = AppUtil.buildPayMessage(SdkConfig.getServicePhone());
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The span starts at the number's first occurrence inside the composed message and covers
        // its length.
        int start = text.indexOf(SdkConfig.getServicePhone());
        ssb.setSpan(new URLSpan(SdkConfig.getServicePhone()) {
            @Override
            public void onClick(View widget) {
                LogUtil.e(getTag(), "f:" + getURL());
                // Tapping opens the dialer with the number filled in; ACTION_DIAL needs no call
                // permission.
                Intent it = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + getURL());
                it.setData(data);
                startActivity(it);
            }
        }, start, start + SdkConfig.getServicePhone().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        typeView = findViewByName(contentView, "tv_type");
        payTypeContainer = findViewByName(contentView, "ll_pay");
        typeView.setVisibility(hideBalance ? View.GONE : View.VISIBLE);
        payTypeContainer.setVisibility(hideBalance ? View.GONE : View.VISIBLE);
        // Children are matched by tag, so a supported method without a matching child has no
        // button, and a child whose tag is missing from the map is hidden.
        int childCount = payTypeContainer.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = payTypeContainer.getChildAt(index);
            String tag = (String) child.getTag();
            PayMethod payMethod = payMethods.get(tag);
            if (payMethod == null) { //当前类型不支持
                child.setVisibility(View.GONE);
            } else {
                child.setOnClickListener(this);
            }
        }
    }

    /**
     * Called by TicketDialog with the picked coupon; the text changes at once, but the amount is
     * recalculated only through the checkbox listener.
     */
    @Override
    public void onTicketSelected(Coupon coupon) {
        selectedCoupon = coupon;
        ticketView.setText(coupon.getTitle());
        // autoSelectTicketTask checks the box again; its listener then applies the new coupon.
        ticketCheckBox.setChecked(false);
        // Posting instead of ticking directly lets the unchecked state apply first, so the later
        // tick is a real change and its listener fires even when the box was already checked.
        handler.post(autoSelectTicketTask);
    }

    /**
     * Public, and also called from onBackPressed and from the cancel branch of the purchase flow.
     */
    public void notifyPayCancel() {
        if (sdkListener != null) {
            sdkListener.onPayCancel();
        }
    }

    /**
     * Chooses coupon and balance from the flags and splits the fee; with fee 10, coupon 3, balance
     * 5 and both ticked, 3+5 is below 10, so amountToPay is 2 and balanceDeducted 5, while balance
     * 8 gives 3+8 at least 10, so amountToPay is 0 and balanceDeducted 7.
     */
    private void updateAmount(boolean ticketEnable, boolean balanceEnable, double totalFee) {
        if (ticketEnable && selectedCoupon != null) {//更换优惠券
            selectedCouponId = selectedCoupon.getId();
            couponAmount = selectedCoupon.getAmount();
        } else {
            selectedCouponId = "";
            couponAmount = 0;
        }
        if (balanceEnable) {//更换余额
            balanceToUse = balance;
        } else {
            balanceToUse = 0;
        }
        // A coupon worth at least the fee, such as 12 on a fee of 10, makes the amount 0 and uses
        // no balance.
        if (couponAmount >= totalFee) {//优惠券的金额抵消全部金额
            this.amountToPay = 0;
            balanceDeducted = 0;
            showPayAmount(amountToPay);
        } else if (couponAmount + balanceToUse >= totalFee) {//优惠券和余额一起抵消全部金额
            this.amountToPay = 0;
            balanceDeducted = totalFee - couponAmount;
            showPayAmount(amountToPay);
        } else if (couponAmount + balanceToUse < totalFee) {//优惠券和余额不足以抵消全部金额
            this.amountToPay = totalFee - (couponAmount + balanceToUse);
            balanceDeducted = balanceToUse;
            showPayAmount(amountToPay);
        }
    }

    /**
     * Formats with two decimals, so 2 becomes 2.00, and shows it only in portrait; landscape
     * passes amountToPay to the popup instead.
     */
    private void showPayAmount(double payAmount) {
        String amount = ZenvoNoPaySdk.getStringResource("af_currency") + new DecimalFormat("0.00").format(payAmount);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (payAmountView != null) {
                String text = ZenvoNoPaySdk.getStringResource("af_need_pay") + amount;
                // The red span starts where the amount begins inside the composed label and runs
                // to its end.
                int start = text.indexOf(amount);
                payAmountView.setText(AppUtil.buildColoredText(text, Color.RED, start, start + amount.length()));
            }
        }
    }
}
