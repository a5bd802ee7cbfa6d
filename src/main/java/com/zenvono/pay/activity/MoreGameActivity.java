/*
 * Shows a paged list of recommended games and keeps an empty-state panel in step with each fetch.
 * onCreate registers a package-change receiver and requests the first page. The request callback
 * decodes and parses the reply, appends games to the list held in gameData, advances pageIndex and
 * turns off load-more once the last page is detected. onLoadMore and the retry click both call
 * loadGames, so pageIndex, totalPages and gameData carry state from one request to the next.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.api.AppApi;
import app.receiver.PackageChangeReceiver;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.adapter.MoreGameAdapter;
import com.zenvono.pay.entity.GameListResult;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MoreGameActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * One-based page to request next; it advances only after a page that holds games, so a failed
	 * or empty reply leaves it in place for a retry.
	 */
	int pageIndex = 1;
	int pageSize = 10;
	/**
	 * Static, so the value is shared by every instance and kept from an earlier screen until a
	 * reply with data recomputes it.
	 */
	private static int totalPages;

	View emptyView;
	private XListView listView;
	private MoreGameAdapter adapter;
	private PackageChangeReceiver packageReceiver;
	private GameListResult gameData;

	@Override
	public String getAnfanTitle() {
		return ZenvoNoPaySdk.getStringResource("af_more_game");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerPackageReceiver();
		// Runs after super.onCreate; its callbacks use listView and adapter, which onCreateView
		// assigns.
		loadGames();
	}

	@Override
	protected void bindListener() {
	}

	@Override
	public View onCreateView() {

		View rootView = getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, "activity_more_game"), null);

		listView = rootView.findViewById(ResourceUtil.getViewId(this, "anfan_list"));
		listView.setXListViewListener(this);
		emptyView = rootView.findViewById(ResourceUtil.getViewId(this, "empty_view"));
		listView.setEmptyView(emptyView);
		listView.setPullRefreshEnable(false);  
		listView.setPullLoadEnable(true);
		// In this class only the no-network panel is given this activity as its click listener, so
		// onMyClick treats any click as a retry.
		emptyView.findViewById(ResourceUtil.getViewId(this, "no_net")).setOnClickListener(this);
		adapter = new MoreGameAdapter(this);
		listView.setAdapter(adapter);

		setEmptyViewState(0);

		return rootView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (adapter != null) {
			adapter.release();
		}
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Stops paging once pageIndex passes the page count: with a total of 23 and pageSize 10,
		// totalPages is 3, and after three pages pageIndex is 4, so the footer switches to state 4
		// instead of fetching.
		if (pageIndex > totalPages) {
			listView.setPullLoadEnable(false);
			listView.getFooterView().setState(4);
			
		} else {
			loadGames();
		}
	}

	@Override
	protected void onMyClick(View v) {
		setEmptyViewState(0);
		loadGames();
	}

	/**
	 * 注册包添加、删除、替换的广播接受者
	 */
	private void registerPackageReceiver() {
		// Guarded so that a second call does not register another receiver.
		if (packageReceiver == null) {
			packageReceiver = new PackageChangeReceiver();
			IntentFilter filter = new IntentFilter();
			// Package broadcasts carry a package: data URI, so without this scheme the filter
			// would not match them.
			filter.addDataScheme("package");
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			registerReceiver(packageReceiver, filter);
		}
	}

	/**
	 * 获取游戏列表
	 */
	protected void loadGames() {
		AppApi.getRecommendApi().fetchRecommendGames(this, pageIndex, pageSize, new RequestCallback() {

			@Override
			public void succeedOnResult(Object result) {
				
				listView.stopLoadMore();
				
				try {
					// The reply is URL-encoded text that is decoded as UTF-8 before parsing; the
					// cast assumes a String.
					String decoded = URLDecoder.decode((String) result, "UTF-8");
					LogUtil.e("AFMoreGame", "obj----" + decoded);
					GameListResult gameListResult = GameListResult.parse(decoded);
					
					if(gameListResult == null){
						// A reply that cannot be parsed goes through the network-error path, with
						// code 0 and the raw text.
						failedOnError(0, (String) result);
						return ;
					}
					
					if (gameListResult.getData() == null) {
						// A reply without data changes nothing, so the panel stays in whatever
						// state it was in.
						return;
					}
					
					// Rounds up: a total of 23 gives 2.3, so totalPages becomes 3.
					double totalPage = (gameListResult.getData().getTotal() / (pageSize * 1.0));
					totalPages = (int) Math.ceil(totalPage);
					if (gameListResult.getData().getGames() != null && gameListResult.getData().getGames().size() > 0) {
						// The first page replaces gameData; later pages append to its game list,
						// which is then handed to the adapter again.
						if (pageIndex == 1) {
							gameData = gameListResult;
						} else {
							gameData.getData().getGames().addAll(gameListResult.getData().getGames());
						}

						adapter.setGames(gameData.getData().getGames());
						adapter.notifyDataSetChanged();
						pageIndex++;
						
						// A running total that is not a multiple of pageSize means the last page
						// was short: after 23 games, 23 % 10 is 3, so loading stops. With exactly
						// 20 games, loading stays on until an empty page arrives.
						if(gameData.getData().getGames().size()%pageSize!=0){//总加载条数不是10的整数倍，则是最后一页
							listView.setPullLoadEnable(false);
							listView.getFooterView().setState(4);
						}

					} else {
						// An empty first page shows the no-data panel; an empty later page hides
						// the panel with state 2 and ends paging.
						if (pageIndex == 1) {
							setEmptyViewState(3);
						} else {
							setEmptyViewState(2);

							listView.setPullLoadEnable(false);
							listView.getFooterView().setState(4);
						}
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failedOnError(int errorNo, String message) {
				// Only the first page uses the empty panel. With network it shows no-data, and
				// without it the no-network panel with its retry click; later pages set footer
				// state 3 instead.
				if (pageIndex == 1) {
					boolean isAvailable = AppUtil.isNetworkAvailable(MoreGameActivity.this);
					if (isAvailable) {
						setEmptyViewState(3);
					} else {
						setEmptyViewState(1);
					}
				}else{
					listView.getFooterView().setState(3);
				}
			}

			@Override
			public void beginOnNetWork() {
				
			}
		});
	}

	/** 根据加载状态切换空视图：0 加载中，1 加载失败，2 加载成功，3 没有数据 */
	protected void setEmptyViewState(int state) {

		// Values other than 0 to 3 change nothing, and before onCreateView assigns emptyView the
		// call only logs.
		LogUtil.d("news", "emptyViewState " + state);
		if (emptyView != null) {
			View noData = emptyView.findViewById(ResourceUtil.getViewId(this, "no_data"));
			View loading = emptyView.findViewById(ResourceUtil.getViewId(this, "loading"));
			View noNet = emptyView.findViewById(ResourceUtil.getViewId(this, "no_net"));
			TextView noDataTV = emptyView.findViewById(ResourceUtil.getViewId(this, "tv_empty"));
			if (state == 0) {
				LogUtil.i("AFMoreGame", "开始加载");
				emptyView.setVisibility(View.VISIBLE );
				noData.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				noNet.setVisibility(View.GONE);
			
			} else if(state == 1)  {
				LogUtil.i("AFMoreGame", "加载失败");
				emptyView.setVisibility(View.VISIBLE);
				noData.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				noNet.setVisibility(View.VISIBLE);
			}else if(state == 2){
				LogUtil.i("AFMoreGame", "开始成功");
				// State 2 hides the whole panel and leaves its children as they were.
				emptyView.setVisibility(View.GONE);
			}else if(state == 3){
				LogUtil.i("AFMoreGame", "没有数据");
				emptyView.setVisibility(View.VISIBLE);
				noDataTV.setText(ZenvoNoPaySdk.getStringResource("af_game_no_data"));
				loading.setVisibility(View.GONE);
				noNet.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			}
		}
	}
}
