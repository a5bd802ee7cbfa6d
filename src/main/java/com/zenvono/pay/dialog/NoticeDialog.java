package com.zenvono.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.pay.activity.WebActivity;
import com.zenvono.pay.entity.Notice;
import com.zenvono.pay.utils.DensityUtil;
import com.zenvono.pay.utils.IntentNavigator;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;

import java.lang.reflect.Method;

public class NoticeDialog extends BaseDialog implements View.OnClickListener {

    private Notice notice;

    private RelativeLayout closeLayout;
    private Button confirmButton;
    private WebView webView;
    private TextView titleView;
    private Activity activity;

    public NoticeDialog(Context context, Notice notice) {
        super(context);
        // Cast to Activity because the go_* targets and the WebActivity launch navigate from it.
        this.activity = (Activity) context;
        this.notice = notice;

    }

    /**
     * 去充值
     */
    public void go_charge() {
        IntentNavigator.openRecharge(activity);
    }

    /**
     * 优惠券
     */
    public void go_coupon() {
        IntentNavigator.openCard(activity);
    }

    /**
     * 关闭应用
     */
    public void go_finish() {
        // Kills the whole app process, not just this dialog.
        Process.killProcess(Process.myPid());
    }

    /**
     * 礼包
     */
    public void go_gift() {
        IntentNavigator.openGiftBag(activity);
    }

    /**
     * 消息
     */
    public void go_message() {

        IntentNavigator.openMessage(activity);
    }

    @Override
    public void onBackPressed() {

        // Back is ignored only for the exit notice, and any other notice closes normally on back.
        if (!"zy://go_finish".equals(notice.getJumpUrl())) {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        if (confirmButton == v) {
            // A null jump URL is handled like an empty one.
            String url = TextUtils.isEmpty(notice.getJumpUrl()) ? "" : notice.getJumpUrl();

            if (TextUtils.isEmpty(url)) {
                dismiss();
            } else if (url.startsWith("zy://")) {//执行方法

                String name = url.substring(url.lastIndexOf("/") + 1);
                LogUtil.e(WebActivity.TAG, "使用反射方法名：" + name);
                try {

                    Method method = this.getClass().getMethod(name);
                    method.invoke(this);
                    dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(WebActivity.TAG, "异常情况不能启动的方法名" + e.getMessage());
                    dismiss();
                }
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                //执行网页跳转
                Intent intent = new Intent(activity, WebActivity.class);
                // Only http and https URLs reach here. A URL with any other scheme matches no
                // branch, and the dialog stays open.
                intent.putExtra("url", url);
                activity.startActivity(intent);
                dismiss();
            }

        } else if (closeLayout == v) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are built in onCreate, so confirmButton and closeLayout exist only once the dialog
        // is first shown, which is also when clicks become possible.
        ViewGroup view = (ViewGroup) getLayoutInflater().inflate(ResourceUtil.getLayoutId(getContext(), "dialog_notice"), null);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(view);

        webView = findViewById(ResourceUtil.getViewId(activity, "webView_content"));
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // The notice body is loaded as an inline UTF-8 HTML string rather than fetched as a page.
        webView.loadDataWithBaseURL(null, notice.getContent(), "text/html", "utf-8", null);

        confirmButton = findViewById(ResourceUtil.getViewId(activity, "anfan_btn_confirm"));
        closeLayout = findViewById(ResourceUtil.getViewId(activity, "rl_notice_close"));
        confirmButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);

        // 设置确认按钮的标题
        if (!TextUtils.isEmpty(notice.getButtonText())) {
            // An empty button text keeps the layout's default label.
            confirmButton.setText(notice.getButtonText());
        }
        titleView = findViewById(ResourceUtil.getViewId(activity, "tv_notice_title"));

        // 设置标题
        if (!TextUtils.isEmpty(notice.getTitle())) {
            titleView.setText(notice.getTitle());
        }
        //设置大小
        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // Same 287 dp width as the forced-exit dialog, converted to pixels.
        params.width = DensityUtil.dip2px(activity.getBaseContext(), 287);
        mWindow.setAttributes(params);

        //禁止点击外部dismiss
        this.setCanceledOnTouchOutside(false);
        //公告点击不可以关闭
        if ("zy://go_finish".equals(notice.getJumpUrl())) {
            // For the exit notice the close control is hidden, leaving confirm as the only action.
            closeLayout.setVisibility(View.GONE);
        }
    }
}
