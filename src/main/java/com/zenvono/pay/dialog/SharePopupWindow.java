/*
 * A popup offering four ways to pass on a fixed share text: SMS, either of two messaging apps, or
 * the clipboard. The constructor inflates the layout and sizes the popup to the anchor view. It
 * also builds the text from a format resource with the app's label and the configured share URL,
 * and dismisses the popup when a touch is released above the inner panel. onClick routes each
 * option to a helper. show places the popup at the bottom of the parent, offset by the space below
 * the anchor.
 */
package com.zenvono.pay.dialog;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Read once when the class is initialized, so the SDK's string lookup must already work before
     * the first popup is created.
     */
    private static final String SHARE_TEXT_FORMAT = ZenvoNoPaySdk.getStringResource("af_share_text");
    private LinearLayout qqLayout;
    private LinearLayout weixinLayout;
    private LinearLayout smsLayout;
    private LinearLayout copyLayout;
    private ImageView closeButton;
    private Context context;
    private View contentView;
    private View anchorView;
    /**
     * Built once in the constructor, and every share option sends this same text.
     */
    private String shareText;

    @SuppressLint("InflateParams")
    @SuppressWarnings("deprecation")
    public SharePopupWindow(Context context, View anchorView) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(ResourceUtil.getLayoutId(context, "ppw_sharesdk"), null);

        weixinLayout = contentView.findViewById(ResourceUtil.getViewId(context, "ll_weixin"));
        qqLayout = contentView.findViewById(ResourceUtil.getViewId(context, "ll_qq"));
        smsLayout = contentView.findViewById(ResourceUtil.getViewId(context, "ll_dx"));
        copyLayout = contentView.findViewById(ResourceUtil.getViewId(context, "ll_copy"));
        closeButton = contentView.findViewById(ResourceUtil.getViewId(context, "iv_close"));

        closeButton.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        smsLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);

        setContentView(contentView);
        // The size is copied from the anchor at construction time, so the anchor must already be
        // laid out; an unmeasured anchor reports 0 and gives a 0x0 popup.
        setWidth(this.anchorView.getWidth());
        setHeight(this.anchorView.getHeight());
        // Without clipping, the popup window may extend past the screen edges.
        setClippingEnabled(false);
        //设置分享的内容
        shareText = String.format(SHARE_TEXT_FORMAT, getApplicationName(context), SdkConfig.getShareUrl());
        //可聚焦
        setFocusable(true);
        setBackgroundDrawable(this.context.getResources().getDrawable(ResourceUtil.getDrawableId(this.context, "bg_ppw_share")));
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The panel's top is read on every touch, so the check follows the current layout,
                // and the touch y is relative to contentView.
                int layoutTop = contentView.findViewById(ResourceUtil.getViewId(context, "pop_layout")).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only a release above the panel closes the popup: with the panel top at 400,
                    // a release at y 250 dismisses and one at y 500 does nothing. Returning true
                    // consumes every touch on the background.
                    if (y < layoutTop) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    void copyText() {
        // Copies the same share text that the other options send, then confirms with a short
        // toast.
        AppUtil.copyToClipboard(shareText, context);
        Toast.makeText(context, ZenvoNoPaySdk.getStringResource("af_copy2"), Toast.LENGTH_SHORT).show();
    }

    void shareBySms() {
        Intent mIntent = new Intent();
        // SENDTO with a bare "sms:" URI opens a messaging app with the text under the "sms_body"
        // extra and no recipient filled in.
        mIntent.setAction(Intent.ACTION_SENDTO);
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.putExtra("sms_body", shareText);
        mIntent.setData(Uri.parse("sms:"));
        context.startActivity(mIntent);
    }

    /**
     * Reads the app's label through the package manager. Any exception leaves the name empty, and
     * the share text then contains an empty app name.
     */
    public String getApplicationName(Context context) {
        String applicationName = "";
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
        }
        return applicationName;
    }

    /**
     * 获取分享插件信息
     *
     * @param context
     */
    public ResolveInfo getShareApps(Context context) {
        List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.setPackage("com.tencent.mm");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/*");
        mApps = context.getPackageManager().queryIntentActivities(intent, 0);
        return mApps.get(0);
    }

    @Override
    public void onClick(View v) {
        // Each option runs one helper. Only close dismisses the popup; the share and copy options
        // leave it open.
        if (smsLayout == v) {
            shareBySms();
        } else if (weixinLayout == v) {
            shareToWeChat();
        } else if (qqLayout == v) {
            shareToQq();
        } else if (copyLayout == v) {
            copyText();
        } else if (closeButton == v) {
            dismiss();
        }
    }


    public void show(View parentView) {
        int bottom = anchorView.getBottom();
        LogUtil.e("ddd", bottom + "bottom");
        // showAtLocation measures y upward from the bottom edge, so screen height minus anchor
        // bottom lines the popup's bottom up with the anchor's. For example, a 1920 px screen and
        // anchor bottom 1500 give an offset of 420.
        showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, context.getResources().getDisplayMetrics().heightPixels - anchorView.getBottom());
    }

    void shareToWeChat() {
        Intent mIntent = new Intent(Intent.ACTION_SEND, null);
        mIntent.setPackage("com.tencent.mm");
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.setType("text/*");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(mIntent, 0);
        if (resInfos != null && !resInfos.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setComponent(new ComponentName("com.tencent.mm", resInfos.get(0).activityInfo.name));
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            // NEW_TASK lets startActivity work even when the stored context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, ZenvoNoPaySdk.getStringResource("af_not_find_wechart"), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    void shareToQq() {
        Intent mIntent = new Intent(Intent.ACTION_SEND, null);
        mIntent.setPackage("com.tencent.mobileqq");
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.setType("text/*");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(mIntent, 0);
        if (resInfos != null && !resInfos.isEmpty()) {
            ComponentName componentName = new ComponentName("com.tencent.mobileqq", resInfos.get(0).activityInfo.name);
            shareToComponent(componentName);
        } else {
            // If the first package has no matching activity, the same intent is retried with the
            // second package name before the not-found toast.
            mIntent.setPackage("com.tencent.minihd.qq");
            List<ResolveInfo> resInfos2 = packageManager.queryIntentActivities(mIntent, 0);
            if (resInfos2 != null && !resInfos2.isEmpty()) {
                ComponentName componentName = new ComponentName("com.tencent.minihd.qq", resInfos2.get(0).activityInfo.name);
                shareToComponent(componentName);
            } else {
                Toast.makeText(context, ZenvoNoPaySdk.getStringResource("af_not_find_qq"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the share text to an explicit component. shareToQq uses it for both package names, and
     * shareToWeChat builds the same intent inline.
     */
    void shareToComponent(ComponentName componentName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(componentName);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
