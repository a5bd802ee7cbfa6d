/*
 * Lists the user's gift cards page by page, five per page, adding each page to one growing list
 * that is passed in full to the adapter. Scrolling to load more and the empty view's network-error
 * retry both call loadCards with the current page number. The page number moves forward only after
 * a non-empty page arrives. The empty view and the list footer are switched between numbered
 * states depending on the page, the reply and network availability. Tapping an item opens
 * CardDetailActivity with that GiftCard as a serializable extra.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.api.AppApi;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.adapter.CardAdapter;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.entity.GiftCard;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.view.EmptyView;
import com.zenvono.pay.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class CardActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        EmptyView.NetErrorClickListener, XListView.IXListViewListener {
    UserInfo userInfo = ZenvoNoPaySdk.getInstance().getUserInfo();

    private XListView listView;
    /**
     * Next page to request, counted from 1. It only moves forward after a successful non-empty
     * page, so a failed load asks for the same page again.
     */
    private int page = 1;
    /**
     * Any page shorter than this is treated as the last one.
     */
    private final int pageSize = 5;
    private CardAdapter adapter;
    /**
     * Holds the cards from every page loaded so far. The card at index i sits at list position i +
     * 1.
     */
    private List<GiftCard> cards;
    EmptyView emptyView;

    @Override
    public String getAnfanTitle() {
        return ZenvoNoPaySdk.getStringResource("af_card");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView() {
        View view = getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, "activity_card"), null);
        listView = view.findViewById(ResourceUtil.getViewId(this, "anfan_list"));
        listView.setXListViewListener(this);

        emptyView = view.findViewById(ResourceUtil.getViewId(this, "empty_view"));
        emptyView.setEmptyText(getAnfanTitle());
        emptyView.setNetErrorListener(this);
        listView.setEmptyView(emptyView);

        // Pull to refresh is switched off, and onRefresh does nothing.
        listView.setPullRefreshEnable(false);
        emptyView.changeEmptyViewState(0);

        adapter = new CardAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Created before the first loadCards, so the success callback has a list to add to.
        cards = new ArrayList<GiftCard>();
        loadCards();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
        // List positions are one ahead of card indexes: tapping position 1 opens cards.get(0).
        if (cards != null && cards.size() > 0) {
            GiftCard card = cards.get(pos - 1);

            Intent intent = new Intent(this, CardDetailActivity.class);

            // This key must match the one CardDetailActivity reads in requestData.
            intent.putExtra(CardDetailActivity.class.getSimpleName(), card);

            startActivity(intent);
        }
    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void onMyClick(View v) {

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        emptyView.changeEmptyViewState(0);
        loadCards();
    }

    @Override
    public void onNetErrorClick(View v) {
        emptyView.changeEmptyViewState(0);
        loadCards();
    }

    /**-------------------------------------网络相关---------------------------------------------**/

    /**
     * 加载卡券
     */
    protected void loadCards() {
        AppApi.getCouponApi().fetchCoupons(this, page, pageSize,
                new JsonResultCallback(this) {
                    @Override
                    public void failedOnError(int code, String msg) {
                        LogUtil.i(TAG, "s----没有消息数据");
                        // If the first page fails, the empty view goes to state 3 when the network
                        // is available and to state 1 when it is not. A later page failing only
                        // sets the footer to state 3, so the cards already shown stay.
                        if (page == 1) {
                            if (AppUtil.isNetworkAvailable(CardActivity.this)) {
                                emptyView.changeEmptyViewState(3);
                            } else {
                                emptyView.changeEmptyViewState(1);
                            }
                        } else {
                            listView.getFooterView().setState(3);
                        }
                    }

                    @Override
                    public void beginOnNetWork() {
                    }

                    @Override
                    public void succeedOnResponse(int code, String msg) {
                        // The load-more indicator is stopped on every success callback, before the
                        // reply is parsed.
                        listView.stopLoadMore();

                        try {
                            if (code == 1) {
                                List<GiftCard> pageCards = GiftCard.parseList(code, msg);

                                if (pageCards != null && pageCards.size() > 0) {
                                    emptyView.changeEmptyViewState(2);

                                    cards.addAll(pageCards);

                                    adapter.setCards(cards);

                                    page++;

                                    // For example, a page of 3 cards with pageSize 5 turns off
                                    // load-more and sets the footer to state 4. A full page of 5
                                    // leaves load-more on.
                                    if (pageCards.size() < pageSize) {// 少于数据则上拉无效
                                        listView.setPullLoadEnable(false);
                                        listView.getFooterView().setState(4);
                                    }
                                } else {// 没有更新
                                    // An empty first page sets the empty view to state 3. An empty
                                    // later page keeps the list showing (state 2) and ends paging.
                                    if (page == 1) {
                                        emptyView.changeEmptyViewState(3);
                                    } else {
                                        emptyView.changeEmptyViewState(2);
                                        listView.setPullLoadEnable(false);
                                        listView.getFooterView().setState(4);
                                    }
                                }
                            } else {
                                // A reply code other than 1 is split the same way: state 3 on the
                                // first page, footer state 3 on later ones.
                                if (page == 1) {
                                    emptyView.changeEmptyViewState(3);
                                } else {
                                    listView.getFooterView().setState(3);
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions from parsing are only printed. The page number and the
                            // list stay as they were.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
