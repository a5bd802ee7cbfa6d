/*
 * Shows two paged lists in a view pager, consume records and recharge records. Each list has its
 * own list view, adapter, backing list, empty view and page counter, while both share pageSize and
 * the two dialogs. onCreateView inflates the same record layout twice as the pager pages, and
 * bindListener then looks up the controls inside each page, so it relies on recordView and
 * rechargeView already being set. requestData starts the first page of both lists, and load-more
 * or a retry click fetches the next page of one list. A long press opens a delete confirmation
 * that hides the order on the server and then removes it from the matching list.
 */
package com.zenvono.pay.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;

import app.api.AppApi;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.adapter.PayRecordAdapter;
import com.zenvono.pay.adapter.ViewPagerAdapter;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.dialog.CommonDialog;
import com.zenvono.pay.entity.PayRecord;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.ConfirmListener;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.view.EmptyView;
import com.zenvono.pay.view.LoadingDialog;
import com.zenvono.pay.view.XListView;
import com.game.alarm.widget.MyViewPager;
import com.game.alarm.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayRecordActivity extends BaseActivity implements EmptyView.NetErrorClickListener {

	private List<PayRecord> records;
	private List<PayRecord> rechargeRecords;
	private EmptyView recordEmptyView;
	private EmptyView rechargeEmptyView;
	private PayRecordAdapter recordAdapter, rechargeAdapter;
	private CommonDialog deleteDialog;
	private LoadingDialog submitDialog;

	/**
	 * Page counters start at 1 and advance only after a page with entries arrives; pageSize also
	 * marks the last page, since any page shorter than 10 ends paging.
	 */
	int recordPage = 1, rechargePage = 1, pageSize = 10;
	View rechargeView, recordView;
	XListView recordListView, rechargeListView;
	PagerSlidingTabStrip tabStrip;
	public final String payUrl = "order/pay/v3.0";
	public final String anfanUrl = "order/anfan/v3.0";
	private UserInfo userInfo = ZenvoNoPaySdk.getInstance().getUserInfo();
	private ViewPagerAdapter pagerAdapter;
	private MyViewPager viewPager;
	private List<View> pageViews = null;

	@Override
	public String getAnfanTitle() {
		return ZenvoNoPaySdk.getStringResource("af_bill");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerBackgroundWhite();
	}

	@Override
	protected void bindListener() {
		// Both pages come from the same layout, so their ids repeat; each lookup searches within
		// its own page root to reach the right instance.
		recordListView = findViewByName(recordView, "anfan_anfan_record_lv");
		recordEmptyView = findViewByName(recordView, "empty_view");
		recordEmptyView.setEmptyText(getString("pay_record"));
		recordEmptyView.setNetErrorListener(this);
		recordListView.setEmptyView(recordEmptyView);
		recordListView.setPullRefreshEnable(false);
		recordListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Shows the loading state on the empty view before requesting recordPage.
				recordEmptyView.changeEmptyViewState(0);
				loadPayRecords();
			}
		});
		recordListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is reduced by one to index records; the empty check keeps a
				// press on an empty list from reaching records.get.
				if (records != null && records.size() > 0) {
					final PayRecord record = records.get(position - 1);
					confirmDelete(record, 0);
				}
				return true;
			}
		});
		// The adapter is built on this same list, so later adds and removes on records appear
		// after notifyDataSetChanged.
		records = new ArrayList<PayRecord>();
		recordAdapter = new PayRecordAdapter(this, records, 0);
		recordEmptyView.changeEmptyViewState(0);
		recordListView.setAdapter(recordAdapter);

		rechargeListView = findViewByName(rechargeView, "anfan_anfan_record_lv");
		rechargeEmptyView = findViewByName(rechargeView, "empty_view");
		rechargeEmptyView.setEmptyText(getString("recharge_record"));
		rechargeEmptyView.setNetErrorListener(this);
		rechargeListView.setEmptyView(rechargeEmptyView);
		rechargeListView.setPullRefreshEnable(false);
		rechargeListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				rechargeEmptyView.changeEmptyViewState(0);
				loadRechargeRecords();
			}
		});
		rechargeListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (rechargeRecords != null && rechargeRecords.size() > 0) {
					final PayRecord record = rechargeRecords.get(position - 1);
					confirmDelete(record, 1);
				}
				return true;
			}
		});
		rechargeRecords = new ArrayList<PayRecord>();
		rechargeAdapter = new PayRecordAdapter(this, rechargeRecords, 1);
		rechargeEmptyView.changeEmptyViewState(0);
		rechargeListView.setAdapter(rechargeAdapter);
	}

	@Override
	public View onCreateView() {
		View rootView = inflateViewByXML("activity_tab");
		recordView = inflateViewByXML("activity_pay_record");
		rechargeView = inflateViewByXML("activity_pay_record");
		// Tab order matches pageViews: consume records first, recharge records second.
		String[] tabTitles = new String[] { getString("pay_record"), getString("recharge_record") };
		tabStrip = findViewByName(rootView, "tabs");
		viewPager = findViewByName(rootView, "mvp");

		pageViews = new ArrayList<View>();
		pageViews.add(recordView);
		pageViews.add(rechargeView);
		pagerAdapter = new ViewPagerAdapter(pageViews, tabTitles);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);

		deleteDialog = new CommonDialog(this, null, null, ZenvoNoPaySdk.getStringResource("af_delete_tip"));
		submitDialog = new LoadingDialog(this);
		submitDialog.setLoadingText(ZenvoNoPaySdk.getStringResource("af_submission"));
		// With two pages, a limit of 1 keeps both page views alive while switching between them.
		viewPager.setOffscreenPageLimit(1);// 预加载页面.

		// The strip is bound to the pager but hidden.
		tabStrip.setVisibility(View.GONE);
		return rootView;
	}

	@Override
	public void onNetErrorClick(View clickedView) {
		// Both empty views report to this one listener, so the clicked view is matched against
		// each no_net child to decide which list to reload.
		if (rechargeEmptyView.findViewById(ResourceUtil.getViewId(this, "no_net")) == clickedView) {
			rechargeEmptyView.changeEmptyViewState(0);
			loadRechargeRecords();
		} else if (recordEmptyView.findViewById(ResourceUtil.getViewId(this, "no_net")) == clickedView) {
			recordEmptyView.changeEmptyViewState(0);
			loadPayRecords();
		}
	}

	@Override
	protected void requestData() {
		// Each list loads from its own current page counter, with its own callback.
		recordEmptyView.changeEmptyViewState(0);
		loadPayRecords();
		rechargeEmptyView.changeEmptyViewState(0);
		loadRechargeRecords();
	}

	/** 关闭弹出框 */
	private void dismissDialogs() {
		// Checked before each dismiss so that a closing or finished activity is not touched.
		if (activityIsAvailable() && submitDialog.isShowing()) {
			submitDialog.dismiss();
		}
		if (activityIsAvailable() && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
	}

	/** 获取充值记录 */
	protected void loadRechargeRecords() {
		AppApi.getPayApi().fetchRechargeRecords(this, rechargePage, pageSize, new JsonResultCallback(this) {
			@Override
			public void beginOnNetWork() {
			}

			@Override
			public void succeedOnResponse(int state, String response) {
				rechargeListView.stopLoadMore();
				try {
					// A state of 1 means success; any other state is a failure, shown on the empty
					// view for the first page and as footer state 3 afterwards.
					if (state == 1) {
						JSONObject json = new JSONObject(response);
						JSONArray array = json.getJSONArray("list");
						// The value is discarded, but a missing count field throws. The catch
						// below then drops the whole page, with no change beyond stopLoadMore.
						json.getInt("count");

						if (array != null && array.length() > 0) {
							int length = array.length();
							for (int i = 0; i < length; i++) {
								JSONObject object = array.getJSONObject(i);
								PayRecord record = PayRecord.fromJson(object);

								// Entries that fromJson turns into null are skipped, yet they
								// still count in array.length for the last-page test.
								if (record != null) {
									rechargeRecords.add(record);
								}
							}
							rechargeEmptyView.changeEmptyViewState(2);
							rechargeAdapter.notifyDataSetChanged();
							rechargePage++;

							// A page shorter than pageSize is the last one: 7 entries end paging,
							// while exactly 10 leave it on until an empty page arrives.
							if (array.length() < pageSize) {
								rechargeListView.setPullLoadEnable(false);
								rechargeListView.getFooterView().setState(4);
							}
						} else {
							// An empty first page shows the no-data state; an empty later page
							// only ends paging.
							if (rechargePage == 1) {
								rechargeEmptyView.changeEmptyViewState(3);
							} else {
								rechargeListView.setPullLoadEnable(false);
								rechargeListView.getFooterView().setState(4);
							}
						}
					} else {
						if (rechargePage == 1) {
							rechargeEmptyView.changeEmptyViewState(1);
						} else {
							rechargeListView.getFooterView().setState(3);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failedOnError(int errorCode, String errorMsg) {
				rechargeListView.stopLoadMore();

				// A first-page failure shows no-data if the network is up, and the no-network
				// state with its retry click if not. Later failures set footer state 3 and keep
				// rechargePage, so the next load-more retries the same page.
				if (rechargePage == 1) {
					boolean netAvailable = AppUtil.isNetworkAvailable(PayRecordActivity.this);
					if (netAvailable) {
						rechargeEmptyView.changeEmptyViewState(3);
					} else {
						rechargeEmptyView.changeEmptyViewState(1);
					}
				} else {
					rechargeListView.getFooterView().setState(3);
				}
			}
		});
	}

	/** 获取消费记录 */
	protected void loadPayRecords() {
		// Mirrors loadRechargeRecords step for step, using records, recordAdapter, recordEmptyView
		// and recordPage.
		AppApi.getPayApi().fetchConsumeRecords(this, recordPage, pageSize, new JsonResultCallback(this) {
			@Override
			public void beginOnNetWork() {
			}

			@Override
			public void succeedOnResponse(int state, String response) {
				recordListView.stopLoadMore();
				LogUtil.e(TAG, "response：" + response);

				try {
					if (state == 1) {
						JSONObject json = new JSONObject(response);
						JSONArray array = json.getJSONArray("list");
						json.getInt("count");

						if (array != null && array.length() > 0) {
							int length = array.length();

							for (int i = 0; i < length; i++) {
								JSONObject object = array.getJSONObject(i);
								PayRecord record = PayRecord.fromJson(object);

								if (record != null) {
									records.add(record);
								}
							}
							recordEmptyView.changeEmptyViewState(2);
							recordAdapter.notifyDataSetChanged();
							recordPage++;

							if (array.length() < pageSize) {
								recordListView.setPullLoadEnable(false);
								recordListView.getFooterView().setState(4);
							}
						} else {
							if (recordPage == 1) {
								recordEmptyView.changeEmptyViewState(3);
							} else {
								recordListView.setPullLoadEnable(false);
								recordListView.getFooterView().setState(4);
							}
						}
					} else {
						if (recordPage == 1) {
							recordEmptyView.changeEmptyViewState(1);
						} else {
							recordListView.getFooterView().setState(3);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failedOnError(int errorCode, String errorMsg) {
				recordListView.stopLoadMore();

				if (recordPage == 1) {
					boolean netAvailable = AppUtil.isNetworkAvailable(PayRecordActivity.this);
					if (netAvailable) {
						recordEmptyView.changeEmptyViewState(3);
					} else {
						recordEmptyView.changeEmptyViewState(1);
					}
				} else {
					recordListView.getFooterView().setState(3);
				}
			}
		});
	}

	/** 选中删除确认框 */
	private void confirmDelete(final PayRecord record, int type) {
		// Type 0 deletes from the consume list and type 1 from the recharge list.
		String str = "确定删除该条记录将无法恢复？\n购买 " + record.getGoodsName();
		// The prefix before the goods name is 18 characters long, so the span from 18 to 18 plus
		// the name length colors exactly the name.
		SpannableStringBuilder builder = AppUtil.buildColoredText(str, Color.parseColor("#06be77"), 18, 18 + record.getGoodsName().length());
		deleteDialog.setMessageSpanned(builder);
		// The dialog is reused, and its message is replaced before each show.
		if (activityIsAvailable() && !deleteDialog.isShowing()) {
			deleteDialog.show();
		}

		// Set after show and replaced on every call, so the listener always acts on the record
		// pressed last.
		deleteDialog.setCallback(new ConfirmListener() {
			@Override
			public void onConfirm() {
				// beginOnNetWork shows the submit dialog, and both reply paths close the dialogs
				// through dismissDialogs.
				AppApi.getPayApi().hideOrder(PayRecordActivity.this, record.getOrderId(), new RequestCallback() {
					@Override
					public void succeedOnResult(Object obj) {
						dismissDialogs();

						try {
							JSONObject json = new JSONObject((String) obj);
							int state = json.getInt("code");
							// Only code 1 removes the record locally. Any other code closes the
							// dialogs without a toast, and a reply that is not JSON is caught and
							// ignored.
							if (state == 1) {
								List<PayRecord> tabRecords = type == 0 ? records : rechargeRecords;
								// remove matches with equals against the record object taken from
								// this same list.
								tabRecords.remove(record);
								// When the last record goes, the tab switches to the no-data
								// state.
								if (tabRecords == null || tabRecords.size() == 0) {
									(type == 0 ? recordEmptyView : rechargeEmptyView).changeEmptyViewState(3);
								}
								(type == 0 ? recordAdapter : rechargeAdapter).notifyDataSetChanged();
								showShortToast("删除成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failedOnError(int errorNo, String message) {
						dismissDialogs();
						showShortToast("删除失败");
					}

					@Override
					public void beginOnNetWork() {
						submitDialog.show();
					}
				});
			}

			@Override
			public void onCancel() {
				// Cancel only closes the dialogs; no request is made.
				dismissDialogs();
			}
		});
	}

}
