/*
 * Provides the shared frame for the SDK's screens: onCreate inflates a container layout with a
 * title bar, asks the subclass for its content through onCreateView, and inserts that view below
 * the first child of the container before setting it as content. Every instance joins a static
 * list on creation and leaves it on destruction, so finishAll can close all open SDK screens at
 * once. Clicks on the back and close icons are handled here, and every other click bound to this
 * activity is forwarded to onMyClick. The class also keeps one reusable toast and a loading
 * dialog, and turns off transition animations when screens start and finish.
 */
package com.zenvono.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.FloatBallManager;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类activity，完成进入和退出动画的设置
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    //解决toast残留的全局变量
    private Toast mToast;
    //加载页
    private LoadingDialog loadingDialog;

    private ImageView leftView;
    private RelativeLayout mainView;
    private View mAnfanTitle;
    private ImageView mIvClose;
    private TextView mTvTitle;
    private LinearLayout container;

    /**
     * Shared by all subclasses; an activity is added in onCreate and removed in onDestroy, so the
     * list holds the SDK screens that have been created and not yet destroyed.
     */
    public static List<BaseActivity> sListActivitys = new ArrayList<>();

    /**
     * Finishes each registered activity in list order, then empties the list; finish only
     * schedules destruction, so the onDestroy removals that follow find nothing left to remove.
     * For each UserCenterActivity in the list, the float ball's red point is refreshed before that
     * screen is finished.
     */
    public static void finishAll() {
        for (int i = 0; i < sListActivitys.size(); i++) {
            Activity activity = sListActivitys.get(i);
            if (null != activity) {
                if (activity instanceof UserCenterActivity) {
                    FloatBallManager.getInstance().refreshRedPoint();
                }
                activity.finish();
            }
        }
        sListActivitys.clear();
    }

    /**
     * getActivity returns this, so the null test never fails and the result depends only on
     * whether finish has been called.
     */
    public boolean activityIsAvailable() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * 调整窗口的大小
     */
    protected void adjustWindowSize() {
        Configuration cf = getResources().getConfiguration();
        int orientation = cf.orientation;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is a share of the current screen width, truncated by the int cast: a 1080 px wide
        // portrait screen gives 972 px, and a 2340 px wide landscape screen gives 1287 px. Height
        // always wraps content, and any other orientation value leaves the window attributes
        // untouched.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.i(getTag(), "竖屏");
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = (int) (screenWidth * 0.9);
            getWindow().setAttributes(params);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.i(getTag(), "横屏");
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = (int) (screenWidth * 0.55);
            getWindow().setAttributes(params);
        }
    }

    /**
     * 统一点击事件的处理
     */
    protected void bindListener() {
    }

    /**
     * 绑定视图点击事件的监听
     */
    protected void bindViewListener(View... views) {
        // Null entries are skipped; clicks on the bound views reach onClick and, unless they are
        // the back or close icon, onMyClick.
        for (View view : views) {
            if (null != view) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * 取消Toast显示
     */
    public void cancelToast() {
        // Only the reused toast from showShortToast is cancelled; toasts from showToast are
        // separate objects and keep showing.
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * 隐藏对话框
     */
    public void dismissLoading() {
        if (activityIsAvailable() && loadingDialog.isShowing()
                && null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Resolves the id from the resource name through the SDK, then searches this activity's
     * content view.
     */
    public View findViewByName(String name) {
        return findViewById(ZenvoNoPaySdk.getIntResource(name));

    }

    /**
     * 根据名称查找控件
     */
    public <T extends View> T findViewByName(View view, String name) {
        // Searches only inside the given view's subtree; T is inferred at the call site, so a
        // wrong target type fails with ClassCastException where the result is assigned.
        return view.findViewById(ResourceUtil.getViewId(getActivity(), name));
    }

    /**
     * 获取Activity
     */
    public BaseActivity getActivity() {
        return BaseActivity.this;
    }

    protected ImageView getIvClose() {
        return mIvClose;
    }

    protected ImageView getLeftView() {
        return leftView;
    }

    public LinearLayout getContainer() {
        return container;
    }

    @Override
    public void finish() {
        super.finish();
        //页面跳转不显示动画效果
        overridePendingTransition(0, 0);
    }

    /**
     * 可用来请求网络数据
     */
    protected void requestData() {
    }

    /**
     * Overload that takes a resource name rather than an id; ResourceUtil maps the name to an id,
     * while setTitleText(int) still uses the platform getString(int).
     */
    public String getString(String key) {
        return getResources().getString(getStringId(key));
    }

    public int getStringId(String key) {
        return ResourceUtil.getStringId(getActivity(), key);
    }

    /**
     * Uses the subclass's simple name, so log lines carry the concrete screen's name.
     */
    public String getTag() {
        return this.getClass().getSimpleName();
    }

    /**
     * Text put into the title bar during onCreate.
     */
    public abstract String getAnfanTitle();

    /**
     * xml转View控件
     */
    public View inflateViewByXML(String name) {
        // Inflated without a parent, so the caller decides where the view is attached and which
        // layout params it gets.
        return View.inflate(getActivity(), ResourceUtil.getLayoutId(getActivity(), name), null);
    }

    @Override
    public void onBackPressed() {
        // Clears the pending short toast before going back so it does not linger over the previous
        // screen.
        cancelToast();
        super.onBackPressed();
    }

    public void onClick(View v) {
        // The back icon acts like the system back key and closes only this screen, while the close
        // icon closes every registered SDK screen through finishAll. Subclasses receive all other
        // clicks through onMyClick instead of overriding onClick.
        if (v == leftView) {
            onBackPressed();
        } else if (v == mIvClose) {
            finishAll();
        } else {
            onMyClick(v);
        }
    }

    /**
     * Returning null skips the container: the title bar and container are inflated but never set
     * as content, so the subclass must call setContentView itself, as BindAccountActivity does.
     */
    public abstract View onCreateView();

    protected void onMyClick(View v) {

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before any setContentView, because the platform only accepts window features
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registered before the subclass view is built, so finishAll can already reach this screen
        // while onCreateView runs.
        sListActivitys.add(this);
        mainView = (RelativeLayout) View.inflate(this, ResourceUtil.getLayoutId(this, "activity_container"), null);
        mAnfanTitle = mainView.findViewById(ResourceUtil.getViewId(this, "anfan_title"));
        mTvTitle = mAnfanTitle.findViewById(ResourceUtil.getViewId(this, "anfan_title_tv"));
        leftView = mAnfanTitle.findViewById(ResourceUtil.getViewId(this, "iv_back"));
        leftView.setOnClickListener(this);
        mIvClose = mAnfanTitle.findViewById(ResourceUtil.getViewId(this, "iv_close"));
        mIvClose.setOnClickListener(this);
        mTvTitle.setText(getAnfanTitle());
        container = mainView.findViewById(ResourceUtil.getViewId(this, "anfan_container"));
        View rootView = onCreateView();
        if (null != rootView) {
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParam.weight = 1;
            // Index 1 places the content after the container's existing first child, so the layout
            // needs at least one child there or addView throws. Weight 1 lets the content take the
            // remaining height, and setContainerBackgroundWhite relies on this index.
            container.addView(rootView, 1, layoutParam);
            setContentView(mainView);
        }
        // Created after onCreateView, so showLoading called from onCreateView does nothing because
        // of its null check.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(ZenvoNoPaySdk.getStringResource("af_submission"));
        loadingDialog.setCanceledOnTouchOutside(true);
        // Run last so subclass hooks see the finished views and the loading dialog.
        bindListener();
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing an activity that finishAll already cleared has no effect.
        sListActivitys.remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 设置返回游戏按钮是否可见。false:隐藏，true：显示
     */
    public void setAnfanBackGameVisibility(boolean isVisibility) {
        mIvClose.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    public void setAnfanTitleVisibility(boolean isVisibility) {
        mAnfanTitle.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    public void setContainerBackgroundWhite() {
        // Child 1 is the view added from onCreateView; when that view was null, nothing changes.
        if (container.getChildAt(1) != null) {
            container.getChildAt(1).setBackgroundResource(ResourceUtil.getDrawableId(this, "af_charge_bg"));
        }
    }

    public void setTitleText(String text) {
        // Null or empty text is ignored, so this cannot clear the title and the previous text
        // stays.
        if (!TextUtils.isEmpty(text) && null != mTvTitle) {
            mTvTitle.setText(text);
        }
    }

    public void setTitleText(int id) {
        // Zero is never a valid resource id, so it is ignored; a nonzero id goes to the platform
        // getString(int), not the name-based overload above.
        if (0 != id && null != mTvTitle) {
            mTvTitle.setText(getString(id));
        }
    }

    public void showLoading() {
        // Skipped while the activity is finishing, and also before onCreate has created the
        // dialog.
        if (activityIsAvailable() && null != loadingDialog) {
            loadingDialog.show();
        }
    }

    /**
     * 显示短暂的消息提示
     */
    public void showShortToast(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // One Toast is created on first use and then updated in place, so rapid calls replace the
        // visible text instead of queueing several toasts; the duration is reset to short on each
        // reuse.
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(content);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * toast提示
     */
    public void showToast(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // A long toast is built fresh each time and not stored, so cancelToast cannot hide it.
        Toast.makeText(this, content, Toast.LENGTH_LONG).show();

    }

    @Override
    public void startActivity(Intent _intent) {
        // Zero animations remove the opening transition for every start through this method.
        super.startActivity(_intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void startActivityForResult(Intent _intent, int requestCode,
                                       Bundle options) {
        // The two-argument startActivityForResult in the platform Activity delegates to this
        // overload, so those starts are also unanimated.
        super.startActivityForResult(_intent, requestCode, options);
        overridePendingTransition(0, 0);
    }
}
