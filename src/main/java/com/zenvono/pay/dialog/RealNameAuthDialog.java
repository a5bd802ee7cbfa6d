/*
 * Collects a real name and ID number, checks them locally, and sends them to the account API for
 * real-name verification. onClick checks the fields in order and stops at the first toast. When
 * verification is required and the ID is not an adult's, it first shows a NonageDialog: confirming
 * submits anyway, and cancelling shows this dialog again. A result code of 1 updates the shared
 * UserInfo, notifies the extra listener and closes the dialog. Any other code keeps the dialog up
 * and shows the server's message.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.inter.ConfirmListener;
import com.zenvono.pay.inter.RetryListener;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.view.LoadingDialog;
import com.zenvono.pay.view.TitleView;

import app.api.AppApi;

public class RealNameAuthDialog extends BaseDialog implements View.OnClickListener {
	private static final String TAG = "v";
	EditText nameEdit;
	EditText idEdit;
	Button confirmButton;
	private LoadingDialog loadingDialog;
	/**
	 * These SDK objects are read when the dialog is built, so later changes in the SDK do not
	 * reach this dialog.
	 */
	UserInfo userInfo = ZenvoNoPaySdk.getInstance().getUserInfo();
	String name = "";
	String idNumber = "";
	private Button cancelButton;
	private TitleView titleView;
	/**
	 * Starts as the cancel result; submitAuth replaces it with a success or failure result.
	 */
	private String resultJson  = "{\"status\":\"cancel\",\"msg\":\"" + ZenvoNoPaySdk.getStringResource("af_real_name_auth_cancel") + "\"}";
	private ZenvoNoSDKListener sdkListener = ZenvoNoPaySdk.getInstance().getListener();
	private RetryListener realNameListener = ZenvoNoPaySdk.getInstance().getExtraListener();

	private Context context;
	private boolean cancelable;
	/**
	 * When false, minors pass straight to submission without the confirm step.
	 */
	private boolean requireVerify = false;
	public RealNameAuthDialog(final Context context, boolean cancelable, boolean requireVerify) {
		super(context);
		this.cancelable = cancelable;
		this.context = context;
		this.requireVerify = requireVerify;
	}

	private void showConfirmDialog() {
		final NonageDialog nonageDialog = new NonageDialog(this.context, this);
		nonageDialog.setCallback(new ConfirmListener() {

			@Override
			public void onCancel() {
				nonageDialog.dismiss();
				if (isActivityAlive()) {
					RealNameAuthDialog.this.show();
				}
			}

			@Override
			public void onConfirm() {
				nonageDialog.dismiss();
				// Submits the values stored by the last onClick check, not the fields' current
				// text.
				submitAuth(name, idNumber);
			}
		}).show();

	}

	public boolean isActivityAlive() {
		// Assumes an Activity context; other context types fail the cast.
		return this.context != null && !((Activity) this.context).isFinishing();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v == confirmButton) {
			name = nameEdit.getText().toString().trim();

			if (TextUtils.isEmpty(name)) {
				showToast(ZenvoNoPaySdk.getStringResource("af_input_name"));
				return;
			}

			// Names shorter than 2 characters after trimming are rejected, so "A" shows the
			// real-name toast.
			if (name.length() < 2) {
				showToast(ZenvoNoPaySdk.getStringResource("af_input_real_name"));
				return;
			}

			idNumber = idEdit.getText().toString().trim();

			if (TextUtils.isEmpty(idNumber)) {
				showToast(ZenvoNoPaySdk.getStringResource("af_input_id_card"));
				return;
			}
			if (!AppUtil.isValidIdCard(idNumber)) {
				showToast(ZenvoNoPaySdk.getStringResource("af_input_real_id_card"));
				return;
			}

			// isAdult runs first even when requireVerify is false, so the ID must already have
			// passed isValidIdCard above.
			if(!AppUtil.isAdult(idNumber) && requireVerify){
				showConfirmDialog();
				return;
			}

			submitAuth(name, idNumber);

		} else if (cancelButton == v) {
			dismiss();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The views exist only once the dialog is shown, so onClick and the field reads depend on
		// onCreate having run.
		View v = View.inflate(context, ResourceUtil.getLayoutId(context, "dialog_proving_real_name"), null);
		setContentView(v);
		nameEdit = v.findViewById(ResourceUtil.getViewId(context, "et_real_name"));
		idEdit = v.findViewById(ResourceUtil.getViewId(context, "et_id_number"));
		confirmButton = v.findViewById(ResourceUtil.getViewId(context, "btn_affirm"));
		cancelButton = v.findViewById(ResourceUtil.getViewId(context, "btn_cancel"));
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage(ZenvoNoPaySdk.getStringResource("af_submission"));
		loadingDialog.setCanceledOnTouchOutside(true);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		titleView = v.findViewById(ResourceUtil.getViewId(context, "title_view"));
		titleView.setTitleText(ResourceUtil.getStringId(context, "real_name"));
		titleView.setIvBackGone(true);
		setCanceledOnTouchOutside(false);
		// When not cancelable, back is disabled and the cancel button is hidden, so in this class
		// only a result code of 1 closes the dialog.
		setCancelable(cancelable);
		if (!cancelable) {
			cancelButton.setVisibility(View.GONE);
		}

	}

	public void showToast(String text){
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void submitAuth(final String realName, final String idNumber) {
		// failedOnError is empty, so a network failure shows nothing and leaves resultJson
		// unchanged.
		AppApi.getAccountApi().attestRealName(context, realName, idNumber, new JsonResultCallback(context) {
			@Override
			public void failedOnError(int resultCode, String msg) {
			}

			@Override
			public void beginOnNetWork() {
			}

			@Override
			public void succeedOnResponse(int resultCode, String msg) {
				try {
					// Only a result code of 1 counts as success; every other code takes the
					// failure branch.
					if (resultCode == 1) { // 认证成功
						showToast(RealNameAuthDialog.this.getString("commit_succeed"));

						resultJson  = "{\"status\":\"success\",\"msg\":\"" + ZenvoNoPaySdk.getStringResource("af_real_name_auth_succ") + "\"}";
						if (realNameListener != null) {
							// The listener is notified before dismiss, while the dialog is still
							// showing.
							realNameListener.onRetry();
						}

						if (userInfo != null) {
							userInfo.setRealName(realName);
							userInfo.setIdNumber(idNumber);
							userInfo.setRealNameVerified(true);
						}
						dismiss();
						return;
					} else {
						resultJson  = "{\"status\":\"fail\",\"msg\":\"" + ZenvoNoPaySdk.getStringResource("af_real_name_auth_fail") + "\"}";


						// Keeps the dialog visible for correction, unless the activity is
						// finishing, where show would fail.
						if (isActivityAlive()) {
							show();
						}
						showToast(msg);

						return;
					}
				} catch (Exception e) {
					// An exception here is only printed; resultJson keeps whatever value it had
					// reached.
					e.printStackTrace();
				}
			}
		});
	}
}
