package com.zenvono.pay.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySdk;

/**
 * A full-window guide layer shown after a new account is made, so the user notes the account and
 * password still visible beneath it. A touch (or back) closes it and reports onFinish.
 */
public class GuidePopup {
    private final Activity activity;
    private PopupWindow popupWindow;
    private GuidePopupCallback callback;

    public interface GuidePopupCallback {
        void onFinish();
    }

    public GuidePopup(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(GuidePopupCallback callback) {
        this.callback = callback;
    }

    /**
     * Covers the anchor's window. Each touch runs onTouch; with closeOnTouch the touch also closes
     * the guide. dimBackground darkens the page behind it.
     */
    public void show(View anchor, final Runnable onTouch, boolean dimBackground, final boolean closeOnTouch) {
        FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(dimBackground ? Color.parseColor("#99000000") : Color.TRANSPARENT);
        TextView tip = new TextView(activity);
        tip.setText(ZenvoNoPaySdk.getStringResource("af_user_know"));
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(18);
        int pad = DensityUtil.dip2px(activity, 12);
        tip.setPadding(pad * 2, pad, pad * 2, pad);
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        tipParams.bottomMargin = DensityUtil.dip2px(activity, 48);
        layer.addView(tip, tipParams);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTouch.run();
                if (closeOnTouch) {
                    dismiss();
                }
            }
        });

        popupWindow = new PopupWindow(layer, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
