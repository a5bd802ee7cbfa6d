/*
 * Lists the signed-in user's sub-accounts and lets the user create one, switch to one, or log out.
 * onCreateView builds the list, an adapter built over the accounts list and two footer views, then
 * starts loadSonAccounts. The server reply fills the list, stores the allowed count in SdkConfig
 * and decides which footers appear. accounts.size() is read right after adapter.addAccount, so the
 * count checks rely on the adapter adding to this same list. Switching and logging out each go
 * through a confirmation dialog before they change SDK state.
 */
package com.zenvono.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.api.AppApi;
import app.api.util.ActivityHelper;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.SdkConfig;
import com.zenvono.pay.adapter.SonAccountAdapter;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.db.AccountStore;
import com.zenvono.pay.dialog.CommonDialog;
import com.zenvono.pay.entity.SonAccount;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.ConfirmListener;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小号页，显示大号，及其所拥有的小号
 *
 */
public class SonAccountActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		EmptyView.NetErrorClickListener {

	private ListView accountList;
	private List<SonAccount> accounts;
	private SonAccountAdapter accountAdapter;
	private EmptyView emptyView;
	private LinearLayout addAccountFooter;
	private ImageView helpFooter;
	private Button createButton;
	private Button logoutButton;
	/**
	 * Checked in loadSonAccounts: the help footer is added only when no app with this package name
	 * is installed.
	 */
	private final String alarmPackage="com.game.alarm";
	UserInfo userInfo;

	@Override
	public String getAnfanTitle() {

		return ZenvoNoPaySdk.getStringResource("anfan_change_account");
	}

	/**
	 * Taken in the constructor, before onCreate, so it holds the SDK user as it was when the
	 * activity was created; onItemClick calls methods on it with no null check, so it must be
	 * non-null by then.
	 */
	public SonAccountActivity() {
		this.userInfo = ZenvoNoPaySdk.getInstance().getUserInfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerBackgroundWhite();
	}

	@Override
	public View onCreateView() {
		View contentView = getLayoutInflater().inflate(
				ResourceUtil.getLayoutId(this, "activity_son_account"), null);
		accountList = contentView.findViewById(ResourceUtil.getViewId(this, "anfan_list"));
		emptyView = contentView.findViewById(ResourceUtil.getViewId(this, "empty"));
		emptyView.setEmptyText(ZenvoNoPaySdk.getStringResource("af_sub_id"));
		emptyView.setNetErrorListener(this);
		accounts = new ArrayList<SonAccount>();

		accountAdapter = new SonAccountAdapter(this, accounts);
		accountList.setAdapter(accountAdapter);
		// Inflated against the list with attachToRoot false, so it gets the list's layout params
		// but joins the list only when loadSonAccounts calls addFooterView.
		addAccountFooter = (LinearLayout) getLayoutInflater().inflate(
				ResourceUtil.getLayoutId(this, "item_son_account_footer"), accountList, false);
		createButton = addAccountFooter.findViewById(ResourceUtil
				.getViewId(this, "btn_create_son_account"));
		// Looked up in the content view, unlike createButton, which lives in the footer.
		logoutButton = findViewByName(contentView, "btn_logout_traffic");
		createButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		accountList.setOnItemClickListener(this);

		helpFooter = (ImageView) getLayoutInflater().inflate(
				ResourceUtil.getLayoutId(this, "footer_son_account"), accountList,false);
		helpFooter.setOnClickListener(this);

		// The request starts while the view is still being built; its callbacks use emptyView and
		// the adapter, which are both assigned above.
		loadSonAccounts();
		return contentView;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows after the last account are footers (create, help), so they are ignored here; with 3
		// accounts, position 3 is the first footer.
		if (position > accounts.size() - 1) {
			return;
		}
		SonAccount account = accountAdapter.getAccount(position);
		// getUid() must be non-null here; tapping the account that is already active does nothing.
		if (account.getUid().equals(userInfo.getCurrentSonUid())) {
			// 点击的是当前小号，啥也不干
			return;
		}
		if (account.getStatus() == 1) { // 该状态的小号不可切换
			return;
		}
		confirmSwitchAccount(account.getUid(), account.getNumber());
	}

	@Override
	protected void bindListener() {

	}

	@Override
	protected void onMyClick(View v) {
		if (v == createButton) {
			createSonAccount();
		}else if(v==logoutButton){
			confirmLogout();
		}else if (v==helpFooter){
			AppUtil.openUrl(this, SdkConfig.getAfDownloadUrl());
		}
	}

	@Override
	public void onNetErrorClick(View v) {
		// Resets emptyView to state 0, the same state beginOnNetWork sets, then loads again.
		emptyView.changeEmptyViewState(0);
		loadSonAccounts();
	}

	/**
	 * No loading state is shown. A failure or a code other than 1 only shows a toast, and on
	 * success the whole reply is parsed as one account object.
	 */
	private void createSonAccount() {
		AppApi.getAccountApi().createSubAccount(this,
				new JsonResultCallback(this) {
					@Override
					public void beginOnNetWork() {
					}

					@Override
					public void failedOnError(int errorCode, String errorResp) {
						showShortToast(errorResp);
					}

					@Override
					public void succeedOnResponse(int resultCode, String result) {
						if (resultCode == 1) {
							try {

								SonAccount subAccount = SonAccount
										.parse(new JSONObject(result));
								if (subAccount != null) {
									accountAdapter.addAccount(subAccount);
									accountAdapter.notifyDataSetChanged();
									// Equality removes the create footer exactly when the count
									// reaches the limit; with allow_num 3, adding the third
									// account removes it. The limit is the one the last
									// loadSonAccounts stored.
									if (accounts.size() == SdkConfig
											.getAllowSubNum()) {
										accountList
												.removeFooterView(addAccountFooter);
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
								// A parse error goes through failedOnError, so it shows as a toast
								// whose text has "Json" in front of the resource string.
								failedOnError(
										resultCode,
										"Json"
												+ ZenvoNoPaySdk
														.getStringResource("af_parse_exception"));
							}
						} else {
							showShortToast(result);
						}
					}
				});
	}


	/**
	 * emptyView states set here: 0 before the request, 1 on a failure or a code other than 1, 2
	 * when the array has entries, 3 when it is empty. Adapter entries are added to what is already
	 * there, not replaced.
	 */
	protected void loadSonAccounts() {

		AppApi.getAccountApi().listSubAccounts(this,
				new JsonResultCallback(this) {

					@Override
					public void beginOnNetWork() {
						emptyView.changeEmptyViewState(0);
					}

					@Override
					public void failedOnError(int errorCode, String errorResp) {
						emptyView.changeEmptyViewState(1);
					}

					@Override
					public void succeedOnResponse(int resultCode, String result) {

						if (resultCode == 1) {
							try {
								JSONObject response = new JSONObject(result);
								// allow_num is stored before the array is read, so the limit is
								// updated even when data is empty; if allow_num is missing, getInt
								// throws and the catch sets state 1.
								SdkConfig.setAllowSubNum(response.getInt("allow_num"));
								JSONArray appArray = response.getJSONArray("data");
								// getJSONArray throws on a missing key instead of returning null,
								// so that case also ends in the catch and state 1.
								if (appArray != null && appArray.length() > 0) {

									for (int i = 0; i < appArray.length(); i++) {
										SonAccount subAccount = SonAccount
												.parse(appArray.getJSONObject(i));
										// Entries that parse to null are skipped, so fewer rows
										// than array items can appear; an array made only of such
										// entries still reaches state 2 with no rows.
										if (subAccount != null) {
											accountAdapter.addAccount(subAccount);
										}
									}
									// The create footer is added only while the count is below the
									// limit, and with isSelectable false.
									if (accounts.size() < SdkConfig
											.getAllowSubNum()) {
										accountList.addFooterView(
												addAccountFooter, null, false);
									}
									if(!ActivityHelper.isAppInstalled(getActivity(),alarmPackage))
										accountList.addFooterView(helpFooter);
									accountAdapter.notifyDataSetChanged();
									emptyView.changeEmptyViewState(2);

								} else {
									emptyView.changeEmptyViewState(3);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								failedOnError(
										resultCode,
										"Json"
												+ ZenvoNoPaySdk
														.getStringResource("af_parse_exception"));
							}
						} else {
							emptyView.changeEmptyViewState(1);
						}
					}
				});

	}

	/**
	 * 弹出框 询问是否注销账号(退出登陆)
	 */
	public void confirmLogout() {
		final CommonDialog dialog = new CommonDialog(
				getActivity(),
				null,
				ZenvoNoPaySdk.getStringResource("af_cancel"),
				ZenvoNoPaySdk.getStringResource("af_affirm"));

		dialog.setMessage(getString("son_account_exit"));

		dialog.setCallback(new ConfirmListener() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				ZenvoNoPaySdk.getInstance().changeUser(getActivity());//确定退出登陆
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});

		if (getActivity().activityIsAvailable())
			dialog.show();
	}

	/**
	 * 弹出框:询问是否切换小号
	 *
	 * @param subAccountId 要切换到的小号
	 * @param number its number, the name the game then plays under
	 */
	public void confirmSwitchAccount(final String subAccountId, final String number) {
		final CommonDialog dialog = new CommonDialog(
				getActivity(),
				null,
				ZenvoNoPaySdk.getStringResource("af_no"),
				ZenvoNoPaySdk.getStringResource("af_yes"));

		dialog.setMessage(getString("son_account_change_hint"));

		dialog.setCallback(new ConfirmListener() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				// Order: the switch is applied to the shared UserInfo, then saved, then every
				// BaseActivity is closed before the game's listener hears onChangeUser.
				userInfo.switchSonAccount(subAccountId, number);
				AccountStore.getInstance(getActivity()).saveAccount(userInfo); // the next token login keeps it
				BaseActivity.finishAll();
				// The listener is optional; with none set, the switch is still saved and the
				// screens still close.
				if (ZenvoNoPaySdk.getInstance().getListener() != null) {
					ZenvoNoPaySdk.getInstance().getListener().onChangeUser();
				}
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});

		// When the activity is no longer usable, the dialog is built but never shown.
		if (getActivity().activityIsAvailable())
			dialog.show();
	}
}
