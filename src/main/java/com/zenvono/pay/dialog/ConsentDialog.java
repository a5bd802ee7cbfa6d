/*
 * Asks the user to agree to terms, with an affirm button labelled from an SDK string. The message,
 * formatted with a company name, and the callback are both set in onCreate, so this callback
 * replaces any one a caller set earlier. Agreeing notifies the optional listener and closes the
 * dialog, and cancelling just closes it.
 */
package com.zenvono.pay.dialog;

import android.content.Context;
import android.os.Bundle;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.inter.ConfirmListener;

public class ConsentDialog extends CommonDialog {
    OnConsentListener listener;

    public interface OnConsentListener {
        void onAgree();

    }

    public ConsentDialog setListener(OnConsentListener listener) {
        this.listener = listener;
        return this;
    }

    public ConsentDialog(Context context) {
        // Title and cancel label are null, so the layout's defaults for them stay.
        super(context, null, null,
                ZenvoNoPaySdk.getStringResource("af_consent"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = String.format(ZenvoNoPaySdk.getStringResource("af_disagree_protocol"), ZenvoNoPaySdk
                .getStringResource("game_company_name"));
        setMessage(message);
        setCallback(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // The listener is optional; without one, agreeing only dismisses the dialog.
                if (listener != null) {
                    listener.onAgree();
                }
                dismiss();
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        });
    }
}
