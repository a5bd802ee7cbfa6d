/*
 * Tests the message list: paging, opening HTML messages in MessageDetailsActivity and URL messages
 * in WebActivity, marking opened messages read on the server, and retrying mark-read requests that
 * failed. The list has one header, so row i is adapter position i+1 in performItemClick and
 * getItem. That offset is why the reopened list checks items 1, 2 and 4 after rows 0 and 3 were
 * opened.
 */
package com.zenvono.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melvovio.zombie.TestEnv;
import com.zenvono.pay.entity.MessageItem;
import com.zenvono.pay.utils.IntentNavigator;
import com.zenvono.pay.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.zenvono.pay.activity.ContentTestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Test
    public void messagesPageOpenHtmlOrUrlAndAreMarkedRead() {
        Activity main = login();
        IntentNavigator.openMessage(main); // the zy://go_message notice button
        MessageActivity screen = follow(main, MessageActivity.class);
        XListView list = view(screen, "anfan_list");
        // Pages load as 5, 10, then 12 rows, and the footer ends in state 4.
        waitRows(list, 5);
        list.getFooterView().performClick();
        waitRows(list, 10);
        list.getFooterView().performClick();
        waitRows(list, 12);
        assertEquals(4, list.getFooterView().getState());
        assertEquals("Server maintenance", text(row(list, 0), "tv_title"));

        list.performItemClick(row(list, 0), 1, 0); // type 2: HTML
        MessageDetailsActivity details = follow(screen, MessageDetailsActivity.class);
        assertEquals("Server maintenance", text(details, "tv_content_title"));
        assertTrue(details.getIntent().getStringExtra("html").contains("<h3>Server maintenance</h3>"));
        list.performItemClick(row(list, 3), 4, 3); // type 1: URL
        Intent web = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/page/message-4"));

        // the server keeps them read: the list opened again shows it
        settle();
        IntentNavigator.openMessage(main);
        MessageActivity again = follow(main, MessageActivity.class);
        XListView list2 = view(again, "anfan_list");
        waitRows(list2, 5);
        assertTrue(((MessageItem) list2.getAdapter().getItem(1)).isRead());
        assertFalse(((MessageItem) list2.getAdapter().getItem(2)).isRead());
        assertTrue(((MessageItem) list2.getAdapter().getItem(4)).isRead());
    }

    @Test
    public void failedMarkReadRetriesThatMessageAndStopsAtDestroy() {
        Activity main = login();
        IntentNavigator.openMessage(main);
        // A controller is kept for this screen so the test can later pause, stop and destroy it
        // while a retry is pending.
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup();
        MessageActivity screen = controller.get();
        XListView list = view(screen, "anfan_list");
        waitRows(list, 5);
        list.getFooterView().performClick();
        waitRows(list, 10);
        try {
            // With requests failing, opening rows 2 and 4 makes both mark-read calls fail. Once
            // requests succeed again, idling the main looper 600 ms runs the retries, and the
            // reopened list shows items 3 and 5 read.
            TestEnv.server().failRequests(true);
            list.performItemClick(row(list, 2), 3, 2);
            settle();
            list.performItemClick(row(list, 4), 5, 4);
            TestEnv.server().failRequests(false);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the retries are due
            settle();
            IntentNavigator.openMessage(main);
            XListView again = view(follow(main, MessageActivity.class), "anfan_list");
            waitRows(again, 5);
            assertTrue(((MessageItem) again.getAdapter().getItem(3)).isRead());
            assertTrue(((MessageItem) again.getAdapter().getItem(5)).isRead());

            // Row 6's mark-read fails while the screen is destroyed. After destroy, the handler
            // must hold no message with what 0xff, so the retry does not outlive the screen.
            TestEnv.server().failRequests(true);
            list.performItemClick(row(list, 6), 7, 6);
            controller.pause().stop().destroy();
            settle();
            assertFalse(screen.handler.hasMessages(0xff));
        } finally {
            // Requests are restored even when an assertion above fails.
            TestEnv.server().failRequests(false);
        }
    }
}
