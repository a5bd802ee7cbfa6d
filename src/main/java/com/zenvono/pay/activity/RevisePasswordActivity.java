/*
 * Runs the change-password screen, which holds two pages in a pager with swiping turned off. Index
 * 0 resets the password with an SMS code sent to the phone already bound to the user, and index 1
 * changes it using the old password. The view opens on index 1 with the tab strip hidden, and 500
 * ms after creation it shows a password hint dialog. In the SMS flow, the get-code request stores
 * a server-supplied value in verifyCode. Next compares the MD5 of the typed code plus the app key
 * against that value and, on a match, switches the reset page to the new-password fields, from
 * which confirm sends the reset. Either successful change finishes the screen and calls
 * changeUser, so the user has to log in again.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.adapter.ViewPagerAdapter;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.dialog.PasswordHintDialog;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.security.Md5Util;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.IntentNavigator;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.VerifyCodeTimer;
import com.zenvono.pay.view.ClearEditText;
import com.zenvono.pay.view.LoadingDialog;
import com.game.alarm.widget.MyViewPager;
import com.game.alarm.widget.PagerSlidingTabStrip;

import app.api.AppApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RevisePasswordActivity extends BaseActivity{

	@Override
	public String getAnfanTitle() {
		return ZenvoNoPaySdk.getStringResource("af_miss_pass");
	}
       
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerBackgroundWhite();
		// Delayed so the dialog appears after the activity is on screen; activityIsAvailable skips
		// it if the screen has already gone.
		handler.postDelayed(new Runnable() {
			public void run() {
				LogUtil.e("RePasswordActivity", "修改密码弹窗提示");
				if(activityIsAvailable()){
					new PasswordHintDialog(RevisePasswordActivity.this).show();
				}
			}
		}, 500);
	}
	
	private LoadingDialog dialog;
	private VerifyCodeTimer codeTimer;
	private TextView accountNameText;
	ClearEditText phoneInput;
	EditText codeInput, newPasswordInput,confirmPasswordInput;
	PagerSlidingTabStrip tabStrip;
	private ViewPagerAdapter pagerAdapter;
	MyViewPager viewPager;
	View lineView;
	/**
	 * Holds the "code" value from the last successful SMS request. It stays null until then, so
	 * Next cannot match before a code has been sent.
	 */
	private String verifyCode;
	private String phone = "";
	Button getCodeButton, confirmButton;
	private List<View> pages = null;
	private Button updateButton;
	private EditText oldPasswordInput,newPasswordInput2, confirmNewInput;
	private TextView bindPhoneText;
	
    /**
     * Read when the activity is constructed; setupResetPage takes the phone number from it, and
     * because that field is read-only every SMS and reset request uses this number.
     */
    UserInfo user = ZenvoNoPaySdk.getInstance().getUserInfo();
	Button nextButton;
	LinearLayout resetLayout, getCodeLayout;
	TextView notReceiveText;//还未收到短信
	Handler handler = new Handler();
	@Override
	public View onCreateView() {
		View view = inflateViewByXML("activity_tab");
		tabStrip = findViewByName(view, "tabs");
		viewPager = findViewByName(view, "mvp");
		lineView = findViewByName(view, "view_line");
		pages = new ArrayList<View>();
		String[] titles = ZenvoNoPaySdk.getStringArrayResource("af_modify_passwd");
		pagerAdapter = new ViewPagerAdapter(pages, titles);
		// Add order sets the page indices: the phone reset page becomes index 0 and the
		// old-password page index 1. setupResetPage also needs tabStrip, lineView and viewPager,
		// which is why they are bound first.
		setupResetPage();
		setupOldPasswordPage();
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		viewPager.setOffscreenPageLimit(2);
        // Runs after setupResetPage's switchPage(0) has shown the tabs and enabled scrolling, and
        // overrides it, so the screen starts with no tabs and no swiping.
        tabStrip.setVisibility(View.GONE);
        viewPager.setNoScroll(true);
        lineView.setVisibility(View.GONE);
		viewPager.setCurrentPage(1, false);
		return view;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (codeTimer != null) {
			// Calls the timer's finish handler directly so its countdown state is reset when the
			// screen goes away.
			codeTimer.onFinish();
		}
	}

	@Override
	protected void onMyClick(View v) {
		if(v == confirmButton){
			String code = codeInput.getText().toString().trim(); // 根据手机发送的来的验证码
			String pass1 = newPasswordInput.getText().toString().trim();
			String pass2 = confirmPasswordInput.getText().toString().trim();
			// Empty and mismatch checks come first; validateResetInputs then checks the phone, the
			// code format (through AppUtil.isPostalCode) and a password length of 6–20.
			if(TextUtils.isEmpty(pass1) || TextUtils.isEmpty(pass2)){
				showShortToast(ZenvoNoPaySdk.getStringResource("af_new_passwd_empty_tip"));
				return;
			}
			if(!pass1.equals(pass2)){
				showShortToast(ZenvoNoPaySdk.getStringResource("af_new_passwd_diff_tip"));
				return;
			}
			if(validateResetInputs(phone, code, pass1)){
				changePasswordByPhone(phone, code, pass1);
			}			
		}else if (v == getCodeButton) {
			if (!AppUtil.isNotEmpty(phone)) {
				showShortToast(getString("need_input_phone"));
				return;
			}				
			sendVerifyCode(phone);

				
		}else if(nextButton == v){
			String code = codeInput.getText().toString().trim();
			if(validatePhoneAndCode(phone, code)){
				verifyCodeAndShowReset(phone, code);
			}
		}else if(updateButton == v){
			String oldPwd = oldPasswordInput.getText().toString().trim();
			String newPwd1 = newPasswordInput2.getText().toString().trim();
			String newPwd2 = confirmNewInput.getText().toString().trim();
			if(TextUtils.isEmpty(oldPwd)){
				showShortToast(ZenvoNoPaySdk.getStringResource("af_old_passwd_empty_tip"));
				return;
			}
			if(TextUtils.isEmpty(newPwd2) || TextUtils.isEmpty(newPwd1)){
				showShortToast(ZenvoNoPaySdk.getStringResource("af_new_passwd_empty_tip"));
				return;
			}
			// A new password of 5 or 21 characters fails here; this length check runs before the
			// comparison with the old password and the confirmation match.
			if(newPwd1.length() < 6 || newPwd1.length() > 20){
				showShortToast(getString("anfan_pwd_len"));
				return;
			}			
			if(newPwd1.equals(oldPwd)){
				showShortToast(ZenvoNoPaySdk.getStringResource("af_new_old_passwd_diff_tip"));
				return;
			}
			if(!newPwd1.equals(newPwd2)){
				showShortToast(ZenvoNoPaySdk.getStringResource("af_new_passwd_diff_tip"));
				return;
			}
			changePasswordByOldPwd(oldPwd, newPwd1);	
		} else if (v == bindPhoneText) {
			Intent intent = new Intent();
			// Opens the bind-phone screen with a title extra and then closes this one.
			intent.setClass(this, BoundPhoneActivity.class);
			intent.putExtra("title", ZenvoNoPaySdk.getStringResource("bind_phone"));
			startActivityForResult(intent, 1);
			finish();
		} else if (v == notReceiveText) {
			IntentNavigator.openCustomerService(this);
		}
	}
	
	private void setupOldPasswordPage(){
		View view = inflateViewByXML("activity_revise_pwd_use_oldpwd");
		updateButton = findViewByName(view, "anfan_uppass_updatebtn");
		oldPasswordInput = findViewByName(view, "et_pwd1");
		newPasswordInput2 = findViewByName(view, "et_pwd2");
		confirmNewInput = findViewByName(view, "et_pwd3");
		bindPhoneText = findViewByName(view, "tv_bind");
		bindPhoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); //下划线    
		bindPhoneText.getPaint().setAntiAlias(true); //抗锯齿 
		bindPhoneText.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		pages.add(view);
	}

	private void verifyCodeAndShowReset(String phone, String code){
		// 输入的验证码拼接应用密钥后做MD5，与服务端返回的密文比对
		String pwd = code+ZenvoNoPaySdk.getInstance().getAppConfig().getAppKey();
		String newCode = Md5Util.md5(pwd);
		LogUtil.e("RePasswordActivity", "用户的验证码MD5密文：");

		if(newCode.equals(verifyCode)){
			// A match reveals the new-password fields on the same page; a mismatch leaves the code
			// entry in place and shows a toast.
			switchPage(1);
		}else{
			showToast(getString("need_input_correct_code"));
		}
	}
	
	private boolean validateResetInputs(String phone, String code, String pwd) {
		if (!AppUtil.isNotEmpty(phone)) {
			showShortToast(getString("need_input_phone"));
			return false;
		}
		if (!AppUtil.isPostalCode(code)) {
			showShortToast(getString("need_input_correct_code"));
			return false;
		}

		if (pwd.length() < 6 || pwd.length() > 20) {
			showShortToast(getString("anfan_pwd_len"));
			return false;
		}
		return true;
	}
	
	private boolean validatePhoneAndCode(String phone, String code){
		if (!AppUtil.isNotEmpty(phone)) {
			showShortToast(getString("need_input_phone"));
			return false;
		}
		if (!AppUtil.isPostalCode(code)) {
			showShortToast(getString("need_input_correct_code"));
			return false;
		}
		return true;
	}

	private void changePasswordByPhone(String phone,String code, String pwd) {

		AppApi.getAccountApi().resetPasswordByPhone(this, code, pwd, new JsonResultCallback(this){

			@Override
			public void beginOnNetWork() {
				confirmButton.setClickable(false);
				if (activityIsAvailable()) {
					dialog.show();
				}		
			}

			@Override
			public void failedOnError(int code, String msg) {
				confirmButton.setClickable(true);
				if (activityIsAvailable()) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}				
			}

			@Override
			public void succeedOnResponse(int code, String msg) {
				confirmButton.setClickable(true);
				if (activityIsAvailable()) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				// On success the user is sent to log in again. Any other code shows the server's
				// message and returns to the code-entry view, so a fresh code can be requested.
				if (code == 1) {
					showShortToast(ZenvoNoPaySdk.getStringResource("af_modify_passwd_relogin"));
					finish();
					ZenvoNoPaySdk.getInstance().changeUser(getActivity());
				} else {
					showToast(msg);
					switchPage(0);
				}
			}
			
		});

	}


	private void setupResetPage(){
		View view = inflateViewByXML("activity_revise_pwd_use_phone");
		resetLayout = findViewByName(view, "ll_resetting_pwd");
		getCodeLayout = findViewByName(view, "ll_get_code");
		confirmButton = findViewByName(view, "anfan_btn_confirm");
		getCodeButton = findViewByName(view, "btn_get_code");
		notReceiveText = findViewByName(view, "tv_not_receive_code");
		notReceiveText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); //下划线    
		notReceiveText.getPaint().setAntiAlias(true); //抗锯齿 
        nextButton = findViewByName(view, "anfan_btn_next");
        phoneInput = findViewByName(view, "et_phone");
        phoneInput.setClearIconVisible(false);
        phoneInput.setEnabled(false);
        phoneInput.setFocusable(false);
        phone = user.phone;
        phoneInput.setText(phone);
		codeInput = findViewByName(view, "et_code");
		newPasswordInput = findViewByName(view, "et_pwd");
		confirmPasswordInput = findViewByName(view, "et_again_pwd");
		accountNameText = findViewByName(view, "tv_account_name");
		// One dialog is shared by both change requests, which works only because setupResetPage
		// runs before either request can start.
		dialog = new LoadingDialog(this);
		dialog.setMessage(ZenvoNoPaySdk.getStringResource("af_submission"));
		dialog.setCanceledOnTouchOutside(true);
		confirmButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		notReceiveText.setOnClickListener(this);
		// Must be created before switchPage(0), because switchPage calls codeTimer.onFinish.
		codeTimer = new VerifyCodeTimer(this, getCodeButton);
		switchPage(0);
		pages.add(view);
	}

	
	private void changePasswordByOldPwd(String oldPwd, String newPwd){
		AppApi.getAccountApi().resetPasswordByOld(this, oldPwd, newPwd, new JsonResultCallback(this){

			@Override
			public void beginOnNetWork() {
				if (activityIsAvailable()) {
					dialog.show();
				}	
				updateButton.setClickable(false);
				
			}

			@Override
			public void failedOnError(int code, String msg) {
				updateButton.setClickable(true);
				if (activityIsAvailable()) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}

			@Override
			public void succeedOnResponse(int code, String msg) {
				updateButton.setClickable(true);
				if (activityIsAvailable()) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				// Same success handling as the phone reset, but a failure keeps the old-password
				// form so the user can correct it.
				if (code == 1) {
					showShortToast(ZenvoNoPaySdk.getStringResource("af_modify_passwd_relogin"));
					finish();
					ZenvoNoPaySdk.getInstance().changeUser(getActivity());
				} else {
					showToast(msg);
				}
			}
			
		});
	}

	/**
	 * 发送短信验证码
	 */
	private void sendVerifyCode(String phone) {
		AppApi.getAccountApi().smsResetPassword(this, new JsonResultCallback(this){

			@Override
			public void beginOnNetWork() {
				getCodeButton.setClickable(false);
			}

			@Override
			public void failedOnError(int code, String msg) {
				getCodeButton.setClickable(true);
				
			}

			@Override
			public void succeedOnResponse(int code, String msg) {
				getCodeButton.setClickable(true);
				try {
					if (code == 1) {
						// On code 1, msg is parsed as JSON and its "code" becomes verifyCode. A
						// parse error is caught and printed, leaving the previous verifyCode in
						// place and the timer not started.
						JSONObject object = new JSONObject(msg);
						verifyCode = object.getString("code");
						LogUtil.e(TAG, "获取短信验证加密为：");
						showShortToast(AppUtil.getInputCodeHint());
						// The resend countdown starts only after a code has actually been stored.
						codeTimer.start();
					}else{
						showShortToast(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		
		});
	}


	/**
	 * Switches sections inside the phone-reset page, not between pager pages. Case 0 shows code
	 * entry and restores tabs and swiping, while case 1 shows the new-password fields with cleared
	 * inputs and locks the pager. Both cases stop the countdown.
	 */
	private void switchPage(int pageIndex){
		switch (pageIndex) {
		case 0:
			tabStrip.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			viewPager.setNoScroll(false);
			getCodeLayout.setVisibility(View.VISIBLE);
			notReceiveText.setVisibility(View.VISIBLE);
			resetLayout.setVisibility(View.GONE);
			codeTimer.onFinish();
			break;
		case 1:
			tabStrip.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			viewPager.setNoScroll(true);
			getCodeLayout.setVisibility(View.GONE);
			notReceiveText.setVisibility(View.GONE);
			resetLayout.setVisibility(View.VISIBLE);
			accountNameText.setVisibility(View.GONE);
			newPasswordInput.setText("");
			confirmPasswordInput.setText("");
			codeTimer.onFinish();
			break;
		default:
			break;
		}
	}
	
	

}
