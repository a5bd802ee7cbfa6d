/*
 * Logout confirmation built from the dialog_logout layout, which also holds a title bar, an image
 * and a transparent WebView. The logout button cancels the dialog and then calls logout on the SDK
 * singleton; the cancel button only cancels it. Follow-link requests from the WebView and taps on
 * the image both hand a URL to an external ACTION_VIEW intent and then close the dialog. Views are
 * bound in the constructor, while the content view is attached in onCreate.
 */
package com.zenvono.pay.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.view.TitleView;

/**
 * 退出登录弹窗
 */

public class LogoutDialog extends BaseDialog implements View.OnClickListener{
    private Context context;
    private View contentView;
    Button cancelButton,logoutButton;
    ImageView faceView;
    WebView webView;

    public LogoutDialog(Context context){
        super(context);
        this.context = context;
        contentView = ResourceUtil.inflateLayout(this.context, "dialog_logout");
        initViews(contentView);
    }

    @Override
    public void onClick(View view) {
        if (view == logoutButton){
            cancel();
            ZenvoNoPaySdk.getInstance().logout();
        }else if (view == cancelButton){
            cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Both outside taps and the Back key may close this dialog.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    private void initViews(View view){
        faceView = view.findViewById(ResourceUtil.getViewId(context, "iv_webface"));
        cancelButton = view.findViewById(ResourceUtil.getViewId(context, "af_btn_cancel"));
        logoutButton = view.findViewById(ResourceUtil.getViewId(context, "af_btn_logout"));
        TitleView titleView = view.findViewById(ResourceUtil.getViewId(context, "title_view"));
        titleView.setIvBackGone(true);
        titleView.setTitleText(ResourceUtil.getStringId(context, "af_logout"));
        cancelButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        webView = view.findViewById(ResourceUtil.getViewId(context, "web"));
        // A fully transparent background (alpha 00) lets the dialog's own layout show through the
        // WebView.
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Requests whose URL starts with the follow-plugin connect prefix are also sent to
                // whatever app handles ACTION_VIEW, and the dialog is cancelled. The call still
                // falls through to super, which returns null, so the WebView keeps loading the
                // request itself.
                if (url.startsWith("https://www.facebook.com/plugins/follow/connect")){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    context.startActivity(intent);
                    cancel();
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
        faceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a configured home URL, the tap does nothing and the dialog stays open.
                if (TextUtils.isEmpty(SdkConfig.facebookHomeUrl)) return;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(SdkConfig.facebookHomeUrl);
                intent.setData(content_url);
                context.startActivity(intent);
                cancel();
            }
        });
    }

}
