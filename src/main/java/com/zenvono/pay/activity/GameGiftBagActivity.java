/*
 * Shows the current game's gift packs in a paged list. onCreateView inflates the layout, and
 * initViews wires the XListView, the adapter and the empty view before loading page 1. loadGifts
 * fetches page pageIndex of size pageSize, URL-decodes and parses the reply into a GiftPage,
 * rebinds the header and adds the page's gifts to the stored page. The stored list is then
 * de-duplicated by id, handed to the adapter, and pageIndex moves forward. Load-more and the empty
 * view's retry both call loadGifts for the current page; pull-to-refresh is disabled. onSkuLoaded,
 * and a child result of 155, only redraw the list.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.AppApi;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.adapter.GiftListAdapter;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.entity.GiftEntity;
import com.zenvono.pay.entity.GiftPage;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.SkuListener;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.ImageLoader;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.view.EmptyView;
import com.zenvono.pay.view.XListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GameGiftBagActivity extends BaseActivity implements SkuListener, EmptyView.NetErrorClickListener,
        XListView.IXListViewListener {
    EmptyView emptyView;
    private XListView listView;
    private GiftListAdapter adapter;
    private GiftPage giftPage;

    /**
     * Advances only after a non-empty page is merged, so a retry after a failure asks for the same
     * page again.
     */
    int pageIndex = 1;
    /**
     * Also used as the end-of-list test: a stored gift count that is not a multiple of it stops
     * loading.
     */
    int pageSize = 5;
    /**
     * Static, so each response overwrites the value shared by every instance.
     */
    private static int totalCount;
    private List<String> giftList;
    UserInfo currentUser = ZenvoNoPaySdk.getInstance().getUserInfo();

    @Override
    public String getAnfanTitle() {
        return ZenvoNoPaySdk.getStringResource("af_gift");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 155 redraws the rows from the adapter's current data without loading again.
        if(resultCode == 155){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView() {
        ViewGroup contentView = (ViewGroup) inflateViewByXML("activity_gift_tab");
        giftPage = new GiftPage();
        giftList = new ArrayList<>();
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onLoadMore() {
        // The empty view is reset to state 0, the same state initViews sets before the first
        // request.
        emptyView.changeEmptyViewState(0);
        loadGifts();
    }

    @Override
    public void onNetErrorClick(View v) {
        emptyView.changeEmptyViewState(0);
        loadGifts();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Activity.setVisible hides the window while paused and onResume shows it again.
        setVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setVisible(true);

    }

    @Override
    protected void bindListener() {

    }

    /**
     * Removes later entries whose id equals an earlier one and keeps the first occurrence. The
     * inner loop runs backwards so a removal never shifts an index still to be checked. For
     * example, ids [a,b,a,c,b] become [a,b,c]. The list is changed in place and the same list
     * object is returned.
     */
    private List<GiftEntity> removeDuplicateGifts(GiftPage giftPage) {
        List<GiftEntity> gifts = giftPage.data.gifts;
        for (int i = 0; i < gifts.size() - 1; i++) {
            for (int j = gifts.size() - 1; j > i; j--) {
                if (gifts.get(j).id.equals(gifts.get(i).id)) {
                    gifts.remove(j);
                }
            }
        }
        return gifts;
    }

    private void initViews(View contentView) {
        listView = contentView.findViewById(ResourceUtil.getViewId(this, "anfan_list"));
        listView.setXListViewListener(this);
        emptyView = contentView.findViewById(ResourceUtil.getViewId(
                this, "empty_view"));
        listView.setEmptyView(emptyView);
        emptyView.setEmptyText(getAnfanTitle());
        listView.setPullRefreshEnable(false);
        emptyView.setNetErrorListener(this);
        emptyView.changeEmptyViewState(0);
        adapter = new GiftListAdapter(this, this);
        listView.setAdapter(adapter);
        loadGifts();

    }

    /**
     * Header views are looked up on every call and filled from data.gameInfo and the counts. Each
     * count string is highlighted from just after its first colon to the end.
     */
    private void bindGiftPage(GiftPage giftPage) {
        final ImageView icon = findViewById(ResourceUtil.getViewId(
                this, "icon"));

        if (giftPage != null) {
            GiftPage.GameInfo gameInfo = giftPage.data.gameInfo;
            ImageLoader.getInstance(this).display(gameInfo.iconUrl, icon, 0, 0);
            TextView tvName = findViewById(ResourceUtil.getViewId(this,
                    "tv_name"));
            tvName.setText(gameInfo.name);
            String today = String.format(Locale.ENGLISH,
                    ZenvoNoPaySdk.getStringResource("af_gift_today_add_num"),
                    giftPage.data.todayAddCount);
            // indexOf returns -1 when there is no colon, so the start becomes 0 and the whole
            // string is highlighted.
            int todayStart = today.indexOf(":") + 1;
            TextView tvAdd = findViewById(ResourceUtil.getViewId(
                    this, "tv_update"));
            tvAdd.setText(highlightText(today, todayStart, today.length()));
            String total = String.format(Locale.ENGLISH,
                    ZenvoNoPaySdk.getStringResource("af_gift_num"), giftPage.data.giftCount);
            int totalStart = total.indexOf(":") + 1;
            TextView tvTotal = findViewById(ResourceUtil.getViewId(
                    this, "tv_total"));
            tvTotal.setText(highlightText(total, totalStart, total.length()));

        }
    }

    protected void loadGifts() {
        AppApi.getGiftApi().fetchGifts(this, pageIndex, pageSize, new JsonResultCallback(this) {
            @Override
            public void beginOnNetWork() {
            }

            @Override
            public void succeedOnResponse(final int code, final String data) {
                // Ends the footer's loading state before the reply is parsed.
                listView.stopLoadMore();
                LogUtil.e(TAG, "礼包数据为：" + data);
                try {
                    // The body is URL-decoded as UTF-8 before parsing, so '+' becomes a space and
                    // %-escapes become characters.
                    final String decoded = URLDecoder.decode(data, "UTF-8");
                    LogUtil.i(TAG, "obj----" + decoded);
                    final GiftPage giftPage = GiftPage.parse(code, decoded);

                    if (giftPage != null) {
                        if (giftPage.data != null) {
                            totalCount = giftPage.data.total;
                            // The header is rebound from every page, not only the first.
                            bindGiftPage(giftPage);
                            if (giftPage.data.gifts != null
                                    && giftPage.data.gifts.size() > 0) {


                                // Page 1 replaces the stored page; later pages add their gifts to
                                // the first page's list, which the adapter is then given.
                                if (pageIndex == 1) {
                                    GameGiftBagActivity.this.giftPage = giftPage;
                                } else {
                                    GameGiftBagActivity.this.giftPage.data.gifts.addAll(giftPage.data.gifts);
                                }

                                // Duplicates are dropped before the size check, so a removed
                                // duplicate can make the size a non-multiple of 5 and end loading.
                                List<GiftEntity> resultList = removeDuplicateGifts(GameGiftBagActivity.this.giftPage);
                                adapter.setGifts(resultList);
                                pageIndex++;
                                // A total not divisible by pageSize (5) is taken as the last page. Example:
                                // 5+5+3 gives 13, so loading stops. If the last page holds exactly
                                // 5, loading stops only when the next, empty page arrives.
                                if (GameGiftBagActivity.this.giftPage.data.gifts.size() % pageSize != 0) {
                                    listView.setPullLoadEnable(false);
                                    listView.getFooterView().setState(4);
                                }
                            } else {// 数据为空
                                // An empty first page sets the empty view to state 3; an empty
                                // later page marks the end of the list and turns off load-more.
                                if (pageIndex == 1) {
                                    emptyView.changeEmptyViewState(3);
                                } else {
                                    emptyView.changeEmptyViewState(2);
                                    listView.setPullLoadEnable(false);
                                    listView.getFooterView().setState(4);
                                }
                            }
                        }
                    } else {
                        failedOnError(0, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failedOnError(0, data);
                }
            }

            @Override
            public void failedOnError(final int code, final String data) {
                LogUtil.i(TAG, "error----" + data);
                // On page 1 the empty view's state depends on whether a network is available; on
                // later pages only the footer changes, to state 3.
                if (pageIndex == 1) {
                    if (AppUtil.isNetworkAvailable(GameGiftBagActivity.this)) {
                        emptyView.changeEmptyViewState(3);
                    } else {
                        emptyView.changeEmptyViewState(1);
                    }
                } else {
                    listView.getFooterView().setState(3);
                }
            }
        });
    }

    public SpannableStringBuilder highlightText(String text, int start, int end) {
        int color = Color.parseColor("#f95903");
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE colours the characters from start up to end-1.
        style.setSpan(new ForegroundColorSpan(color), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return style;
    }

    @Override
    public void onSkuLoaded(GiftEntity giftEntity) {
        LogUtil.e("GameGiftBagActivity", "需要刷新的数据:" + giftEntity.toString());
        // Sets the entry's refreshed flag and redraws the whole list; nothing is fetched again.
        if (giftEntity != null) {
            giftEntity.refreshed = true;
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onMyClick(View v) {

    }
}
