/*
 * Lets the user submit a real name and ID number for verification, or shows an already verified
 * identity in masked, read-only form. onCreateView builds the form and picks the initial state
 * from userInfo, and updateState switches between the empty form and the verified view. The
 * confirm button validates both fields before submitRealName sends them. On success the shared
 * UserInfo is updated and the activity finishes with result code 21.
 */
package com.zenvono.pay.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.api.AppApi;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.InputUtil;
import com.zenvono.pay.view.LoadingDialog;

public class RealNameActivity extends BaseActivity {

	private View rootView;
	private EditText nameEdit, idEdit;
	private Button confirmButton;
	private TextView anewConditionView, conditionView;
	private String realName, idNumber;
	private LoadingDialog loadingDialog;
	/**
	 * Taken from the SDK singleton when the activity is constructed; a null value is treated as
	 * unverified.
	 */
	private UserInfo userInfo = ZenvoNoPaySdk.getInstance().getUserInfo();

	// 设置重新填写时的界面
	private void resetForm() {
		// Puts the form into editable entry mode; states 1 and 2 both use it.
		conditionView.setTextColor(Color.parseColor("#ff3600"));
		nameEdit.setText("");
		idEdit.setText("");
		InputUtil.setEditable(idEdit, true);
		InputUtil.setEditable(nameEdit, true);
		confirmButton.setVisibility(View.VISIBLE);
		anewConditionView.setVisibility(View.GONE);
	}

	@Override
	public String getAnfanTitle() {
		return getString("real_name");
	}

	@Override
	public View onCreateView() {
		rootView = inflateViewByXML("activity_real_name");
		initViews();
		// Must follow initViews, because updateState uses the views that initViews looks up.
		showVerifyStatus();
		return rootView;
	}

	/** 初始化界面 */
	private void initViews() {
		nameEdit = findViewByName(rootView, "et_real_name");
		idEdit = findViewByName(rootView, "et_id_number");
		confirmButton = findViewByName(rootView, "btn_affirm");
		anewConditionView = findViewByName(rootView, "tv_anew_condition");
		conditionView = findViewByName(rootView, "tv_condition");
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setLoadingText(ZenvoNoPaySdk.getStringResource("af_submission"));
		loadingDialog.setCanceledOnTouchOutside(true);

		anewConditionView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	protected void onMyClick(View v) {
		if (v == confirmButton) {
			realName = nameEdit.getText().toString().trim();
			// Names are trimmed and need at least two characters; checking the ID number is left
			// to AppUtil.isValidIdCard.
			if (TextUtils.isEmpty(realName)) {
				showShortToast(ZenvoNoPaySdk.getStringResource("af_input_name"));
				return;
			} else if (realName.length() < 2) {
				showShortToast(ZenvoNoPaySdk.getStringResource("af_input_real_name"));
				return;
			}
			idNumber = idEdit.getText().toString().trim();

			if (TextUtils.isEmpty(idNumber)) {
				showShortToast(ZenvoNoPaySdk.getStringResource("af_input_id_card"));
				return;
			} else if (AppUtil.isValidIdCard(idNumber)) {
				submitRealName(realName, idNumber);

			} else {
				showShortToast(ZenvoNoPaySdk.getStringResource("af_input_real_id_card"));
				return;
			}
		} else if (v == anewConditionView) {
			// The re-entry link clears the masked values and reopens the form.
			updateState(2);
		}
	}

	/** 初始化实名认证界面状态. */
	private void showVerifyStatus() {
		// Only a non-null userInfo with realNameVerified set leads to state 3. This is the only
		// call of updateState(3), so case 3 can read userInfo without a null check.
		if (userInfo != null && userInfo.realNameVerified) {
			updateState(3);
		} else {
			updateState(1);
		}
	}

	/** 提交实名认证 */
	private void submitRealName(final String realName, final String idCard) {
		AppApi.getAccountApi().attestRealName(this, realName, idCard, new JsonResultCallback(this) {
			@Override
			public void beginOnNetWork() {
				if (activityIsAvailable()) {
					loadingDialog.show();
				}
			}

			@Override
			public void succeedOnResponse(int state, String response) {
				if (activityIsAvailable() && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				try {
					// State 1 is success; otherwise the response text itself is shown as a toast.
					if (state == 1) {
						showShortToast(getString("commit_succeed"));
						// The UserInfo object from the SDK singleton is changed in place rather
						// than fetched again.
						if (userInfo != null) {
							userInfo.setRealName(realName);
							userInfo.setIdCard(idCard);
							userInfo.setRealNameVerified(true);
						}
						// Result code 21 is set only on this success path, just before finish.
						setResult(21);
						finish();
					} else {
						showShortToast(response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failedOnError(int errorCode, String errorMsg) {
				// A failure only closes the dialog; no message is shown and the fields keep their
				// input.
				if (activityIsAvailable() && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	/** 更新实名认证状态UI */
	private void updateState(int state) {
		switch (state) {
		case 1:
			conditionView.setText(getString("no_condition"));
			resetForm();
			break;
		case 2:
			conditionView.setText(getString("anew_condition"));
			resetForm();
			break;
		case 3:
			conditionView.setText(getString("already_condition"));
			conditionView.setTextColor(Color.parseColor("#31b960"));
			// Name and ID number are shown masked by AppUtil, and both fields are locked.
			nameEdit.setText(AppUtil.maskName(userInfo.getRealName()));
			idEdit.setText(AppUtil.maskIdNumber(userInfo.getIdCard()));
			InputUtil.setEditable(nameEdit, false);
			InputUtil.setEditable(idEdit, false);
			confirmButton.setVisibility(View.GONE);
			anewConditionView.setVisibility(View.VISIBLE);
			break;
		}
	}

}
