/*
 * Shows which Facebook and Google sign-ins are linked to the current SDK user and lets the user
 * link one that is not yet linked. onCreate inflates the layout and hides each provider row that
 * SdkConfig does not enable. If either provider is enabled, it asks the account API for binding
 * status, and the JSON reply drives updateFacebookState and updateGoogleState. Those two methods
 * restyle the row and write the flag into the UserInfo taken from the SDK singleton, and onMyClick
 * reads that flag to ignore taps on rows already linked. Google linking runs through
 * GoogleLoginActivity for a result under request code 156, while Facebook linking uses the
 * inherited bindFacebook with a callback.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.zenvono.pay.utils.ResourceUtil;

import app.api.AppApi;

import org.json.JSONObject;

public class LinkAccountActivity extends BaseFacebookLoginActivity {
    /**
     * Read once in the constructor and never reassigned; when null, queryBindStatus and both bind
     * clicks return early.
     */
    private UserInfo accountInfo;
    private ImageView fbImg, gbImg;
    private TextView fbBindText, gbBindText;
    private TextView fbAccountText, gbAccountText;
    private ImageView backImg;
    private RelativeLayout fbBindLayout, gbBindLayout;

    public LinkAccountActivity() {
        accountInfo = ZenvoNoPaySdk.getInstance().getUserInfo();
    }

    /**
     * Returns null; this activity sets its own content in initLayout instead.
     */
    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    public String getAnfanTitle() {
        return null;
    }

    private void initLayout() {
        View view = inflateViewByXML("activity_link_account");
        setContentView(view);
        // Must follow setContentView, because findViewById searches the content set just above.
        initViews();
    }


    private void initViews() {
        backImg = findViewById(R.id.back_img);
        fbImg = findViewById(R.id.fb_img);
        fbAccountText = findViewById(R.id.fb_bind_account);
        fbBindText = findViewById(R.id.fb_tv_bind);
        fbBindLayout = findViewById(R.id.fb_bind);

        gbImg = findViewById(R.id.gb_img);
        gbAccountText = findViewById(R.id.gb_bind_account);
        gbBindText = findViewById(R.id.gb_tv_bind);
        gbBindLayout = findViewById(R.id.gb_bind);

        // The two rows and the back arrow share one listener; onMyClick tells them apart by
        // comparing the clicked view with these fields.
        backImg.setOnClickListener(this);
        gbBindLayout.setOnClickListener(this);
        fbBindLayout.setOnClickListener(this);
        fbBindLayout.setVisibility(SdkConfig.hasFacebookHomeUrl() ? View.VISIBLE : View.GONE);
        gbBindLayout.setVisibility(SdkConfig.isGoogleEnabled() ? View.VISIBLE : View.GONE);
        // The status request is skipped when neither provider is enabled, since both rows are
        // hidden then.
        if (SdkConfig.hasFacebookHomeUrl() || SdkConfig.isGoogleEnabled()) {
            queryBindStatus();
        }
    }

    /**
     * 查询账号绑定情况
     */
    private void queryBindStatus() {
        // With no user there is nothing to query, so the rows keep the look they have in the
        // layout.
        if (accountInfo == null) {
            return;
        }
        AppApi.getAccountApi().listBindings(this, new JsonResultCallback(this) {


            @Override
            public void failedOnError(int errorCode, String errorMsg) {
                LogUtil.e(TAG, "请求账号绑定状态失败");
            }

            @Override
            public void succeedOnResponse(int code, String response) {
                LogUtil.e(TAG, "请求账号绑定成功" + response);
                // Only code 1 is handled; any other code leaves both rows unchanged without
                // logging.
                if (code == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Both provider objects and both is_bind values are read before either row
                        // is touched, so one missing key throws, lands in the catch and updates
                        // neither row. For example, a reply holding only
                        // {"facebook":{"is_bind":true}} fails at the google lookup.
                        JSONObject fbJson = jsonObject.getJSONObject("facebook");
                        JSONObject gbJson = jsonObject.getJSONObject("google");
                        boolean fb = fbJson.getBoolean("is_bind");
                        boolean gb = gbJson.getBoolean("is_bind");
                        // Each row is set explicitly in both directions, so a bound flag left on
                        // UserInfo is cleared when the server reports the account unbound.
                        if (fb) {
                            updateFacebookState(true);
                        } else {
                            updateFacebookState(false);
                        }

                        if (gb) {
                            updateGoogleState(true);
                        } else {
                            updateGoogleState(false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure is routed into failedOnError, which only logs it.
                        failedOnError(0, "json解析异常");
                    }
                }
            }

            @Override
            public void beginOnNetWork() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 156 is the request code used for Google binding in onMyClick. Only RESULT_OK with a true
        // GOOGLE_BIND extra marks the row bound; a false or absent extra leaves it as it was.
        if (resultCode == RESULT_OK && requestCode == 156) {
            boolean bind = data.getBooleanExtra(GoogleLoginActivity.GOOGLE_BIND, false);
            if (bind) {
                updateGoogleState(true);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("LinkAccountActivity", "onCreate");
        initLayout();
    }

    @Override
    protected void onMyClick(View v) {
        if (fbBindLayout == v) {
            if (accountInfo == null) {
                return;
            }
            // This flag is kept in step with the row's look by updateFacebookState, so tapping a
            // row already shown as linked does nothing.
            if (accountInfo.isFacebookBound()) {//已绑定
                return;
            }
            // On success the row switches to its linked look and the flag on accountInfo is set.
            bindFacebook(new BindCallback() {
                @Override
                public void onBindSuccess() {
                    updateFacebookState(true);
                }
            });
        } else if (gbBindLayout == v) {
            if (accountInfo == null) {
                return;
            }
            if (this.accountInfo.isGoogleBound()) {//已绑定
                return;
            }
            Intent intent = new Intent(this, GoogleLoginActivity.class);
            // The GOOGLE_BIND constant is sent as the curType value, and the same constant is the
            // extra key read back in onActivityResult.
            intent.putExtra("curType", GoogleLoginActivity.GOOGLE_BIND);
            startActivityForResult(intent, 156);
        } else if (backImg == v) {
            finish();
        }
    }

    /**
     * Bound state shows the bind text, switches to the off icon and the off background, and greys
     * the account text to #FF666666. Unbound hides the text and restores the bind icon, the normal
     * background and darker #FF222222 text. Both branches store the flag in accountInfo, so later
     * clicks match what is shown.
     */
    private void updateGoogleState(boolean bind) {
        if (bind) {
            gbBindText.setVisibility(View.VISIBLE);
            gbImg.setImageResource(ResourceUtil.getDrawableId(this, "gp_off_icon"));
            gbBindLayout.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(this, "link_btn_bg_off")));
            gbAccountText.setTextColor(Color.parseColor("#FF666666"));
            accountInfo.setGoogleBound(true);
        } else {
            gbBindText.setVisibility(View.GONE);
            gbBindLayout.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(this, "link_btn_bg")));
            gbImg.setImageResource(ResourceUtil.getDrawableId(this, "gp_bind"));
            gbAccountText.setTextColor(Color.parseColor("#FF222222"));
            accountInfo.setGoogleBound(false);
        }
    }


    /**
     * Mirrors updateGoogleState for the Facebook row, using the Facebook icons and the same
     * backgrounds and colours.
     */
    private void updateFacebookState(boolean bind) {
        if (bind) {
            fbBindText.setVisibility(View.VISIBLE);
            fbImg.setImageResource(ResourceUtil.getDrawableId(this, "fb_off_icon"));
            fbBindLayout.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(this, "link_btn_bg_off")));
            fbAccountText.setTextColor(Color.parseColor("#FF666666"));
            accountInfo.setFacebookBound(true);
        } else {
            fbBindText.setVisibility(View.GONE);
            fbBindLayout.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(this, "link_btn_bg")));
            fbImg.setImageResource(ResourceUtil.getDrawableId(this, "fb_bind"));
            fbAccountText.setTextColor(Color.parseColor("#FF222222"));
            accountInfo.setFacebookBound(false);
        }
    }
}
