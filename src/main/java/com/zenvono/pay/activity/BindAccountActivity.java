/*
 * Shows the current user's Facebook and Google binding status and starts a bind when the row of an
 * unbound provider is tapped. Rows appear only for providers enabled in SdkConfig, and a server
 * call that lists the bindings fills in their labels. Facebook binding goes through the inherited
 * bindFacebook flow, whose success callback updates the label; Google binding starts
 * GoogleLoginActivity for a result that onActivityResult reads. Both paths also write the bound
 * flags onto the UserInfo taken from the SDK when the activity is constructed.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.R;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.LogUtil;

import app.api.AppApi;

import org.json.JSONObject;

public class BindAccountActivity extends BaseFacebookLoginActivity {
    private RelativeLayout fbBindLayout;
    private RelativeLayout googleBindLayout;
    private TextView fbBindText;
    private TextView googleBindText;
    /**
     * Taken from the SDK at construction; when it is null, the status request and both bind clicks
     * do nothing.
     */
    private UserInfo userInfo;
    private ImageView closeButton;
    private View countLine;

    public BindAccountActivity() {
        userInfo = ZenvoNoPaySdk.getInstance().getUserInfo();
    }


    private void initViews() {
        fbBindText = findViewById(R.id.fb_tv_bind);
        fbBindLayout = findViewById(R.id.fb_bind);
        countLine = findViewById(R.id.ll_count_line);

        googleBindText = findViewById(R.id.gp_tv_bind);
        googleBindLayout = findViewById(R.id.gp_bind);
        closeButton = findViewById(R.id.af_btn_close);

        fbBindLayout.setOnClickListener(this);
        googleBindLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Both rows and the status request use the same two config checks, so no request is sent
        // when neither provider is enabled.
        fbBindLayout.setVisibility(SdkConfig.hasFacebookHomeUrl() ? View.VISIBLE : View.GONE);
        googleBindLayout.setVisibility(SdkConfig.isGoogleEnabled() ? View.VISIBLE : View.GONE);

        if (SdkConfig.hasFacebookHomeUrl() || SdkConfig.isGoogleEnabled()) {
            requestBindStatus();
        }
    }

    private void requestBindStatus() {
        if (userInfo == null)
            return;
        AppApi
                .getAccountApi()
                .listBindings(this, new JsonResultCallback(this) {
                    @Override
                    public void beginOnNetWork() {
                    }

                    @Override
                    public void failedOnError(int code, String response) {
                        LogUtil.e(TAG,"请求账号绑定状态失败");
                    }

                    @Override
                    public void succeedOnResponse(int code, String response) {
                        LogUtil.e(TAG,"请求账号绑定成功"+response);
                        if (code == 1) {
                            JSONObject object = null;
                            try {
                                // With status 1, a body such as
                                // {"facebook":{"is_bind":true},"google":{"is_bind":false}} sets
                                // the Facebook label to af_bind and the Google label to af_unbind,
                                // and updates the user's flags to match. A missing key throws and
                                // is caught with only a log, and other status codes change
                                // nothing.
                                object = new JSONObject(response);
                                JSONObject fObject = object.getJSONObject("facebook");
                                JSONObject gObject = object.getJSONObject("google");
                                boolean isFaceBind = fObject.getBoolean("is_bind");
                                boolean isGoogleBind = gObject.getBoolean("is_bind");

                                if (isFaceBind) {
                                    fbBindText.setText(ZenvoNoPaySdk.getStringResource("af_bind"));
                                    userInfo.setFacebookBound(true);
                                } else {
                                    fbBindText.setText(ZenvoNoPaySdk.getStringResource("af_unbind"));
                                    userInfo.setFacebookBound(false);
                                }

                                if (isGoogleBind) {
                                    googleBindText.setText(ZenvoNoPaySdk.getStringResource("af_bind"));
                                    userInfo.setGoogleBound(true);
                                } else {
                                    googleBindText.setText(ZenvoNoPaySdk.getStringResource("af_unbind"));
                                    userInfo.setGoogleBound(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                failedOnError(0, "json解析异常");
                            }

                        }
                    }
                });
    }

    @Override
    public String getAnfanTitle() {
        // Both hooks return null, so the base title bar and container are never shown and onCreate
        // sets this activity's own layout instead.
        return null;
    }

    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 156 matches the one onMyClick uses for GoogleLoginActivity, and super runs
        // first so Facebook results still reach the inherited callback manager. A false or absent
        // flag leaves the label as it was.
        if (resultCode == RESULT_OK && requestCode == 156) {
            boolean isBind = data.getBooleanExtra(GoogleLoginActivity.GOOGLE_BIND, false);
            if (isBind) {
                googleBindText.setText(ZenvoNoPaySdk.getStringResource("af_bind"));
                userInfo.setGoogleBound(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate and before initViews, because the R.id lookups there
        // search this layout.
        setContentView(R.layout.activity_bind_account);
        initViews();

    }

    @Override
    public void onMyClick(View v) {
        // Clicks arrive here through the base onClick, since the rows and the close button use
        // this activity as their listener. A tap on an already bound provider's row is ignored.
        if (v == fbBindLayout) {
            if (userInfo == null)
                return;

            if (userInfo.isFacebookBound()) {
                //已经绑定过facebook
                return;
            }

            bindFacebook(new BaseFacebookLoginActivity.BindCallback() {
                @Override
                public void onBindSuccess() {
                    fbBindText.setText(ZenvoNoPaySdk.getStringResource("af_bind"));
                    userInfo.setFacebookBound(true);
                }
            });
        } else if (v == googleBindLayout) {
            if (userInfo == null)
                return;

            if (userInfo.isGoogleBound()) {
                return;
            }

            Intent intent = new Intent(this, GoogleLoginActivity.class);
            intent.putExtra("curType", GoogleLoginActivity.GOOGLE_BIND);
            // The result returns to onActivityResult with code 156.
            startActivityForResult(intent, 156);
        } else if (v == closeButton) {
            // Closes only this screen, unlike the base close icon, which finishes every SDK
            // screen.
            finish();
        }
    }

}
