/*
 * Acts as the single entry point a host game uses for account login, payment, role reporting,
 * sharing, ads and push messages. Its state lives in static fields and in one eagerly built
 * instance. The host calls attachApplication, then initSdk, which loads the app id, key and
 * channel into MetaConfig and appConfig and reports through a ListenerWrapper that sets
 * sdkInitialized; loginFromDatabase works only after that. A successful login stores userInfo and
 * calls startSdk, which follows the current activity's lifecycle to show the float ball and feed
 * statistics. When the aggregate SDK class loads and SdkConfig allows it, most entry points hand
 * off to it.
 */
package com.zenvono.pay;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import app.api.AppApi;
import app.api.util.ActivityHelper;
import app.core.api.config.MetaConfig;
import app.core.api.config.SdkSetup;

import com.zenvono.commonapi.net.HttpClient;
import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.activity.BaseActivity;
import com.zenvono.pay.activity.CheckPermissionActivity;
import com.zenvono.pay.activity.FacebookShareActivity;
import com.zenvono.pay.activity.GamePayActivity;
import com.zenvono.pay.activity.GamePayNoScreenActivity;
import com.zenvono.pay.activity.LinkAccountActivity;
import com.zenvono.pay.activity.LoginUseTokenActivity;
import com.zenvono.pay.activity.SupportActivity;
import com.zenvono.pay.activity.UserCenterActivity;
import com.zenvono.pay.admob.AdsManager;
import com.zenvono.pay.aggregate.AggregateSdk;
import com.zenvono.pay.aggregate.PayParams;
import com.zenvono.pay.db.AccountStore;
import com.zenvono.pay.dialog.BaseDialog;
import com.zenvono.pay.dialog.LogoutDialog;
import com.zenvono.pay.dialog.UpdateDialog;
import com.zenvono.pay.entity.AppConfig;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.PayMethod;
import com.zenvono.pay.entity.RoleInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.help.NAdlistener;
import com.zenvono.pay.help.NRewardedVideoAdListener;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.inter.ActivityLifecycle;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.inter.DestroyListener;
import com.zenvono.pay.inter.RetryListener;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.utils.StorageDirs;
import com.zenvono.pay.utils.PreferenceHelper;
import com.zenvono.pay.utils.StatisticsUtil;
import com.zenvono.pay.utils.ToastUtil;
import com.zenvono.pay.view.LoadingDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenvoNoPaySdk {

    /**
     * Set only by attachApplication. getContext, getResources and registerActivityCallbacks all
     * depend on it, so attachApplication must run before initSdk.
     */
    private static Application application;
    /**
     * The logged-in account. setUserInfo stamps state 1 on it, and isLoggedIn treats only that
     * state as logged in. changeUser sets state 0 but keeps the object, so goClickLogin can still
     * use it.
     */
    private UserInfo userInfo;
    /**
     * Built by parseAppConfig or loadMetaData during initSdk. payWithNotifyUrl returns silently
     * while it is null.
     */
    private AppConfig appConfig;
    /**
     * After initSdk this holds the ListenerWrapper around the host's listener, not the host's
     * listener itself.
     */
    private ZenvoNoSDKListener listener;
    private RetryListener extraListener;
    /**
     * Set by initSdk and loginFromDatabase. startSdk tracks this activity's lifecycle, and the
     * float ball, the update dialog and autoLogin's fallback screen all use it.
     */
    private static Activity currentActivity;
    /**
     * Comes from the debug.en switch file in the static block unless setDebugEnabled is called
     * later.
     */
    private static boolean debugEnabled;
    /**
     * Null when the reflective load in the constructor throws, and that alone turns aggregate mode
     * off for the whole process.
     */
    private AggregateSdk aggregateSdk;
    /**
     * Empty by default. shareUrlToFacebook treats empty as unset and falls back to
     * SdkConfig.getShareUrl().
     */
    private static String shareUrl = "";
    // 初始化成功后由 ListenerWrapper 置为 true
    public static boolean sdkInitialized;

    /**
     * Static fields initialize in textual order, so the constructor and its reflective load run
     * before the static block below sets the log switch.
     */
    private static ZenvoNoPaySdk instance = new ZenvoNoPaySdk();
    /**
     * Read by startSdk and the lifecycle hooks to decide whether to show or hide the ball.
     * onDestroy clears it so a later startSdk shows the ball again.
     */
    public static boolean floatBallVisible;
    private DestroyListener callbackHandler;
    private String sessionData = "";

    static {
        if (!StorageDirs.sdkDir.exists()) {
            StorageDirs.createSdkDir();
        }
        // Existence is checked again after the create attempt, so a directory that could not be
        // made leaves both logging and debug off.
        boolean dirExists = StorageDirs.sdkDir.exists();
        boolean logEnabled;
        boolean debug;
        if (dirExists) {
            // 目录中存在开关文件时开启日志和调试
            logEnabled = new File(StorageDirs.sdkDir, "log.en").exists();
            debug = new File(StorageDirs.sdkDir, "debug.en").exists();
        } else {
            logEnabled = false;
            debug = false;
        }
        // initSdk later forces logging on no matter what this switch said.
        LogUtil.setLogEnabled(logEnabled);
        setDebugEnabled(debug);
    }

    /**
     * Called after a login succeeds. It starts the heartbeat and hooks currentActivity's lifecycle
     * before the aggregate check, so the statistics hooks run in both modes. Only non-aggregate
     * mode goes on to show the ball and fetch notices.
     */
    public void startSdk() {
        FloatBallManager.getInstance().startHeartbeat();
        registerActivityCallbacks(currentActivity, new ActivityLifecycle() {
            // Saving the instance state stops the heartbeat. The started event restarts it.
            @Override
            public void onSaveInstanceState(Bundle outState) {
                LogUtil.e("DemoPaySDK", "cece--activitySaveInstance");
                FloatBallManager.getInstance().stopHeartbeat();
            }

            @Override
            public void onStart() {
                LogUtil.e("DemoPaySDK", "cece--activityOnStart");
                FloatBallManager.getInstance().startHeartbeat();
            }

            @Override
            public void onDestroy() {
                LogUtil.e("DemoPaySDK", "cece--activityOnDestroy");
                floatBallVisible = false;
                StatisticsUtil.onDestroy(currentActivity);
            }

            @Override
            public void onStop() {
                LogUtil.e("DemoPaySDK", "cece--activityOnStop");
                StatisticsUtil.onStop(currentActivity);
            }

            // This runs on pause. In aggregate mode, when the ball is flagged visible, the early
            // return also skips StatisticsUtil.onPause.
            @Override
            public void onPause() {
                LogUtil.e("DemoPaySDK", "cece--activityOnPause");
                if (floatBallVisible) {
                    LogUtil.e("DemoPaySDK", "移除浮动球");
                    if (useAggregateSdk()) return;
                    FloatBallManager.getInstance().hideFloatBall(currentActivity);
                }
                StatisticsUtil.onPause(currentActivity);
            }

            // This runs on every resume of the tracked activity. It shows the float ball only when
            // it is hidden, a user is logged in and aggregate mode is off. StatisticsUtil.onResume
            // is always called.
            @Override
            public void onResume() {
                LogUtil.e("DemoPaySDK", "cece--activityOnResume");
                if(!floatBallVisible){
                    if (ZenvoNoPaySdk.getInstance().isLoggedIn()) {
                        if (!useAggregateSdk()) {
                            LogUtil.e("DemoPaySDK", "增加浮动球");
                            FloatBallManager.getInstance().showFloatBall(currentActivity);
                        }
                    }
                }
                StatisticsUtil.onResume(currentActivity);
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
                LogUtil.e("DemoPaySDK", "cece--activityOnCreate");
            }
        });
        // Aggregate mode stops here with no float ball and no notice fetch, while the lifecycle
        // hooks registered above stay active.
        if (useAggregateSdk()) {
            return;
        }
        if (!floatBallVisible)
            FloatBallManager.getInstance().showFloatBall(currentActivity);

        // A failure while fetching notices is caught and printed, so it cannot break the login
        // flow that called startSdk.
        try {
            NoticeManager.getInstance().fetchNotices(currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ZenvoNoSDKListener getListener() {
        return this.listener;
    }

    public RetryListener getExtraListener() {
        return this.extraListener;
    }

    public DestroyListener getCallbackHandler() {
        return callbackHandler;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * 隐藏浮动球
     */
    public void hideFloatBall() {
        // This is a no-op in aggregate mode. Otherwise it hides the ball from currentActivity, not
        // from any activity the caller may hold.
        if (useAggregateSdk()) return;
        FloatBallManager.getInstance().hideFloatBall(currentActivity);
    }

    public String getUsername() {
        // Returns an empty string rather than dereferencing userInfo when nobody is logged in.
        return isLoggedIn() ? userInfo.getUsername() : "";
    }

    /**
     * The argument must be non-null because it is dereferenced at once. State 1 makes isLoggedIn
     * true, and handing the token to the account API lets later AppApi requests carry it.
     */
    public void setUserInfo(UserInfo userInfo) {
        userInfo.setState(1);
        instance.userInfo = userInfo;
        AppApi.getAccountApi().setToken(userInfo.getToken());
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    //读取多语言配置
    public static Resources getResources() {
        // Before attachApplication, getContext returns null and this call throws a
        // NullPointerException.
        return getContext().getResources();
    }

    public String getSessionData() {
        return sessionData;
    }

    public static String getStringResource(String name) {
        // The resource id is looked up by name at runtime, so callers pass names such as "commit"
        // instead of R constants.
        return getResources().getString(ResourceUtil.getStringId(getContext(), name));
    }

    public static String[] getStringArrayResource(String name) {
        return getResources().getStringArray(ResourceUtil.getArrayId(getContext(), name));
    }

    public static int getIntResource(String name) {
        // Returns the id from ResourceUtil.getViewId, not the value of an integer resource.
        return ResourceUtil.getViewId(getContext(), name);
    }

    private ZenvoNoPaySdk() {
        try {
            // The class is loaded by name, so the aggregate SDK is optional. Any failure, whether
            // the class is absent or the cast does not fit, is logged, and aggregateSdk stays
            // null.
            aggregateSdk = (AggregateSdk) Class.forName("com.zenvono.sdk.Sdk").newInstance();
        } catch (Exception e) {
            LogUtil.e("DemoPaySDK", "当前没有是用聚合功能");
            e.printStackTrace();
        }
    }

    /**
     * 设置调试开关
     */
    public static void setDebugEnabled(boolean b) {
        debugEnabled = b;
    }

    /**
     * 设置分享链接
     * @param url 要分享的链接
     */
    public static void setShareUrl(String url) {
        shareUrl = url;
    }

    public static String getShareUrl() {
        return shareUrl;
    }

    public static Context getContext() {
        // This only logs; it still returns null, and each caller has to cope with that.
        if (application == null) {
            LogUtil.e("DemoSdk", "please complete sdk_plugin  initialization first");
        }
        return application;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    // 解析
    private void parseAppConfig(String config) throws JSONException {
        // Expects AF_APPID as an int, AF_APPKEY as a string and AF_CHANNELID of any type. A
        // missing key or a wrong type throws JSONException, which initSdk catches before falling
        // back to manifest metadata. MetaConfig fields written before the throw stay written.
        JSONObject object = new JSONObject(config);
        MetaConfig.appId = String.valueOf(object.getInt("AF_APPID"));
        String appKey = object.getString("AF_APPKEY");
        MetaConfig.appKey = appKey;
        Object channelId = object.get("AF_CHANNELID");
        // The value is read as an Object and turned into text, so both 7 and "7" give channelId
        // and rid the text "7".
        MetaConfig.rid = MetaConfig.channelId = channelId.toString();
        AppConfig appConfig = new AppConfig();
        appConfig.setAppId(MetaConfig.appId);
        appConfig.setAppKey(appKey);
        setAppConfig(appConfig);

        LogUtil.e("DemoPaySDK", "Comment:productid:" + MetaConfig.appId);
        // Only whether a key exists is logged, never the key itself.
        LogUtil.e("DemoPaySDK", "Comment:appkey:" + (TextUtils.isEmpty(appKey) ? "" : "******"));
        LogUtil.e("DemoPaySDK", "Comment:retailer::" + MetaConfig.channelId);
    }

    /**
     * 判断当前插屏广告是否能显示
     */
    public static boolean isInterstitialAvailable(Activity activity) {
        // Delegates entirely to AdsManager for the given activity.
        return AdsManager.isInterstitialAvailable(activity);
    }

    /**
     * 展示推送的消息：读取 intent 中的数据，type 为 1 时弹窗显示 msg 的内容
     */
    public void showPushMessage(Activity activity) {
        StringBuilder builder = new StringBuilder();
        //判断activity里的intent数据中是否有消息字段
        if (activity.getIntent().getExtras() != null) {
            //读出存在的所有字段
            for (String key : activity.getIntent().getExtras().keySet()) {
                builder.append("键：" + key + "-值：" + activity.getIntent().getExtras().get(key) + "\n");
            }
            Log.d("DemoPaySDK", "toastPushMsg:--" + builder.toString());
            // Every extra is logged first. type and msg are cast to String, so when present they
            // must be String values.
            String type = (String) activity.getIntent().getExtras().get("type");
            String msg = (String) activity.getIntent().getExtras().get("msg");
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(msg)) {
                // Only type "1" shows a dialog; any other type is ignored.
                if (type.equals("1")) {
                    showMessageDialog(msg, activity);
                }
            }
        }
    }

    public void validateIntegration(Activity activity) {
        AdsManager.validateIntegration(activity);
    }

    public void openLinkAccount(Activity activity) {
        // No login check is made before the screen opens.
        activity.startActivity(new Intent(activity, LinkAccountActivity.class));
    }

    public void logCpEvent(String event) {
        StatisticsUtil.logCpEvent(event);
    }

    public void logout() {
        // Aggregate mode does nothing at all here. Unlike changeUser, this keeps the stored
        // account and the user's state, and the heartbeat keeps running.
        if (useAggregateSdk()) return;
        hideFloatBall();
        BaseActivity.finishAll();
        if (listener != null) {
            listener.onLogout();
        }
    }


    public static ZenvoNoPaySdk getInstance() {
        // Always the one instance built at class load; there is no lazy creation or reset.
        return instance;
    }

    /**
     * Opens the manual token login screen and shows the nickname when one is set, otherwise the
     * name. The token travels as an extra.
     */
    private void loginWithToken(Activity activity, UserInfo userInfo) {
        Intent intent = new Intent(activity, LoginUseTokenActivity.class);


        if (TextUtils.isEmpty(userInfo.nickname)) {
            intent.putExtra("username", userInfo.getName());
        } else {
            intent.putExtra("username", userInfo.getNickname());
        }
        intent.putExtra("token", userInfo.getToken());
        activity.startActivity(intent);
    }

    public void changeUser(final Activity activity) {
        // In aggregate mode the switch is delegated entirely to the aggregate SDK.
        if (useAggregateSdk()) {
            aggregateSdk.changeUser(activity);
            return;
        }
        if (userInfo != null) {
            // State 0 makes isLoggedIn false while the object stays assigned. The stored account
            // is removed by user id, so the next loginFromDatabase reads whichever account the
            // store then lists first, or falls back to guest login.
            userInfo.setState(0);
            AccountStore.from(activity).remove(userInfo.getUserId());
        }
        // Teardown runs before the listener is told: the ball is hidden, the heartbeat stopped,
        // SDK activities finished and dialogs dismissed.
        hideFloatBall();
        FloatBallManager.getInstance().stopHeartbeat();
        BaseActivity.finishAll();
        BaseDialog.dismissAll();
        if (listener != null)
            listener.onChangeUser();
    }

    public void openUserCenter(Activity activity) {
        // A user who is not logged in only produces a log line, with no UI and no callback.
        if (isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(activity, UserCenterActivity.class);
            activity.startActivity(intent);
        } else {
            LogUtil.e("DemoPaySDK", "no login");
        }
    }

    public void showExitDialog(Activity activity) {
        if (useAggregateSdk()) {
            aggregateSdk.exit(activity);
            return;
        }
        // Skipped for a null or finishing activity, since a dialog window cannot attach to a
        // finishing activity.
        if (activity != null && !activity.isFinishing()) {
            new LogoutDialog(activity).show();
        }
    }

    public void goClickLogin(Activity activity) {
        // This reuses the in-memory user even after changeUser has set its state to 0.
        if (userInfo != null) {
            loginWithToken(activity, userInfo);
        } else {
            LogUtil.e("DemoPaySDK", "goClickLogin--用户信息为空");
        }
    }

    public boolean isLoggedIn() {
        // The expression reduces to state == 1, so a state of 2 also counts as not logged in.
        return (userInfo != null && userInfo.getState() != 0 && userInfo.getState() == 1);
    }

    public void reportRole(final Activity activity,
                           final String roleId,
                           final String roleName,
                           final int level,
                           final String zoneId,
                           final String zoneName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("zone_id", zoneId);
        params.put("zone_name", zoneName);
        params.put("role_id", roleId);
        params.put("role_level", String.valueOf(level));
        params.put("role_name", roleName);
        // There is no return here, so in aggregate mode the role goes both to the aggregate SDK
        // and to the server.
        if (useAggregateSdk()) {
            aggregateSdk.reportRole(activity, roleId, roleName, level, zoneId, zoneName);
        }
        // The callback is bound to currentActivity rather than the activity argument. Network
        // errors are ignored here.
        HttpClient.request(activity,
                "api/user/report_role",
                params,
                new JsonResultCallback(currentActivity) {
                    @Override
                    public void beginOnNetWork() {
                    }

                    @Override
                    public void failedOnError(int errCode, String error) {
                    }

                    @Override
                    public void succeedOnResponse(int code, String response) {
                        // The role is cached only when the server returns code 1. payWithNotifyUrl
                        // and reportLevel read this cached role later.
                        if (code == 1) {
                            RoleInfo roleInfo = new RoleInfo();
                            roleInfo.zoneId = zoneId;
                            roleInfo.zoneName = zoneName;
                            roleInfo.roleId = roleId;
                            roleInfo.roleName = roleName;
                            roleInfo.roleLevel = level;
                            if (userInfo != null) {
                                userInfo.setRole(roleInfo);
                            }
                            LogUtil.e(TAG, "角色上传成功");
                        }
                    }
                });
    }

    void showUpdateDialog(JSONObject jsonObject) {
        try {
            LogUtil.e("DemoPaySDK", "UPDATE");
            // Without a live currentActivity no dialog is shown. down_url, version and
            // force_update must all be present; a missing key is caught and only printed.
            if (currentActivity == null || currentActivity.isFinishing())
                return;
            LogUtil.e("DemoPaySDK", "UPDATE" + ":" + jsonObject);
            UpdateDialog updateDialog = new UpdateDialog(currentActivity, jsonObject.getString("down_url"), jsonObject.getString("version"), jsonObject.getBoolean("force_update"));
            updateDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void shareUriToFacebook(Activity activity, Uri contentUri, String topic) {
        // The content URI is sent as the intent data and the topic as an extra.
        Intent intent = new Intent(activity, FacebookShareActivity.class);
        intent.setData(contentUri);
        intent.putExtra("topic", topic);
        activity.startActivity(intent);
    }

    public void shareBitmapToFacebook(Activity activity, Bitmap bitmap) {
        Intent intent = new Intent(activity, FacebookShareActivity.class);
        // The bitmap is first saved as a JPEG in the cache directory. If that save throws, uri is
        // null and the share screen receives no data. No topic extra is sent here.
        Uri uri = saveBitmapToCache(activity, bitmap);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    public void shareUrlToFacebook(Activity activity, String topic) {

        Intent intent = new Intent(activity, FacebookShareActivity.class);
        // An empty setShareUrl value counts as unset, so the SdkConfig URL is used instead.
        Uri contentUri = Uri.parse(TextUtils.isEmpty(getShareUrl()) ? SdkConfig.getShareUrl() : getShareUrl());
        intent.setData(contentUri);
        intent.putExtra("topic", topic);
        activity.startActivity(intent);
    }

    /**
     * Sends the cached role again with the new level. Nothing happens until a reportRole call has
     * succeeded, and levelName is only logged.
     */
    public void reportLevel(Activity activity, int level, String levelName) {
        LogUtil.e("DemoPaySDK", "newest_level:" + level + ",level_name:" + levelName);
        if (userInfo != null) {
            if (userInfo.getRole() != null) {
                RoleInfo role = userInfo.getRole();
                reportRole(activity,
                        role.roleId,
                        role.roleName,
                        level,
                        role.zoneId,
                        role.zoneName);
            }
        }
    }

    /**
     * Events are matched to targetActivity by identity and each goes to the like-named method of
     * the ActivityLifecycle.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Needs attachApplication to have run; otherwise it only logs. targetActivity is captured
     * here, so the hooks keep following that activity even after currentActivity changes, until
     * the next startSdk registers them again.
     */
    private static void registerActivityCallbacks(final Activity targetActivity, final ActivityLifecycle lifecycle) {
        if (application == null) {
            LogUtil.e("DemoSdk", "please complete sdk_plugin  initialization first");
            return;
        }
        // Replaces the previous login's callbacks, so each event runs once.
        if (lifecycleCallbacks != null) application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        // The callbacks are assigned inside the call so the next registration can unregister them.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (targetActivity == activity) {
                    lifecycle.onCreate(savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (targetActivity == activity) {
                    lifecycle.onStart();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (targetActivity == activity) {
                    lifecycle.onResume();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (targetActivity == activity) {
                    lifecycle.onStop();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                if (targetActivity == activity) {
                    lifecycle.onSaveInstanceState(outState);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (targetActivity == activity) {
                    lifecycle.onDestroy();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (targetActivity == activity) {
                    lifecycle.onPause();
                }
            }
        });
    }

    private Uri saveBitmapToCache(Context context, Bitmap bitmap) {
        File filesDir = context.getCacheDir();
        File imageFile = new File(filesDir + File.separator + System.currentTimeMillis() + ".jpg");
        OutputStream os;
        try {
            os = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();
            return Uri.fromFile(imageFile);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The token is passed on through onRealNameRegister and fetchFirePushKey. Topics are subscribed
     * only after a token arrives. When task.isSuccessful() is false the failure is logged and nothing else
     * happens.
     */
    public void fetchPushToken(final Activity activity) {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w("DemoPaySDK", "getInstanceId failed", task.getException());
                    return;
                }
                // Get new Instance ID token
                if (task.getResult() != null) {
                    String token = task.getResult().getToken();
                    // The push token goes to the host through onRealNameRegister.
                    if (listener != null)
                        listener.onRealNameRegister(token);

                    StatisticsUtil.fetchFirePushKey(activity, token);
                    Log.d("DemoPaySDK", "getInstanceId----token--" + token);
                    subscribeFirebaseTopics();
                }
            }
        });
    }

    /**
     * Each device subscribes to "all" plus exactly one language topic. Only the results of the two
     * subscriptions are logged.
     */
    private void subscribeFirebaseTopics() {
        //所有人都有的主题
        String allTopics = "all";
        FirebaseMessaging.getInstance().subscribeToTopic(allTopics).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                String msg;
                if (!task.isSuccessful()) {
                    msg = "msg " + "all" + " subscribe_failed";
                } else {
                    msg = "msg " + "all" + " subscribed";
                }

                Log.d("DemoPaySDK", "subscribe all Topic---" + "msg:" + msg);
            }
        });

        //中文和语言主题
        Locale sysLocale = Resources.getSystem().getConfiguration().locale;
        String language = sysLocale.getLanguage();
        String country = sysLocale.getCountry();
        String tag = language + "-" + country;
        //中国 zh-cn
        //其他中文 zh-tw
        //英文 zh-us
        String lpTopic = "zh-cn";
        // The checks are substring tests, so zh-HK or zh-TW give zh-tw and en-GB gives zh-us. A
        // locale that matches neither, such as fr-FR, keeps the default zh-cn.
        if (!tag.equals("zh-CN")) {
            if (tag.contains("zh")) {
                lpTopic = "zh-tw";
            } else if (tag.contains("en")) {
                lpTopic = "zh-us";
            }
        }

        FirebaseMessaging.getInstance().subscribeToTopic(lpTopic).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                String msg;
                if (!task.isSuccessful()) {
                    msg = "msg " + "language" + " subscribe_failed";
                } else {
                    msg = "msg " + "language" + " subscribed";
                }

                Log.d("DemoPaySDK", "subscribe language Topic---" + "msg:" + msg);
            }
        });
    }

    public void initSdk(final Activity activity, final ZenvoNoSDKListener listener) {
        // Logging is forced on here, overriding the log.en switch read in the static block.
        LogUtil.setLogEnabled(true);

        currentActivity = activity;
        // The host's listener is wrapped so that onInitSuccess also sets sdkInitialized.
        setListener(new ListenerWrapper(listener));

        SdkSetup.init(activity);
        StatisticsUtil.initSdk(activity);
        String config = AppUtil.readChannelFromApk(activity);
        //初始化app相关的配置
        try {
            // A missing or unreadable google_app_id reports onInitFailure but does not stop
            // initialization.
            String firebaseProjectId = ZenvoNoPaySdk.getStringResource("google_app_id");
            if (TextUtils.isEmpty(firebaseProjectId)) {
                if (this.listener != null) {
                    this.listener.onInitFailure("google_appid_missing");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onInitFailure("google_appid_missing");
            }
        }

        // An empty APK config falls back to manifest metadata. A non-empty config that is not
        // valid JSON, such as "abc", falls back the same way after JSONException. Only a missing
        // package reports a failure.
        if (TextUtils.isEmpty(config)) {
            try {
                loadMetaData(currentActivity);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                if (this.listener != null)
                    this.listener.onInitFailure("metaData" + getStringResource("af_msg_exception"));
            }
        } else {
            try {
                Log.e(getClass().getSimpleName(), "comment:" + config);
                parseAppConfig(config);
            } catch (JSONException e) {
                try {
                    loadMetaData(currentActivity);
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                    if (this.listener != null)
                        this.listener.onInitFailure("metaData" + getStringResource("af_msg_exception"));
                }
                LogUtil.e(ZenvoNoPaySdk.class.getSimpleName(), "json" + getStringResource("af_parse_exception"));
            }
        }

        if (this.listener != null) {
            // Both branches run ActivityHelper.register and SdkConfig.init; on API 23 and above
            // they first need the storage permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                boolean hasSDPermission = hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        activity.getString(ResourceUtil.getStringId(activity, "missing_sd_permssion")));

                if (!hasSDPermission) {
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    Intent intent = new Intent(activity, CheckPermissionActivity.class);
                    intent.putExtra("permissions", permissions);
                    activity.startActivity(intent);
                    // Returning here skips loadAreas, onInitSuccess and showPushMessage.
                    // sdkInitialized therefore stays false, and loginFromDatabase does nothing.
                    return;
                }
                ActivityHelper.register(activity);
                SdkConfig.init(activity);

            } else {
                ActivityHelper.register(activity);
                SdkConfig.init(activity);
            }

            if (aggregateSdk != null) {
                SdkConfig.init(activity, new SdkConfig.OnConfigLoadedListener() {
                    @Override
                    public void onResult(boolean afLogin) {
                        if (!afLogin) {
                            // Here listener is the parameter, which shadows the field. The
                            // aggregate SDK therefore gets a fresh wrapper around the host's
                            // listener, and sdkInitialized is set only if the aggregate SDK calls
                            // onInitSuccess on it.
                            aggregateSdk.initSdk(activity, new ListenerWrapper(listener));
                        }
                    }
                });
            }
            SdkConfig.loadAreas(currentActivity);
            // In aggregate mode success is not reported here; it comes from the aggregate SDK
            // through its wrapper.
            if (!useAggregateSdk()) {
                LogUtil.e(ZenvoNoPaySdk.class.getSimpleName(), "初始化成功");
                this.listener.onInitSuccess();
            }
        }
        showPushMessage(currentActivity);
    }

    /**
     * Each character is a SecureRandom digit from 0 to 9, and leading zeros are kept. Length 8
     * might give "04718263", and length 0 gives "".
     */
    private String generateRandomDigits(int length) {
        SecureRandom random = new SecureRandom();
        String result = "";
        for (int i = 0; i < length; i++) {
            result += random.nextInt(10);
        }
        return result;
    }

    private void touristLogin(final Activity activity) {
        final JsonResultCallback loginResultCallback = new JsonResultCallback(activity) {
            @Override
            public void beginOnNetWork() {
                LogUtil.i(TAG, "touristLogin---开始登录");
            }

            @Override
            public void failedOnError(int errCode, String error) {
                LogUtil.i(TAG, "touristLogin---failedOnError:" + error + ";errCode:" + errCode);
                if (listener != null) {
                    listener.onLoginFailure(error);
                }
            }

            @Override
            public void succeedOnResponse(int code, String response) {
                LogUtil.i(TAG, "touristLogin---登录成功");
                if (code == 1) {
                    // Assigning the field directly means a null parse result also clears any
                    // earlier user.
                    userInfo = UserInfo.fromJson(response);
                    if (userInfo != null) {
                        ZenvoNoPaySdk.getInstance().setUserInfo(userInfo);
                        //数据统计
                        StatisticsUtil.logRemoveLogin(userInfo);
                        AccountStore.from(activity).saveAccount(userInfo);
                        // With no listener the account is still stored and saved, but startSdk and
                        // the success callback are skipped.
                        if (listener != null) {
                            ZenvoNoPaySdk.getInstance().startSdk();
                            //数据统计
                            StatisticsUtil.logOneKeyRegister(userInfo);
                            StatisticsUtil.logLoginOrRegister(userInfo);
                            listener.onLoginSuccess(userInfo.getUsername(), userInfo.getToken());
                        }
                    } else {
                        // Both this branch and the non-1 code branch hand the raw response to
                        // failedOnError, so the listener receives it as the error message.
                        failedOnError(code, response);
                    }
                } else {
                    failedOnError(code, response);
                }
            }

        };

        //游客登录
        final String randomPassword = generateRandomDigits(8);
        AppApi.getAccountApi().guestLogin(activity, randomPassword, loginResultCallback);
    }

    public void loginFromDatabase(Activity activity) {
        // This does nothing until ListenerWrapper.onInitSuccess has set sdkInitialized.
        if (!sdkInitialized) return;

        if (useAggregateSdk()) {
            aggregateSdk.login(activity);
            return;
        }

        currentActivity = activity;
        List<UserInfo> list = AccountStore.from(activity).getAccounts();
        if (list.isEmpty()) {
            LogUtil.e("DemoPaySDK", "没找到在线用户2");
            touristLogin(activity);
        } else {
            // Only the first stored account is considered. An empty list, a null entry or an empty
            // username leads to guest login. An empty name opens the token screen. Otherwise an
            // "isMemory" preference (default true) together with state 1 picks autoLogin, and
            // anything else opens the token screen.
            UserInfo info = list.get(0);
            if (info != null) {
                LogUtil.e("DemoPaySDK", "user--from database:" + info.toString());
                if (TextUtils.isEmpty(info.username)) {
                    LogUtil.e("DemoPaySDK", "找到在线用户但username为空");
                    touristLogin(activity);
                    return;
                }
                if (TextUtils.isEmpty(info.name)) {
                    loginWithToken(activity, info);
                } else {
                    boolean isMemory = PreferenceHelper.getBoolean(activity, "isMemory", true);
                    if (isMemory) {
                        if (info.getState() == 1) {
                            autoLogin(activity, info);
                        } else {
                            loginWithToken(activity, info);
                        }
                    } else {
                        loginWithToken(activity, info);
                    }
                }
            } else {
                touristLogin(activity);
            }
        }

    }

    private void autoLogin(final Activity activity, final UserInfo info) {
        // Logs in with the stored token. Any failure, including an unparsable response, reports
        // onLoginFailure and then opens the manual token screen for the same stored account on
        // currentActivity.
        AppApi.getAccountApi().tokenLogin(activity, info.getToken(), new JsonResultCallback(activity) {
            @Override
            public void beginOnNetWork() {
                LogUtil.e(TAG, "autoLogin---beginOnNetWork");
            }

            @Override
            public void failedOnError(int errCode, String error) {
                LogUtil.e(TAG, "autoLogin---登录失败code：" + errCode + ";msg:" + error);
                if (listener != null) {
                    listener.onLoginFailure(error);
                }
                loginWithToken(currentActivity, info);
            }

            @Override
            public void succeedOnResponse(int code, String response) {
                LogUtil.e(TAG, "autoLogin---succeedOnResponse");
                if (code == 1) {
                    UserInfo userInfo = UserInfo.fromJson(response);
                    if (userInfo != null) {
                        userInfo.switchSonAccount(info.getCurrentSonUid(), info.getUsername()); // the sub-account in use stays
                        ZenvoNoPaySdk.getInstance().setUserInfo(userInfo);
                        //数据统计
                        StatisticsUtil.logRemoveLogin(userInfo);
                        AccountStore.from(activity).saveAccount(userInfo);
                        if (listener != null) {
                            ZenvoNoPaySdk.getInstance().startSdk();
                            //数据统计
                            StatisticsUtil.logLoginOrRegister(userInfo);
                            listener.onLoginSuccess(userInfo.getUsername(), userInfo.getToken());
                        }
                    } else {
                        // Routing the failure through failedOnError also triggers the token screen
                        // fallback.
                        failedOnError(code, "json" + getStringResource("af_parse_exception"));
                    }
                } else {
                    failedOnError(code, response);
                }
            }
        });
    }

    public void pay(Activity activity, OrderInfo orderInfo) {
        // An empty notify URL means none is sent.
        payWithNotifyUrl(activity, orderInfo, "");
    }

    public void payWithNotifyUrl(Activity activity, OrderInfo orderInfo, String notifyUrl) {

        // Returns with no callback when no config was loaded, no order was given or no user is
        // logged in. notify_url is added only together with the cached role fields, so without a
        // reportRole success both are left out.
        if (appConfig == null || orderInfo == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        if (userInfo != null) {
            if (userInfo.getRole() != null) {
                params.put("zone_id", userInfo.getRole().zoneId);
                params.put("zone_name", userInfo.getRole().zoneName);
                params.put("role_id", userInfo.getRole().roleId);
                params.put("role_name", userInfo.getRole().roleName);
                params.put("role_level", String.valueOf(userInfo.getRole().roleLevel));

                if (!TextUtils.isEmpty(notifyUrl))
                    params.put("notify_url", notifyUrl);
            }
            // The order is created even when no role is cached, with empty params.
            createOrder(activity, params, orderInfo);
        }
    }

    /**
     * Shows a loading dialog while AppApi creates the order. On code 1 it fills GamePayActivity's
     * static pay-method table from pay_methods and copies the server's order id, name and fee into
     * orderInfo. Then it routes the order to the aggregate SDK, the no-screen pay activity or the
     * full pay screen.
     */
    public void createOrder(final Activity activity, HashMap<String, String> params, final OrderInfo orderInfo) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage(getStringResource("commit"));

        JsonResultCallback requestCallback = new JsonResultCallback(activity) {

            @Override
            public void beginOnNetWork() {
                LogUtil.i(TAG, "创建订单....");
                // The dialog is shown only while the activity is alive, and it is dismissed the
                // same way.
                if (!activity.isFinishing()) loadingDialog.show();
            }

            @Override
            public void failedOnError(int errCode, String error) {
                LogUtil.i(TAG, "error.... " + error);
                Log.e("devuser", "failedOnError: " + error);
                ToastUtil.show(activity, "failedOnError: " + error);
                if (!activity.isFinishing() && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                // orderInfo has not yet received the server's id at this point, so this reports
                // whatever generated id it held before.
                listener.onPayFailure(orderInfo.getGenerateOrderId(), error);
            }

            @Override
            public void succeedOnResponse(int code, String response) {
                if (!activity.isFinishing() && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                try {
                    LogUtil.e(TAG, "订单内容：" + response);
                    if (code == 1) {
                        // Cleared first so methods from an earlier order do not remain.
                        GamePayActivity.payMethods.clear();

                        JSONObject json = new JSONObject(response);
                        JSONArray methods = json.getJSONArray("pay_methods");
                        for (int i = 0; i < methods.length(); i++) {
                            JSONObject method = (JSONObject) methods.get(i);
                            String type = method.getString("type");
                            String payApi = method.getString("api");
                            int payType = method.getInt("pay_type");
                            PayMethod payMethod = new PayMethod(type, payApi, payType);
                            // Entries are keyed by type, so a duplicate type overwrites the
                            // earlier map entry while the first entry stays selected at index 0.
                            GamePayActivity.payMethods.put(type, payMethod);
                            //默认选中第一个
                            if (i == 0) {
                                GamePayActivity.selectedPayMethod = payMethod;
                                GamePayActivity.selectedPayIndex = 0;
                            }
                        }

                        // Any missing key throws JSONException, which the catch below turns into
                        // onPayFailure with the parse message.
                        boolean iap = json.getBoolean("iap");
                        orderInfo.setGenerateOrderId(json.getString("order_id"));
                        orderInfo.setGoodsName(json.getString("order_name"));
                        orderInfo.setPayAmount(json.getString("fee"));
                        if (useAggregateSdk()) {
                            // Only aggregate mode with iap true goes to the aggregate SDK. The
                            // host's own order id is passed as cp_order_id.
                            if (iap) {
                                PayParams payParams = new PayParams();
                                payParams.put("pay_amount", json.getString("fee"));
                                payParams.put("goods_name", json.getString("order_name"));
                                payParams.put("order_id", json.getString("order_id"));
                                payParams.put("goods_desc", json.getString("order_desc"));
                                payParams.put("product_id", json.getString("product_id"));
                                payParams.put("cp_order_id", orderInfo.getOrderId());
                                aggregateSdk.pay(activity, payParams);
                                return;
                            }
                        }
                        if (iap) {
                            Intent intent = new Intent(activity, GamePayNoScreenActivity.class);
                            intent.putExtra("order_siap", iap);
                            intent.putExtra("orderInfo", orderInfo);
                            intent.putExtra("orderResponse", response);
                            activity.startActivity(intent);
                        } else {
                            // iap is false in this branch, so hideBalance is always reset to false
                            // here.
                            GamePayActivity.hideBalance = iap;
                            Intent intent = new Intent(activity, GamePayActivity.class);
                            intent.putExtra("orderInfo", orderInfo);
                            intent.putExtra("orderResponse", response);
                            activity.startActivity(intent);
                        }
                        LogUtil.i(TAG, "创建订单成功");
                    } else {
                        // For a non-1 code the raw response becomes the failure message.
                        listener.onPayFailure(orderInfo.getGenerateOrderId(), response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onPayFailure(orderInfo.getGenerateOrderId(), getStringResource("af_parse_exception"));
                }
            }
        };
        AppApi.getPayApi().createOrder(activity, orderInfo, params, requestCallback);
    }

    public void setListener(ZenvoNoSDKListener listener) {
        // Setting a raw listener here bypasses ListenerWrapper, so a later onInitSuccess would no
        // longer set sdkInitialized.
        this.listener = listener;
    }

    public void setExtraListener(RetryListener listener) {
        this.extraListener = listener;
    }

    public void setAppConfig(AppConfig appConfig) {
        // Writing through instance is the same as writing through this, because only the singleton
        // exists.
        instance.appConfig = appConfig;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasPermission(Activity activity, String permission, String tipString) {
        int per = activity.checkSelfPermission(permission);
        LogUtil.e("DemoPaySDK", "Permission---" + per);
        if (per != PackageManager.PERMISSION_GRANTED) {
            if (!TextUtils.isEmpty(tipString)) {
                LogUtil.e("DemoPaySDK", tipString);
                Toast.makeText(activity, tipString, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    private void loadMetaData(Activity activity) throws PackageManager.NameNotFoundException {
        PackageManager manager = activity.getPackageManager();
        // The lookup throws NameNotFoundException only if the app's own package is not found. A
        // null metaData bundle changes nothing and leaves appConfig null.
        ApplicationInfo applicationInfo = manager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        Bundle metaData = applicationInfo.metaData;
        if (null != metaData) {
            // Bundle.getInt returns 0 for a missing or non-int key, so a missing AF_APPID becomes
            // the text "0".
            String id = String.valueOf(metaData.getInt("AF_APPID"));
            String appKey = metaData.getString("AF_APPKEY");
            MetaConfig.appId = id;
            MetaConfig.appKey = appKey;
            LogUtil.e("DemoPaySDK", "meta:id" + id);
            LogUtil.e("DemoPaySDK", "meta:appKey" + (TextUtils.isEmpty(appKey) ? "" : "******"));
            Object channel = metaData.get("AF_CHANNELID");
            // AF_CHANNELID must be present, because toString is called on the value read here.
            MetaConfig.rid = MetaConfig.channelId = channel.toString();
            LogUtil.e("DemoPaySDK", "meta:channelId::" + MetaConfig.channelId);
            AppConfig appConfig = new AppConfig(id, appKey);
            setAppConfig(appConfig);
        }
    }

    public void attachApplication(Application application) {
        // This must run before initSdk, because resource lookups and the lifecycle hooks read this
        // static.
        ZenvoNoPaySdk.application = application;
        StatisticsUtil.init(application);
        if (useAggregateSdk()) aggregateSdk.init(application);
    }

    public void openSupport(Activity activity) {
        // No login check is made before the support screen opens.
        Intent intent = new Intent();
        intent.setClass(activity, SupportActivity.class);
        activity.startActivity(intent);
    }

    //通用通知栏弹出窗
    private void showMessageDialog(final String msg, Activity activity) {
        if (msg == null) {
            return;
        }
        // The dialog cannot be cancelled, so only its confirm button, labelled from the
        // "anfan_confirm" string resource, closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getStringResource("anfan_confirm"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alert = builder.create();
        // 显示对话框
        alert.show();
    }

    public void showRewardedVideo(Activity activity, NRewardedVideoAdListener listener) {
        // Delegates entirely to AdsManager, which reports to the given listener.
        AdsManager.showRewardedVideo(activity, listener);
    }

    public void showAd(Activity activity, NAdlistener listener) {
        // The interstitial ad is the one shown here.
        AdsManager.showInterstitial(activity, listener);
    }

    public void showBannerAd(Activity activity, ViewGroup container, NAdlistener listener) {
        AdsManager.showBanner(activity, container, listener);
    }


    public static void setAdCallback(Activity activity, RequestCallback callback) {
        AdsManager.setCallback(activity, callback);
    }

    public static void requestShareInvite(Activity activity, String roleId, RequestCallback callback) {
        // Delegates to StatisticsUtil with the role id.
        StatisticsUtil.requestShareInvite(activity, roleId, callback);
    }


    public String getSdkVersion() {
        // A fixed string that is not read from the build.
        return "5.1.7";
    }

    public void releaseResources() {
        // Only ad resources are released; login state and lifecycle callbacks stay in place.
        AdsManager.destroy();
    }

    /**
     * Forwards each callback unchanged to a delegate, which must be non-null because every method
     * dereferences it.
     */
    private class ListenerWrapper implements ZenvoNoSDKListener {
        ZenvoNoSDKListener delegate;

        ListenerWrapper(ZenvoNoSDKListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onBindAccountSuccess(String username) {
            delegate.onBindAccountSuccess(username);
        }

        @Override
        public void onChangeUser() {
            delegate.onChangeUser();
        }

        @Override
        public void onInitFailure(String errorMsg) {
            delegate.onInitFailure(errorMsg);
        }

        @Override
        public void onInitSuccess() {
            // The flag is set before the host is called, so a loginFromDatabase issued inside the
            // host's onInitSuccess passes its check.
            sdkInitialized = true;
            delegate.onInitSuccess();
        }

        @Override
        public void onLoginCancel() {
            delegate.onLoginCancel();
        }

        @Override
        public void onLoginFailure(String errorMsg) {
            delegate.onLoginFailure(errorMsg);
        }

        @Override
        public void onLoginSuccess(String username, String token) {
            delegate.onLoginSuccess(username, token);
        }

        @Override
        public void onLogout() {
            delegate.onLogout();
        }

        @Override
        public void onPayCancel() {
            delegate.onPayCancel();
        }

        @Override
        public void onPayFailure(String orderId, String errorMsg) {
            delegate.onPayFailure(orderId, errorMsg);
        }

        @Override
        public void onPaySuccess(String orderId, String channelOrderId) {
            delegate.onPaySuccess(orderId, channelOrderId);
        }

        @Override
        public void onPayUnderway(String orderId) {
            delegate.onPayUnderway(orderId);
        }

        @Override
        public void onRealNameRegister(String token) {
            delegate.onRealNameRegister(token);
        }
    }

    public void trackEvent(Activity activity, String eventName, Map<String, String> params) {
    }

    /**
     * Aggregate mode is on only when com.zenvono.sdk.Sdk was loaded in the constructor and
     * SdkConfig.isAfLogin() is false. Most public entry points check this first and then either
     * hand off to the aggregate SDK or return early.
     */
    private boolean useAggregateSdk() {
        // This is evaluated on every call, so a change in SdkConfig.isAfLogin() after the config
        // loads switches the mode for later calls.
        return aggregateSdk != null && !SdkConfig.isAfLogin();
    }
}
