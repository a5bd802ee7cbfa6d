/*
 * Opens the pay record screen for a player without a role and checks both of its lists, consume
 * and recharge. Each list first loads at least ten rows, a footer click loads more up to fifteen,
 * and the footer then reports there is nothing more. The test then deletes the first row of each
 * tab through a long-press and the confirm dialog. It checks the other tab keeps its count, and
 * that the backend's list endpoints no longer return the deleted order ids.
 */
package com.zenvono.pay.activity;

import com.melvovio.zombie.TestEnv;
import com.zenvono.pay.entity.PayRecord;
import com.zenvono.pay.view.XListView;
import com.zenvono.pay.view.XListViewFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** PayRecordActivity: the consume and recharge tabs page to the end; a long-press delete leaves its own tab. */
@RunWith(RobolectricTestRunner.class)
public class PayRecordTest {

    /**
     * The adapter counts two entries that are not records, so the record count is the total minus
     * 2; for example, a count of 17 means 15 records.
     */
    private static int rows(XListView list) {
        return list.getAdapter().getCount() - 2;
    }

    /**
     * Position 0 is not a record, so position 1 holds the first one. The long-press is sent
     * straight to the listener with a null view, then confirmed in the latest dialog. The record
     * is read before deleting so its order id can be looked up afterwards.
     */
    private static PayRecord deleteFirst(XListView list) {
        PayRecord record = (PayRecord) list.getAdapter().getItem(1);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        PayKit.confirm();
        return record;
    }

    @Test
    public void tabsPageToTheEndAndDeleteRemovesTheRowFromItsTab() {
        PayKit.start(false);
        PayRecordActivity screen = PayKit.open(PayRecordActivity.class);
        for (XListView list : new XListView[]{screen.recordListView, screen.rechargeListView}) {
            // The first page loads asynchronously, so at least 10 rows must arrive before the
            // footer is clicked for the next page.
            TestEnv.waitUntil(() -> rows(list) >= 10);
            list.getFooterView().performClick();
            // After the second page the list holds exactly 15 rows, and the footer state shows
            // there is no more to load.
            TestEnv.waitUntil(() -> rows(list) == 15);
            assertEquals(XListViewFooter.STATE_NO_MORE, list.getFooterView().getState());
        }

        PayRecord recharge = deleteFirst(screen.rechargeListView);
        TestEnv.waitUntil(() -> rows(screen.rechargeListView) == 14);
        // Deleting a recharge row must leave the consume list untouched.
        assertEquals(15, rows(screen.recordListView));
        PayRecord consume = deleteFirst(screen.recordListView);
        TestEnv.waitUntil(() -> rows(screen.recordListView) == 14);
        assertEquals(14, rows(screen.rechargeListView));
        // Page 1 with count 20 covers all 15 original rows, so the deleted id would appear here if
        // it were still stored.
        assertFalse(TestEnv.post("api/user/recharge", "page", "1", "count", "20").contains(recharge.getOrderId()));
        assertFalse(TestEnv.post("api/user/consume", "page", "1", "count", "20").contains(consume.getOrderId()));
    }
}
