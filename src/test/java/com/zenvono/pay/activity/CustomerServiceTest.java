/*
 * Covers the customer-service chat, reached from the user center's support screen and from a
 * second support screen. It loads the chat history, sends a message and lists it, and still shows
 * a sent message when the history request failed. The first test counts on the backend storing the
 * message it sends, since the second chat it opens reads three items back.
 */
package com.zenvono.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.zombie.SDKHelper;
import com.melvovio.zombie.TestEnv;
import com.zenvono.pay.R;
import com.zenvono.pay.adapter.ServiceMsgAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.zenvono.pay.activity.ContentTestEnv.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void supportMenusOpenTheChatWhichShowsHistoryAndSends() {
        Activity main = login();
        SDKHelper.showUserCenter();
        UserCenterActivity center = follow(main, UserCenterActivity.class);
        center.findViewById(R.id.support_tv).performClick();
        SupportActivity support = follow(center, SupportActivity.class);
        support.findViewById(R.id.fl_rg).performClick(); // Messenger is not installed
        assertEquals("Please install Messenger first", ShadowToast.getTextOfLatestToast());
        support.findViewById(R.id.fl_ss).performClick();
        CustomerServiceActivity chat = follow(support, CustomerServiceActivity.class);
        RecyclerView rv = view(chat, "content_recycle");
        // The two items are the history the backend returns for this account before anything is
        // sent.
        TestEnv.waitUntil(() -> rv.getAdapter().getItemCount() == 2);

        int[] inserted = {-1};
        // The observer is registered only after the history has loaded, so it sees just the
        // insertion caused by sending.
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
            }
        });
        ((TextView) view(chat, "et_name")).setText("My gems are missing");
        view(chat, "commit").performClick();
        TestEnv.waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("", text(chat, "et_name"));
        assertEquals(2, inserted[0]); // announced where it was added: the end
        // A measure and layout pass is needed so the RecyclerView creates the view holders that
        // findViewHolderForAdapterPosition returns.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        assertEquals("My gems are missing", ((TextView) rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_content)).getText().toString());
        // a holder that showed a bold service message, reused for the sent one, is not bold
        ServiceMsgAdapter.ServiceMsgViewHolder first = (ServiceMsgAdapter.ServiceMsgViewHolder) rv.findViewHolderForAdapterPosition(0);
        TextView firstText = first.itemView.findViewById(R.id.tv_content);
        assertEquals(Typeface.defaultFromStyle(Typeface.BOLD), firstText.getTypeface());
        ((ServiceMsgAdapter) rv.getAdapter()).onBindViewHolder(first, 2);
        assertEquals(Typeface.defaultFromStyle(Typeface.NORMAL), firstText.getTypeface());

        // the same chat from the other support menu, read back from the server
        KefuActivity kefu = Robolectric.buildActivity(KefuActivity.class, new Intent(RuntimeEnvironment.getApplication(), KefuActivity.class)).setup().get();
        view(kefu, "fl_rg").performClick();
        assertEquals("Please install Messenger first", ShadowToast.getTextOfLatestToast());
        view(kefu, "fl_ss").performClick();
        CustomerServiceActivity chat2 = follow(kefu, CustomerServiceActivity.class);
        RecyclerView rv2 = view(chat2, "content_recycle");
        // Three items means the two history messages plus the one sent above, so the sent message
        // must have reached the server.
        TestEnv.waitUntil(() -> rv2.getAdapter().getItemCount() == 3);
    }

    @Test
    public void messageSentAfterTheHistoryFailedIsShown() {
        login();
        // Every request fails while the chat is built, so its history load fails. The finally
        // block switches failure off even if setup throws, so the send below and later tests reach
        // the backend.
        TestEnv.server().failRequests(true);
        CustomerServiceActivity chat;
        try {
            chat = Robolectric.buildActivity(CustomerServiceActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CustomerServiceActivity.class)).setup().get();
            settle();
        } finally {
            TestEnv.server().failRequests(false);
        }
        RecyclerView rv = view(chat, "content_recycle");
        ((TextView) view(chat, "et_name")).setText("Hello?");
        view(chat, "commit").performClick();
        // Exactly one item: the history added nothing, and the sent message still shows.
        TestEnv.waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("", text(chat, "et_name"));
    }
}
