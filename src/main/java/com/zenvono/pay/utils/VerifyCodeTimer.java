/*
 * Disables a button for sixty seconds and shows the seconds left on it each second, then restores
 * the "get code" label, white text, green background and clickability when the countdown ends. The
 * timer only runs after the caller calls start(), and it keeps the context so it can look up
 * drawable ids by name.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import com.zenvono.pay.ZenvoNoPaySdk;

public class VerifyCodeTimer extends CountDownTimer {
    private Context context;
    private Button button;

    public VerifyCodeTimer(Context context, Button button) {
        // Sixty seconds in total, with a tick every second.
        super(60000L, 1000L);//total count time and unit
        this.context = context;
        this.button = button;
    }

    @Override
    public void onFinish() {
        LogUtil.e("TimeCount", "onFinish");

        button.setText(ZenvoNoPaySdk.getStringResource("anfan_get_auth_code"));
        button.setClickable(true);
        button.setTextColor(Color.parseColor("#ffffff"));
        button.setBackgroundResource(ResourceUtil.getDrawableId(context, "bg_btn_green"));
        this.cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        LogUtil.e("TimeCount", "onTick");

        button.setClickable(false);
        // Integer division rounds down; for example, 59,400 ms left shows "59s".
        button.setText(millisUntilFinished / 1000 + "s");
        button.setTextColor(Color.parseColor("#999999"));
        button.setBackgroundResource(ResourceUtil.getDrawableId(context, "bg_btn_time_wait"));
    }
}
