/*
 * Single callback, fired when the real-name guide is cancelled.
 */
package com.zenvono.pay.inter;

public interface DestroyListener{
        void onRealNameGuideCancelled();
}
