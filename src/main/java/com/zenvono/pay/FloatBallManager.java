/*
 * Shows a draggable floating ball over the host activity's window, and runs a once-a-minute timer
 * that counts online minutes and fires one-time stay-duration statistics. showFloatBall builds the
 * view, layout parameters and handler for an activity and adds the view to the window. A touch
 * drags the ball, a short tap opens the user center, and a release after a drag snaps the ball to
 * the nearer side edge. Message 0 on the handler, posted five seconds after showing or snapping,
 * slides the ball half off that edge and marks it docked; a touch cancels that message.
 * hideFloatBall removes the view and saves its position, while stopHeartbeat also drops the built
 * view and stores the minute count that startHeartbeat reloads.
 */
package com.zenvono.pay;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvono.pay.activity.UserCenterActivity;
import com.zenvono.pay.db.AccountStore;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.DensityUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.PreferenceHelper;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.utils.StatisticsUtil;
import com.zenvono.pay.view.RedPointView;
import com.zenvono.stats.AdjustStats;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One shared instance comes from getInstance. As Handler.Callback it receives the delayed hide
 * message in handleMessage, and it also serves as the ball view's click and touch listener.
 */
public class FloatBallManager implements Handler.Callback, View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "FloatBallMgr";
    private static String[] requestHeaders = new String[]{"User-Agent", "", "Accept-Language", "", "Cookie", ""};
    /**
     * Created lazily by getInstance; the view and position state below live on it across
     * activities.
     */
    static FloatBallManager instance;
    /**
     * The activity the view was last built for. Its window manager hosts the ball, and it supplies
     * resources and preferences.
     */
    Activity activity;
    WindowManager windowManager;
    View floatView;
    LayoutParams layoutParams;
    /**
     * Pixel size of the display, read when the view is built. It is only re-read when
     * showFloatBall rebuilds for a new activity or after stopHeartbeat has cleared rootLayout.
     */
    float screenWidth;
    float screenHeight;
    private ImageView ballView;
    private RelativeLayout rootLayout;
    /**
     * snapAnimator slides the ball to an edge after a drag; moveAnimator slides it half off-screen
     * when it hides. hideFloatBall cancels both.
     */
    ValueAnimator snapAnimator;
    ValueAnimator moveAnimator;
    // 当前事件坐标
    float curX;
    float curY;
    //声明录制新手礼包的各属性
    private boolean hasMessage;
    private boolean hasGift;
    private int messageCount;
    private int giftCount;
    private RedPointView redPoint;
    /**
     * Raw screen position from the latest ACTION_DOWN or ACTION_MOVE. ACTION_UP compares it with
     * downRawX/downRawY to tell a tap from a drag.
     */
    private float touchRawX;
    private float touchRawY;
    private float downRawX;
    private float downRawY;
    /**
     * 是否隐藏在边界
     */
    private boolean docked;
    /**
     * Orientation at build time. hideFloatBall saves the position only if the current orientation
     * still matches it.
     */
    private int orientation;
    private Handler handler;
    /**
     * Pointer position inside the ball at ACTION_DOWN. It is subtracted from raw coordinates so
     * the ball does not jump to put its corner under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * The snap animation uses these values: 2000 ms and tension 1.5 by default, or 1000 ms and 3
     * once showFloatBall has built the view in portrait.
     */
    private int animDuration = 2000;
    private float overshootTension = 1.5f;
    /**
     * Milliseconds between showing or snapping and the hide message 0.
     */
    private final int hideDelay = 5000;
    public boolean animating = false;
    private int heartbeatInterval = SdkConfig.getBackoffInterval();
    // 心跳次数
    private int heartbeatCount = 0;
    private boolean attached = false;//是否attach了
    /**
     * A Timer built with true runs its tasks on a daemon thread.
     */
    private Timer heartbeatTimer = new Timer(true);


    private FloatBallManager() {
    }

    /**
     * Needs activity, screenWidth, screenHeight and redPoint set first, as showFloatBall does. The
     * window is 45dp square and anchored top-left, so x and y are pixel offsets from that corner.
     * It is non-focusable, so key input stays with the activity. The saved x only picks a side:
     * with a 1080 screen and a 90 px ball, a saved 600 becomes 990 and a saved 300 becomes 0.
     */
    @SuppressLint("RtlHardcoded")
    private void initLayoutParams() {
        layoutParams = new LayoutParams();
        layoutParams.type = LayoutParams.LAST_APPLICATION_WINDOW;
        layoutParams.format = PixelFormat.RGBA_8888; // 背景透明
        layoutParams.flags = LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = DensityUtil.dipToPx(activity, 45);
        layoutParams.height = layoutParams.width;
        layoutParams.x = PreferenceHelper.getInt(activity, "lastX", 0);

        if (layoutParams.x < screenWidth / 2) {
            layoutParams.x = 0;
            if (redPoint != null) {
                redPoint.setTipLayoutParams(Side.left);
            }

        } else {

            layoutParams.x = (int) (screenWidth - layoutParams.width);
            if (redPoint != null) {
                redPoint.setTipLayoutParams(Side.right);
            }
        }
        refreshRedPoint();
        // The default y centres the ball vertically, for example (1920 - 90) / 2 = 915. A saved y
        // outside 0..screenHeight is replaced with that same centre.
        layoutParams.y = PreferenceHelper.getInt(activity, "lastY", (int) (screenHeight - layoutParams.height) / 2);
        //屏幕旋转y值随之改变
        if (layoutParams.y < 0 || layoutParams.y > screenHeight) {
            layoutParams.y = (int) (screenHeight - layoutParams.height) / 2;
        }
        LogUtil.e(TAG, "initParams--x: " + layoutParams.x);
        LogUtil.e(TAG, "initParams--y: " + layoutParams.y);

    }

    /**
     * 从window中移除view
     */
    private void removeFloatView() {
        // Acts only when floatView is set. floatView is assigned only after a successful addView
        // and is cleared by hideFloatBall, so a view that is not attached is not removed twice.
        if (null != floatView) {
            windowManager.removeViewImmediate(floatView);
            floatView = null;
            attached = false;
        }
    }

    /**
     * 浮球停靠到边界
     */
    private void snapToEdge() {
        // The side is chosen by the ball's centre. With a 1080 screen and a 90 px ball, x 400
        // gives 445 < 540, so the ball goes left to 0. The right target is 1080 - 90 = 990, flush
        // with the edge, and the overshoot carries it briefly past the target. docked is cleared
        // and the hide message is posted again.
        LogUtil.e(TAG, "adjustFloatballPos");
        int destX;
        // 靠近左侧
        if (layoutParams.x + ballView.getWidth() / 2 < screenWidth / 2) {
            destX = 0;
            if (redPoint != null) {
                redPoint.setTipLayoutParams(Side.left);
            }
        }
        // 靠近右侧
        else {
            destX = (int) screenWidth - ballView.getWidth();
            if (redPoint != null) {
                redPoint.setTipLayoutParams(Side.right);
            }
        }
        snapAnimator = ValueAnimator.ofFloat(layoutParams.x, destX);
        snapAnimator.setDuration(animDuration);
        snapAnimator.setInterpolator(new OvershootInterpolator(overshootTension));
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // Each frame writes the interpolated x back and pushes it to the window.
                // Exceptions, such as after the view has been removed, are only printed.
                layoutParams.x = (int) value;
                if (rootLayout != null && isActivityAlive()) {
                    try {
                        windowManager.updateViewLayout(rootLayout, layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        snapAnimator.start();
        docked = false;
        handler.sendEmptyMessageDelayed(0, hideDelay);
    }

    /**
     * 设置新礼包图标是否显示
     */
    public void refreshRedPoint() {
        // Returns early until showFloatBall has created the red point.
        if (redPoint == null) return;
        if (hasMessage || hasGift) {
            redPoint.show();
        } else {
            redPoint.hide();
        }
    }


    /**
     * 获取消息初始数量
     */
    public int getMessageCount() {
        return messageCount;
    }

    /**
     * 获取新手礼包数量
     */
    public int getGiftCount() {
        return giftCount;
    }

    /**
     * The red point ends up shown when either count is positive, because refreshRedPoint only
     * looks at whether either flag is set. Set the counts through setMessageCount and setGiftCount
     * before calling this.
     */
    public void refreshTips() {
        if (getMessageCount() <= 0) {
            setHasGift(false);
        } else if (getMessageCount() > 0) {
            setHasGift(true);
        }
        if (getGiftCount() <= 0) {
            setHasMessage(false);
        } else if (getGiftCount() > 0) {
            setHasMessage(true);
        }
        LogUtil.e(TAG,"新礼包的数量："+getGiftCount());
        LogUtil.e(TAG,"新消息的数量："+getMessageCount());
        refreshRedPoint();
    }


    @Override
    public boolean handleMessage(Message msg) {
        if (layoutParams.x < screenWidth / 2) {
            int destX = -ballView.getWidth()/2;
            animateToX(destX);
        } else {
            int destX = (int) screenWidth - ballView.getWidth()/2;
            animateToX(destX);
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        // Also called by hand from onTouch on ACTION_UP. onTouch returns true for every event,
        // which keeps the view's own click handling from running. The pending hide is cancelled
        // and not posted again, and nothing opens while UserCenterActivity is already in the
        // foreground.
        if (v == ballView) {
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
            }
            if (AppUtil.isAppOnForeground(activity,UserCenterActivity.class.getSimpleName())) return;
            LogUtil.i(TAG, "弹菜单");
            int destX = 0;
            if (layoutParams.x >= screenWidth / 2) {
                // On the right side the ball is placed 44dp from the right edge; at density 3 on a
                // 1080 screen that is 1080 - 132 = 948.
                destX = (int) screenWidth - DensityUtil.dipToPx(activity, 44);
                LogUtil.e(TAG, "mWidthPixels:" + screenWidth);
                LogUtil.e(TAG, "destX:" + destX);
            }
            openUserCenter(destX);

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Any touch stops the snap slide and the pending hide. A docked ball gets its normal image
        // back, but docked stays true until snapToEdge or openUserCenter clears it.
        if (null != snapAnimator) {
            snapAnimator.cancel();
        }
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        if (docked) {
            ballView.setImageResource(ResourceUtil.getDrawableId(activity, "ic_float_ball_nor"));
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.i(TAG, "----down---");
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                ballView.setImageResource(ResourceUtil.getDrawableId(activity, "ic_float_ball_pre"));
                LogUtil.i(TAG, "---move--" );
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();

                // The ball's corner follows the finger minus the grab offset: raw (500, 800) with
                // offset (40, 30) gives (460, 770).
                curX = touchRawX - touchOffsetX;
                curY = touchRawY - touchOffsetY;
                // A move that would put the top above 0 or the bottom past the screen is dropped
                // entirely, x included, so the ball stays at its last valid position.
                if (curY < 0) {
                    return true;
                }
                if (curY >= screenHeight - layoutParams.height) {
                    return true;
                }
                LogUtil.i(TAG, "curX--->" + curX);
                LogUtil.i(TAG, "curY--->" + curY);
                layoutParams.x = (int) curX;
                layoutParams.y = (int) curY;
                if (isActivityAlive()) {
                    if (rootLayout != null) {
                        try {
                            windowManager.updateViewLayout(rootLayout, layoutParams);
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                ballView.setImageResource(ResourceUtil.getDrawableId(activity, "ic_float_ball_nor"));
                LogUtil.i(TAG, "触发事件---up");
                // 延时缓动效果和 click 事件不能同时出现
                float touchSlop = DensityUtil.dipToPx(activity, 5);
                float minDownY = touchRawY - touchSlop;
                float maxDownY = touchRawY + touchSlop;
                // 若存在滑动，则不响应点击事件

                if ((downRawX >= touchRawX - touchSlop) && (downRawX <= touchRawX + touchSlop) && (downRawY >= minDownY) && (downRawY <= maxDownY)) {
                    onClick(ballView);
                    return true;
                }
                // Released after a real drag, so the ball slides to the nearer edge instead of
                // opening the menu.
                snapToEdge();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Runs only while the ball is not docked and the SDK-wide visible flag is set. The slide lasts
     * 200 ms from the current x to destX.
     */
    private void animateToX(final int destX) {

        LogUtil.e(TAG, "移动距离:" + destX);
        LogUtil.e(TAG, "isHide:" + docked);
        // 完全显示状态才能缓动
        if (!docked) {
            if ((!ZenvoNoPaySdk.floatBallVisible)) {
                return;
            }

            LogUtil.e(TAG, "destX:" + destX);
            LogUtil.e(TAG, "mWMParams.x:" + layoutParams.x);

            moveAnimator = ValueAnimator.ofFloat(layoutParams.x, destX);

            moveAnimator.setDuration(200);
            moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {

                    float value = (float) valueAnimator.getAnimatedValue();
                    layoutParams.x = (int) value;
                    if (rootLayout != null && isActivityAlive()) {
                        if (valueAnimator.isRunning()) {
                            if (valueAnimator != null && moveAnimator.isRunning()) {
                                if (moveAnimator != null) {
                                    try {
                                        windowManager.updateViewLayout(rootLayout, layoutParams);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }

                    }

                }
            });
            moveAnimator.addListener(new ValueAnimator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Animator also calls onAnimationEnd after a cancel, for example from
                    // hideFloatBall, so docked is set then too. A negative left target resets x to
                    // 0 and swaps in the left-tucked image. A right target keeps x at screenWidth
                    // - width / 2 with the right-tucked image.
                    if (destX <= 0) {
                        // 靠左侧
                        if (destX < 0) {
                            layoutParams.x = 0;
                            try {
                                if (rootLayout != null && isActivityAlive())
                                    windowManager.updateViewLayout(rootLayout, layoutParams);
                            } catch (Exception e) {
                            }

                        }
                        ballView.setImageResource(ResourceUtil.getDrawableId(activity, "ic_float_inner_off_left"));
                        docked = true;
                    } else { // 靠右侧
                        ballView.setImageResource(ResourceUtil.getDrawableId(activity, "ic_float_inner_off_right"));
                        docked = true;
                    }

                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }
            });
            moveAnimator.start();
        }
    }


    /**
     * The first tick runs at once and then every 60 s on the timer thread. The count resumes from
     * the stored "count", so a stored 4 makes the first tick 5.
     */
    public void startHeartbeat() {
        LogUtil.e(TAG, "开始timer");
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer(true);
        }
        heartbeatCount = PreferenceHelper.getInt(ZenvoNoPaySdk.getContext(), "count", 0);
        LogUtil.e(TAG, "count--:--" + heartbeatCount);
        heartbeatTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                LogUtil.e(TAG, "心跳次数:" + ++heartbeatCount);
                LogUtil.e(TAG, "心跳的间隔时间为:" + SdkConfig.getRefreshIntervalMs() + "(单位为毫秒)");
                LogUtil.e(TAG, "在线时长" + heartbeatCount + "分钟");
                // Each milestone is logged at most once per user. The user must not be marked yet,
                // and markReportedN must return true, before the statistic is sent.
                if (heartbeatCount > 5 && !AccountStore.getInstance(ZenvoNoPaySdk.getContext()).isReported5(ZenvoNoPaySdk.getInstance().getUserInfo())) {
                    if (AccountStore.getInstance(ZenvoNoPaySdk.getContext()).markReported5(ZenvoNoPaySdk.getInstance().getUserInfo())) {
                        StatisticsUtil.logStayFiveMinute(ZenvoNoPaySdk.getInstance().getUserInfo());
                    }
                }
                if (heartbeatCount > 1 && !AccountStore.getInstance(ZenvoNoPaySdk.getContext()).isReported1(ZenvoNoPaySdk.getInstance().getUserInfo())) {
                    if (AccountStore.getInstance(ZenvoNoPaySdk.getContext()).markReported1(ZenvoNoPaySdk.getInstance().getUserInfo())) {
                        StatisticsUtil.logStayOneMinute(ZenvoNoPaySdk.getInstance().getUserInfo());
                    }
                }

                if (heartbeatCount > 10 && !AccountStore.getInstance(ZenvoNoPaySdk.getContext()).isReported10(ZenvoNoPaySdk.getInstance().getUserInfo())) {
                    if (AccountStore.getInstance(ZenvoNoPaySdk.getContext()).markReported10(ZenvoNoPaySdk.getInstance().getUserInfo())) {
                        StatisticsUtil.logStayTenMinute(ZenvoNoPaySdk.getInstance().getUserInfo());
                    }
                }

                if (heartbeatCount > 30 && !AccountStore.getInstance(ZenvoNoPaySdk.getContext()).isReported30(ZenvoNoPaySdk.getInstance().getUserInfo())) {
                    if (AccountStore.getInstance(ZenvoNoPaySdk.getContext()).markReported30(ZenvoNoPaySdk.getInstance().getUserInfo())) {
                        StatisticsUtil.logStayThirtyMinute(ZenvoNoPaySdk.getInstance().getUserInfo());
                    }
                }
                // An exception escaping run would end the Timer's thread and stop all later ticks,
                // so failures in reportCountEvents are caught here.
                try {
                    reportCountEvents(heartbeatCount, ZenvoNoPaySdk.getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 0, 1000 * 60);
    }


    /**
     * Also removes the ball and clears rootLayout, so the next showFloatBall rebuilds everything.
     * The cancelled timer is discarded, and startHeartbeat creates a new one. The count is saved
     * so online minutes carry over.
     */
    public void stopHeartbeat() {
        removeFloatView();
        rootLayout = null;
        LogUtil.e(TAG, "停止timer");
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer.purge();
            heartbeatTimer = null;
        }
        LogUtil.e(TAG, "count--2:--" + heartbeatCount);
        PreferenceHelper.putInt(ZenvoNoPaySdk.getContext(), "count", heartbeatCount);
    }

    /**
     * Creates the instance on first call and returns it afterwards.
     */
    public static FloatBallManager getInstance() {
        if (instance == null) {
            instance = new FloatBallManager();
        }
        return instance;
    }

    public void showFloatBall(Activity activity) {
        // The view and layout are built once per rootLayout and activity. Later calls on the same
        // activity re-add the existing view with the stored window manager and parameters.
        if (rootLayout == null || this.activity != activity) {
            this.activity = activity;
            DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            orientation = this.activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                animDuration = 1000;
                overshootTension = 3f;
            }
            // Handler(Callback) binds to the calling thread's Looper, so showFloatBall must run on
            // a looper thread such as the main thread.
            handler = new Handler(this);
            rootLayout = (RelativeLayout) ResourceUtil.inflateLayout(this.activity, "window_float_ball");
            //将悬浮球隐藏
            rootLayout.setVisibility(View.GONE);
            ballView = ResourceUtil.findViewByName(this.activity, rootLayout, "iv_float_ball");
            ballView.setImageResource(ResourceUtil.getDrawableId(this.activity, "ic_float_ball_nor"));
            redPoint = new RedPointView(this.activity, ballView);

            ballView.setOnClickListener(this);
            ballView.setOnTouchListener(this);
            windowManager = this.activity.getWindowManager();
            initLayoutParams();
        }
        try {
            LogUtil.e(TAG, "添加悬浮球");
            // If addView throws, the error is only logged, and the visible flag, floatView and the
            // hide message stay unchanged.
            windowManager.addView(rootLayout, layoutParams);
            rootLayout.setVisibility(View.VISIBLE);
            floatView = rootLayout;
            ZenvoNoPaySdk.floatBallVisible = true;
            handler.sendEmptyMessageDelayed(0, hideDelay);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    public void hideFloatBall(Activity activity) {
        // Acts only while the SDK-wide visible flag is set, so a second call without a show in
        // between does nothing.
        if (ZenvoNoPaySdk.floatBallVisible) {
            LogUtil.e(TAG, "悬浮被移除");
            if (handler != null && handler.hasMessages(0)) {
                handler.removeMessages(0);
            }
            if (rootLayout != null) {
                if (activity.getResources().getConfiguration().orientation == orientation) {
                /*
                 * save the position of float ball only if orientation has not changed
				 */
                    PreferenceHelper.putInt(activity, "lastX", layoutParams.x);
                    PreferenceHelper.putInt(activity, "lastY", layoutParams.y);
                }
                try {
                    // The view is removed first and the slides are cancelled after it. Clearing
                    // floatView keeps removeFloatView from removing the view again.
                    windowManager.removeViewImmediate(rootLayout);
                    floatView = null;
                    if (moveAnimator != null && moveAnimator.isStarted()) {
                        moveAnimator.cancel();
                    }
                    if (snapAnimator != null && snapAnimator.isStarted()) {
                        snapAnimator.cancel();
                    }
                    ZenvoNoPaySdk.floatBallVisible = false;

                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                }
            }
        }
    }


    private void openUserCenter(int destX) {
        // A docked ball is first moved fully on screen at destX and undocked before the user
        // center opens.
        if (docked) {
            layoutParams.x = destX;
            if (isActivityAlive()) {
                try {
                    windowManager.updateViewLayout(rootLayout, layoutParams);
                } catch (Exception e) {
                }
            }
            docked = false;
        }
        Intent intent = new Intent(activity, UserCenterActivity.class);
        activity.startActivity(intent);
        ballView.setImageResource(ResourceUtil.getDrawableId(activity, "ic_float_ball_pre"));
    }

    /**
     * Guards every window update so nothing is pushed after the host activity starts finishing.
     */
    public boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    public void setHasGift(boolean hasGift) {
        this.hasGift = hasGift;
    }

    public void setHasMessage(boolean hasMessage) {
        this.hasMessage = hasMessage;
    }

    /**
     * The counts set here are read only by refreshTips.
     */
    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    /**
     * Tells RedPointView which side of the ball to place its tip on.
     */
    public enum Side {
        left,
        right
    }

    /**
     * One-time duration events keyed in preferences as "count_1" through "count_60". Unlike the
     * AccountStore milestones, these keys do not include the user. A flag set to 1 blocks that
     * event from then on. A count of 4 with no flags set fires the 1, 2 and 3 minute events in a
     * single call.
     */
    private void reportCountEvents(int count, Context context) {
        if (count > 1 &&
                PreferenceHelper.getInt(context, "count_" + 1, 0) == 0) {

            PreferenceHelper.putInt(context, "count_" + 1, 1);
            LogUtil.e(TAG, "打点---- count_" + 1 + "-----");
            StatisticsUtil.logStayTotalMinute(ZenvoNoPaySdk.getInstance().getUserInfo(), "a13", AdjustStats.ParamEvent.ADJUST_TT_01_MIN);
        }
        if (count > 2 &&
                PreferenceHelper.getInt(context, "count_" + 2, 0) == 0) {

            PreferenceHelper.putInt(context, "count_" + 2, 1);
            LogUtil.e(TAG, "打点---- count_" + 2 + "-----");
            StatisticsUtil.logStayTotalMinute(ZenvoNoPaySdk.getInstance().getUserInfo(), "a14", AdjustStats.ParamEvent.ADJUST_TT_02_MIN);
        }
        if (count > 3 &&
                PreferenceHelper.getInt(context, "count_" + 3, 0) == 0) {

            PreferenceHelper.putInt(context, "count_" + 3, 1);
            LogUtil.e(TAG, "打点---- count_" + 3 + "-----");
            StatisticsUtil.logStayTotalMinute(ZenvoNoPaySdk.getInstance().getUserInfo(), "a15", AdjustStats.ParamEvent.ADJUST_TT_03_MIN);
        }
        if (count > 5 &&
                PreferenceHelper.getInt(context, "count_" + 5, 0) == 0) {

            PreferenceHelper.putInt(context, "count_" + 5, 1);
            LogUtil.e(TAG, "打点---- count_" + 5 + "-----");
            StatisticsUtil.logStayTotalMinute(ZenvoNoPaySdk.getInstance().getUserInfo(), "a16", AdjustStats.ParamEvent.ADJUST_TT_05_MIN);
        }
        if (count > 10 &&
                PreferenceHelper.getInt(context, "count_" + 10, 0) == 0) {

            PreferenceHelper.putInt(context, "count_" + 10, 1);
            LogUtil.e(TAG, "打点---- count_" + 10 + "-----");
            StatisticsUtil.logStayTotalMinute(ZenvoNoPaySdk.getInstance().getUserInfo(), "a17", AdjustStats.ParamEvent.ADJUST_TT_10_MIN);
        }
        if (count > 15 &&
                PreferenceHelper.getInt(context, "count_" + 15, 0) == 0) {

            PreferenceHelper.putInt(context, "count_" + 15, 1);
            LogUtil.e(TAG, "打点---- count_" + 15 + "-----");
            StatisticsUtil.logStayTotalMinute(ZenvoNoPaySdk.getInstance().getUserInfo(), "a18", AdjustStats.ParamEvent.ADJUST_TT_15_MIN);
        }
        if (count > 20 &&
                PreferenceHelper.getInt(context, "count_" + 20, 0) == 0) {

            PreferenceHelper.putInt(context, "count_" + 20, 1);
            LogUtil.e(TAG, "打点---- count_" + 20 + "-----");
            StatisticsUtil.logStayTotalMinute(ZenvoNoPaySdk.getInstance().getUserInfo(), "a19", AdjustStats.ParamEvent.ADJUST_TT_20_MIN);
        }

        if (count > 30 &&
                PreferenceHelper.getInt(context, "count_" + 30, 0) == 0) {

            PreferenceHelper.putInt(context, "count_" + 30, 1);
            LogUtil.e(TAG, "打点---- count_" + 30 + "-----");
            StatisticsUtil.logStayTotalMinute(ZenvoNoPaySdk.getInstance().getUserInfo(), "a20", AdjustStats.ParamEvent.ADJUST_TT_30_MIN);
        }
        if (count > 60 &&
                PreferenceHelper.getInt(context, "count_" + 60, 0) == 0) {

            PreferenceHelper.putInt(context, "count_" + 60, 1);
            LogUtil.e(TAG, "打点---- count_" + 60 + "-----");
            StatisticsUtil.logStayTotalMinute(ZenvoNoPaySdk.getInstance().getUserInfo(), "a21", AdjustStats.ParamEvent.ADJUST_TT_60_MIN);
        }
    }
}
