package com.zenvono.pay.entity;

/**
 * A gift pack of the game (msa/v4/gifts "gifts"). Times are Unix seconds; code is the
 * redeem code once claimed. refreshed is set locally when the gift was updated elsewhere.
 */
public class GiftEntity {

    public String id;
    public String giftId;
    public String title;
    public String content;
    public String usage;
    public String code;
    public long startTime;
    public long endTime;
    public boolean needPhone;
    public boolean needEmail;
    public boolean received;
    public boolean alarmGift;
    public boolean refreshed;

    @Override
    public String toString() {
        return "GiftEntity{id=" + id + ", giftId=" + giftId + ", title=" + title
                + ", received=" + received + ", refreshed=" + refreshed + "}";
    }
}
