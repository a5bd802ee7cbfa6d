/*
 * Single callback, used to ask the implementer to retry.
 */
package com.zenvono.pay.inter;

public interface RetryListener{

	void onRetry();

}
