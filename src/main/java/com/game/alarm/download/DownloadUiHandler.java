/*
 * Delivers download state changes to registered listeners on the thread of this Handler's looper.
 * A poster wraps a DownloadInfo and an optional message and exception in a DownloadMessage set as
 * msg.obj. handleMessage unwraps it, and dispatch fans it out by state. Listeners are registered
 * by adding them to the list that getListeners returns.
 */
package com.game.alarm.download;

import android.os.Handler;
import android.os.Message;

import com.zenvono.pay.utils.LogUtil;
import com.game.alarm.download.listener.DownloadListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadUiHandler extends Handler {
    private List<DownloadListener> listeners = Collections
            .synchronizedList(new ArrayList<DownloadListener>());

    @Override
    public void handleMessage(Message msg) {
        // obj must be a DownloadMessage or null; any other type fails this cast.
        DownloadMessage mMsg = (DownloadMessage) (msg.obj);
        if (mMsg != null) {
            dispatch(mMsg.info, mMsg.message, mMsg.error);
        } else {
            HttpLog.log("DownloadUIHandler DownloadInfo null");
        }
    }

    /**
     * States 0 to 5 each give every listener onUpdate. State 4 adds onComplete, and state 5 adds
     * onError with the message and exception. Other states reach no one, and null entries are
     * skipped.
     */
    private void dispatch(DownloadInfo info, String message, Exception error) {
        int state = info.getState();

        // A copy, so a listener may unregister itself (or another thread change the list) meanwhile.
        List<DownloadListener> listenerList = new ArrayList<DownloadListener>(getListeners());

        LogUtil.e(DownloadUiHandler.class.getSimpleName(), "监听器个数:" + listenerList.size());
        LogUtil.e(DownloadUiHandler.class.getSimpleName(), "回调的时候:" + info.getDownloadLength());
        switch (state) {
            case 0:
            case 1:
            case 2:
            case 3:
                for (DownloadListener listener : listenerList) {
                    if (listener != null) {
                        listener.onUpdate(info);
                    }
                }
                break;
            case 4:
                for (DownloadListener listener : listenerList) {
                    if (listener != null) {
                        listener.onUpdate(info);
                        listener.onComplete(info);
                    }
                }
                break;
            case 5:
                for (DownloadListener listener : listenerList) {
                    if (listener != null) {
                        listener.onUpdate(info);
                        listener.onError(info, message, error);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the live synchronized list, not a copy.
     */
    public List<DownloadListener> getListeners() {
        return listeners;
    }

    public static class DownloadMessage {
        public DownloadInfo info;
        public String message;
        public Exception error;
    }
}
