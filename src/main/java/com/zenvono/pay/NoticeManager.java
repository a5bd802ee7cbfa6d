/*
 * Fetches notices from the message API, parses the JSON reply into a list, and shows the notices
 * one at a time on the given activity. The parse step fills the shared list and iterator, then
 * hands the first notice to showNotice. showNotice shows a text dialog, an image dialog or a web
 * page according to the body type. Each dialog gets a cancel listener that takes the next notice
 * from the same iterator, so later notices appear only as dialogs are cancelled, while notices
 * that open a page or are skipped move on straight away.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.api.AppApi;

import app.api.util.ActivityHelper;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.activity.WebActivity;
import com.zenvono.pay.dialog.NoticeDialog;
import com.zenvono.pay.dialog.PlainDialog;
import com.zenvono.pay.entity.Notice;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.DensityUtil;
import com.zenvono.pay.utils.ImageLoader;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeManager {

	/**
	 * Replaced with a new list on each successful parse of a non-empty array; entries that
	 * Notice.fromJson returns as null are left out.
	 */
	private ArrayList<Notice> notices;
	/**
	 * Refreshed from the SDK on every getInstance call, not when the instance is created.
	 */
	private static UserInfo userInfo;
	/**
	 * Read after the switch in showNotice to choose between registering a cancel listener and
	 * advancing at once.
	 */
	private Dialog dialog;
	/**
	 * Shared cursor that showNotice and its cancel listeners both advance, so each notice is taken
	 * once per fetch; the parse step sets it before showNotice first runs.
	 */
	Iterator<Notice> noticeIterator;

	public static NoticeManager instance = new NoticeManager();

	private NoticeManager() {
	}

	/**
	 * The intent is built before the finishing check, so a finishing activity simply gets no page.
	 */
	private void openWebPage(Activity activity, Notice notice) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra("url", notice.getUrl());
		intent.putExtra("title", notice.getTitle());
		if (activity.isFinishing()) {
			return;
		}
		activity.startActivity(intent);
	}

	public static NoticeManager getInstance() {
		userInfo = ZenvoNoPaySdk.getInstance().getUserInfo();
		return instance;
	}

	/**
	 * Asynchronous: nothing shows until a reply is parsed, and error replies are only logged.
	 */
	public void fetchNotices(final Activity activity) {
		AppApi.getMessageApi().fetchNotices(activity, new RequestCallback() {
			@Override
			public void beginOnNetWork() {
			}

			@Override
			public void failedOnError(int errorCode, String message) {
				LogUtil.i("NoticeMgr", "获取" + message);
			}

			@Override
			public void succeedOnResult(Object o) {
				parseNotices((String) o);
			}

			public void parseNotices(String result) {
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("code");
					String msg = json.getString("msg");
					String data = json.getString("data");
					// A code other than 1 or an empty data payload ends processing with no notice;
					// msg is read but not used.
					if (code != 1 || AppUtil.isEmptyJson(data)) {
						return;
					}
					JSONArray array = new JSONArray(data);
					if (array.length() > 0) {
						notices = new ArrayList<Notice>();
						for (int i = 0; i < array.length(); i++) {
							Notice notice = Notice.fromJson(array.getJSONObject(i));
							if(notice != null){
								notices.add(notice);
							}
						}
						// If every entry failed to parse, the list is empty and the previous
						// iterator stays in place.
						if (!notices.isEmpty()) {
							noticeIterator = notices.iterator();
							showNotice(noticeIterator.next(), activity);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	public void showNotice(Notice notice, final Activity activity) {
		int bodyType = notice.getBodyType();
		int frequency = notice.getFrequency(); // 0 shows every time, otherwise AppUtil decides
		dialog = null; // set again only when this notice shows a dialog
		if (frequency == 0) {
			switch (bodyType) {
			case 1:// text
				dialog = new NoticeDialog(activity, notice);
				// Returning here also skips the chaining code below, so no later notice follows.
				if (activity.isFinishing()) {
					return;
				}
				dialog.show();
				break;
			case 2:// img
				showImageNotice(activity, notice);

				break;
			case 3: // url
				openWebPage(activity, notice);
				break;
			}
		} else {
			// Joins id, current date and frequency with commas, e.g. id 7 and frequency 2 give
			// "7,<date>,2"; AppUtil decides from this key whether to show, and because the date is
			// in it the answer can change from day to day.
			String noticeKey = notice.getId() + "," + AppUtil.getCurrentDate()
					+ "," + frequency;
			LogUtil.e("NoticeMgr","n_id:"+noticeKey);
			if (AppUtil.shouldShowNotice(activity, noticeKey)) {
				switch (bodyType) {
				case 1:// text
					dialog = new NoticeDialog(activity, notice);
					if (activity.isFinishing()) {
						return;
					}
					dialog.show();
					break;
				case 2:// img
					showImageNotice(activity, notice);

					break;
				case 3: // url
					openWebPage(activity, notice);
					break;
				}
			}
		}
		// Chaining happens only through cancel: dismissing with dismiss() does not advance to the
		// next notice. A link, or a notice the frequency check skips, goes on to the next at once.
		if (dialog != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if (noticeIterator.hasNext()) {
						showNotice(noticeIterator.next(),
								activity);
					}
				}
			});
		} else if (noticeIterator.hasNext()) {
			showNotice(noticeIterator.next(), activity);
		}
	}

	/**
	 * The dialog is created at once but shown only after the image loads, and since chaining waits
	 * on its cancel, later notices wait on this load too.
	 */
	private void showImageNotice(final Activity activity, final Notice notice) {
		LayoutInflater inflater = activity.getLayoutInflater();
		final ViewGroup container = (ViewGroup) inflater.inflate(
				ResourceUtil.getLayoutId(activity, "dialog_activity"), null);
		final ImageView ivMain = container
				.findViewById(ResourceUtil.getViewId(activity, "iv_main"));
		ImageView ivClose = container.findViewById(ResourceUtil
				.getViewId(activity, "iv_close"));
		int imageHeight, imageWidth;
		// Landscape uses 75% of screen height (1080 gives 810) and derives the width; portrait
		// uses 90% of screen width (1080 gives 972) and derives the height.
		if (activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			imageHeight = (int) (ActivityHelper.getScreenHeight(activity) * 0.75);
			imageWidth = DensityUtil.getWidthByHeight(imageHeight);
		} else {
			imageWidth = (int) (ActivityHelper.getScreenWidth(activity) * 0.9);
			imageHeight = DensityUtil.getHeightByWidth(imageWidth);
		}
		LogUtil.e("NoticeMgr","imageHeight:"+imageHeight);
		LogUtil.e("NoticeMgr","imageWidth:"+imageWidth);
		final PlainDialog plainDialog = new PlainDialog(activity);
		dialog = plainDialog; // the next notice follows when this one is cancelled
		plainDialog.setCanceledOnTouchOutside(false);
		plainDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		ImageLoader.getInstance(activity)
				.displayWithCallback(notice.getImageUrl(), ivMain, imageWidth, imageHeight,
						new ImageLoader.LoadCallback() {

							@Override
							public void onSuccess() {
								LogUtil.e("NoticeMgr","图片加载成功");
								if (activity.isFinishing()) {
									return;
								}
								// The content view is set only after show(), and the callback is
								// then cleared on the shared loader.
								plainDialog.show();
								plainDialog.getWindow().setContentView(container);
								ImageLoader.getInstance(activity).setCallback(null);
							}

							@Override
							public void onFailure() {
							}
						});
		// Tapping the image opens the notice page and then closes the dialog, as the close icon
		// does.
		ivMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, WebActivity.class);
				intent.putExtra("title", notice.getTitle());
				intent.putExtra("url", notice.getUrl());
				activity.startActivity(intent);
				if (!activity.isFinishing() && plainDialog.isShowing()) {
					plainDialog.dismiss();
				}

			}
		});
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!activity.isFinishing() && plainDialog.isShowing()) {
					plainDialog.dismiss();
				}
			}
		});

	}

}
