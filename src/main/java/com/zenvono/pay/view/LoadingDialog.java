/*
 * A Dialog whose content is built in the constructor: a horizontal row holding a spinner and a
 * white text view on a rounded, translucent black box. setMessage and setLoadingText both set that
 * text, and showing and dismissing are left to Dialog.
 */
package com.zenvono.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvono.pay.utils.DensityUtil;

/**
 * Modal spinner with one line of text. The views are built in code, so no layout is needed.
 */
public class LoadingDialog extends Dialog {

    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // The framework requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DensityUtil.dip2px(context, 16);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        // ARGB with alpha 0xCC, black at about 80% opacity.
        background.setColor(0xCC000000);
        // Corner radius in pixels, from 8 dp.
        background.setCornerRadius(DensityUtil.dip2px(context, 8));
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        int size = DensityUtil.dip2px(context, 32);
        layout.addView(progressBar, new LinearLayout.LayoutParams(size, size));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Half the outer padding parts the text from the spinner; e.g. 16 dp is 48 px at 3x
        // density, giving a 24 px margin.
        textParams.leftMargin = pad / 2;
        layout.addView(messageView, textParams);

        setContentView(layout);
        // A transparent window background leaves only the rounded box drawn, not the dialog's
        // default frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setLoadingText(String text) {
        setMessage(text);
    }
}
