/*
 * A BaseDialog with no content or behavior of its own.
 */
package com.zenvono.pay.dialog;

import android.content.Context;

public class PlainDialog extends BaseDialog {
    public PlainDialog(Context context){
        super(context);
    }
}
