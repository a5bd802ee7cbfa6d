/*
 * Prompts for a game update and downloads the package in place. Showing the dialog finishes every
 * activity tracked by BaseActivity. onCreate builds the view, and the update button starts
 * MetaConfig.download, whose callbacks swap the buttons for a progress bar and then either install
 * the downloaded file or report the failure. In forced mode the dialog cannot be cancelled and has
 * no cancel button.
 */
package com.zenvono.pay.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.api.util.ActivityHelper;
import app.core.api.config.MetaConfig;
import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.activity.BaseActivity;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.DensityUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.zenvono.pay.view.TitleView;

import java.io.File;

public class UpdateDialog extends BaseDialog {
    Context context;
    String downloadUrl;
    String version;
    /**
     * When true, the cancel button is hidden and Back cannot close the dialog.
     */
    boolean forceUpdate;
    private TitleView titleView;

    public UpdateDialog(Context context, String downloadUrl, String version, boolean forceUpdate) {
        super(context);
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.version = version;
        this.forceUpdate = forceUpdate;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, ResourceUtil.getLayoutId(context, "dialog_game_update"), null);
        setContentView(view);
        final LinearLayout llUpdateContent = view.findViewById(ResourceUtil.getViewId(context, "ll_update_content"));
        final TextView tvUpdate = view.findViewById(ResourceUtil.getViewId(context, "tv_update"));
        // The format resource receives the app's label first and the new version second.
        tvUpdate.setText(String.format(context.getResources().getString(ResourceUtil.getStringId(context, "anfan_update_txt")),
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(), version));
        titleView = view.findViewById(ResourceUtil.getViewId(context, "title_view"));
        titleView.setTitleText(ResourceUtil.getStringId(context, "af_update_game"));
        titleView.setIvBackGone(true);
        final Button btnUpdate = view.findViewById(ResourceUtil.getViewId(context, "btn_update"));
        final Button btnCancel = view.findViewById(ResourceUtil.getViewId(context, "btn_cancel"));
        // The progress bar and its label are created here but added to the layout only in onStart,
        // so nothing shows before the download begins.
        final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "af_progressbar_horizontal")));
        // A max of 100 means progress values are drawn as percentages. For example, onProgress(42)
        // fills 42 percent of the bar, and the label shows the progress text followed by 42%.
        progressBar.setMax(100);
        final TextView tvProgress = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 15 dp bottom margin separates the label from the bar, which is added after it.
        params.setMargins(0, 0, 0, ActivityHelper.dipToPx(context, 15));
        tvProgress.setLayoutParams(params);
        tvProgress.setGravity(Gravity.CENTER);
        tvProgress.setTextColor(Color.parseColor("#ff000000"));
        tvProgress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        setCanceledOnTouchOutside(false);
        if (forceUpdate) {
            btnCancel.setVisibility(View.GONE);
            setCancelable(false);
        } else {
            setCancelable(true);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only http and https URLs start a download; any other URL leaves the click
                // without effect and the dialog unchanged.
                if (!URLUtil.isHttpUrl(downloadUrl) && !URLUtil.isHttpsUrl(downloadUrl)) {
                    return;
                }

                tvUpdate.setVisibility(View.GONE);
                final String progressText = ZenvoNoPaySdk.getStringResource("af_update_progress");
                tvProgress.setText(progressText + "0%");
                // Disabling the button blocks a second download request between the click and
                // onStart, which then hides the button.
                btnUpdate.setClickable(false);
                MetaConfig.download(downloadUrl, new MetaConfig.DownloadListener() {

                    @Override
                    public void onProgress(int progress) {
                        progressBar.setProgress(progress);
                        tvProgress.setText(progressText + progress + "%");
                    }

                    @Override
                    public void onStart() {
                        // Once the download starts, Back no longer closes the dialog, even in
                        // optional mode, and both buttons are hidden.
                        setCancelable(false);
                        btnUpdate.setVisibility(View.GONE);
                        btnCancel.setVisibility(View.GONE);
                        llUpdateContent.addView(tvProgress);
                        llUpdateContent.addView(progressBar);
                        // The height is set after the bar is added, giving it a 12 dp track.
                        DensityUtil.setViewHeight(progressBar, DensityUtil.dpToPx(context, 12.0F));
                        if (!llUpdateContent.isShown()) {
                            llUpdateContent.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Both outcomes close the dialog, in forced mode as well, before showing a
                        // toast.
                        dismiss();
                        Toast.makeText(context, ZenvoNoPaySdk.getStringResource("af_download_succ")
                                , Toast.LENGTH_SHORT).show();
                        // The downloaded file is passed to AppUtil.installApk after the dialog has
                        // closed.
                        AppUtil.installApk(context, file);
                    }

                    @Override
                    public void onFailure() {
                        dismiss();
                        Toast.makeText(context, ZenvoNoPaySdk.getStringResource("af_download_failed")
                                , Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The log message says every page is killed during a game update; finishAll runs only
        // after super.show has displayed the dialog.
        LogUtil.e(getDialogName(), "游戏更新时，所有的页面杀死");
        BaseActivity.finishAll();
    }
}
