/*
 * Shows a guest account handed in through the Intent and finishes the guest login. initViews reads
 * the serialized UserInfo and shows its name along with the password held in
 * LoginOneKeyActivity.touristPwd. The Facebook button appears only when SdkConfig has a Facebook
 * home URL, and it binds through the base class. Tapping enter shows a guide popup whose finish
 * callback runs completeLogin, which stores the user and then, unless back was pressed meanwhile,
 * closes all screens, starts the SDK and reports success. The loginCancelled flag links
 * onBackPressed to that later callback.
 */
package com.zenvono.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.db.AccountStore;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.GuidePopup;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.StatisticsUtil;

 /**
 * 游客登录页
 */
public class VisitorLoginActivity extends  BaseFacebookLoginActivity {
 private TextView usernameView;  // 用户名
 private TextView pwdView;   // 密码
 private Button bindFacebookButton;  // 绑定Facebook按钮
 private Button enterButton; // 进入游戏按钮
 private GuidePopup guidePopup;  // 进入前弹出的提示

 private UserInfo userInfo;  // 用户信息
 private boolean loginCancelled = false; // 登录是否被取消，默认否
 /**
  * 登录SDK监听
  */
 ZenvoNoSDKListener sdkListener = ZenvoNoPaySdk.getInstance().getListener();


 private void initViews() {
  View contentView = inflateViewByXML("activity_visitor_login");
  setContentView(contentView);

  usernameView = findViewByName(contentView, "tv_username");
  pwdView = findViewByName(contentView, "tv_pwd");
  bindFacebookButton = findViewByName(contentView, "btn_bind_facebook");
  enterButton = findViewByName(contentView, "btn_enter");

  bindFacebookButton.setOnClickListener(this);
  enterButton.setOnClickListener(this);
  bindFacebookButton.setVisibility(SdkConfig.hasFacebookHomeUrl() ? View.VISIBLE : View.GONE);

  /*
   * 若Intent中携带用户信息,加载用户信息
   * */
  if (getIntent() != null) {
   // Cast from the "user_info" extra. Without it, userInfo stays null, the labels stay empty and
   // completeLogin does nothing.
   this.userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
   LogUtil.e(getTag(), "用户信息："+userInfo);
   if (userInfo != null) {
    usernameView.setText(userInfo.getUserName());
    // The password comes from a static field, not the Intent, so this shows whatever value that
    // field holds at this moment.
    pwdView.setText(LoginOneKeyActivity.touristPwd);
   }
  }
 }
 /*
 * 弹出提示
 * */
 private void showGuidePopup() {
  guidePopup = new GuidePopup(VisitorLoginActivity.this);
  // The Runnable passed here does nothing; completion is reported only through the callback that
  // onMyClick sets after show.
  guidePopup.show(getWindow().getDecorView(), new Runnable() {
   @Override
   public void run() {

   }
  }, true, true);
 }
 /*
 * 提示结束后保存用户信息，如果登录没有取消则通知登录成功
 * */
 private void completeLogin() {
  if (userInfo != null) {
   ZenvoNoPaySdk.getInstance().setUserInfo(userInfo);
   StatisticsUtil.logLoginOrRegister(userInfo);
   AccountStore.getInstance(getActivity()).saveUser(userInfo); // 存储用户信息
   // sdkListener is read once when the activity is created, so a listener set later is not used
   // here.
   if (!loginCancelled && sdkListener != null) {// 登录没有取消且监听不为空
    // All screens are closed before startSdk and onLoginSuccess run; onLoginSuccess receives the
    // uid and token of the stored user.
    BaseActivity.finishAll();
    ZenvoNoPaySdk.getInstance().startSdk();
    sdkListener.onLoginSuccess(userInfo.getUid(), userInfo.getToken());
   }
  }
 }

 @Override
 public void onBackPressed() {
  super.onBackPressed();
  // Set after super; a popup callback that arrives later sees it and skips the success path,
  // though the user is still saved.
  loginCancelled=true;  // 登录取消
  if (sdkListener != null){
   sdkListener.onLoginCancel();
  }
 }

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  initViews();
 }

 @Override
 protected void onMyClick(View touchView) {
  if (touchView == bindFacebookButton) {
   bindFacebook(new BindCallback() { // BindCallback是BaseFacebookLoginActivity里面的回调函数
    @Override
    public void onBindSuccess() {
      // Only the in-memory userInfo is marked here; it is stored when completeLogin runs. userInfo
      // must be non-null, which holds only when the Intent carried it.
      userInfo.setFacebookBound(true);// 已绑定FB
    }
   });
  } else if (touchView == enterButton) {
   showGuidePopup();
   // Set right after show on the popup just created, so each tap on enter makes a new popup with
   // its own callback.
   guidePopup.setCallback(new GuidePopup.GuidePopupCallback() {  // 提示结束则回调
    @Override
    public void onFinish() {
       completeLogin();
    }
   });
  }
 }

 @Override
 public String getAnfanTitle() {

  return null;
 }

 @Override
 public View onCreateView() {

  return null;
 }
}
