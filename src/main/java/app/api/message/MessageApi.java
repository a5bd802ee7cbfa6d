/*
 * Sends the message requests through one shared instance. Notices, paged messages and read marks
 * go to msa/v4 endpoints, while the tool message list and send go to api/tool/msg with a ucid.
 * Each request builds a fresh map, and sendMessage also adds the system version from
 * ActivityHelper, read at call time. markMessageRead alone uses the longer HttpClient.request
 * overload.
 */
package app.api.message;

import android.content.Context;

import app.api.RequestParams;
import app.api.util.ActivityHelper;

import com.zenvono.commonapi.net.HttpClient;
import com.zenvono.commonapi.net.RequestCallback;

import java.util.HashMap;
import java.util.Map;

public class MessageApi extends RequestParams {
    private static MessageApi sInstance = new MessageApi();

    private MessageApi() {}

    public static MessageApi getInstance() {
        return sInstance;
    }

    public void fetchNotices(Context context, RequestCallback<String> callback) {
        // Uses the base class's emptyParams, so no keys are sent.
        HttpClient.request(context, "msa/v4/notices",
                RequestParams.emptyParams(), callback);
    }

    public void fetchMessages(Context context, int page, int count,
                              RequestCallback<String> callback) {
        HttpClient.request(context, "msa/v4/messages",
                RequestParams.pageParams(page, count), callback);
    }

    public void fetchToolMessages(Context context, String ucid,
                                  RequestCallback<String> callback) {
        // The ucid is the only key; sendMessage uses the same key name.
        HttpClient.request(context, "api/tool/msg/list",
                toolMessageParams(ucid), callback);
    }

    //////////////////////////////////////////////////////////////
    //                      Requests Params
    //////////////////////////////////////////////////////////////

    private static Map<String, String> toolMessageParams(String ucid) {
        Map<String, String> params = new HashMap<>();
        params.put("ucid", ucid);
        return params;
    }

    public void markMessageRead(Context context, String messageId,
                                RequestCallback<String> callback) {
        // Passes false and an empty String array to the longer request overload; every other
        // request here uses the four-argument form.
        HttpClient.request(context, "msa/v4/message/read",
                readMessageParams(messageId), callback, false, new String[0]);
    }

    private static Map<String, String> readMessageParams(String messageId) {
        Map<String, String> params = new HashMap<>();
        params.put("message_id", messageId);
        // type is fixed to "message" for every read mark sent from here.
        params.put("type", "message");
        return params;
    }

    public void sendMessage(Context context, String ucid, String msg,
                            RequestCallback<String> callback) {
        HttpClient.request(context, "api/tool/msg/send",
                sendMessageParams(ucid, msg), callback);
    }

    //////////////////////////////////////////////////////////////
    //                        Request Params
    //////////////////////////////////////////////////////////////

    private static Map<String, String> sendMessageParams(String ucid, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("ucid", ucid);
        params.put("msg", msg);
        // Read from ActivityHelper on each send, not cached here.
        params.put("system_version", ActivityHelper.getSystemVersion());
        return params;
    }
}
