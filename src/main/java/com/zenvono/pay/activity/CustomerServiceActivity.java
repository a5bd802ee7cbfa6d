/*
 * A chat-style customer service screen. onCreate builds its own view through initView, then
 * initData loads the current user's message history into a RecyclerView through ServiceMsgAdapter.
 * Sending posts the trimmed input text. On reply code 1 the sent text is added at the end of the
 * adapter as a type 1 message stamped with the device's current time. The history load and sends
 * share msgBeans, and both rely on the adapter, dialog and views that initView creates, so
 * initView must run before initData.
 */
package com.zenvono.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.AppApi;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.adapter.ServiceMsgAdapter;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.entity.ServiceMessage;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.view.ClearEditText;
import com.zenvono.pay.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceActivity extends BaseActivity {
    private RecyclerView mRecycleView;
    //发送消息
    private TextView mSubmit;
    private ClearEditText mEditText;
    private List<ServiceMessage> msgBeans = new ArrayList<>();
    private ServiceMsgAdapter mAdapter;
    private View mAnfanTitle;
    private TextView mTvTitle;
    private ImageView leftView;
    private ImageView mIvClose;

    /**
     * Set in initData and reused by sendMsgToService, so a send depends on initData having run.
     */
    private String ucid;

    /**
     * Created in initView. It is shown during the history load, while sending uses showLoading
     * instead.
     */
    private LoadingDialog dialog;

    //dismiss Dialog
    private void dismissDialog() {
        // The dialog is touched only while the activity is still available, because the callback
        // may arrive after the screen has closed.
        if (activityIsAvailable()) {
            if (dialog.isShowing() && dialog != null) dialog.dismiss();
        }
    }

    /**
     * Requires ZenvoNoPaySdk to already hold a user.
     */
    private void initData() {
        ucid = ZenvoNoPaySdk.getInstance().getUserInfo().getUcid();

        AppApi.getMessageApi().fetchToolMessages(this, ucid, new JsonResultCallback(this) {
            @Override
            public void beginOnNetWork() {
                showDialog();
                LogUtil.i(TAG, "getServiceMessages start");
            }

            @Override
            public void failedOnError(int errorCode, String errorMsg) {
                dismissDialog();
                LogUtil.e(TAG, "getServiceMessages failedOnError:" + errorMsg);
            }

            @Override
            public void succeedOnResponse(int code, String data) {
                dismissDialog();
                LogUtil.e(getTag(), " getServiceMessages成功：" + data);

                if (code == 1) {
                    // msgBeans is replaced by the parse result. A null result leaves msgBeans
                    // null, and a later send starts a new list.
                    msgBeans = ServiceMessage.parseList(code, data);
                    if (msgBeans != null) {
                        mAdapter.setMessages(msgBeans);
                        // Scrolls to index msgBeans.size(), one past the last index: with 4
                        // messages it scrolls to 4.
                        mRecycleView.scrollToPosition(msgBeans.size());
                    }
                } else {
                    // A reply code other than 1 only shows the no-data toast. The list keeps
                    // whatever it held before.
                    showShortToast(ZenvoNoPaySdk.getStringResource("af_net_nodata"));
                }
            }
        });
    }

    private void initView() {

        View view = inflateViewByXML("activity_customer_service");
        // The view is set here because onCreateView returns null.
        setContentView(view);

        mAnfanTitle = view.findViewById(ResourceUtil.getViewId(this, "anfan_title"));
        mRecycleView = view.findViewById(ResourceUtil.getViewId(this, "content_recycle"));
        mSubmit = view.findViewById(ResourceUtil.getViewId(this, "commit"));
        mEditText = view.findViewById(ResourceUtil.getViewId(this, "et_name"));

        mTvTitle = mAnfanTitle.findViewById(ResourceUtil.getViewId(this, "anfan_title_tv"));
        leftView = mAnfanTitle.findViewById(ResourceUtil.getViewId(this, "iv_back"));
        mIvClose = mAnfanTitle.findViewById(ResourceUtil.getViewId(this, "iv_close"));

        leftView.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mEditText.setOnClickListener(this);

        dialog = new LoadingDialog(this);
        dialog.setMessage(getString(ResourceUtil.getStringId(this, "af_empty_loading")));
        dialog.setCanceledOnTouchOutside(false);

        mTvTitle.setText(getAnfanTitle());
        //设置线性布局方式
        mRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mAdapter = new ServiceMsgAdapter(this);

        mRecycleView.setAdapter(mAdapter);
    }

    private void sendMsgToService(final String content) {
        AppApi.getMessageApi().sendMessage(this, ucid, content, new JsonResultCallback(this) {
            @Override
            public void beginOnNetWork() {
                showLoading();
                LogUtil.i(TAG, "sendServiceMessages start");
            }

            @Override
            public void failedOnError(int errorCode, String errorMsg) {
                dismissLoading();
                LogUtil.e(TAG, "sendServiceMessages failedOnError:" + errorMsg);
            }

            @Override
            public void succeedOnResponse(int code, String data) {
                dismissLoading();
                LogUtil.e(getTag(), " sendMsgToService成功：" + data);
                if (code == 1) {
                    // Built on the device to show the sent text, not taken from the server reply.
                    ServiceMessage msgBean = new ServiceMessage();
                    msgBean.setType(1);
                    msgBean.setContent(content);
                    msgBean.setTime(AppUtil.getCurrentDateTime());
                    // It is inserted at the end. With an empty, failed or unparsed history the
                    // adapter is first given a new list to hold it.
                    if (msgBeans == null || msgBeans.size() == 0) {
                        msgBeans = new ArrayList<>();
                        mAdapter.setMessages(msgBeans);
                    }
                    mAdapter.insertMessage(msgBeans.size(), msgBean);
                    mRecycleView.scrollToPosition(msgBeans.size());
                    // The input is cleared only on success, so after a failure the text stays and
                    // can be sent again.
                    mEditText.setText("");
                } else {
                    showShortToast(ZenvoNoPaySdk.getStringResource("af_net_nodata"));
                }
            }
        });
    }

    @Override
    public String getAnfanTitle() {
        return ZenvoNoPaySdk.getStringResource("af_custom_service");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first: the callbacks started by initData use mAdapter, mRecycleView
        // and dialog.
        initView();
        initData();
    }

    @Override
    protected void onMyClick(View v) {
        super.onMyClick(v);

        // The back and close icons both just finish the activity.
        if (leftView == v || mIvClose == v) {
            finish();
        } else if (v == mSubmit) {
            String msg = mEditText.getText().toString().trim();
            // Input that is empty or only whitespace after trimming sends nothing.
            if (TextUtils.isEmpty(msg)) return;
            //发送消息
            sendMsgToService(msg);
        }
    }

    @Override
    public View onCreateView() {
        return null;
    }

    private void showDialog() {
        if (activityIsAvailable()) {
            if (dialog != null) dialog.show();
        }
    }
}
