package com.zenvono.pay.inter;

public interface ConfirmListener {
	public void OnAffirmListener();
	public void OnCancelListener();
}
