package com.zenvono.pay.activity;

import android.app.Activity;

import com.zenvono.pay.utils.IntentNavigator;
import com.zenvono.pay.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zenvono.pay.activity.ContentTestEnv.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Test
    public void couponListPagesAndOpensTheDetail() {
        Activity main = login();
        IntentNavigator.openCard(main); // the zy://go_coupon notice button
        CardActivity cards = follow(main, CardActivity.class);
        XListView list = view(cards, "anfan_list");
        waitRows(list, 5);
        list.getFooterView().performClick();
        waitRows(list, 10);
        list.getFooterView().performClick();
        waitRows(list, 12);
        assertEquals("1 off", text(row(list, 0), "af_card_title"));
        assertEquals("¥1", text(row(list, 0), "af_card_sum"));
        assertEquals("No expiry", text(row(list, 1), "af_card_time"));
        assertEquals("No expiry", text(row(list, 5), "af_card_time")); // used

        // The click position is 1 while row() fetched data row 0, so the first data row sits after
        // one header row. The detail must show that same coupon.
        list.performItemClick(row(list, 0), 1, 0);
        CardDetailActivity detail = follow(cards, CardDetailActivity.class);
        assertEquals("1 off", text(detail, "af_card_name"));
        assertEquals("¥1", text(detail, "af_card_sum"));
        assertEquals("Games: Zombie Survival, Zombie Survival 2", text(detail, "af_card_game"));
        assertEquals("Orders above 3", text(detail, "af_card_rule"));
        assertEquals("Choose it on the pay screen", text(detail, "af_card_method"));
    }
}
