package com.zenvono.pay.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.entity.GiftCard;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;

import java.util.Locale;

/**
 * Shows one GiftCard received from CardActivity under an extra keyed by this class's simple name.
 * onCreateView inflates the layout and finds the text and icon views. requestData then reads the
 * card and fills those views, so it depends on onCreateView having run first.
 */
public class CardDetailActivity extends BaseActivity {
    private ImageView stateIcon;
    private TextView sumText;//价格
    private TextView gameText;//游戏
    private TextView ruleText;//使用范围
    private TextView nameText;//券名称
    private TextView timeText;//有效期限
    private TextView methodText;//使用方法说明
    private GiftCard card;

    @Override
    public String getAnfanTitle() {
        return ZenvoNoPaySdk.getStringResource("af_card_content1");
    }

    @Override
    public View onCreateView() {
        View view = inflateViewByXML("activity_card_detail");
        stateIcon = findViewByName(view, "iv_state");

        sumText = findViewByName(view, "af_card_sum");
        gameText = findViewByName(view, "af_card_game");
        ruleText = findViewByName(view, "af_card_rule");
        nameText = findViewByName(view, "af_card_name");
        timeText = findViewByName(view, "af_card_time");
        methodText = findViewByName(view, "af_card_method");

        return view;
    }

    @Override
    protected void requestData() {
        card = (GiftCard) getIntent().getSerializableExtra(CardDetailActivity.class.getSimpleName());
        LogUtil.e(CardDetailActivity.class.getSimpleName(), "卡券详情:" + card);
        // With no card in the extra, every view keeps its layout content.
        if (card == null) return;
        // A start and end date are shown only for a card that is not permanent and has both times
        // non-zero. A start time of 0, for example, shows the fixed second text instead.
        if (!card.isPermanent() && card.getStartTime() != 0 && card.getEndTime() != 0) {
            timeText.setText(String.format(Locale.ENGLISH, ZenvoNoPaySdk.getStringResource("af_date_used"), AppUtil.formatDate(card.getStartTime()), AppUtil.formatDate(card.getEndTime())));
        } else {
            timeText.setText(ZenvoNoPaySdk.getStringResource("af_date_used2"));
        }

        // Type 1 shows its game name and the state icon and hides the rule. Type 2 shows its
        // applicable games and the rule and hides the icon. Any other type leaves those three
        // views as the layout set them.
        if (card.getType() == 1) {
            gameText.setText(ZenvoNoPaySdk.getStringResource("af_gift_game") + card.getGameName());
            ruleText.setVisibility(View.GONE);
            stateIcon.setVisibility(View.VISIBLE);
        } else if (card.getType() == 2) {
            gameText.setText(ZenvoNoPaySdk.getStringResource("af_gift_game") + card.getApplicableGames());
            ruleText.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.GONE);
            ruleText.setText(card.getRule());
        }
        nameText.setText(card.getName());
        // The amount is rounded to the nearest whole number, so 9.5 is shown as "¥10".
        sumText.setText("¥" + Math.round(card.getAmount()));
        methodText.setText(card.getMethod());
    }
}
