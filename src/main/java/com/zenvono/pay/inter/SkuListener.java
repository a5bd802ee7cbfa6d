/*
 * Single callback that delivers a GiftEntity once its SKU has loaded.
 */
package com.zenvono.pay.inter;

import com.zenvono.pay.entity.GiftEntity;

public interface SkuListener {

    void onSkuLoaded(GiftEntity newGift);
}
