/*
 * Turns a raw server response string into callbacks. succeedOnResult parses a JSON envelope of
 * code, msg and data. It handles three account-state codes itself by showing a dialog and calling
 * failedOnError, and it passes every other code to the subclass through succeedOnResponse.
 * Subclasses supply beginOnNetWork, failedOnError and succeedOnResponse. Any exception while
 * handling a response is reported as failedOnError with code 0.
 */
package com.zenvono.pay.callback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import app.api.AppApi;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.dialog.ForcedExitDialog;
import com.zenvono.pay.dialog.RealNameDialog;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;

import org.json.JSONObject;

public abstract class JsonResultCallback implements RequestCallback<String> {
    public final String TAG=getClass().getSimpleName();
    /**
     * Context given by the caller. Code 110 casts it to Activity, so it has to be an Activity for
     * that path to show its dialog.
     */
    private Context mContext;

    public JsonResultCallback(Context act) {
        this.mContext = act;
    }

    @Override
    public abstract void beginOnNetWork();

    @Override
    public abstract void failedOnError(final int errorCode, final String errorContent);

    @Override
    public void succeedOnResult(String result) {
        try{
            // code, msg and data are all read before any branch. A response that lacks any one of
            // them, even one carrying an error code, therefore ends in the generic JSON error.
            JSONObject root = new JSONObject(result);
            int code = root.getInt("code");
            String msg = root.getString("msg");
            String data = root.getString("data");
            /***************************游戏广场对通用错误码进行特殊处理***********************************************/
            //101 账号被冻结,显示冻结提示语
            if (code == 101) {
                // This dialog uses the SDK's current activity, not mContext, and is skipped when
                // there is none or it is finishing; failedOnError is called either way.
                Activity act = ZenvoNoPaySdk.getInstance().getCurrentActivity();
                if (act != null && !act.isFinishing()) {
                    ForcedExitDialog dialog = new ForcedExitDialog(act, ResourceUtil.getStringId(act, "account_freeze"));
                    dialog.show();
                }
                failedOnError(code, ZenvoNoPaySdk.getStringResource("af_account_frost"));
                return;
            }

            //102 session过期，需要重新登录
            if (code == 102) {
                Activity act = ZenvoNoPaySdk.getInstance().getCurrentActivity();
                ForcedExitDialog dialog;
                if (act != null && !act.isFinishing()) {
                    // The server's message is preferred and the session_time_out string is the
                    // fallback, but failedOnError always receives msg as sent, even when it is
                    // empty.
                    if (!TextUtils.isEmpty(msg)) {
                        dialog = new ForcedExitDialog(act, msg);
                    } else {
                        dialog = new ForcedExitDialog(act, ResourceUtil.getStringId(act, "session_time_out"));
                    }
                    dialog.show();
                }
                failedOnError(code, msg);
                return;
            }
            //未实名弹出实名认证框
            if (code == 110) {
                // The dialog is built on mContext before the alive check. If mContext is not an
                // Activity, the cast on the next line throws and the catch reports the generic
                // JSON error instead of the real-name text.
                Dialog dialog = new RealNameDialog(mContext);
                Activity act = (Activity) mContext;
                if (act != null && !act.isFinishing()) {
                    dialog.show();
                }
                failedOnError(code, ZenvoNoPaySdk.getStringResource("pay_fail_real_name_tip"));
                return;
            }
            // Code 1 hands over data. Every other code not handled above hands over msg through
            // the same callback, so implementers have to branch on code.
            if (code == 1) {
                succeedOnResponse(code, data);
            } else {
                succeedOnResponse(code, msg);
            }
        }catch (Exception e){
            // This catches any exception, including one thrown inside succeedOnResponse or
            // failedOnError above, and reports it as code 0 with the JSON error text.
            e.printStackTrace();
            failedOnError(0, ZenvoNoPaySdk.getStringResource("af_json_error"));
        }
    }

    /**
     * @param result 服务端返回的数据
     * @return true 表示本地与服务端token不一致，否则false
     * @throws Exception
     */
    private boolean isTokenMismatch(String result) throws Exception {
        // Compares the response's _token with the locally held account token; a missing _token key
        // throws to the caller.
        JSONObject json = new JSONObject(result);
        String serverToken = json.getString("_token");
        LogUtil.e(TAG, "code=102,返回的token：***");
        return !serverToken.equals(AppApi.getAccountApi().getToken());
    }

    /**
     * @param code
     * @param data
     * @desc code == 1 时为data，否则为msg
     */
    public abstract void succeedOnResponse(int code, String data);
}
