/*
 * A customer-service menu with two buttons: one opens CustomerServiceActivity, the other opens a
 * chat in the com.facebook.orca app through an fb-messenger URI built from
 * SdkConfig.getFacebookId.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.utils.AppLauncher;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.utils.ToastUtil;

public class KefuActivity extends BaseActivity {

	private FrameLayout serviceButton;
	private FrameLayout messengerButton;

	/**
	 * Views are looked up by resource name, and clicks go through BaseActivity to onMyClick, which
	 * matches them by identity.
	 */
	private void bindViews(View view) {
		serviceButton = findViewByName(view, "fl_ss");
		messengerButton = findViewByName(view, "fl_rg");

		serviceButton.setOnClickListener(this);
		messengerButton.setOnClickListener(this);

	}

	@Override
	public View onCreateView() {
		View view = inflateViewByXML("activity_kefu");
		LogUtil.e("KefuActivity", "onCreateView");
		bindViews(view);
		return view;
	}

	@Override
	public String getAnfanTitle() {
		return ZenvoNoPaySdk.getStringResource("af_custom_service");
	}

	@Override
	protected void onMyClick(View v) {
		super.onMyClick(v);
		if (v == serviceButton) {
			Intent intent = new Intent(this, CustomerServiceActivity.class);
			startActivity(intent);
		} else if (v == messengerButton) {
			if (AppLauncher.isAppInstalled(this, "com.facebook.orca") && !TextUtils.isEmpty(SdkConfig.getFacebookId())) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb-messenger://user/" +
						SdkConfig.getFacebookId() + "/"));
				intent.setPackage("com.facebook.orca");
				startActivity(intent);
			} else {
				ToastUtil.showLongToast(this, getString(ResourceUtil.getStringId(this, "please_install_message")));
			}
		}
	}
}
