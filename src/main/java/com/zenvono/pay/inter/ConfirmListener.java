/*
 * Two-choice callback, with one method for confirming and one for cancelling.
 */
package com.zenvono.pay.inter;

public interface ConfirmListener {
	public void onConfirm();
	public void onCancel();
}
