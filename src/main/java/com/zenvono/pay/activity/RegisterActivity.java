/*
 * Runs the account sign-up screen, which creates an account from a username and password or hands
 * off to Facebook or Google sign-in. Once the layout is bound it asks the server for a suggested
 * username and puts it in the name field. Each of the three entry actions is gated on the
 * agreement checkbox. A successful registration shows a guide overlay, and when the overlay
 * finishes the returned user is stored in the SDK and in AccountStore, then reported to the SDK
 * listener. While a register request is running, loadingDialog is shown and the register button is
 * disabled; every outcome re-enables the button.
 */
package com.zenvono.pay.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.db.AccountStore;
import com.zenvono.pay.dialog.ConsentDialog;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.GuidePopup;
import com.zenvono.pay.utils.InputUtil;
import com.zenvono.pay.utils.IntentNavigator;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.utils.StatisticsUtil;
import com.zenvono.pay.view.LoadingDialog;

import app.api.AppApi;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseFacebookLoginActivity implements CompoundButton.OnCheckedChangeListener {

    
	View usernameContainer;
	ImageView registerButton;
	
	private CheckBox agreeCheckBox;
	private TextView agreementText;
	private ImageView facebookButton;
	private ImageView googleButton;
	EditText usernameInput,passwordInput;
	private ImageView backButton;
	/**
	 * Mirrors the agreement checkbox through onCheckedChanged and starts as true; when it is
	 * false, all three entry actions show the consent dialog instead of acting.
	 */
	private boolean agreed = true;
	public static int ENTRY_COUNT = 5;
	View codeContainer;

	private LoadingDialog loadingDialog;
	private boolean cancelled = false;
	
	
	private LoadingDialog submitDialog;
	
	/**
	 * Captured once at construction and null-checked before each use, so callbacks are simply
	 * skipped when the SDK has no listener.
	 */
	ZenvoNoSDKListener sdkListener = ZenvoNoPaySdk.getInstance().getListener();
	
	private void onFacebookLogin(){
		if(!agreed){
			// Agreeing only ticks the checkbox, which sets agreed; the user must tap the Facebook
			// button again to actually log in.
			new ConsentDialog(this).setListener(new ConsentDialog.OnConsentListener() {
				@Override
				public void onAgree() {
					agreeCheckBox.setChecked(true);
				}
			}).show();
		}else{
			loginWithFacebook();
		}
	}
	
	private void onGoogleLogin(){
		if(!agreed){
			new ConsentDialog(this).setListener(new ConsentDialog.OnConsentListener() {
				@Override
				public void onAgree() {
					agreeCheckBox.setChecked(true);
				}
			}).show();
		}else{
			IntentNavigator.openGoogleLogin(this);
		}
	}
	private void onRegisterClick(){
		if(!agreed){
			// As with the social buttons, consent only ticks the box; registration starts on the
			// next tap.
			new ConsentDialog(this).setListener(new ConsentDialog.OnConsentListener() {
				@Override
				public void onAgree() {
					agreeCheckBox.setChecked(true);
				}
			}).show();
		}else{
			attemptRegister();
		}
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		submitDialog = new LoadingDialog(this);
		submitDialog.setMessage(ZenvoNoPaySdk.getStringResource("af_submission"));
		submitDialog.setCanceledOnTouchOutside(false);
		submitDialog.setCancelable(true);
		setupLayout();
	}


	private void setupLayout() {
		setAnfanTitleVisibility(false);
		View view = inflateViewByXML("activity_register");
		setContentView(view);
		initLoadingDialog();
		bindViews(view);
		// Must run after bindViews, because the response writes the suggested name into
		// usernameInput.
		fetchRandomAccount(); // 请求随机账号
	}


	private void initLoadingDialog() {
		//初始化
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(ZenvoNoPaySdk.getStringResource("af_submission"));
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		// beginOnNetWork disables the register button, so cancelling the dialog with back must
		// re-enable it or the screen would stay locked.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				registerButton.setClickable(true);

			}
		});
	}

	@Override
	public String getAnfanTitle() {
		return null;
	}

	@Override
	public View onCreateView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i(getTag(), "可见");
		this.setVisible(true);
	}

	/**
	 * Dispatches by comparing the clicked view against the bound fields by identity; a view not
	 * listed here does nothing.
	 */
	@Override
	public void onMyClick(View v) {
		if(registerButton == v){
			onRegisterClick();
		}else if(agreementText == v){
			if (activityIsAvailable()) {
				IntentNavigator.openProtocol(this);
			}
		}else if(facebookButton == v){
			onFacebookLogin();
		}else if(googleButton == v){
			onGoogleLogin();
		}else if(backButton == v){
			onBackPressed();
		} 
	}
	
	
	@Override
	public void onBackPressed() {
		// Also reached from the on-screen back image, so both paths mark the screen cancelled and
		// report onLoginCancel to the listener.
		super.onBackPressed();
		cancelled = true;
		if(sdkListener != null){
			sdkListener.onLoginCancel();	
		}
	}


	private void bindViews(View view) {
		registerButton = findViewByName(view, "btn_register");
	    agreeCheckBox = findViewByName(view, "af_cb_user_agree");
	    agreementText = findViewByName(view, "af_tv_user_agreement");
	    // These two buttons are looked up through the activity-level findViewByName overload
	    // rather than the inflated view, and are cast to ImageView.
	    facebookButton = (ImageView) findViewByName("ll_facebook");
	    googleButton = (ImageView) findViewByName("ll_google");
	    usernameContainer = findViewByName(view, "include_get_username");
	    usernameInput = findViewByName(view, "et_name");
	    passwordInput = findViewByName(view, "et_pwd");
	    backButton = findViewByName(view, "back_img");
	    //密码输入格式
	    InputUtil.setupPasswordInput(passwordInput);
	    codeContainer = findViewByName(view, "include_get_code");	
	    agreeCheckBox.setOnCheckedChangeListener(this);
	    bindViewListener(agreementText,registerButton , facebookButton,googleButton, backButton);
		// INVISIBLE keeps each hidden button's layout space, so the remaining controls do not
		// shift when a provider is switched off.
		facebookButton.setVisibility(SdkConfig.hasFacebookHomeUrl() ? View.VISIBLE : View.INVISIBLE);
		googleButton.setVisibility(!SdkConfig.isGoogleEnabled() ? View.INVISIBLE : View.VISIBLE);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		agreed = isChecked;

	}
	

	/**
	 * 解析用户信息并保存到SDK中
	 * @param userJson
	 */
	private void loginRegisteredUser(String userJson){
		// A null user is treated as a parse failure: the dialog is dismissed, the button is
		// re-enabled and the listener receives a parse-exception message.
		UserInfo user = UserInfo.fromJson(userJson);
		if(user != null){
			ZenvoNoPaySdk.getInstance().setUserInfo(user);
			StatisticsUtil.logAccountRegister(user);
			StatisticsUtil.logRemoveLogin(user);
			AccountStore.getInstance(getActivity()).saveAccount(user);
			// Finishing the activities, starting the SDK and reporting success all happen only
			// when a listener exists; without one the user is still stored but this screen stays
			// open.
			if(sdkListener != null){
				finishAll();
				ZenvoNoPaySdk.getInstance().startSdk();
				StatisticsUtil.logLoginOrRegister(user);
				sdkListener.onLoginSuccess(user.getUid(), user.getToken());
			}
		}else{
			if(activityIsAvailable() && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			registerButton.setClickable(true);
			LogUtil.i(getTag(), "登录失败");
			if(sdkListener != null){
				sdkListener.onLoginFailure("user:json" + ZenvoNoPaySdk.getStringResource("af_parse_exception"));
			}
		}
		
	}
	 /**
	  * Created anew by each showOverlay call; its callback is what continues the login after a
	  * successful registration.
	  */
	 private GuidePopup overlay;
	 private void register(String username, String password){
			AppApi.getAccountApi().register(this, username, password, new RequestCallback(){

				@Override
				public void succeedOnResult(Object o) {
					onRegisterResult((String)o);
				}

				// Code 1 means success, and the data string is passed on to loginRegisteredUser
				// once the overlay finishes. Any other code just shows the server's msg, and the
				// user can retry because the button has already been re-enabled.
				public void onRegisterResult(String json) {
					if(activityIsAvailable() && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					registerButton.setClickable(true);
					try {
						final JSONObject result = new JSONObject(json);
						int code = result.getInt("code");
						String msg = result.getString("msg");
						// optString yields an empty string when "data" is missing, which then
						// fails parsing in loginRegisteredUser instead of throwing here.
						final String data = result.optString("data");
						if(code == 1){
							try{
					            showOverlay();
					            overlay.setCallback(new GuidePopup.GuidePopupCallback() {
									
									@Override
									public void onFinish() {
										loginRegisteredUser(data);
									}
								});	
							}catch (Exception e) {
								e.printStackTrace();
								loginRegisteredUser(data);
							}
						}else{
							showShortToast(msg);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtil.e(getTag(), e.getMessage().toString());
						showShortToast(ZenvoNoPaySdk.getStringResource("af_json_error"));
						// Routing a malformed reply into failedOnError means the listener also
						// hears about the failure, not only the toast.
						failedOnError(0, ZenvoNoPaySdk.getStringResource("af_json_error"));
					}
				}
				private void showOverlay() {
					overlay = new GuidePopup(RegisterActivity.this);
	                // The overlay is anchored to the view whose resource name is ll_main; the
	                // touch runnable passed below does nothing.
	                View anchor = getWindow().findViewById(ResourceUtil.getViewId(RegisterActivity.this, "ll_main"));
	                Runnable onTouch = new Runnable() {
	                	
	                    @Override
	                    public void run() {
	                        
	                    }
	                };
	                overlay.show(anchor, onTouch, true, true);			
				}

				@Override
				public void failedOnError(int code, String msg) {
					if(activityIsAvailable() && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					registerButton.setClickable(true);
					LogUtil.i(getTag(), "登录失败");
					if(sdkListener != null){
						sdkListener.onLoginFailure(msg);
					}
				}

				@Override
				public void beginOnNetWork() {
					if(activityIsAvailable()){
						loadingDialog.show();
					}
					 // Stays disabled until failedOnError, the result handler or a dialog cancel
					 // re-enables it, which prevents duplicate submissions.
					 registerButton.setClickable(false);
					LogUtil.i(getTag(), "开始进行快速注册");
				}
			});
			
		}
	  
// 校验用户名和密码，合法则注册
	  private void attemptRegister(){
			// Both values are trimmed before the checks, which run in order: empty, all digits,
			// then name length and password length. For example, "1234567" is rejected as all
			// digits before its length is looked at, while "abc123" passes the 6–15 name-length
			// check at exactly 6.
			String name = usernameInput.getText().toString().trim();
			String pwd = passwordInput.getText().toString().trim();
			if(TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)){
				showShortToast(getString("need_username_and_password"));
				return;
			}
			//判断是否全部为数字
			if (AppUtil.isDigitsOnly(name)) {
				showShortToast(getString("username_not_all_num"));
				return;
			}		
			if(name.length() < 6 || name.length() > 15){
				showShortToast(getString("username_len"));
				return;
			}
			if(pwd.length() < 6 || pwd.length() > 20){
				showShortToast(getString("anfan_pwd_len"));
				return;
			}
				register(name, pwd);
		}
		  
		  
		  
		  
		  
		  /**
		   * On code 1 the server's data.username fills the name field; any other code shows msg.
		   * Malformed JSON and network failures both end in the same random-account failure toast.
		   */
		  private void fetchRandomAccount(){
				AppApi.getAccountApi().fetchUsername(this, new RequestCallback() {

					@Override
					public void succeedOnResult(Object o) {
						onRandomAccountResult((String) o);
					}
					public void onRandomAccountResult(String json) {
			 		try {
						JSONObject object = new JSONObject(json);
						int code = object.getInt("code");
						String msg = object.getString("msg");
						if(code == 1){
							JSONObject data = object.getJSONObject("data");
							String username = data.getString("username");
							usernameInput.setText(username);
						}else{
							showShortToast(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						failedOnError(0, "");
					}	
					}
					@Override
					public void failedOnError(int code, String msg) {
						showShortToast(getString("random_account_fail"));
					}
					@Override
					public void beginOnNetWork() {
					}
				});		
		  }

}
