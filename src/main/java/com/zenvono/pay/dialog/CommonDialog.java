/*
 * Shared title, message and two-button dialog built from the "dialog_common" layout. The
 * constructor stores the texts, inflates the layout and binds the views at once, so subclasses and
 * callers can set the message, callback or a custom view before showing. onCreate then installs
 * the inflated view and sets the window width. Both button clicks go through onClick to the single
 * ConfirmListener given to setCallback.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.pay.inter.ConfirmListener;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.ResourceUtil;

public class CommonDialog extends BaseDialog implements View.OnClickListener {
    private TextView messageView;
    private TextView titleView;
    private TextView cancelView;
    private TextView affirmView;
    private ConfirmListener callback;
    private Context context;
    /**
     * Null and empty labels are both stored as "", which applyTexts treats as a signal to keep the
     * layout's default text.
     */
    private String title, cancelText, affirmText;
    /**
     * Inflated in the constructor rather than in onCreate, so the child views exist for the
     * setters before show().
     */
    private View contentView;
    private RelativeLayout contentLayout;


    public CommonDialog(Context context, String title, String cancelText, String affirmText) {
        super(context);
        this.context = context;
        //代表对话框的标题
        this.title = TextUtils.isEmpty(title) ? "" : title;
        this.cancelText = TextUtils.isEmpty(cancelText) ? "" : cancelText;
        this.affirmText = TextUtils.isEmpty(affirmText) ? "" : affirmText;
        contentView = ResourceUtil.inflateLayout(this.context, "dialog_common");
        // Touches outside the window do not close it, so the buttons are the intended way out.
        setCanceledOnTouchOutside(false);
        bindViews(contentView);
    }

    /**
     * Looks up the views by resource name and makes this dialog the click listener for both
     * buttons. The buttons, message, title and content layout must all exist in the layout.
     */
    private void bindViews(View contentView) {

        messageView = ResourceUtil.findViewByName(context, contentView, "af_tv_alert_msg");
        titleView = ResourceUtil.findViewByName(context, contentView, "af_tv_alert_title");
        cancelView = ResourceUtil.findViewByName(context, contentView, "af_tv_cancel");
        affirmView = ResourceUtil.findViewByName(context, contentView, "af_tv_affirm");
        contentLayout = ResourceUtil.findViewByName(context, contentView, "af_rl_content");

        affirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        applyTexts();
    }

    /**
     * Each text is applied only when it is non-empty. For example, title "" leaves the layout's
     * title as it is, while "Tip" replaces it.
     */
    private CommonDialog applyTexts() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        if (!TextUtils.isEmpty(affirmText)) {
            affirmView.setText(affirmText);
        }
        return this;
    }


    public CommonDialog setAffirmText(String text) {
        if (!TextUtils.isEmpty(text)) {
            affirmView.setText(text);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // The callback has to be set before a button is pressed. Affirm goes to onConfirm and
        // cancel goes to onCancel.
        if (v == affirmView) {
            callback.onConfirm();
        } else if (v == cancelView) {
            callback.onCancel();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(contentView);

        // The width is applied after setContentView, once the window holds its content.
        AppUtil.setDialogWidth(context, this);
    }

    /**
     * 将传入的view添加到内容布局中，并隐藏默认的消息文本
     */
    protected void attachCustomView(View customView) {
        messageView.setVisibility(View.GONE);
        // Index 1 inserts the view after the content layout's first child and ahead of the rest.
        contentLayout.addView(customView, 1);
    }


    public CommonDialog setCallback(ConfirmListener callback) {
        this.callback = callback;
        return this;
    }

    public CommonDialog setMessageSpanned(Spanned message) {
        // TextUtils.isEmpty treats null as empty, so a null or empty message leaves the previous
        // text in place.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        return this;
    }

    public CommonDialog setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        return this;
    }

    /**
     * 判断Activity是否存在且未在结束
     * @return
     */
    public boolean isActive(){
        // The cast requires that the dialog was built with an Activity context. A null context or
        // a finishing activity both report inactive.
        if(context == null || ((Activity)context).isFinishing()){
            return false;
        }

        return true;
    }
}
