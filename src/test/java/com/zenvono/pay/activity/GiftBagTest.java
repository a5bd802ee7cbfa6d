/*
 * Drives the gift bag screen end to end. The notice dialog shown after login opens the screen. The
 * list then pages through its gifts, one gift is claimed and viewed again, and gifts with binding
 * or app requirements raise their prompts. Reopening the screen checks that the claim stayed on
 * the server. Each screen is reached through the activity the previous click started, so every
 * click must come before the follow that reads its result.
 */
package com.zenvono.pay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.Button;

import com.melvovio.zombie.TestEnv;
import com.zenvono.pay.dialog.BindEmailDialog;
import com.zenvono.pay.dialog.GiftDrawDialog;
import com.zenvono.pay.dialog.GiftGetTipDialog;
import com.zenvono.pay.dialog.InstallAppDialog;
import com.zenvono.pay.dialog.NoticeDialog;
import com.zenvono.pay.utils.IntentNavigator;
import com.zenvono.pay.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zenvono.pay.activity.ContentTestEnv.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GiftBagTest {

    @Test
    public void giftBagFromTheNoticeButtonPagesClaimsAndPrompts() {
        // The notice dialog shows up asynchronously after login, so the test waits for it before
        // clicking its confirm button.
        Activity main = login();
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "anfan_btn_confirm").performClick();
        GameGiftBagActivity bag = follow(main, GameGiftBagActivity.class);
        XListView list = view(bag, "anfan_list");
        // Rows arrive in pages: 5 on opening, then 10 after one footer click and 12 after another.
        // The footer then sits in state 4 with all 12 gifts listed, matching the "Total gifts: 12"
        // header.
        waitRows(list, 5);
        assertEquals("Zombie Survival", text(bag, "tv_name"));
        assertEquals("Total gifts: 12", text(bag, "tv_total"));
        assertEquals("New today: 0", text(bag, "tv_update"));
        list.getFooterView().performClick();
        waitRows(list, 10);
        list.getFooterView().performClick();
        waitRows(list, 12);
        assertEquals(4, list.getFooterView().getState());

        // claim the first gift: its code is shown, then the row offers "View", which shows the code again without a request
        assertEquals("Claim", text(row(list, 0), "btn_get"));
        view(row(list, 0), "btn_get").performClick();
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof GiftDrawDialog);
        Dialog claimed = ShadowDialog.getLatestDialog();
        String code = text(claimed, "af_tv_gift_code");
        assertTrue(code, code.contains("G1-"));
        String guide = text(claimed, "af_tv_gift_method"); // the gift's content and validity show too
        assertTrue(guide, guide.contains("Gems x10, medkit x1") && guide.contains("Valid 2023-11-1"));
        claimed.dismiss();
        assertEquals("View", text(row(list, 0), "btn_get"));
        // the claimed row's view, reused for an unclaimed gift, looks unclaimed again
        Button reused = view(list.getAdapter().getView(1 + list.getHeaderViewsCount(), row(list, 0), list), "btn_get");
        assertEquals(Color.WHITE, reused.getCurrentTextColor());
        // A new dialog instance is required, so the dismissed one cannot pass the check. Its code
        // must equal the one from the first claim.
        view(row(list, 0), "btn_get").performClick();
        settle();
        assertNotEquals(claimed, ShadowDialog.getLatestDialog());
        assertEquals(code, text(ShadowDialog.getLatestDialog(), "af_tv_gift_code"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // gifts that need a bound phone or e-mail, or the alarm app, prompt instead
        view(row(list, 3), "btn_get").performClick();
        // Affirming the phone tip dialog from row 3 must start the bound-phone screen. Rows 4 and
        // 9 are only checked for the type of dialog they raise.
        Dialog phone = ShadowDialog.getLatestDialog();
        assertTrue(phone instanceof GiftGetTipDialog);
        view(phone.getWindow().getDecorView(), "af_tv_affirm").performClick();
        assertEquals(BoundPhoneActivity.class.getName(), Shadows.shadowOf(bag).getNextStartedActivity().getComponent().getClassName());
        view(row(list, 4), "btn_get").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindEmailDialog);
        view(row(list, 9), "btn_get").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InstallAppDialog);

        // the server keeps the claim: the gift bag opened again shows it received
        IntentNavigator.openGiftBag(main);
        GameGiftBagActivity again = follow(main, GameGiftBagActivity.class);
        XListView list2 = view(again, "anfan_list");
        waitRows(list2, 5);
        assertEquals("View", text(row(list2, 0), "btn_get"));
        assertEquals("Total gifts: 11", text(again, "tv_total"));
    }
}
