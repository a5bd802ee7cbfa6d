/*
 * Pages through the user's messages into a load-more list, five per request, and opens each one
 * according to its type. onCreateView builds the list, empty view and adapter over the shared
 * messages list and fetches the first page; load-more and the network-error retry fetch the page
 * held in pageIndex, which only advances after a non-empty page. Tapping an unread item lowers the
 * floating ball's unread count and reports the item read through markMessageRead. A failed report
 * is queued again on the handler every 500 ms until the server answers code 1 or the activity is
 * destroyed.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import app.api.AppApi;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.FloatBallManager;
import com.zenvono.pay.adapter.MessageAdapter;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.entity.MessageItem;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.view.EmptyView;
import com.zenvono.pay.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, EmptyView.NetErrorClickListener,
		XListView.IXListViewListener {
	private XListView listView;
	EmptyView emptyView;
	private MessageAdapter adapter;
	private List<MessageItem> messages;
	private MessageItem selectedMessage;
	/**
	 * 1-based page number, raised only after a non-empty page; it also decides whether a failure
	 * changes the empty view (first page) or only the list footer (later pages).
	 */
	private int pageIndex = 1;
	private final int pageSize = 5;
	UserInfo currentUser = ZenvoNoPaySdk.getInstance().getUserInfo();

	@Override
	protected void bindListener() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public String getAnfanTitle() {
		return ZenvoNoPaySdk.getStringResource("af_msg_center");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView() {
		View view = getLayoutInflater().inflate(
				ResourceUtil.getLayoutId(this, "activity_card"), null);
		listView = view.findViewById(ResourceUtil.getViewId(this,
				"anfan_list"));
		listView.setXListViewListener(this);

		emptyView = view.findViewById(ResourceUtil.getViewId(this,
				"empty_view"));
		emptyView.setNetErrorListener(MessageActivity.this);
		emptyView.setEmptyText(ZenvoNoPaySdk.getStringResource("af_msg"));
		listView.setEmptyView(emptyView);
		// Only load-more paging is used; onRefresh is empty.
		listView.setPullRefreshEnable(false);
		emptyView.changeEmptyViewState(0);

		messages = new ArrayList<MessageItem>();
		adapter = new MessageAdapter(this, messages);
		listView.setAdapter(adapter);

		loadMessages();
		return view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any queued read-report retries so none reach the server after the screen is gone.
		handler.removeMessages(MARK_READ_WHAT);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are offset by one from the messages list, so position 1 maps to
		// messages[0].
		selectedMessage = messages.get(position - 1);
		if (!selectedMessage.isRead()) {
			int count = FloatBallManager.getInstance().getMessageCount();
			// The unread count is never lowered below zero.
			if (count > 0) {
				FloatBallManager.getInstance().setMessageCount(count - 1);
				FloatBallManager.getInstance().refreshTips();
			}
			markMessageRead();
		}
		// The item is marked read locally whether or not the server report succeeds.
		selectedMessage.setRead(true);
		messages.set(position - 1, selectedMessage);
		// Type 1 opens the item's URL in WebActivity, type 2 opens its HTML in
		// MessageDetailsActivity, and other types are only marked read.
		if (selectedMessage.getType() == 1) {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", selectedMessage.getUrl());
			intent.putExtra("title", selectedMessage.getTitle());
			startActivity(intent);
		} else if (selectedMessage.getType() == 2) {
			Intent intent = new Intent(this, MessageDetailsActivity.class);
			intent.putExtra("html", selectedMessage.getHtml());
			intent.putExtra("content_title", selectedMessage.getTitle());
			startActivity(intent);
		}
		// The row redraw happens 500 ms later, after the next screen has been started.
		listView.postDelayed(new Runnable() {

			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		emptyView.changeEmptyViewState(0);
		loadMessages();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onNetErrorClick(View view) {
		emptyView.changeEmptyViewState(0);
		loadMessages();

	}

	protected void loadMessages() {
		AppApi.getMessageApi().fetchMessages(this, pageIndex, pageSize,
				new JsonResultCallback(this) {
					@Override
					public void beginOnNetWork() {

					}

					@Override
					public void failedOnError(int errorCode, String errorMsg) {
						LogUtil.i(TAG, "s----没有消息数据");
						// On the first page the empty view state depends on whether the network is
						// available; later pages only change the footer and keep loaded items.
						if (pageIndex == 1) {
							if (AppUtil.isNetworkAvailable(MessageActivity.this)) {
								emptyView.changeEmptyViewState(3);
							} else {
								emptyView.changeEmptyViewState(1);
							}
						} else {
							listView.getFooterView().setState(3);
						}
					}

					@Override
					public void succeedOnResponse(int code, String msg) {
						listView.stopLoadMore();
						LogUtil.e(TAG, "消息列表：" + msg);
						try {
							if (code == 1) {
								List<MessageItem> pageMessages = MessageItem
										.parseList(code, msg);
								if (pageMessages != null && pageMessages.size() > 0) {
									emptyView.changeEmptyViewState(2);
									MessageActivity.this.messages
											.addAll(pageMessages);
									adapter.notifyDataSetChanged();
									pageIndex++;
									// 默认隐藏上划加载控件
									if (pageMessages.size() < pageSize) {
										listView.setPullLoadEnable(false);
										listView.getFooterView().setState(4);
									}
								} else {
									if (pageIndex == 1) {
										emptyView.changeEmptyViewState(3);
									} else {
										emptyView.changeEmptyViewState(2);
										listView.setPullLoadEnable(false);
										listView.getFooterView().setState(4);
									}
								}

							} else {
								if (pageIndex == 1) {
									emptyView.changeEmptyViewState(3);
								} else {
									listView.getFooterView().setState(3);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void markMessageRead() {
		if (selectedMessage == null) {
			return;
		}
		// Copied to a final local so every retry reports this same message even if selectedMessage
		// changes later.
		final MessageItem message = selectedMessage;
		AppApi.getMessageApi().markMessageRead(this, message.getId(),
				new RequestCallback() {

					@Override
					public void beginOnNetWork() {

					}

					@Override
					public void failedOnError(int errorCode, String errorMsg) {
						LogUtil.e("MessageActivity", "上传服务器通知该消息已读失败,进行轮询处理");
						// The retry carries this message; none is queued once the screen is destroyed.
						if (!isDestroyed()) {
							// The retry carries the message object, which the handler puts back
							// into selectedMessage before calling markMessageRead again.
							handler.sendMessageDelayed(handler.obtainMessage(MARK_READ_WHAT, message), 500);
						}
					}

					@Override
					public void succeedOnResult(Object result) {
						handleResponse((String) result);
					}

					private void handleResponse(String value) {
						int ret = 0;
						try {
							JSONObject json = new JSONObject(value);
							ret = json.getInt("code");
							LogUtil.e("MessageActivity", "上传服务器通知该消息已读成功");
							if (ret == 1) {
								// Removes only queued retries whose object is this message,
								// leaving retries for other messages in place.
								handler.removeMessages(MARK_READ_WHAT, message);
							} else {
								// A code other than 1, or a body that is not JSON with an integer
								// code, is handled as a failure and retried.
								failedOnError(0, "");
							}
						} catch (Exception e) {
							e.printStackTrace();
							failedOnError(0, "");
						}
					}

				});
	}

	private static final int MARK_READ_WHAT = 0xff;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MARK_READ_WHAT) {
				// markMessageRead reads selectedMessage, so the handler restores the retried item
				// into it first.
				selectedMessage = (MessageItem) msg.obj;
				markMessageRead();
			}
		}
	};
}
