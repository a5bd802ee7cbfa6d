/*
 * Shows a remembered account and signs it in with its stored token instead of a password. onCreate
 * reads the username and token from the launching intent and loads the saved accounts, and the
 * login button later uses whatever username, token and password the account dropdown last set.
 * loginWithToken sends the user to LoginActivity with the username when the token is empty or the
 * server returns a code other than 1. On success it stores and saves the user, then finishes and
 * notifies the SDK listener. The loginCancelled flag is set by onBackPressed and checked by both
 * network callbacks, so after back is pressed neither success nor failure is reported to the
 * listener.
 */
package com.zenvono.pay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.api.AppApi;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.db.AccountStore;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.DensityUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.utils.StatisticsUtil;
import com.zenvono.pay.view.AccountListView;
import com.zenvono.pay.view.LoadingDialog;

import java.util.List;

public class LoginUseTokenActivity extends BaseActivity implements
		AccountListView.OnDataEmptyListener, AccountListView.OnDeleteListener,
		AccountListView.OnItemClickListener {
	static String TAG = "LoginUseTokenActivity";
	String username;
	String password;
	String token;
	List<UserInfo> accounts;
	PopupWindow accountPopup;
	TextView usernameText;
	LinearLayout loginLayout;
	ImageView selectUserArrow;
	ImageView loginButton;
	TextView changeAccountText;
	TextView forgetPasswordText;
	private LoadingDialog loadingDialog;
	/**
	 * Read once when the activity is constructed; if it is null, no login result or cancel is ever
	 * reported from this screen.
	 */
	ZenvoNoSDKListener sdkListener = ZenvoNoPaySdk.getInstance().getListener();

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set so that a token request still in flight skips onLoginFailure and onLoginSuccess once
		// the user has backed out.
		loginCancelled = true;
		if (sdkListener != null) {
			sdkListener.onLoginCancel();
		}
	}

	/**
	 * Instance field, so it is false before any method runs even though it is declared below
	 * onBackPressed.
	 */
	private boolean loginCancelled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e(TAG, "onCreate");
		View rootView = inflateViewByXML("activity_login_use_token");
		setContentView(rootView);
		createLoadingDialog();

		loginLayout = findViewByName(rootView, "ll_login");
		usernameText = findViewByName(rootView, "tv_username");
		forgetPasswordText = findViewByName(rootView,
				"tv_miss_pass");
		// Both extras may be absent; a null token is treated like an empty one by loginWithToken
		// and leads to the password login screen.
		username = getIntent().getStringExtra("username");
		token = getIntent().getStringExtra("token");
		usernameText.setText(username);

		loginButton = findViewByName(rootView, "af_btn_login");
		selectUserArrow = findViewByName(rootView, "iv_select_user");
		changeAccountText = findViewByName(rootView,
				"tv_change_account");
		// Loaded once here and handed to the dropdown the first time it opens; later changes come
		// from the list view's own refresh.
		accounts = AccountStore.getInstance(this).getAccounts();
		// All four views share this activity as listener, and onMyClick tells them apart by
		// identity.
		loginButton.setOnClickListener(this);
		changeAccountText.setOnClickListener(this);
		forgetPasswordText.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
	}

	@Override
	public void onDataEmpty() {
		// Runs when the dropdown's list runs out of accounts: the arrow is hidden and this screen
		// is replaced by LoginActivity flagged isGoOneKey; finish() keeps back from returning to a
		// token screen with no account.
		selectUserArrow.setVisibility(View.GONE);
		if (accountPopup != null) {
			accountPopup.dismiss();
		}

		Intent intent = new Intent(LoginUseTokenActivity.this,
				LoginActivity.class);
		intent.putExtra("isGoOneKey", true);
		startActivity(intent);
		finish();
	}

	@Override
	public void onDelete(List<UserInfo> accounts, UserInfo userInfo) {
		// The display name is the nickname when non-empty and otherwise the account name, the same
		// rule used when picking an item, so it can be compared with the shown username.
		String deleteUserName = !TextUtils.isEmpty(userInfo.getNickname())
				? userInfo.getNickname()
				: userInfo.getAccountName();
		// Only when the deleted account is the one on screen and others remain does the screen
		// switch to the first remaining one; for example, deleting the shown "alice" from [bob,
		// carol] shows bob with bob's token, and the password field is left as it was.
		if (username.equals(deleteUserName) && !accounts.isEmpty()) {
			UserInfo tempUser = accounts.get(0);
			username = !TextUtils.isEmpty(tempUser.getNickname())
					? tempUser.getNickname()
					: tempUser.getAccountName();
			token = tempUser.token;
			usernameText.setText(username);
		}
	}

	@Override
	public void onItemClick(UserInfo userInfo) {
		LogUtil.i(TAG, "触发了点击事件2");
		username = !TextUtils.isEmpty(userInfo.getNickname())
				? userInfo.getNickname()
				: userInfo.getAccountName();
		token = userInfo.token;
		// Kept only so that a fallback to LoginActivity can prefill the password.
		password = userInfo.getPassword();
		usernameText.setText(username);
		// The popup exists here because items can only be clicked inside it.
		accountPopup.dismiss();
	}

	@Override
	public void onMyClick(View v) {
		if (v == loginLayout) {
			showAccountPopup();
		} else if (v == loginButton) {
			loginWithToken(username, token);
		} else if (v == changeAccountText) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			// Hides the window while the other screen is on top; onResume shows it again on
			// return.
			setVisible(false);
		} else if (v == forgetPasswordText) {
			Intent intent = new Intent(this, ForgetPWDActivity.class);
			intent.putExtra("UserName", username);
			startActivity(intent);
			setVisible(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i(getTag(), "可见");
		setVisible(true);
	}

	private void showAccountPopup() {
		// The popup is built on the first open because its width copies loginLayout's measured
		// width, which is only known after layout; later opens reuse it.
		if (accountPopup == null) {
			AccountListView content = (AccountListView) inflateViewByXML("ppw_account");
			content.setAccountData(accounts,
					usernameText.getCompoundPaddingLeft());
			content.setOnItemClickListener(this);
			content.setListener(this);
			content.setOnDeleteListener(this);
			// A focusable popup with outside touch enabled and a transparent background closes
			// when the user taps elsewhere.
			accountPopup = new PopupWindow(content, loginLayout.getWidth(),
					DensityUtil.dip2px(this, 110.0F), true);
			accountPopup.setOutsideTouchable(true);
			accountPopup.setBackgroundDrawable(new ColorDrawable(0));
		}
		// 动态改变列表中的帐号
		if (!TextUtils
				.isEmpty(AccountStore.getInstance(this).getLastUsername())) {
			((AccountListView) accountPopup.getContentView())
					.refreshUserData(AccountStore.getInstance(this)
							.getLastUsername());
		}
		// Drops the list 1dp below the login row and flips the arrow up; the dismiss listener
		// flips it back down.
		accountPopup.showAsDropDown(loginLayout, 0,
				DensityUtil.dip2px(this, 1.0F));
		selectUserArrow.setImageResource(ResourceUtil.getDrawableId(
				getActivity(), "ic_arrows_up"));
		accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				selectUserArrow.setImageResource(ResourceUtil.getDrawableId(
						getActivity(), "ic_arrows_down"));
			}
		});
	}

	// =================================我登陆时候弹框=====================================
	private void createLoadingDialog() {
		// Created once in onCreate and reused for every attempt. Back can cancel it but an outside
		// tap cannot, and cancelling only re-enables the login button; nothing here stops the
		// request.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(ZenvoNoPaySdk.getStringResource("af_submission"));
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				loginButton.setClickable(true);
			}
		});
	}

	/**
	 * Passes the shown name plus the last picked account's password, which is null if no item was
	 * picked on this screen.
	 */
	private void openLoginWithUsername(String name) {
		Intent intent = new Intent(LoginUseTokenActivity.this,
				LoginActivity.class);
		intent.putExtra("username", name);
		intent.putExtra("password", password);
		startActivity(intent);
		setVisible(false);
	}

	private void loginWithToken(final String username, String token) {
		//判断token是否为空
		if(TextUtils.isEmpty(token)){
			showShortToast(ZenvoNoPaySdk.getStringResource("session_time_out"));
			openLoginWithUsername(username);
		}else{
			AppApi.getAccountApi().tokenLogin(this, token, new JsonResultCallback(this) {
				@Override
				public void beginOnNetWork() {
					// Disabled while the request runs so it cannot be sent twice; failedOnError
					// and succeedOnResponse both enable it again.
					loginButton.setClickable(false);
					if (activityIsAvailable()) {
						loadingDialog.show();
					}
					LogUtil.i(getTag(), "开始登录");
				}

				@Override
				public void failedOnError(int errorCode, String errorMsg) {
					if (activityIsAvailable()) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
					loginButton.setClickable(true);
					LogUtil.i(getTag(), "登录失败");
					// A failure after back was pressed is only logged, since onLoginCancel was
					// already reported.
					if (!loginCancelled && sdkListener != null) {
						sdkListener.onLoginFailure(errorMsg);
					}
				}

				@Override
				public void succeedOnResponse(int code, String msg) {
					if (activityIsAvailable()) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
					loginButton.setClickable(true);
					LogUtil.i(getTag(), "登录成功");	
					// Code 1 means msg holds the user JSON; any other code shows msg as a toast
					// and falls back to password login with the current username.
					if(code==1){
						UserInfo userInfo = UserInfo.parse(msg);
							if (null != userInfo) {
								// The user is stored and the account saved even after a cancel;
								// only finishing, starting the SDK and notifying the listener
								// depend on the flag and the listener.
								ZenvoNoPaySdk.getInstance().setUserInfo(userInfo);
								StatisticsUtil.logRemoveLogin(userInfo);
								AccountStore.getInstance(getActivity()).saveAccount(
										userInfo);
								if (!loginCancelled && sdkListener != null) {
									finishAll();
									ZenvoNoPaySdk.getInstance().startSdk();
									StatisticsUtil.logLoginOrRegister(userInfo);
									sdkListener.onLoginSuccess(userInfo.getUsername(),
											userInfo.getSessionId());
								}
							} else {
								// A body that parses to no user goes through the failure path with
								// code 1 and a message prefixed "json".
								failedOnError(code, "json"
										+ ZenvoNoPaySdk.getStringResource("af_parse_exception"));
							}
					}else{
						showShortToast(msg);	
						openLoginWithUsername(username);
					}

				}
			});
		}
	}

	@Override
	public View onCreateView() {
		// Returns null because this screen sets its own content view in onCreate.
		return null;
	}

	@Override
	public String getAnfanTitle() {
		return null;
	}

}
