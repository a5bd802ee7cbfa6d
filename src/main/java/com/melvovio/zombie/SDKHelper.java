/*
 * Connects Lua game scripts to the ZenvoNo login, payment, ad and share SDK, through static
 * methods that Lua calls and SDK listeners that call back into Lua. Most calls hop to the UI
 * thread with runOnUiThread to reach the SDK, and most answers to Lua are posted to the GL thread.
 * Each answer goes either to a Lua function id held in a static field or to a named global Lua
 * function. Login, pay and invite ids are saved before the SDK call so the later listener can find
 * them. Two flags, one set by switchAccount and one by the SDK's change-user event, steer how
 * login() and onChangeUser reopen the login screen.
 */
package com.melvovio.zombie;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.ZenvoNoSDK;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.ShareInviteBean;
import com.zenvono.pay.help.NAdlistener;
import com.zenvono.pay.help.NRewardedVideoAdListener;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.CPEvent;
import com.facebook.ads.Ad;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge between Lua scripts and the ZenvoNo SDK. setContext must run before any other
 * method, since nearly every method dereferences context.
 */
public class SDKHelper {

	public static boolean isSDKInited = true;
	/**
	 * Fixed client type string that getType hands back to Lua.
	 */
	static final String type = "af_rise_glory_client";

	/**
	 * Lua callback ids are held here until the SDK answers. A new login, pay or invite call
	 * overwrites the previous id. The pay and invite ids are released after one callback; the
	 * login id is kept for later login successes.
	 */
	public static Integer luaFunctionId_login;
	public static Integer luaFunctionId_pay;
	public static Integer luaFunctionId_shareInvite;
	private static Cocos2dxActivity context;
	private static boolean isAppChangeUser;// true:从游戏切换
	private static boolean isSdkChangeUser;// true:从sdk切换
	private static ProgressDialog progressDialog;
	/**
	 * Last role JSON parsed by onCreateRole, setUserInfo or userLevelUp; each call replaces it.
	 */
	private static JSONObject userObj;
	/**
	 * Sent as the app_id query parameter of role share links built in showSDKShare.
	 */
	private static String APP_ID = "YOUR_APP_ID";
	/**
	 * Card value from the latest login success, sent as open_id in share links; it is empty until
	 * a login succeeds.
	 */
	private static String Open_ID = "";
	private static final String TAG = "SDKHelper";

	/**
	 * Posts a one-shot delivery of result to the Lua function luaFunctionId on the GL thread and
	 * then releases that id, so the same id must not be used again afterwards.
	 */
	public static void callbackOnGL(final int luaFunctionId, final String result) {
		context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, result);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
			}
		});
	}

	public static void callbackOnGL_login(final int luaFunctionId, final String result) {
		context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, result);

				// Retaining before the release leaves the reference count where it was, so the id
				// stays callable for the next login success.
				Cocos2dxLuaJavaBridge.retainLuaFunction(luaFunctionId);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
			}
		});
	}

	// 获得某个应用程序的名称
	private static String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}

	/**
	 * Reads Main.Phone_statusBarHeight on the calling thread and hands it to Lua as a decimal
	 * string on the GL thread through the surface view's event queue, e.g. 48 becomes "48".
	 */
	public static void getStatusBarHeight(final int luaCallbackFunction) {
		final int result = Main.Phone_statusBarHeight;
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, String.valueOf(result));
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
			}
		});
	}

	/**
	 * Calls Lua directly on the calling thread, with no thread hop, and releases the id after one
	 * use.
	 */
	public static void getType(int luaFunctionId) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, type);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	}

	/**
	 * Registers the listener through which the SDK reports init, login, logout, payment, account
	 * change and real-name events; isSDKInited is set true right after this call, without waiting
	 * for onInitSuccess.
	 */
	public static void initSDK() {

		ZenvoNoSDK.sdkInit(context, new ZenvoNoSDKListener() {

			@Override
			public void onInitSuccess() {
				Log.i("SDK ", "onInitSuccess");
			}

			@Override
			public void onInitFailure(String errorMsg) {
				Log.e("SDK ", "onInitFailure");
			}

			@Override
			public void onLoginSuccess(String card, String token) {
				Log.i("SDK ", "onLoginSuccess");

				// Lua receives card and token joined by two underscores, e.g. card c1 and token t9
				// give c1__t9.
				final String strToken = card + "__" + token;
				Open_ID = card;

				isSdkChangeUser = false;

				// The login id is kept, so a later login success without a new login() call (e.g.
				// after switchAccount) still reaches it.
				callbackOnGL_login(luaFunctionId_login, strToken);
			}

			// Login failures and cancels are only logged; the Lua login callback is not called for
			// them.
			@Override
			public void onLoginFailure(String errorMsg) {
				Log.e("SDK ", "onLoginFailure");
			}

			@Override
			public void onLoginCancel() {
				Log.e("SDK ", "onLoginCancel");
			}

			// An SDK logout calls the global Lua function ExitGame rather than a stored id.
			@Override
			public void onLogout() {
				context.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("ExitGame", "success");
					}
				});
			}

			@Override
			public void onPaySuccess(String orderId, String channelOrderId) {

				// luaFunctionId_pay is read when the runnable runs on the GL thread and is
				// released there, so the id receives one result.
				context.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId_pay, "success");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId_pay);
					}
				});

			}

			@Override
			public void onPayFailure(String orderId, String errorMsg) {
				// The SDK's message errorMsg is shown to the player before Lua receives "fail".
				Toast.makeText(context, "Purchase failed:" + errorMsg, Toast.LENGTH_SHORT).show();
				context.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId_pay, "fail");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId_pay);
					}
				});
			}

			// Cancel and underway results send nothing to Lua, so the stored pay id is neither
			// called nor released for them.
			@Override
			public void onPayCancel() {

			}

			@Override
			public void onPayUnderway(String orderId) {

			}

			@Override
			public void onChangeUser() {
				// isAppChangeUser is true only when the switch began in switchAccount; an SDK-side
				// switch instead tells Lua to return to login and sets isSdkChangeUser, so the
				// next login() opens the login screen with goClickLogin.
				if (!isAppChangeUser) {
					context.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("returnLogin", "success");
						}
					});
					isSdkChangeUser = true;
				}else{
					// For a game-side switch, the login screen is opened here only if the SDK
					// reports no logged-in user.
					if (!ZenvoNoSDK.isLogin()) {
						ZenvoNoSDK.goClickLogin(context);
					}
				}
				
				// Cleared on both branches, so each switchAccount call affects only the next
				// change-user event.
				isAppChangeUser = false;
			}

			@Override
			public void onRealNameRegister(final String registrationId) {
				// The registration id is stored in Main.rid before the Lua call, which reads it
				// back from there on the GL thread.
				Main.rid = registrationId;
				context.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("returnRegistrationID", Main.rid);
					}
				});
			}

			@Override
			public void onBindAccountSuccess(String platform) {
			}

		});
		isSDKInited = true;
	}

	/**
	 * Stores the Lua id for onLoginSuccess, then picks the SDK login entry on the UI thread.
	 */
	public static void login(int luaFunctionId) {
		luaFunctionId_login = luaFunctionId;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// After an SDK-side account switch with nobody logged in, goClickLogin is used; in
				// every other case Login is used.
				if (isSdkChangeUser && !ZenvoNoSDK.isLogin()) {
					ZenvoNoSDK.goClickLogin(context);
				} else {
					ZenvoNoSDK.Login(context);
				}

			}
		});
	}

	/**
	 * luaFunctionId is neither stored nor released; the result reaches Lua through the ExitGame
	 * global in onLogout.
	 */
	public static void logout(int luaFunctionId) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenvoNoSDK.Logout(context);
			}
		});
	}

	/**
	 * Looks up a public field of CPEvent whose name equals strEvent, reads it statically and sends
	 * its string value to the SDK; a name with no such field throws, is printed, and sends
	 * nothing.
	 */
	public static void noticeCpEvent(String strEvent) {
		try {
			String cpEvent = CPEvent.class.getField(strEvent).get(CPEvent.class).toString();
			ZenvoNoSDK.CPEvent(cpEvent);
			Log.i("ZenvoNoSDK.CPEvent ", cpEvent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the UI thread and parses the role fields into userObj and locals; nothing is sent to
	 * the SDK.
	 */
	public static void onCreateRole(final String userJsonStr) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// A missing key, or a non-integer roleLevel, vip or coin, throws and is
					// printed.
					userObj = new JSONObject(userJsonStr);

					String roleId = userObj.getString("roleId");
					String roleName = userObj.getString("roleName");
					int roleLevel = userObj.getInt("roleLevel");
					String serverId = userObj.getString("zoneId");
					String serverName = userObj.getString("zoneName");
					int vip = userObj.getInt("vip");
					int coin = userObj.getInt("coin");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Marks the SDK as not initialised; onPause, onResume and onRequestPermissionsResult are empty
	 * hooks.
	 */
	public static void onDestroy() {
		isSDKInited = false;
	}

	public static void onPause() {
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public static void onResume() {
	}

	/**
	 * Stores the Lua id for the SDK pay callbacks, then on the UI thread reads the order JSON and
	 * starts an SDK payment from it.
	 */
	public static void pay(final String userJsonStr, int luaFunctionId) {
		luaFunctionId_pay = luaFunctionId;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String appName = getApplicationName();
				JSONObject jsonObject = null;
				String notifyurl = "", amount = "", iapId = "", productId = "", productName = "", orderNo = "";
				try {
					jsonObject = new JSONObject(userJsonStr);
					if (!jsonObject.isNull("appName")) {
						appName = jsonObject.getString("appName");
					}
					// 以下字段缺少任意一个则不下单
					jsonObject.getString("uid");
					jsonObject.getString("nickName");
					jsonObject.getString("serverid");
					jsonObject.getString("rechargeId");
					notifyurl = jsonObject.getString("notifyUrl");
					amount = jsonObject.getString("amount");
					jsonObject.getString("coin");
					iapId = jsonObject.getString("iapId");
					jsonObject.getString("currencyType");
					jsonObject.getString("paymentType");
					productName = jsonObject.getString("productName");
					jsonObject.getString("goodsCount");
					productId = jsonObject.getString("productId");
					orderNo = jsonObject.getString("orderId");

				} catch (JSONException e) {
					e.printStackTrace();
					// A missing key returns here without calling the SDK, so Lua receives no pay
					// result for this call.
					return;
				}
				// Order fields map as orderId to order id, productId to product id, amount to pay
				// amount, productName to goods name and iapId to goods description; notifyUrl goes
				// to the pay call itself. All are passed as the JSON strings.
				OrderInfo info = new OrderInfo();
				info.setOrderId(orderNo);
				info.setProductId(productId);
				info.setPayAmount(amount);
				info.setGoodsName(productName);
				info.setGoodsDesc(iapId);
				ZenvoNoSDK.pay(context,info,notifyurl);
			}
		});
	}

	/**
	 * Starts the app's launch activity with CLEAR_TOP, then calls AppExit and ends the process, so
	 * the relaunch is started before the process dies.
	 */
	public static void restartGame(Activity ctx) {
		Intent i = ctx.getBaseContext().getPackageManager().getLaunchIntentForPackage(ctx.getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(i);
		MyApplication.getInstance().AppExit();
		Cocos2dxHelper.terminateProcess();
	}

	public static void setContext(Cocos2dxActivity ctx) {
		context = ctx;
	}

	/**
	 * Only roleId, roleName, roleLevel, zoneId and zoneName go to setRoleData; vip and coin must
	 * still parse as integers, or the exception skips the SDK call.
	 */
	public static void setUserInfo(final String userJsonStr) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					userObj = new JSONObject(userJsonStr);

					String roleId = userObj.getString("roleId");
					String roleName = userObj.getString("roleName");
					int roleLevel = userObj.getInt("roleLevel");
					String serverId = userObj.getString("zoneId");
					String serverName = userObj.getString("zoneName");
					int vip = userObj.getInt("vip");
					int power = userObj.getInt("coin");
					ZenvoNoSDK.setRoleData(context,roleId,roleName,roleLevel,serverId,serverName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Opens the SDK's account binding screen on the UI thread; the SDK's bind success event does
	 * nothing in onBindAccountSuccess.
	 */
	public static void showAccountBind() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenvoNoSDK.showBindAccount(context);
			}
		});
	}

	/**
	 * Ad results reach Lua through the global doSdkAdsReward as result|adType: a load failure
	 * sends fail|Interstitial and closing the ad sends success|Interstitial, while load, click and
	 * impression send nothing.
	 */
	public static void showSDKInterstitial() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenvoNoSDK.showInterstitial(context, new NAdlistener() {
					@Override
					public void onAdLoaded(Ad ad) {

					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						context.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("doSdkAdsReward",
										"fail|Interstitial");
							}
						});
					}

					@Override
					public void onAdClicked(Ad ad) {

					}

					@Override
					public void onAdImpression(Ad ad) {

					}

					@Override
					public void onAdClosed() {
						context.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("doSdkAdsReward",
										"success|Interstitial");
							}
						});
					}

				});
			}
		});
	}

	/**
	 * Only the rewarded event sends success|RewardedVideo and only a show failure sends
	 * fail|RewardedVideo to doSdkAdsReward; opening or closing without a reward is just logged.
	 */
	public static void showSDKRewardedVideo() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				ZenvoNoSDK.showRewardedVideo(context, new NRewardedVideoAdListener() {
					@Override
					public void onRewardedVideoAdOpened() {
						Log.d(TAG, "onRewardedVideoAdOpened");
					}

					@Override
					public void onRewardedVideoAdClosed() {
						Log.d(TAG, "onRewardedVideoAdClosed");
					}

					@Override
					public void onRewardedVideoAdRewarded() {
						Log.d(TAG, "onRewardedVideoAdRewarded");
						context.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("doSdkAdsReward",
										"success|RewardedVideo");
							}
						});
					}

					@Override
					public void onRewardedVideoAdShowFailed(int errorCode) {
						Log.d(TAG, "onRewardedVideoAdShowFailed");
						context.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("doSdkAdsReward",
										"fail|RewardedVideo");
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Missing topic, url or roleId keys read as empty strings; invalid JSON is printed and nothing
	 * is shared.
	 */
	public static void showSDKShare(final String shareJson) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(shareJson);
					String topic = json.has("topic") ? json.getString("topic") : "";
					String url = json.has("url") ? json.getString("url") : "";
					String roleId = json.has("roleId") ? json.getString("roleId") : "";
					// With no url the topic is shared alone; otherwise a link is shared with the
					// topic.
					if ("".equals(url)) {
						ZenvoNoSDK.showFacebookShare(context, topic);
					} else {

						String urlString;
						if (roleId != null && !"".equals(roleId)) {
							// For url u and roleId 42 the link becomes
							// u?app_id=<APP_ID>&open_id=<Open_ID>&role_id=42, with the values
							// appended as they are, without URL-encoding.
							urlString = url + "?app_id=" + APP_ID + "&open_id=" + Open_ID + "&role_id=" + roleId;
						} else {
							urlString = url;
						}
						Uri uri = Uri.parse(urlString);
						ZenvoNoSDK.showFacebookShare(context, uri, topic);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	};

	/**
	 * Stores the Lua id, reads roleId from the JSON and asks the SDK for invite records; the id is
	 * called and released only on success.
	 */
	public static void showSDKShareInvites(final String userJsonStr, int luaFunctionId) {
		luaFunctionId_shareInvite = luaFunctionId;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(userJsonStr);
					String roleId = json.getString("roleId");

					ZenvoNoSDK.showShareInviteRequest(context, roleId, new RequestCallback<List<ShareInviteBean>>() {
						@Override
						public void beginOnNetWork() {
							// progressDialog is shown while the request runs and dismissed on
							// either result, each step guarded by a null check.
							if (progressDialog != null && !progressDialog.isShowing()) {
								progressDialog.show();
							}
						}

						@Override
						public void succeedOnResult(List<ShareInviteBean> t) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							try {
								JSONArray array = new JSONArray();
								for (ShareInviteBean bean : t) {
									// Each entry is JSON text stored as a string, so Lua gets an
									// array of strings: open ids a and b give two string elements
									// holding {"open_id":"a"} and {"open_id":"b"}, and an empty
									// list gives [].
									array.put("{\"open_id\":\"" + bean.getOpenid() + "\"}");
								}
								final String result = array.toString();
								context.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId_shareInvite, result);
										Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId_shareInvite);
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void failedOnError(int code, String msg) {
							// A failed request sends nothing to Lua, so the stored invite id is
							// neither called nor released.
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void showUserCenter() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenvoNoSDK.showUserCenter(context);
			}
		});
	}

	public static void subRoleInfo(String roleInfo) {
		new Thread() {
			@Override
			public void run() {
			}
		}.start();
	}

	/**
	 * The flag is set before the SDK call so that onChangeUser treats the resulting event as a
	 * game-side switch.
	 */
	public static void switchAccount() {
		isAppChangeUser = true;

		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZenvoNoSDK.changeAccount(context);
			}
		});
	}

	/**
	 * Only roleLevel and roleName go to roleUpgrade, but every listed field must be present and
	 * the integer ones valid, or the call is skipped.
	 */
	public static void userLevelUp(final String userJsonStr) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					userObj = new JSONObject(userJsonStr);

					String roleId = userObj.getString("roleId");
					String roleName = userObj.getString("roleName");
					int roleLevel = userObj.getInt("roleLevel");
					String serverId = userObj.getString("zoneId");
					String serverName = userObj.getString("zoneName");
					int vip = userObj.getInt("vip");
					int coin = userObj.getInt("coin");

					ZenvoNoSDK.roleUpgrade(context,roleLevel,roleName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

}
