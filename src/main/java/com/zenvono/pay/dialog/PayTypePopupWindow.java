/*
 * Pops up a payment-method picker as wide as an anchor view, placed against that anchor's bottom
 * edge. Rows in the inflated layout carry string tags. Rows whose tag has no entry in the given
 * method map are hidden, and the rest send clicks to onClick. onClick moves the highlight, records
 * the chosen method and switches the shown amount between the normal and the Google amount.
 * setAmounts should run before a row is picked, and setPayTypeListener before the pay button can
 * be tapped, because onClick calls the listener directly. Tapping above the method area closes the
 * window.
 */
package com.zenvono.pay.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.entity.PayMethod;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;

import java.text.DecimalFormat;
import java.util.Map;

public class PayTypePopupWindow extends PopupWindow implements View.OnClickListener{

    String[] payItems = ZenvoNoPaySdk.getStringArrayResource("af_pay_item");
    private Button payButton;
    private OnPayTypeSelectListener listener;
    private Map<String, PayMethod> payEntries;
    private TextView amountView;
    private PayMethod selectedPay;
    private TextView tipView;
    private Context context;
    /**
     * onClick combines this with the Google flag, so submission is requested only when this is
     * true and the chosen method is not Google.
     */
    private boolean enableSubmit;

    private boolean isGooglePay;
    /**
     * Both amounts stay 0 until setAmounts is called, so an early row pick shows 0.00.
     */
    private double amount;
    private double googleAmount;
    private View anchorView;

    @SuppressLint("InflateParams")
    public PayTypePopupWindow(Context context, Map<String, PayMethod> payMethodMap, PayMethod selectedPay, int selectedIndex, View anchorView, boolean enableSubmit) {
        super(context);
        this.payEntries = payMethodMap;
        this.selectedPay = selectedPay;
        // This must be the row index of selectedPay, because the first pick clears the highlight
        // at this index.
        this.selectedIndex = selectedIndex;
        this.context = context;
        this.anchorView = anchorView;
        this.enableSubmit = enableSubmit;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(ResourceUtil.getLayoutId(context, "ppw_pay_type"), null);
        initViews(contentView);

        setContentView(contentView);
        // The width is read once, so the anchor must already be laid out; before layout getWidth
        // returns 0.
        setWidth(this.anchorView.getWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setClippingEnabled(false);
        setFocusable(true);
        setBackgroundDrawable(this.context.getResources().getDrawable(ResourceUtil.getDrawableId( this.context, "bg_ppw_share")));

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is relative to the parent of pay_type_layout, while the event's y is
                // relative to contentView. The comparison is accurate when that layout is a direct
                // child of contentView.
                int layoutTop = contentView.findViewById(ResourceUtil.getViewId(PayTypePopupWindow.this.context, "pay_type_layout")).getTop();


                int y = (int) event.getY();

                // 点击支付方式区域以上的位置时关闭弹窗
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < layoutTop) {
                        PayTypePopupWindow.this.dismiss();
                    }
                }
                // Returning false lets the touch go on to the child views, so the rows and buttons
                // still get their clicks.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A view whose tag maps to a method is treated as a row, and anything else falls through
        // to the pay-button check.
        Object tag = v.getTag();
        PayMethod item = null;
        if(tag != null){
            item = payEntries.get(tag.toString());
        }
        if(item != null){
            // The old highlight is cleared only when a selection already exists; the index always
            // moves to the row picked.
            if(this.selectedPay != null){
                payTypeLayout.getChildAt(selectedIndex).setBackgroundResource(ResourceUtil.getDrawableId(context, "af_paytype_normal_bg"));
            }
            // Rows are direct children of payTypeLayout, since only they get this listener in
            // initViews, so the index is never -1 here.
            this.selectedIndex = payTypeLayout.indexOfChild(v);



            v.setBackgroundResource(ResourceUtil.getDrawableId(context, "af_paytype_next"));
            this.selectedPay = item;


            isGooglePay = item.getType().equals("google");
            // For example, after setAmounts(4.99, 30) picking the Google row shows 4.99, and
            // picking any other row shows 30.00.
            updateAmountText(isGooglePay? googleAmount : amount);
        }else if(payButton == v){
            // The method passed is the last row picked, or the one given to the constructor if no
            // row was tapped.
            listener.onPayTypeSelected(this.selectedPay, enableSubmit && !isGooglePay);
        }
    }

    private void updateAmountText(double amount){
        // Positive amounts and zero are shown the same way. A negative amount such as -1 leaves
        // the previous text in place.
        if (amount != -1 && amount > 0) {
            String amountText = new DecimalFormat("0.00").format(amount) + ZenvoNoPaySdk.getStringResource("af_currency");
            String amountMessage = ZenvoNoPaySdk.getStringResource("af_need_pay") + amountText;
            SpannableStringBuilder goodsPrice = AppUtil.buildColoredText(amountMessage, Color.RED,
                    amountMessage.length() - amountText.length(), amountMessage.length());
            this.amountView.setText(goodsPrice);
        }else if(amount == 0){
            String amountText = new DecimalFormat("0.00").format(amount) + ZenvoNoPaySdk.getStringResource("af_currency");
            String amountMessage = ZenvoNoPaySdk.getStringResource("af_need_pay") + amountText;
            SpannableStringBuilder goodsPrice = AppUtil.buildColoredText(amountMessage, Color.RED,
                    amountMessage.length() - amountText.length(), amountMessage.length());
            this.amountView.setText(goodsPrice);
        }
    }

    private LinearLayout payTypeLayout;
    private View contentView;
    private int selectedIndex;


    private void initViews(View root) {
        payButton = ResourceUtil.findViewByName(context, root, "bt_pay");
        this.amountView = ResourceUtil.findViewByName(context, root, "tv_pay_amount");
        this.tipView = ResourceUtil.findViewByName(context, root, "tv_tip");
        
        String payTip = AppUtil.buildPayMessage(SdkConfig.getServicePhone());
        SpannableStringBuilder ssb = new SpannableStringBuilder(payTip);
        // The span range assumes buildPayMessage puts the phone number in the text word for word.
        // If it does not, indexOf returns -1 and setSpan rejects the negative start.
        int start = payTip.indexOf(SdkConfig.getServicePhone());
        // 点击客服电话时打开拨号界面
        ssb.setSpan(new URLSpan(SdkConfig.getServicePhone()) {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // getURL returns the phone string given to the span, and ACTION_DIAL only opens
                // the dialer with it filled in, without placing the call.
                intent.setData(Uri.parse("tel:"+getURL()));
                context.startActivity(intent);
            }  
        }, start, start + SdkConfig.getServicePhone().length(),  
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(ssb);
        // Without LinkMovementMethod the span would draw but never receive taps.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());

        payTypeLayout = ResourceUtil.findViewByName(context, root, "ll_pay");
        int childCount = payTypeLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = payTypeLayout.getChildAt(i);
            // Tags must be Strings; each tag is the key into the method map, which decides whether
            // the row is shown.
            String payMethodKey = (String) child.getTag();
            PayMethod item = payEntries.get(payMethodKey);
            if(item == null){
                child.setVisibility(View.GONE);
            }else{
                child.setOnClickListener(this);
            }
        }
        payButton.setOnClickListener(this);
    }

    /**
     * This always shows the normal amount, even if a Google row is already selected; the Google
     * amount only appears on the next row pick.
     */
    public void setAmounts(double googleAmount, double amount){
        this.googleAmount = googleAmount;
        this.amount = amount;
        updateAmountText(this.amount);
    }

    public void setPayTypeListener(OnPayTypeSelectListener listener){
        this.listener = listener;
    }

    public void showAt(View bindView) {
        LogUtil.e("ddd", anchorView.getBottom()+"bottom");
        int height = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
        // With BOTTOM gravity the y offset is measured up from the screen's bottom. For example, a
        // height of 1920 and an anchor bottom of 1500 put the popup's bottom 420 pixels up, at the
        // anchor's bottom edge, when the anchor's parent starts at the top of the display.
        showAtLocation(bindView,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height - anchorView.getBottom());
    }

    public interface OnPayTypeSelectListener{

        /**
         * requireSubmit is true only when the picker allowed submission and the chosen method is
         * not Google.
         */
        void onPayTypeSelected(PayMethod payMethod, boolean requireSubmit);
    }
}
