/*
 * Lists games to download and mirrors their download state. The constructor registers the adapter
 * with DownloadManager, and it stays registered until release is called. setGames runs
 * prepareTasks, which marks installed and updatable games and attaches any known task. Download
 * callbacks go through updateTask, which updates the matching game and redraws the list. getView
 * binds each row and hands the download button to DownloadButtonHelper; deletion goes through
 * DeleteClickListener.
 */
package com.zenvono.pay.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.entity.AppConfig;
import com.zenvono.pay.entity.GameInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.FormatUtil;
import com.zenvono.pay.utils.ImageLoader;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.ResourceUtil;
import com.game.alarm.download.AppBean;
import com.game.alarm.download.DownloadButtonHelper;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.listener.DownloadListener;

import java.util.List;

public class MoreGameAdapter extends BaseAdapter implements View.OnClickListener, DownloadListener{
	/**
	 * activity and downloadManager are package-private because DeleteClickListener builds its
	 * dialog on activity and DeleteConfirmListener deletes tasks through downloadManager.
	 */
	Activity activity;
	private List<GameInfo> games;
	AppConfig config = ZenvoNoPaySdk.getInstance().getAppConfig();
	UserInfo account = ZenvoNoPaySdk.getInstance().getUserInfo();
	DownloadManager downloadManager;
	ImageLoader imageLoader;
	@Override
	public void onClick(View v) {
		String url = (String) v.getTag();
		if (url.equals("-1")) {
		} else {
			v.setClickable(false);
		}
	}

	public MoreGameAdapter(Activity activity) {
		this.activity = activity;
		// The manager singleton gets the application context, while addListener holds this adapter
		// until release removes it.
		this.downloadManager = DownloadManager.getInstance(activity.getApplicationContext());
		downloadManager.addListener(this);
		imageLoader = ImageLoader.getInstance(activity);
	}
	
	/**
	 * With no list this does nothing. Otherwise the first game whose app id equals the task's gets
	 * the task attached, or gets its info cleared when the task's state is 8. The list is redrawn
	 * even when no game matches.
	 */
	protected void updateTask(DownloadInfo task) {
		if(games == null) return;
		for (AppBean game : games){
			if (game.getAppId().equals(task.getAppId())){
				if(task.getState() == 8){
					game.setInfo(null);
				}
				else{
					game.setInfo(task);
				}
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void onComplete(DownloadInfo task) {
		updateTask(task);
		downloadManager.installTask(task, activity);
	}

	@Override
	public void onPause(DownloadInfo task) {
	}
	
	@Override
	public void onResume(DownloadInfo task) {
		updateTask(task);
	}

	@Override
	public void onCancel(DownloadInfo task) {
		updateTask(task);
	}

	@Override
	public int getCount() {
		return games == null ? 0 : games.size();
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
	}
	
	private static class GameHolder{
		public FrameLayout downloadLayout;
		public ImageView iconView;
		public TextView typeView;
		public TextView nameView;
		public TextView sizeView;
		public TextView infoView;
		public ImageView deleteIcon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GameHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(ResourceUtil.getLayoutId(activity, "item_more_game"), null, false);
			holder = new GameHolder();
			holder.nameView=convertView.findViewById(ResourceUtil.getViewId(activity,"item_name"));
			holder.typeView=convertView.findViewById(ResourceUtil.getViewId(activity,"gamenew_item_type"));
			holder.sizeView=convertView.findViewById(ResourceUtil.getViewId(activity,"gamenew_item_size"));
			holder.infoView=convertView.findViewById(ResourceUtil.getViewId(activity,"gamenew_item_info"));
			holder.downloadLayout=convertView.findViewById(ResourceUtil.getViewId(activity,"fl_down"));
			holder.iconView=convertView.findViewById(ResourceUtil.getViewId(activity,"gamenew_item_iv"));
			holder.deleteIcon=convertView.findViewById(ResourceUtil.getViewId(activity,"iv_del"));
			convertView.setTag(holder);
		} else {
			holder = ((GameHolder) convertView.getTag());
		}
		// Returns the view unbound when no list has been set.
		if (games==null||position > games.size()){
			return convertView;
		}
		final GameInfo game = games.get(position);
		imageLoader.display(game.getCover(), holder.iconView, 0, 0);
		holder.nameView.setText(game.getName());
		holder.typeView.setText(game.getType());
		holder.sizeView.setText(FormatUtil.formatFileSize(Long.valueOf(game.getFileSize())));
		holder.infoView.setText(game.getDescription());
		// The progress bar and label are looked up inside fl_down on every bind rather than cached
		// in the holder.
		final ProgressBar progressBar = holder.downloadLayout
				.findViewById(ResourceUtil.getViewId(activity, "gamenew_item_bar"));
		final TextView downloadText = holder.downloadLayout
				.findViewById(ResourceUtil.getViewId(activity, "gamenew_item_download"));
		// Downloadable rows let the helper set the delete icon, progress and label from the game's
		// state. A tap on the download area goes to the helper, and the delete icon opens the
		// confirmation. Other rows hide the icon, reset the label to af_download, show full
		// progress as 1 of 1 and clear the click listener, so a recycled row drops the previous
		// game's handler.
		if(isDownloadable(game)) {
			DownloadButtonHelper.getInstance().updateButton(game, holder.deleteIcon, progressBar, downloadText);
			holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadButtonHelper.getInstance().onButtonClick(activity, game, progressBar, downloadText);
				}
			});
			holder.deleteIcon.setOnClickListener(new DeleteClickListener(this, game));
		}else{
			holder.deleteIcon.setVisibility(View.GONE);
			downloadText.setText(ZenvoNoPaySdk.getStringResource("af_download"));
			DownloadButtonHelper.setProgress(progressBar, 1L, 1L);
			holder.downloadLayout.setOnClickListener(null);
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Does not call notifyDataSetChanged, so the list is not redrawn until something else triggers
	 * a redraw, such as an updateTask callback.
	 */
	public void setGames(List<GameInfo> games){
		this.games = prepareTasks(games);
	}
	
	/**
	 * Only http and https URLs count; an ftp URL or null gives false.
	 */
	public static boolean isValidUrl(String url) {
		return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
	}
	
	/**
	 * A game is downloadable only with an http or https URL and a non-empty package name. For
	 * example, a valid https URL with an empty package name gives false.
	 */
	public boolean isDownloadable(AppBean info) {
		String downloadUrl = info.getDownloadUrl();
		if (!isValidUrl(downloadUrl)) return false;
		String packageName = info.getPackageName();
		return !TextUtils.isEmpty(packageName);
	}

	@Override
	public void onUpdate(DownloadInfo task)
	{
		updateTask(task);
	}
    
    @Override
    public void onError(DownloadInfo task, String url, Exception e)
    {
    	updateTask(task);
    }
	
	public void release() {
		downloadManager.removeListener(this);
	}
	
    /**
     * Changes each item in place and returns the same list, which must not be null. Each item
     * looks up its task by download URL and gets setInstallable from isPackageInstalled. If that
     * flag is set, the item is checked for a newer version, and a task is handled only when an
     * update exists. If the flag is clear, any found task is handled. Handling forgets a task that
     * is installed or in state 8 and attaches any other task to the item.
     */
    public <T extends AppBean> List<T> prepareTasks(List<T> list)
    {
    	for (T info : list)
    	{
    		DownloadInfo task = downloadManager.findTaskByUrl(info.getDownloadUrl());
    		
    		info.setInstallable(DownloadManager.isPackageInstalled(activity, info.getPackageName()));

    		if(info.isInstallable())
    		{
    			info.setUpdate(DownloadManager.isNewVersionAvailable(activity, info.getPackageName(), info.getVersion()));
    			if(info.isUpdate()&&task!=null){
    				if (task.isInstalled() || task.getState() == 8) {
    					downloadManager.forgetTask(task.getUrl());
        			}
        			else {
        				info.setInfo(task);
        			}
    				LogUtil.e("GameAdapter", "游戏1:"+info.getName()+",下载信息："+task.toString());
    			}
    		}
    		else 
    		{
    			if (task != null)
    			{
	    			if (task.isInstalled() || task.getState() == 8){
	    				downloadManager.forgetTask(task.getUrl());
	    			} 
	    			else{
	    				info.setInfo(task);
	    			}
    			}
    		}
    	}
		return list;
    }
}
