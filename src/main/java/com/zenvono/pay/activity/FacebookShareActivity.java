package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.utils.ToastUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.net.InetAddress;

/**
 * Facebook分享
 */
public class FacebookShareActivity extends BaseActivity {

	/** Facebook分享回调管理 */
	private CallbackManager callbackManager;
	/** 要分享到Facebook的Uri */
	private Uri shareUri;
	/** 要分享到Facebook的话题（非必须） */
	private String shareTopic;
	/** 是否可以链接到Facebook的服务器 */
	private boolean canAccessFacebook;

	/**
	 * No content view is built here; onCreate sets the layout itself with setContentView.
	 */
	@Override
	public View onCreateView() {
		return null;
	}

	@Override
	public String getAnfanTitle() {
		return null;
	}

	/**
	 * Routes each activity result to the Facebook CallbackManager so the callback registered on
	 * the ShareDialog fires; the manager is assigned in shareToFacebook before the dialog opens.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_noscreen_background"));
		final Intent intent = getIntent();
		// The share target is the intent's data URI; it may be null, and shareToFacebook then just
		// logs and finishes.
		shareUri = intent.getData();
		if (intent.hasExtra("topic")){
			// Without this extra, shareTopic stays null and is still passed to the hashtag
			// builder.
			shareTopic = intent.getStringExtra("topic");
		}
		// The probe blocks on DNS and network I/O, so it runs off the main thread; the result
		// field is written before the message is sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				canAccessFacebook = pingFacebook();
				LogUtil.e("FacebookShareActivity", "是否可用翻墙："+canAccessFacebook);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * 判断是否可以访问Facebook
	 */
	private boolean pingFacebook() {
		// Starts false, so a timeout or any exception reports Facebook as unreachable.
		boolean reachable = false;
		try {
			// Resolves the host name and then waits up to 3000 ms for InetAddress.isReachable to
			// answer.
			if (InetAddress.getByName("www.facebook.com").isReachable(3000)) {
				LogUtil.d("FacebookShareActivity", "pingNet onSuccess");
				reachable = true;
			} else {
				LogUtil.d("FacebookShareActivity", "pingNet onFailure");
			}
		} catch (Throwable e) {
			LogUtil.d("FacebookShareActivity", "pingNet onFailure");
		}
		return reachable;
	}

	/**
	 * Created with the no-argument constructor during field initialisation on the main thread, so
	 * handleMessage runs on the UI thread where the dialog can be shown.
	 */
	@SuppressLint("HandlerLeak") private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The probe can take seconds, so the share is skipped if the activity is no longer
			// available by then.
			if (msg.what == 0 && activityIsAvailable()){
				shareToFacebook();
			}
		}
	};

	/**
	 * 分享
	 */
	private void shareToFacebook() {
		if (canAccessFacebook){
			// Must exist before registerCallback so that onActivityResult can pass the Facebook
			// UI's result back to this callback.
			callbackManager = CallbackManager.Factory.create();
			FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
				@Override
				public void onSuccess(Sharer.Result result) {
					LogUtil.d("FacebookShareActivity", "Success!");
					ToastUtil.showToast(FacebookShareActivity.this, ZenvoNoPaySdk.getStringResource("share_success"));
					finish();
				}

				@Override
				public void onCancel() {
					LogUtil.e("FacebookShareActivity", "Canceled");
					finish();
				}

				@Override
				public void onError(FacebookException error) {
					LogUtil.e("FacebookShareActivity", String.format("Error: %s", error.toString()));
					ToastUtil.showToast(FacebookShareActivity.this, ZenvoNoPaySdk.getStringResource("share_failed"));
					finish();
				}
			};
			ShareDialog shareDialog = new ShareDialog(this);
			shareDialog.registerCallback(callbackManager, callback);
			if (shareUri != null && !TextUtils.isEmpty(shareUri.toString())){
				// Any URI whose text contains "http", including https ones, is shared as a link;
				// content or file URIs go to the photo branch as an image URL.
				if (shareUri.toString().contains("http")){
					ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder().setContentUrl(shareUri);
					ShareHashtag.Builder hashtagBuilder = new ShareHashtag.Builder();
					hashtagBuilder.setHashtag(shareTopic);
					contentBuilder.setShareHashtag(hashtagBuilder.build());
					// AUTOMATIC lets the Facebook SDK choose between the native share UI and the
					// web dialog.
					shareDialog.show(contentBuilder.build(), ShareDialog.Mode.AUTOMATIC);
				} else {
					SharePhoto photo = new SharePhoto.Builder().setImageUrl(shareUri).build();
					SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
					shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
				}
			} else {
				LogUtil.e("FacebookShareActivity", "分享uri为空");
				finish();
			}
		} else {
			// The host could not be reached, so the user sees an error toast and the screen closes
			// without a dialog.
			ToastUtil.showToast(this, getString(ResourceUtil.getStringId(this, "af_msg_download_error")));
			finish();
		}
	}
}
