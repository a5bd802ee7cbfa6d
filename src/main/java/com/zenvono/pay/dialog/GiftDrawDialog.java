/*
 * Shows the result of a successful gift claim. The constructor inflates the layout, binds the
 * views, and fills in the title, the gift code with its code portion colored, and a three-line
 * block of content, validity dates and usage. The view is attached only in onCreate, which Dialog
 * runs on first show, so all texts are set before display. Button taps go to the ConfirmListener
 * given through setListener.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.entity.GiftEntity;
import com.zenvono.pay.inter.ConfirmListener;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.ResourceUtil;

import java.util.Locale;

/**
 * 礼包领取成功弹窗
 */

public class GiftDrawDialog extends BaseDialog implements View.OnClickListener{
    private View contentView;
    private Activity activity;
    private TextView giftCodeView, alertTitleView, methodView, cancelView, affirmView;
    private ConfirmListener listener;

    public GiftDrawDialog(Context context, GiftEntity entity, String title){
        super(context);
        // Only an Activity context is accepted because of this cast; the same Activity is used for
        // inflation and view lookup.
        activity = (Activity) context;
        this.setCanceledOnTouchOutside(false);
        contentView = ResourceUtil.inflateLayout(activity, "dialog_gift_draw");
        initViews();
        //礼包指南
        String giftContent = ZenvoNoPaySdk.getStringResource("af_gift_content")+entity.content;
        String giftCode = ZenvoNoPaySdk.getStringResource("af_gift_code")+entity.code;
        // The colored range starts where the appended code begins. For example, a 6-character
        // label plus the code "AB12CD" gives a 12-character string, and indices 6 to 12 are
        // colored.
        SpannableStringBuilder spannable = AppUtil.buildColoredText(giftCode, Color.parseColor("#666666"), giftCode.length() - entity.code.length(),giftCode.length());
        //使用日期
        String dateText = String.format(Locale.ENGLISH, ZenvoNoPaySdk.getStringResource("af_date_used"), AppUtil.formatDate(entity.startTime), AppUtil.formatDate(entity.endTime));
        //使用方法
        String usage = ZenvoNoPaySdk.getStringResource("af_usage")+entity.usage;

        if (!TextUtils.isEmpty(title)) alertTitleView.setText(title);
        if (!TextUtils.isEmpty(spannable)) giftCodeView.setText(spannable);
        if (!TextUtils.isEmpty(usage)) methodView.setText(giftContent + "\n" + dateText + "\n" + usage);
    }

    private void initViews(){
        giftCodeView = ResourceUtil.findViewByName(activity, contentView, "af_tv_gift_code");
        alertTitleView = ResourceUtil.findViewByName(activity, contentView, "af_tv_alert_title");
        methodView = ResourceUtil.findViewByName(activity, contentView, "af_tv_gift_method");
        cancelView = ResourceUtil.findViewByName(activity, contentView, "af_tv_cancel");
        affirmView = ResourceUtil.findViewByName(activity, contentView, "af_tv_affirm");
        affirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    public GiftDrawDialog setListener(ConfirmListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // The listener is called without a null check, so setListener must run before the user can
        // tap either button; neither branch dismisses the dialog itself.
        if (view == affirmView) listener.onConfirm();
        else if (view == cancelView) listener.onCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        AppUtil.setDialogWidth(activity, this);
    }
}
