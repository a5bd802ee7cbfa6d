/*
 * Shows a list of gifts, each row with a claim button whose tag holds its GiftEntity. onClick
 * picks the action from the gift's state: launch the companion app for alarm gifts, prompt the
 * user to bind an email or phone, claim the gift through the gift API, or show the stored code. A
 * successful claim marks the entity received, shows the code dialog and lowers the float ball's
 * gift count. Closing that dialog reports the gift to the SkuListener. setGifts must supply the
 * list before rows have any content.
 */
package com.zenvono.pay.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.api.AppApi;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.FloatBallManager;
import com.zenvono.pay.callback.JsonResultCallback;
import com.zenvono.pay.dialog.BindEmailDialog;
import com.zenvono.pay.dialog.GiftDrawDialog;
import com.zenvono.pay.dialog.GiftGetTipDialog;
import com.zenvono.pay.dialog.InstallAppDialog;
import com.zenvono.pay.entity.GiftEntity;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.ConfirmListener;
import com.zenvono.pay.inter.SkuListener;
import com.zenvono.pay.utils.AppLauncher;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.utils.ToastUtil;
import com.zenvono.pay.view.LoadingDialog;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class GiftListAdapter extends BaseAdapter implements View.OnClickListener {
    private List<GiftEntity> gifts;

    /**
     * Read once when the adapter is built. getView and onClick both test this object's phone and
     * email.
     */
    UserInfo user = ZenvoNoPaySdk.getInstance().getUserInfo();

    /**
     * Caches the row's child views in the row's tag, so each recycled row skips the findViewById
     * calls.
     */
    private static class GiftViewHolder {
        public TextView titleView;
        public TextView contentView;
        public TextView dateView;
        public Button buttonView;
        public TextView markView;
    }


    private SkuListener listener;
    private Activity activity;
    /**
     * One dialog, reused for every claim request. It is shown when the request starts and
     * dismissed on success or failure.
     */
    private LoadingDialog loadingDialog;

    public GiftListAdapter(Activity activity, SkuListener listener) {
        this.activity = activity;
        this.listener = listener;
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage(ZenvoNoPaySdk.getStringResource("af_submission"));
        loadingDialog.setCanceledOnTouchOutside(false);
        // Back can close it, but a touch outside it cannot.
        loadingDialog.setCancelable(true);
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the ListView draws no rows.
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder = null;
        // Only a freshly inflated row looks up its children. A recycled row reuses the holder from
        // its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    ResourceUtil.getLayoutId(activity, "item_relation_gift"), null);
            holder = new GiftViewHolder();
            holder.titleView = convertView
                    .findViewById(ResourceUtil.getViewId(activity, "tv_gift_title"));
            holder.contentView = convertView
                    .findViewById(ResourceUtil.getViewId(activity, "tv_gift_content"));
            holder.dateView = convertView
                    .findViewById(ResourceUtil.getViewId(activity, "tv_gift_date"));
            holder.markView = convertView
                    .findViewById(ResourceUtil.getViewId(activity, "iv_gift_mark"));
            holder.buttonView = convertView
                    .findViewById(ResourceUtil.getViewId(activity, "btn_get"));
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        if (gifts != null && gifts.size() >= position) {
            GiftEntity gift = gifts.get(position);
            holder.titleView.setText(gift.title);
            holder.contentView.setText(gift.content);

            // The af_validity string receives two arguments: the formatted start date and the
            // formatted end date. Locale.ENGLISH fixes how the format renders them.
            String date = String.format(Locale.ENGLISH,
                    ZenvoNoPaySdk.getStringResource("af_validity"),
                    AppUtil.formatDate(gift.startTime),
                    AppUtil.formatDate(gift.endTime));
            holder.dateView.setText(date);

            // The phone check comes first. A gift that needs both a phone and an email, when
            // neither is bound, shows the phone mark here, while onClick tests email first.
            if (TextUtils.isEmpty(user.getPhone()) && gift.needPhone) {
                holder.markView.setVisibility(View.VISIBLE);
                holder.markView.setText(ZenvoNoPaySdk.getStringResource("please_bind_phone"));
            } else if (TextUtils.isEmpty(user.getEmail()) && gift.needEmail) {
                holder.markView.setVisibility(View.VISIBLE);
                holder.markView.setText(ZenvoNoPaySdk.getStringResource("please_bind_mail"));
            } else {
                // GONE is needed because a recycled row may still show the mark from an earlier
                // gift.
                holder.markView.setVisibility(View.GONE);
            }

            if (!gift.received) {
                holder.buttonView.setText(ZenvoNoPaySdk.getStringResource("af_draw"));
                // A recycled row may carry the received look, so the unclaimed one is set back.
                holder.buttonView.setTextColor(Color.parseColor("#FFFFFF"));
                holder.buttonView.setBackgroundDrawable(activity.getResources().getDrawable(
                        ResourceUtil.getDrawableId(activity, "af_btn_bg")));
            } else {
                // Claimed gifts get the grey text and the bg_button_change background. The other
                // branch sets both back when the row is reused.
                holder.buttonView.setText(ZenvoNoPaySdk.getStringResource("af_view"));
                holder.buttonView.setTextColor(Color.parseColor("#999999"));

                Drawable drawable = activity.getResources().getDrawable(
                        ResourceUtil.getDrawableId(activity, "bg_button_change"));
                holder.buttonView.setBackgroundDrawable(drawable);
            }
            // onClick reads the gift back from this tag. The adapter itself is the click listener
            // for every row.
            holder.buttonView.setTag(gift);
            holder.buttonView.setOnClickListener(this);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // A button that was never bound has no tag, which shows the no-data toast.
        GiftEntity gift = (GiftEntity) v.getTag();
        if (gift == null) {
            ToastUtil.show(activity,
                    ZenvoNoPaySdk.getStringResource("af_gift_not_data"));
            return;
        }

        // Alarm gifts bypass the binding checks and go straight to the companion app. Email is
        // tested before phone. Only a gift with no missing binding reaches the claim request.
        if (!gift.received) {
            if (gift.alarmGift) {
                launchAlarmApp(gift);
            } else if (TextUtils.isEmpty(user.getEmail()) && gift.needEmail) {
                if (AppUtil.isActivityAlive(activity)) {
                    BindEmailDialog bindEmailDialog = new BindEmailDialog(activity);
                    bindEmailDialog.show();
                }
            } else if (TextUtils.isEmpty(user.getPhone()) && gift.needPhone) {
                if (AppUtil.isActivityAlive(activity)) {
                    GiftGetTipDialog giftDialog = new GiftGetTipDialog(activity);
                    giftDialog.show();
                }
            } else {
                receiveGift(gift);
            }
        } else if (gift.received) {
            if (gift.alarmGift) {
                launchAlarmApp(gift);
            } else {
                showCopyDialog(gift, ZenvoNoPaySdk.getStringResource("af_gift_dialog_title"));
            }
        }
    }

    /**
     * Sends the claim request for gift.id. The callbacks handle the loading dialog, the result and
     * the failure toast.
     */
    private void receiveGift(final GiftEntity gift) {
        AppApi.getGiftApi().getGift(activity, gift.id,
                new JsonResultCallback(activity) {

                    @Override
                    public void beginOnNetWork() {
                        // The dialog is shown only while the activity is alive, because showing a
                        // dialog on a finished activity fails.
                        if (AppUtil.isActivityAlive(activity)) {
                            if (loadingDialog != null) {
                                loadingDialog.show();
                            }
                        }
                    }

                    @Override
                    public void failedOnError(int errorCode, String errorDesc) {
                        if (AppUtil.isActivityAlive(activity)) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                        Toast.makeText(activity,
                                ZenvoNoPaySdk.getStringResource("af_gift_get_fail"), Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void succeedOnResponse(int status, String data) {
                        if (AppUtil.isActivityAlive(activity)) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                        try {
                            // Status 1 means success: data is a JSON object whose code field holds
                            // the gift code. Any other status shows data itself as the toast text.
                            if (status == 1) {
                                JSONObject jsonObject = new JSONObject(data);
                                String code = jsonObject.getString("code");
                                // The entity in the adapter's list is updated, so the next bind of
                                // this row shows the claimed look and the view action.
                                gift.code = code;
                                gift.received = true;
                                showCodeDialog(gift, gift.code,
                                        ZenvoNoPaySdk.getStringResource("af_gift_get_succ"));
                                // This runs after showCodeDialog. If the JSON parse throws, the
                                // catch below skips both the dialog and the count change.
                                decrementGiftCount();
                            } else {
                                Toast.makeText(activity, data, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The list is held as given, not copied, and the view is redrawn right away.
     */
    public void setGifts(List<GiftEntity> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    /**
     * If the package is missing, the install dialog appears when the activity is alive. Otherwise
     * the app opens with this gift handed over.
     */
    private void launchAlarmApp(GiftEntity gift) {
        String packageName = "com.game.alarm";
        if (!AppLauncher.isAppInstalled(activity, packageName)) {
            if (AppUtil.isActivityAlive(activity)) {
                InstallAppDialog installDialog = new InstallAppDialog(activity);
                installDialog.show();
            }
        } else {
            AppLauncher.openAppWithGift(activity, gift, packageName);
        }
    }

    /**
     * Nothing is shown if the activity is null or finishing. Both buttons call dismiss, and
     * dismiss fires the dismiss listener, so onSkuLoaded runs once however the dialog closes.
     */
    private void showCodeDialog(final GiftEntity gift, final String code, final String title) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        final GiftDrawDialog dialog = new GiftDrawDialog(activity, gift, title);
        dialog.setListener(new ConfirmListener() {

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
                // The code passed in is copied. On this path it is the code just received from the
                // server.
                AppUtil.copyToClipboard(code, activity);
                ToastUtil.show(activity, ZenvoNoPaySdk.getStringResource("af_copy3"));
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onSkuLoaded(gift);
                }
            }
        });
        dialog.show();
    }


    /**
     * Opened for a gift already claimed. It copies the code stored on the entity. No dismiss
     * listener is set, so closing it does not call onSkuLoaded.
     */
    private void showCopyDialog(final GiftEntity gift, String title) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        final GiftDrawDialog dialog = new GiftDrawDialog(activity, gift, title);
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                AppUtil.copyToClipboard(gift.code, activity);
                ToastUtil.show(activity, ZenvoNoPaySdk.getStringResource("af_copy3"));
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Lowers the float ball's unclaimed count by one and refreshes its tips. For example, 3
     * becomes 2. A count of 0 or less stays as it is.
     */
    private void decrementGiftCount() {
        int count = FloatBallManager.getInstance().getGiftCount();
        if (count > 0) {
            FloatBallManager.getInstance().setGiftCount(
                    count - 1);
            FloatBallManager.getInstance().refreshTips();
        }
    }
}
