/*
 * Lets the user type a custom recharge amount inside the common two-button dialog. The constructor
 * inflates an amount field, puts it into the dialog body in place of the message text, and
 * installs a watcher that empties the field when a lone zero is typed at the front. show opens the
 * soft keyboard on the field. Confirm hides the keyboard, hands a non-empty trimmed amount to the
 * activity and clears the preset amount button, while cancel hides the keyboard and closes.
 */
package com.zenvono.pay.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zenvono.pay.activity.RechargeActivity;
import com.zenvono.pay.inter.ConfirmListener;
import com.zenvono.pay.utils.KeyboardUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;

public class AmountDialog extends CommonDialog {

	private EditText amountInput;
	private RechargeActivity rechargeActivity;
	
	
	public AmountDialog(RechargeActivity activity, String message) {
		// Null button labels become empty strings in CommonDialog, so the layout's own default
		// labels stay.
		super(activity, message, null, null);
		rechargeActivity = activity;
		View view = LayoutInflater.from(rechargeActivity).inflate(ResourceUtil.getLayoutId(rechargeActivity, "dialog_edit_amount"), null);
		amountInput = view.findViewById(ResourceUtil.getViewId(rechargeActivity, "et_amount"));
		amountInput.setFocusable(true);
		amountInput.setFocusableInTouchMode(true);
		// Focus is requested here so that the keyboard opened in show() targets this field.
		amountInput.requestFocus();
		amountInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			    LogUtil.e("Amount", "s:" + s);
                LogUtil.e("Amount", "start:" + s);
                LogUtil.e("Amount", "before:" + s);
                LogUtil.e("Amount", "count:" + s);
				// start 0 means the edit begins at the front, and the whole text is parsed. For
				// example, typing "0" into an empty field gives value 0 and empties it, while "5"
				// or "50" is kept. Clearing fires this callback again with empty text, which the
				// isEmpty check lets through.
				if (start == 0 && !TextUtils.isEmpty(s) && Integer.valueOf(s.toString()) == 0) {
					amountInput.getText().clear();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		attachCustomView(view);
		setCallback(new ConfirmListener() {

			@Override
			public void onCancel() {
			    KeyboardUtil.hideKeyboard(amountInput);
				dismiss();
			}

			@Override
			public void onConfirm() {
                KeyboardUtil.hideKeyboard(amountInput);
                String amount = amountInput.getText().toString().trim();
				// An empty or whitespace-only entry closes the dialog without changing the
				// activity's amount.
				if (!TextUtils.isEmpty(amount)) {
					rechargeActivity.setCustomAmount(amount);
					// The typed amount replaces any preset choice, so the preset button is
					// deselected.
					rechargeActivity.unselectAmountButton();
				}

				dismiss();
			}
		});


	}


    @Override
    public void show() {
        super.show();
        // The keyboard is requested after super.show(), once the window holding the field is
        // showing.
        KeyboardUtil.showKeyboard(amountInput);
    }
}
