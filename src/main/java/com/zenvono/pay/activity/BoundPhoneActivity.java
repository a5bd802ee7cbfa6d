/*
 * Lets the user bind a phone number to the current account, or replace the one already bound. The
 * area code starts as the first entry of SdkConfig.areas and can be changed from
 * ChoiceAreaCodeActivity. The user first asks for an SMS code, then submits the number with that
 * code. Both requests send the area code joined directly to the typed digits. When binding
 * succeeds, the joined number is written into the held UserInfo, that record is saved through
 * AccountStore, result 155 is set and the screen closes.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.AppApi;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.db.AccountStore;
import com.zenvono.pay.entity.Area;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.ToastUtil;
import com.zenvono.pay.utils.VerifyCodeTimer;
import com.zenvono.pay.view.ClearEditText;

/**
 * 绑定手机
 */
public class BoundPhoneActivity extends BaseActivity {
    ClearEditText phoneInput;
    Button codeButton;
    Button affirmButton;
    EditText codeInput;
    RelativeLayout areaLayout;
    TextView areaCodeText;
    TextView hintText;
    /**
     * Both requests prefix the phone with this area's code. bindListener sets it before any click
     * can be handled, and onActivityResult may replace it later.
     */
    Area selectedArea;
    //验证码计时器
    private VerifyCodeTimer codeTimer;
    /**
     * Read once when the activity object is constructed. The change-phone hint and the record
     * saved after binding both use this same reference.
     */
    private UserInfo userInfo = ZenvoNoPaySdk.getInstance().getUserInfo();

    @Override
    @SuppressLint("SetTextI18n")
    protected void bindListener() {
        super.bindListener();

        areaLayout = (RelativeLayout) findViewByName("rl_area");

        phoneInput = (ClearEditText) findViewByName("et_phone");
        codeInput = (EditText) findViewByName("et_code");

        codeButton = (Button) findViewByName("btn_code");
        affirmButton = (Button) findViewByName("btn_affirm");

        areaCodeText = (TextView) findViewByName("tv_area");
        hintText = (TextView) findViewByName("tv_hint");

        bindViewListener(areaLayout, codeButton, affirmButton);

        // Needs a non-empty area list, or get(0) throws. CheckPermissionActivity fills the list
        // through SdkConfig.loadAreas.
        selectedArea = SdkConfig.areas.get(0);
        areaCodeText.setText("+" + selectedArea.getCode());
        //计时器
        codeTimer = new VerifyCodeTimer(this, codeButton);

        // If a phone is already bound, the screen switches to change mode: it shows the old number
        // masked by AppUtil.maskTail and replaces the title.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.phone)) {// 旧手机不为空
            String hint = String.format(getString("old_bind_phone_hint"), AppUtil.maskTail(userInfo.phone));

            hintText.setText(hint);
            hintText.setVisibility(View.VISIBLE);
            setTitleText(getString("change_bind_phone"));
        }
    }

    @Override
    public String getAnfanTitle() {
        return ZenvoNoPaySdk.getStringResource("bind_phone");
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 10010 for request 10000, the request started from the area row, is handled.
        // Any other result, such as backing out, keeps the area already chosen.
        if (requestCode == 10000 && resultCode == 10010) {
            // A null extra leaves the current area and its label as they were.
            Area area = (Area) data.getSerializableExtra("get_area");

            if (area != null) {
                selectedArea = area;

                areaCodeText.setText("+" + selectedArea.getCode());
            }
        }
    }

    @Override
    public View onCreateView() {

        return inflateViewByXML("activity_bound_phone");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        codeTimer.onFinish();
    }

    @Override
    protected void onMyClick(View v) {
        if (v == affirmButton) {// 提交
            submitBinding();
        } else if (v == codeButton) {
            requestVerifyCode();
        } else if (v == areaLayout) {// 区号
            startActivityForResult(new Intent(this, ChoiceAreaCodeActivity.class), 10000);
        }
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        String phone = phoneInput.getText().toString().trim();

        // 判断手机号码是否合法
        if (!AppUtil.isNotEmpty(phone)) {
            showShortToast(getString("need_input_phone"));

            return;
        }

        sendVerifyCode(phone);
    }

    /**
     * 开始验证
     */
    private void submitBinding() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();

        // 判断手机号码是否合法
        if (!AppUtil.isNotEmpty(phone)) {
            showShortToast(getString("need_input_phone"));
            return;
        }

        // 判断验证码是否正确
        if (!AppUtil.isPostalCode(code)) {
            showShortToast(getString("need_input_correct_code"));
            return;
        }

        bindPhoneWithCode(phone, code);
    }

    /**------------------------------------网络请求---------------------------------------------*/

    /**
     * 发送验证码
     */
    private void sendVerifyCode(String phone) {
        // The number is the area code and the digits joined with no separator, so code "86" and
        // "5551234" give "865551234".
        AppApi.getAccountApi().smsBindPhone(this, selectedArea.getCode() + phone,
                new JsonResultCallback(this) {
                    @Override
                    public void beginOnNetWork() {
                        showLoading();
                        // The button stays unclickable while the request runs. Each callback turns
                        // it back on, and the countdown starts only on code 1.
                        codeButton.setClickable(false);
                    }

                    @Override
                    public void failedOnError(int code, String msg) {
                        dismissLoading();
                        showShortToast(getString("code_get_fail"));
                        codeButton.setClickable(true);
                    }

                    @Override
                    public void succeedOnResponse(int code, String msg) {
                        dismissLoading();
                        codeButton.setClickable(true);

                        try {
                            if (code == 1) {
                                ToastUtil.show(getActivity(), AppUtil.getInputCodeHint());
                                codeTimer.start();
                            } else {
                                showShortToast(msg);
                            }
                        } catch (Exception e) {
                            // An exception while handling the reply falls through to
                            // failedOnError. That shows the generic failure toast and turns the
                            // button back on.
                            e.printStackTrace();

                            failedOnError(0, "");
                        }
                    }
                });
    }

    /**
     * 绑定手机
     */
    private void bindPhoneWithCode(final String phone, String code) {
        // The same joined number is sent here, and on success the same joined form is what gets
        // stored.
        AppApi.getAccountApi().bindPhone(this, selectedArea.getCode() + phone, code,
                new JsonResultCallback(this) {
                    @Override
                    public void beginOnNetWork() {
                        showLoading();
                        affirmButton.setClickable(false);
                    }

                    @Override
                    public void failedOnError(int code, String msg) {
                        // On failure the loading view is hidden and the button is turned back on,
                        // with no toast.
                        dismissLoading();
                        affirmButton.setClickable(true);
                    }

                    @Override
                    public void succeedOnResponse(int code, String msg) {
                        dismissLoading();
                        affirmButton.setClickable(true);

                        if (code == 1) {
                            showShortToast(ZenvoNoPaySdk.getStringResource("af_bind_succ"));

                            // The stored phone keeps its area prefix, for example "865551234". The
                            // next time this screen opens, bindListener masks that whole string.
                            userInfo.setPhone(selectedArea.getCode() + phone);
                            AccountStore.getInstance(getActivity()).saveUser(userInfo);
                            setResult(155);
                            finish();
                        } else {
                            showShortToast(msg);
                        }
                    }
                });
    }
}
