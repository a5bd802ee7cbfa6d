/*
 * Runs a recharge screen. The user picks a preset or custom amount and a payment method, then
 * pay() checks the account and amount and createOrder() calls the server twice: first to create an
 * order, then to get a payment page URL that opens in WebActivity. Results come back two ways. The
 * web page's result goes through payResultCallback into MyHandler, and onActivityResult reads
 * extras for request codes 10 and 0. Both paths show success, failure or cancel dialogs and set
 * result 20 when the recharged account is the user's own. The amount, the highlighted preset and
 * the payment-method selection are held in fields here and in static fields on GamePayActivity.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.api.AppApi;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.AlipayResult;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.dialog.AccountTipDialog;
import com.zenvono.pay.dialog.AmountDialog;
import com.zenvono.pay.dialog.CancelPayDialog;
import com.zenvono.pay.dialog.PayFailedDialog;
import com.zenvono.pay.dialog.PaySuccessDialog;
import com.zenvono.pay.dialog.RealNameDialog;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.PayMethod;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.DestroyListener;
import com.zenvono.pay.inter.RetryListener;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.DensityUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.PayResultRegistry;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.view.ClearEditText;
import com.zenvono.pay.view.LoadingDialog;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own dismiss, text, key and click listener. It also acts as the SDK's retry and
 * destroy listener, so the callbacks below can all be reached from outside this screen.
 */
public class RechargeActivity extends BaseActivity implements DialogInterface.OnDismissListener, TextWatcher, View.OnKeyListener, DestroyListener, RetryListener {

    /**
     * Shown around both network requests in createOrder. This activity is its dismiss listener, so
     * dismissing it makes the pay button clickable again.
     */
    private LoadingDialog submitDialog;
    /**
     * Made non-focusable in onCreateView and filled with the user name, so typing cannot change
     * it. pay() still reads and trims whatever text it holds.
     */
    private ClearEditText uidEditText;// 账号
    private TextView amountView;// 自定义充值金额
    private TextView amountTextView;// 底部，实付款
    private TextView tipTextView;// 底部，客服电话提示
    private Button payButton;// 立即支付
    /**
     * Index i matches amountOptions[i] and the layout view named bt_amount_i. Each button's tag
     * holds i as an Integer, which onMyClick reads back.
     */
    private Button[] amountButtons;// 充值金额，10，20，50...
    private ViewGroup payTypeContainer;//支付方式
    /**
     * Read once in onCreateView. Only in landscape is the amount also drawn inside the pay button.
     */
    private int orientation;
    private OrderInfo orderInfo;
    /**
     * Whole-number strings. onMyClick appends ".00" before using one as payAmount.
     */
    private String[] amountOptions = new String[]{"10", "20", "50", "100", "300"};
    /**
     * Either a bare number ("10" at start, or custom text from setCustomAmount) or a preset with
     * ".00" ("50.00"). pay() parses both with Double.parseDouble.
     */
    String payAmount;
    private MyHandler handler = new MyHandler();
    private int payState;
    private AmountDialog customAmountDialog;// 自定义金额对话框
    /**
     * Fetched once from the SDK singleton when the activity is constructed. Account checks and
     * role data for the order read this copy.
     */
    private UserInfo userInfo = ZenvoNoPaySdk.getInstance().getUserInfo();
    private double rate = 1;
    /**
     * Set by pay() to the trimmed account text. The result handlers compare it with the user name
     * to decide whether to call setResult(20), so pay() must have run before any result arrives.
     */
    String accountName;

    /**
     * When true and the user is not real-name verified, the pay button opens RealNameDialog
     * instead of paying.
     */
    boolean pendingGuide = false;
    boolean paying = false;

    /**
     * Cancelling the real-name guide still goes ahead with a normal pay() call, including its
     * checks.
     */
    @Override
    public void onRealNameGuideCancelled() {
        LogUtil.e("RechargeActivity", "onGuideRealCancelListener:进行了一次支付");
        pay();
    }

    /**
     * Turns WebActivity's result into the map MyHandler reads. Success becomes status "9000"; any
     * other outcome passes the raw payResult string as the status. For example, (false, type,
     * "cancel") gives status "cancel", which MyHandler handles with CancelPayDialog. Sending it as
     * a message moves the UI work onto the handler's thread.
     */
    private WebActivity.WebPayResult payResultCallback = new WebActivity.WebPayResult() {
        @Override
        public void onPayResult(boolean isSuccess, String payType, String payResult) {
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = Collections.singletonMap("resultStatus", isSuccess ? "9000" : payResult);
            handler.sendMessage(message);
        }
    };

    /**
     * The screen title comes from the "af_charge" string resource.
     */
    @Override
    public String getAnfanTitle() {
        return ZenvoNoPaySdk.getStringResource("af_charge");
    }

    // 处理支付结果回调
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only type handled. payResultCallback is what sends it.
            if (msg.what == 1) {
                // The button is re-enabled whatever the outcome, since createOrder had disabled it
                // while the order was being created.
                payButton.setClickable(true);
                AlipayResult alipayResult = new AlipayResult((Map<String, String>) msg.obj);
                String resultStatus = alipayResult.getResultStatus();
                // resultStatus 为“9000”代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 支付成功
                    if (accountName.equals(userInfo.getUserName())) {
                        //充值给本账号
                        setResult(20);
                    }
                    // Dialogs are shown only while activityIsAvailable() is true. setResult(20)
                    // above does not depend on it.
                    if (activityIsAvailable()) {
                        PaySuccessDialog paySuccessDialog = new PaySuccessDialog(RechargeActivity.this);
                        paySuccessDialog.show();
                    }
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // 支付结果确认中
                    showShortToast(ZenvoNoPaySdk.getStringResource("af_recharging"));
                } else {
                    // 支付失败
                    if (activityIsAvailable()) {
                        // Any status other than "9000" or "8000", including error strings from the
                        // web page, ends here and shows the cancel dialog.
                        CancelPayDialog payFailDialog = new CancelPayDialog(RechargeActivity.this);
                        payFailDialog.show();
                    }

                }
            }
        }
    }

    // 处理支付页面返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(getTag(), "请求码:" + requestCode);
        LogUtil.i(getTag(), "响应码:" + resultCode);
        // Re-enabled for any returned request code, even when data is null.
        payButton.setClickable(true);
        // Request code 10 expects a "pay_result" extra of success, fail or cancel, compared
        // ignoring case. Any other value, or a missing one, shows nothing.
        if (requestCode == 10) {
            if (data == null) {
                return;
            }
            // getExtras() is dereferenced directly, so a non-null result intent is expected to
            // carry extras.
            String payResult = data.getExtras().getString("pay_result");
            if (payResult != null) {
                if (payResult.equalsIgnoreCase("success")) {
                    ZenvoNoPaySdk.getStringResource("af_recharge_succ");
                    if (accountName.equals(userInfo.getUserName())) {
                        //充值给本账号
                        setResult(20);
                    }
                    if (activityIsAvailable()) {
                        new PaySuccessDialog(this).show();
                    }
                } else if (payResult.equalsIgnoreCase("fail")) {
                    if (activityIsAvailable()) {
                        new PayFailedDialog(this).show();
                    }
                } else if (payResult.equalsIgnoreCase("cancel") && activityIsAvailable()) {
                    new CancelPayDialog(this).show();
                }
            }
        } else if (requestCode == 0) {
            // Request code 0 expects respCode, errorCode and respMsg extras. "00" is success and
            // "02" is cancel; "01" and "03" are both failures that show respMsg. Any other code
            // shows nothing.
            if (data == null) {
                return;
            }
            String respCode = data.getExtras().getString("respCode");
            String errorCode = data.getExtras().getString("errorCode");
            String respMsg = data.getExtras().getString("respMsg");
            LogUtil.e("RechargeActivity",
                    "微信支付:respCode:" + respCode + ",errorCode:" + errorCode + ",respMsg:" + respMsg);
            // The built text is only written to the log in the failure branches. The dialogs get
            // their own text.
            StringBuilder message = new StringBuilder();
            if (respCode.equals("00")) {
                message.append(ZenvoNoPaySdk.getStringResource("af_pay_succ"));
                if (accountName.equals(userInfo.getUserName())) {
                    setResult(20);
                }
                if (activityIsAvailable()) {
                    new PaySuccessDialog(this).show();
                }
            } else if (respCode.equals("02")) {
                message.append(ZenvoNoPaySdk.getStringResource("af_pay_cancel"));
                if (activityIsAvailable()) {
                    new CancelPayDialog(this).show();
                }
            } else if (respCode.equals("01")) {
                // The "af_pay_fail" format takes errorCode and respMsg as its two arguments, in
                // that order.
                StringBuilder failMessage = message.append(String.format(Locale.ENGLISH,
                        ZenvoNoPaySdk.getStringResource("af_pay_fail"), errorCode, respMsg));
                LogUtil.e(getTag(), failMessage.toString());
                if (activityIsAvailable()) {
                    new PayFailedDialog(this).setMessage(respMsg).show();
                }
            } else if (respCode.equals("03")) {
                StringBuilder failMessage = message.append(String.format(Locale.ENGLISH,
                        ZenvoNoPaySdk.getStringResource("af_pay_fail"), errorCode, respMsg));
                LogUtil.e(getTag(), failMessage.toString());
                if (activityIsAvailable()) {
                    new PayFailedDialog(this).setMessage(respMsg).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerBackgroundWhite();
    }

    // 初始化界面
    @Override
    public View onCreateView() {
        // Every view is looked up by resource name, so the layout must define these ids.
        View v = inflateViewByXML("activity_recharge");
        uidEditText = findViewByName(v, "et_uid");
        uidEditText.setFocusable(false);
        uidEditText.setFocusableInTouchMode(false);

        amountView = findViewByName(v, "et_amount");
        amountTextView = findViewByName(v, "tv_amount");

        payTypeContainer = findViewByName(v, "ll_pay");
        // 初始化支付方式布局
        orientation = getResources().getConfiguration().orientation;
        // Each child of ll_pay carries a tag that is a key into GamePayActivity.payMethods.
        // Children with no matching method are hidden. The others get this activity as click
        // listener, and onMyClick recognises them by the same tag lookup.
        int count = payTypeContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = payTypeContainer.getChildAt(i);
            String value = (String) view.getTag();
            if (GamePayActivity.payMethods.get(value) == null) {
                // 如果支付方式为空，则隐藏
                view.setVisibility(View.GONE);
            } else {
                view.setOnClickListener(this);
            }
        }

        tipTextView = findViewByName(v, "tv_tip");
        amountButtons = new Button[amountOptions.length];
        // Sets up one button per preset. The tag stores the index as an Integer, which onMyClick
        // casts back to int.
        for (int i = 0; i < amountButtons.length; i++) {
            amountButtons[i] = findViewByName(v, "bt_amount_" + i);
            amountButtons[i].setOnClickListener(this);
            amountButtons[i].setTag(i);
        }
        // The first preset starts selected with payAmount "10", without ".00". It stays that way
        // until another preset or a custom amount is chosen.
        amountButtons[0].setSelected(true);
        payAmount = amountOptions[0];

        uidEditText.setText(userInfo.getUserName());
        // The starting label uses "10.00" to match the first preset. indexOf finds where to apply
        // the red span in the formatted text.
        String s = String.format(Locale.ENGLISH, ZenvoNoPaySdk.getStringResource("af_money_need_pay"), "10.00");
        amountTextView.setText(AppUtil.buildColoredText(s, Color.RED, s.indexOf("10.00"), s.indexOf("10.00") + "10.00".length()));
        amountView.setOnClickListener(this);
        // 设置点击拨打客服电话
        String msg = AppUtil.buildPayMessage(SdkConfig.getServicePhone());
        SpannableStringBuilder style = new SpannableStringBuilder(msg);
        // The span covers the first occurrence of the service phone number inside the message
        // built from it.
        final int index = msg.indexOf(SdkConfig.getServicePhone());
        // This URLSpan subclass overrides onClick to open the dialer with a tel: URI holding the
        // span's URL, which is the phone number.
        style.setSpan(new URLSpan(SdkConfig.getServicePhone()) {

            @Override
            public void onClick(View widget) {
                LogUtil.e(getTag(), "f:" + getURL());
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + getURL());
                intent.setData(data);
                startActivity(intent);
            }
        }, index, index + SdkConfig.getServicePhone().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipTextView.setText(style);
        // Without LinkMovementMethod the TextView would not pass clicks to the span.
        tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
        payButton = findViewByName(v, "bt_pay");
        payButton.setOnClickListener(this);

        // 提交对话框对象
        submitDialog = new LoadingDialog(this);
        submitDialog.setLoadingText(ZenvoNoPaySdk.getStringResource("af_submission"));
        // Touching outside cancels the loading dialog. That dismissal also re-enables the pay
        // button through onDismiss.
        submitDialog.setCanceledOnTouchOutside(true);
        submitDialog.setOnDismissListener(this);
        payState = 0;
        // In landscape the pay button repeats the amount, drawn at 12sp, using the same "10.00"
        // start value as the label.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            s = String.format(Locale.ENGLISH, ZenvoNoPaySdk.getStringResource("af_quick_pay"), "10.00");
            payButton.setText(AppUtil.buildSizedText(s, DensityUtil.sp2px(this, 12f), s.indexOf("10.00"),
                    s.indexOf("10.00") + "10.00".length()));
        }

        // Registers this activity with the SDK singleton. This is how onRetry and the other
        // listener callbacks reach this screen.
        ZenvoNoPaySdk.getInstance().setExtraListener(this);

        return v;
    }


    /**
     * An empty text resets the amount label to "0.00". onTextChanged handles non-empty text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            String text = String.format(Locale.ENGLISH, ZenvoNoPaySdk.getStringResource("af_money_need_pay"), "0.00");
            amountTextView.setText(AppUtil.buildColoredText(text, Color.RED, text.indexOf("0.00"), text.indexOf("0.00") + "0.00".length()));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        LogUtil.i(getTag(), "1:" + s);
        LogUtil.i(getTag(), "2:" + s.length());
    }


    /**
     * Runs for any dialog that uses this as its listener, including submitDialog. It is
     * null-checked because payButton is assigned from the layout inside onCreateView.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (payButton != null) payButton.setClickable(true);
    }

    /**
     * Index of the preset last highlighted. It keeps that value after a custom amount is chosen,
     * so unselectAmountButton and onKey clear that same button.
     */
    private int selectedIndex = 0;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Releasing a digit key clears the preset highlight. Returning false lets the key reach
        // the view.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    break;
                case KeyEvent.ACTION_UP:
                    amountButtons[selectedIndex].setSelected(false);
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Order matters here. A view whose tag maps to a payment method is handled first and returns.
     * Then come the pay button and the custom-amount view, and anything else is treated as a
     * preset button.
     */
    @Override
    protected void onMyClick(View v) {

        Object tag = v.getTag();
        PayMethod selected = tag != null ? GamePayActivity.payMethods.get(tag.toString()) : null;
        if (selected != null) {
            // 切换支付方式
            if (GamePayActivity.selectedPayMethod != null) {
                // Puts the normal background back on the previously selected method's view, using
                // the index kept from the last selection.
                payTypeContainer.getChildAt(GamePayActivity.selectedPayIndex).setBackgroundResource(ResourceUtil.getDrawableId(this, "af_paytype_normal_bg"));
            }
            // The selection is stored in static fields on GamePayActivity, so it is shared with
            // that screen and carried between them.
            GamePayActivity.selectedPayIndex = payTypeContainer.indexOfChild(v);
            v.setBackgroundResource(ResourceUtil.getDrawableId(this, "ic_paytype_sel"));
            GamePayActivity.selectedPayMethod = selected;
            return;
        }

        if (v == payButton) {//需要玩家实名验证
            // The real-name check applies only when pendingGuide is set. Otherwise payment starts
            // directly.
            if (pendingGuide && !userInfo.isRealName()) {
                RealNameDialog dialog = new RealNameDialog(this);
                if (activityIsAvailable()) {
                    dialog.show();
                }
            } else {
                pay();
            }
        } else if (v == amountView) {
            // The custom-amount view is highlighted, but payAmount is left alone; setCustomAmount
            // changes it.
            amountView.setSelected(true);
            customAmountDialog = new AmountDialog(this, getString("write_recharge_num"));
            customAmountDialog.show();
        } else {
            // Clears the old preset highlight and resets the custom view's text to the "other"
            // string before selecting the clicked preset.
            amountButtons[selectedIndex].setSelected(false);
            amountView.setSelected(false);
            amountView.setText(getString("other"));
            v.setSelected(true);
            // The tag is the Integer set in onCreateView. For example, clicking bt_amount_2 gives
            // selectedIndex 2, payAmount "50.00" and the label shows "50.00" in red.
            selectedIndex = (int) v.getTag();
            payAmount = amountOptions[selectedIndex] + ".00";
            String s = String.format(Locale.ENGLISH, ZenvoNoPaySdk.getStringResource("af_money_need_pay"), payAmount);
            SpannableStringBuilder style = new SpannableStringBuilder(s);
            style.setSpan(new ForegroundColorSpan(Color.RED), s.indexOf(payAmount), s.indexOf(payAmount) + payAmount.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            amountTextView.setText(style);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                s = String.format(Locale.ENGLISH, ZenvoNoPaySdk.getStringResource("af_quick_pay"), payAmount);
                payButton.setText(AppUtil.buildSizedText(s, DensityUtil.sp2px(this, 12f), s.indexOf(payAmount),
                        s.indexOf(payAmount) + payAmount.length()));
            }
        }
    }

    /**
     * Lets other code, such as the custom-amount flow, clear the highlighted preset without
     * changing payAmount.
     */
    public void unselectAmountButton() {
        amountButtons[selectedIndex].setSelected(false);
    }

    /**
     * Expects digit-only text, since it runs Integer.valueOf on it. Text at start 0 that parses to
     * zero ("0" or "00") leaves the label as it is. Otherwise "25" becomes a label of "25.00".
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (start == 0 && !TextUtils.isEmpty(s)
                && Integer.valueOf(s.toString()) == 0) {
            return;
        }

        String realPay = s.toString() + ".00";
        String hint = String.format(Locale.ENGLISH, ZenvoNoPaySdk.getStringResource("af_money_need_pay"), realPay);
        amountTextView.setText(AppUtil.buildColoredText(hint, Color.RED, hint.indexOf(realPay), hint.indexOf(realPay) + realPay.length()));
    }

    // 校验账号和金额后创建订单
    public void pay() {
        // Stored in the field so the result handlers can later tell whether the user's own account
        // was recharged.
        accountName = uidEditText.getText().toString().trim();
        if (TextUtils.isEmpty(accountName)) {
            showShortToast(ZenvoNoPaySdk.getStringResource("af_recharge_f_tip"));
            return;
        }
        // 判断金额
        if (TextUtils.isEmpty(payAmount)) {
            showShortToast(ZenvoNoPaySdk.getStringResource("af_recharge_f_tip1"));
            return;
        }

        // Accepts "10", "50.00" or custom digits. Zero or negative values are rejected with the
        // same tip as an empty amount.
        double money = Double.parseDouble(payAmount);
        if (money <= 0) {
            showShortToast(ZenvoNoPaySdk.getStringResource("af_recharge_f_tip1"));

            return;
        }

        // 充值账号不是本账号时，让玩家确认充值账号
        if (TextUtils.isEmpty(userInfo.getBindAccount())) {
            if (!accountName.equals(userInfo.getUserName()) && activityIsAvailable()) {
                Dialog accountTipDialog = new AccountTipDialog(this, null, null, null, accountName);
                accountTipDialog.show();
                return;
            }
        } else {
            if (!accountName.equals(userInfo.getBindAccount()) && !accountName.equals(userInfo.getUserName())
                    && activityIsAvailable()) {
                Dialog accountTipDialog = new AccountTipDialog(this, null, null, null, accountName);
                accountTipDialog.show();
                return;
            }
        }

        // 调支付订单详情接口
        String orderId = AppUtil.generateOrderNo(userInfo.getUid());
        // DecimalFormat("0.00") normalises the amount, so "10" becomes "10.00". The description
        // formats payAmount exactly as stored.
        orderInfo = new OrderInfo(orderId, new DecimalFormat("0.00").format(money),
                String.format(Locale.ENGLISH, ZenvoNoPaySdk.getStringResource("af_recharge_f_num"), payAmount),
                ZenvoNoPaySdk.getStringResource("af_recharge_f"));

        createOrder(orderInfo);
    }

    /**
     * Builds and submits the order like the end of pay(), but skips the account and amount checks
     * and does not update accountName. payAmount must already parse as a number.
     */
    public void payWithoutCheck() {

        double money = Double.parseDouble(payAmount);


        // 调支付订单详情接口
        String orderId = AppUtil.generateOrderNo(userInfo.getUid());
        orderInfo = new OrderInfo(orderId, new DecimalFormat("0.00").format(money),
                String.format(Locale.ENGLISH, ZenvoNoPaySdk.getStringResource("af_recharge_f_num"), payAmount),
                ZenvoNoPaySdk.getStringResource("af_recharge_f"));

        createOrder(orderInfo);
    }

    /**
     * A retry from the SDK repeats the whole pay() path, checks included.
     */
    @Override
    public void onRetry() {
        LogUtil.e("RechargeActivity", "onGuideRealSuccess:进行了一次支付");
        pay();
    }

    /**
     * Role and zone data are attached only when the user has role info; otherwise the map passed
     * on is null. roleLevel is turned into a string for the request.
     */
    private void createOrder(OrderInfo orderInfo) {
        UserInfo userInfo = this.userInfo;
        HashMap<String, String> maps = null;
        if (userInfo != null && userInfo.getRoleInfo() != null) {
            maps = new HashMap<>();
            maps.put("zone_id", this.userInfo.getRoleInfo().zoneId);
            maps.put("zone_name", this.userInfo.getRoleInfo().zoneName);
            maps.put("role_id", this.userInfo.getRoleInfo().roleId);
            maps.put("role_name", this.userInfo.getRoleInfo().roleName);
            maps.put("role_level", String.valueOf(this.userInfo.getRoleInfo().roleLevel));
        }
        // The first request creates the order. Its callbacks show submitDialog and disable the pay
        // button until success or failure re-enables it.
        AppApi.getPayApi().createFixedOrder(this, orderInfo.getGoodsName(), orderInfo.getGoodsDesc(),
                orderInfo.getPayAmount(), maps, new JsonResultCallback(RechargeActivity.this) {

                    @Override
                    public void beginOnNetWork() {
                        LogUtil.i(getTag(), "创建订单....");
                        if (activityIsAvailable()) {
                            submitDialog.show();
                        }
                        payButton.setClickable(false);
                    }

                    @Override
                    public void failedOnError(int errCode, String errMsg) {
                        // Failure only re-enables the button and logs. The user sees no message
                        // here.
                        if (activityIsAvailable() && submitDialog.isShowing()) {
                            submitDialog.dismiss();
                        }
                        payButton.setClickable(true);
                        LogUtil.i(getTag(), "创建订单失败....");
                    }

                    @Override
                    public void succeedOnResponse(int code, String jsonData) {
                        if (activityIsAvailable() && submitDialog.isShowing()) {
                            submitDialog.dismiss();
                        }
                        payButton.setClickable(true);
                        try {
                            // A response without order_id throws a JSONException, which is caught
                            // below. The second request is then never sent and nothing is shown.
                            JSONObject jsonObject = new JSONObject(jsonData);
                            String orderId = jsonObject.getString("order_id");
                            // The second request exchanges the server order id for a payment page
                            // URL. When the response has data.url, WebActivity opens with it and
                            // reports the page's result to payResultCallback; this screen stays to
                            // show it. When the URL is absent, nothing is shown.
                            AppApi.getPayApi().requestMyCardPayment(RechargeActivity.this, orderId,
                                    "2", "window.sdk.payResult", null, new RequestCallback<String>() {
                                        @Override
                                        public void beginOnNetWork() {
                                            if (activityIsAvailable()) {
                                                submitDialog.show();
                                            }
                                        }

                                        @Override
                                        public void failedOnError(int errCode, String errMsg) {
                                            // A failure of the URL request only hides the loading
                                            // dialog; no message is shown.
                                            if (activityIsAvailable() && submitDialog.isShowing()) {
                                                submitDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void succeedOnResult(String resultData) {
                                            if (activityIsAvailable() && submitDialog.isShowing()) {
                                                submitDialog.dismiss();
                                            }
                                            Log.e(TAG, "succeedOnResult: " + resultData);
                                            try {
                                                JSONObject resultJson = new JSONObject(resultData);
                                                if (resultJson.has("data")) {
                                                    JSONObject dataObj = resultJson.getJSONObject("data");
                                                    if (dataObj.has("url")) {
                                                        String url = dataObj.getString("url");
                                                        Intent webIntent = new Intent(RechargeActivity.this, WebActivity.class);
                                                        webIntent.putExtra("url", url);
                                                        // Passes the handle returned by
                                                        // PayResultRegistry.register rather than the
                                                        // callback itself. WebActivity uses it to reach
                                                        // payResultCallback, which sends message 1 to
                                                        // MyHandler.
                                                        webIntent.putExtra("store_pay_result_obj", PayResultRegistry.register(payResultCallback));
                                                        startActivity(webIntent);
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 设置自定义的金额
     *
     * @param payAmount
     */
    public void setCustomAmount(String payAmount) {
        this.payAmount = payAmount;
        amountView.setText(payAmount);
        payAmount += ".00";
        String hint = String.format(Locale.ENGLISH, ZenvoNoPaySdk.getStringResource("af_money_need_pay"), payAmount);
        amountTextView.setText(AppUtil.buildColoredText(hint, Color.RED,
                hint.indexOf(payAmount), hint.indexOf(payAmount) + payAmount.length()));
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            String s = String.format(Locale.ENGLISH, ZenvoNoPaySdk.getStringResource("af_quick_pay"), payAmount);
            payButton.setText(AppUtil.buildSizedText(s, DensityUtil.sp2px(this, 12f), s.indexOf(payAmount),
                    s.indexOf(payAmount) + payAmount.length()));
        }
    }

}
