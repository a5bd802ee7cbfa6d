/*
 * Signs the user in through the Google Sign-In library with no screen of its own, then either logs
 * in or binds the account on the SDK server. The "curType" extra decides which of the two runs.
 * onCreate builds the loading dialog and sign-in client and immediately launches the sign-in
 * intent. onActivityResult extracts the account and passes it to servicAuthWithGoogle. Login
 * stores the parsed user in the SDK singleton and AccountStore; binding returns RESULT_OK with the
 * GOOGLE_BIND extra, or asks through a dialog whether to retry with link "1" when the server
 * answers false.
 */
package com.zenvono.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.api.AppApi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.db.AccountStore;
import com.zenvono.pay.dialog.CommonDialog;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.inter.ConfirmListener;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.utils.StatisticsUtil;
import com.zenvono.pay.view.LoadingDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginActivity extends BaseActivity {

	/**
	 * GOOGLE_LOGIN is the curType value that selects login; any other curType, including a missing
	 * one, selects binding. GOOGLE_BIND is the result extra set to true after a successful bind.
	 */
	public static final String GOOGLE_LOGIN = "google_login";
	public static final String GOOGLE_BIND = "google_bind";

	private static final String TAG = "GoogleLoginActivity";
	/**
	 * Request code that ties signIn to the matching branch in onActivityResult.
	 */
	private static final int RC_SIGN_IN = 9001;
	private static final String GOOGLE_PACKAGE_NAME = "com.android.vending";

	private String curType = "";

	private GoogleSignInClient mGoogleSignInClient;

	/**
	 * Shown before the sign-in intent launches and dismissed when its result arrives; the network
	 * calls use showLoading and dismissLoading instead.
	 */
	private LoadingDialog dialog;


	ZenvoNoSDKListener loginCallback = ZenvoNoPaySdk.getInstance().getListener();


	private void dismissDialog() {
		if (activityIsAvailable() && dialog.isShowing()) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * 绑定谷歌帐号
	 */
	private void googleBind(final GoogleSignInAccount acct, String link) {
		// link is "0" on the first attempt from servicAuthWithGoogle and "1" on the retry
		// confirmed in showLinkTipDialog.
		AppApi.getAccountApi().bindOauth(this, "google", acct.getId(), acct.getEmail(), link,
				new JsonResultCallback(this) {

					@Override
					public void beginOnNetWork() {
						showLoading();
						LogUtil.i(TAG, "开始请求绑定google账号");
					}

					@Override
					public void failedOnError(int errCode, String errMsg) {
						LogUtil.e(TAG, "errMsg:" + errMsg);
						dismissLoading();
						finish();
						LogUtil.e(TAG, "google账号绑定失败");
					}

					@Override
					public void succeedOnResponse(int code, String response) {
						LogUtil.e(TAG, "response:" + response);
						dismissLoading();
						// With code 1, a true "result" records register and bind statistics,
						// returns RESULT_OK and notifies the listener; a false "result" opens the
						// link prompt. Any other code shows the response text as a toast and
						// finishes.
						if (code == 1) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.has("result")) {
									boolean result = jsonObject.getBoolean("result");

									if (result) {
										StatisticsUtil.logGoogleRegister(acct.getId());
										StatisticsUtil.logGpBind(acct.getId());
										Intent intent = new Intent();
										intent.putExtra(GOOGLE_BIND, true);
										setResult(Activity.RESULT_OK, intent);
										if (loginCallback != null) {
											loginCallback.onBindAccountSuccess("google");
										}
										finish();
									} else {
										showLinkTipDialog(acct);
									}
								} else {
									// A reply without "result" is routed into the failure
									// callback, so it dismisses loading and finishes like a
									// network error.
									failedOnError(code, response);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							showShortToast(response);
							finish();
						}
					}
				});
	}

	/**
	 * google帐号登录
	 */
	private void googleLogin(final GoogleSignInAccount acct) {
		// Login uses the Google account id and email; the reply is parsed into a UserInfo, and a
		// null parse result is treated as a failure.
		AppApi.getAccountApi().loginWithGoogle(this, acct.getId(), acct.getEmail(), new JsonResultCallback(this) {

			@Override
			public void beginOnNetWork() {
				showLoading();
				LogUtil.i(TAG, "开始使用google login");
			}

			@Override
			public void failedOnError(int errCode, String errMsg) {
				dismissLoading();
				finish();
				LogUtil.e(TAG, "google login 异常");
			}

			@Override
			public void succeedOnResponse(int code, String response) {
				dismissLoading();
				LogUtil.e(getTag(), " google登录成功");
				if (code == 1) {
					UserInfo userInfo = UserInfo.parse(response);
					if (userInfo != null) {
						ZenvoNoPaySdk.getInstance().setUserInfo(userInfo);
						// A user type of 1 additionally logs a Google register event before the
						// generic login or register statistics.
						if (userInfo.getType() == 1) {
							StatisticsUtil.logGoogleRegister(userInfo.getUsername());
						}

						AccountStore.getInstance(getActivity()).saveUser(userInfo);
						// The user is saved whether or not a listener exists; finishAll, startSdk,
						// the login statistics and onLoginSuccess run only when one is registered.
						if (loginCallback != null) {
							finishAll();
							ZenvoNoPaySdk.getInstance().startSdk();
							StatisticsUtil.logLoginOrRegister(userInfo);
							loginCallback.onLoginSuccess(userInfo.getUsername(), userInfo.getToken());
						}
					} else {
						failedOnError(code, response);
					}
				} else {
					showShortToast(response);
					finish();
				}

			}
		});
	}

	/**
	 * 初始化 google play
	 */
	private void initGooglePlay() {
		// requestEmail is added to the default options so acct.getEmail can be sent to the login
		// and bind calls.
		GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
		builder.requestEmail();
		mGoogleSignInClient = GoogleSignIn.getClient(this, builder.build());

		showDialog();
		signIn();
	}

	/**
	 * 初始化当前视图
	 */
	private void initView() {
		setContentView(ResourceUtil.getLayoutId(this, "activity_noscreen_background"));

		dialog = new LoadingDialog(this);
		dialog.setMessage(getString(ResourceUtil.getStringId(this, "af_loading")));
		dialog.setCanceledOnTouchOutside(false);
	}

	private void revokeAccess() {
		mGoogleSignInClient.revokeAccess().addOnCompleteListener(this, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
			}
		});
	}

	/**
	 * google登录或者绑定google帐号
	 */
	private void servicAuthWithGoogle(GoogleSignInAccount acct) {
		LogUtil.e(TAG, "servicAuthWithGoogle:" + acct.getId());
		LogUtil.e(TAG, "servicAuthWithGoogle:" + acct.getDisplayName());
		LogUtil.e(TAG, "servicAuthWithGoogle:" + acct.getEmail());
		// Exact match on GOOGLE_LOGIN; every other value falls through to a first bind attempt
		// with link "0".
		if (curType.equals(GOOGLE_LOGIN)) {
			googleLogin(acct);
		} else {
			googleBind(acct, "0");
		}
	}

	/**
	 * 显示加载框
	 */
	private void showDialog() {
		if (activityIsAvailable()) {
			if (dialog != null) {
				dialog.show();
			}
		}
	}

	private void signIn() {
		Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	private void signOut() {
		mGoogleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The loading dialog is dismissed for any request code, before the sign-in code is
		// checked.
		dismissDialog();
		if (requestCode == RC_SIGN_IN) {
			try {
				// A non-OK result, or an ApiException from the returned task, finishes the
				// activity without notifying the listener.
				if (resultCode == Activity.RESULT_OK) {
					try {

						Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
						GoogleSignInAccount account = task.getResult(ApiException.class);
						servicAuthWithGoogle(account);
					} catch (ApiException e) {
						LogUtil.e(TAG, "Google sign in failed", e);
						finish();
					}
				} else {
					finish();
				}


			} catch (Exception e) {
				Log.e(TAG, "Exception Occured");
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without the extra, curType stays "", which selects binding.
		if (intent.hasExtra("curType")) {
			curType = intent.getStringExtra("curType");
		}
		initView();
		initGooglePlay();
	}

	/**
	 * Reached only when the server answers a bind with result false. Confirm retries googleBind
	 * with link "1"; cancel finishes the activity. The dialog is shown only while the activity is
	 * available.
	 */
	public void showLinkTipDialog(final GoogleSignInAccount acct) {
		LogUtil.d(TAG, "showLinkTipDialog:--");
		final CommonDialog changeDialog = new CommonDialog(getActivity(), null,
				ZenvoNoPaySdk.getStringResource("af_cancel"), ZenvoNoPaySdk.getStringResource("af_affirm"));
		changeDialog.setMessage(getString("link_account_tips"));
		changeDialog.setCallback(new ConfirmListener() {
			@Override
			public void onConfirm() {
				changeDialog.dismiss();
				// 确认后以关联方式重新绑定
				googleBind(acct, "1");

			}

			@Override
			public void onCancel() {
				changeDialog.dismiss();
				finish();

			}
		});
		if (getActivity().activityIsAvailable()) {
			changeDialog.show();
		}
	}

	@Override
	public View onCreateView() {
		return null;
	}

	@Override
	public String getAnfanTitle() {
		return null;
	}

}
