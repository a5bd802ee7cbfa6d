/*
 * Base class for the SDK's dialogs: it applies one shared style and records every constructed
 * instance in a static list of weak references. dismissAll walks that list, detaches dismiss
 * listeners, dismisses the dialogs still alive and empties the list. Any code can therefore close
 * all open dialogs at once without holding references to them.
 */
package com.zenvono.pay.dialog;

import android.app.Dialog;
import android.content.Context;

import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * dialog的基类
 */
public abstract class BaseDialog extends Dialog {

    /**
     * Weak references let dialogs be garbage-collected even though this list is emptied only by
     * dismissAll. Entries are added on construction, not on show.
     */
    public static List<WeakReference<BaseDialog>> mDialogList = new ArrayList<WeakReference<BaseDialog>>();

    public BaseDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "anfan_dialog"));
        mDialogList.add(new WeakReference<BaseDialog>(this));
        LogUtil.e(getDialogName(), "添加了一个dialog对象:" + getDialogName());
    }

    /**
     * 销毁所有已弹出的dialog对象
     */
    public static void dismissAll() {
        try {
            for (int i = 0; i < mDialogList.size(); i++) {
                BaseDialog d = mDialogList.get(i).get();
                if (d != null) {
                    // The dismiss listener is removed first, so closing in bulk skips each
                    // dialog's own dismiss handling.
                    d.setOnDismissListener(null);
                    d.dismiss();
                }
            }
            //清空对象容器
            mDialogList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回dialog的名称，用于日志
     */
    protected String getDialogName() {
        return getClass().getSimpleName();
    }

    /**
     * Resolves a string resource by its name rather than by a generated ID.
     */
    public String getString(String name) {
        return getContext().getString(ResourceUtil.getStringId(getContext(), name));
    }
}
