/*
 * Lists downloaded resources with a cover, title, provider, duration and play toggle, and plays
 * them on tap. mPosition holds the row marked as playing, or -1, and is shared by getView, the
 * click handlers and the completion listener. Each change to it is followed by
 * notifyDataSetChanged, so the title colour and the checked toggle follow it. Files ending in mp4
 * open VideoActivity; other files play as audio through the one RecorderAndPlayUtil, which first
 * stops any audio already playing.
 */
package com.melnoro.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melnoro.app.R;
import com.melnoro.app.VideoActivity;
import com.melnoro.app.mode.json.JytResourcesDetailsJson;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.util.AsyncImageCacheLoader;
import com.melnoro.app.util.FileUtil;
import com.melnoro.app.util.RecorderAndPlayUtil;
import com.melnoro.app.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class MyDownloadAdapter extends BaseAdapter {
     
	private Context mContext = null;
	private ArrayList<JytResourcesDetailsJson> mJsons = new ArrayList<JytResourcesDetailsJson>();
	/**
	 * Index of the row shown as playing, -1 when none; public so code outside the adapter can read
	 * or reset it.
	 */
	public int mPosition = -1;
	public RecorderAndPlayUtil mPlayUtil = null;
	
	//设置是否有能够获取资源的数据，如果没有则显示默认图片
	private boolean mIsGetData = true;
	
	public MyDownloadAdapter(Context context, ArrayList<JytResourcesDetailsJson> jsons){
		this.mContext = context;
		this.mJsons = jsons;
		mPlayUtil = new RecorderAndPlayUtil();
		// When audio ends by itself, clearing the index and redrawing unchecks the toggle and
		// turns the title back to black.
		mPlayUtil.setOnPlayerCompletionListener(new RecorderAndPlayUtil.onPlayerCompletionListener() {
			
			@Override
			public void onPlayerCompletion() {
				mPosition = -1;
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		return mJsons.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final JytResourcesDetailsJson json = mJsons.get(position);
		HolderView holder = null;
		
		if(convertView==null){
			holder = new HolderView();
			convertView = View.inflate(mContext, R.layout.my_download_item, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.cover_iv);
			holder.name = (TextView) convertView.findViewById(R.id.audio_name);
			holder.author = (TextView) convertView.findViewById(R.id.file_size_tv);
			holder.showTimes = (TextView) convertView.findViewById(R.id.duration_tv);
			holder.play = (ToggleButton) convertView.findViewById(R.id.play_stop_tb);
			convertView.setTag(holder);
		}else{
			holder = (HolderView) convertView.getTag();
		}
		
		//设置提供者
		if(!TextUtils.isEmpty(json.getAuthor())){
			holder.author.setText("提供者：" + json.getAuthor());
		}else{
			holder.author.setText("");
		}
		//设置资源时长
		if(!TextUtils.isEmpty(json.getShowTimes())){
			holder.showTimes.setText("时长：" + json.getShowTimes());
		}else{
			holder.showTimes.setText("");
		}
		//设置照片
		if(mIsGetData){
			// The cover URL is the resources domain joined with the summary picture path; the
			// default cover shows when there is no picture or when the cache lookup returns false.
			if (null == json.getSummaryPic()) {
				holder.cover.setImageResource(R.drawable.ic_default_cover_resource);
			} else if (!AsyncImageCacheLoader.IMAGE_CACHE.get(JytPreferences.getInstance().getResourcesDomain() + json.getSummaryPic(), holder.cover)) {
				holder.cover.setImageResource(R.drawable.ic_default_cover_resource);
			}
		}else{
			holder.cover.setImageResource(R.drawable.ic_default_cover_resource);
		}
		//设置资源名称
		holder.name.setText(json.getResourcesTital());
		
		//设置播放条目点击函数
		Log.d("===error", "getResourcesFileSuffix:" + json.getResourcesFileSuffix());
		// A recycled row keeps the state of its previous position, so both branches set the colour
		// and the toggle.
		if(mPosition==position){
			holder.name.setTextColor(Color.BLUE);
			holder.play.setChecked(true);
		}else{
			holder.name.setTextColor(Color.BLACK);
			holder.play.setChecked(false);
		}
		
		
		holder.json = json;
		// A new listener is set on each bind because a recycled toggle must act on this row's
		// position and json, captured as finals.
		holder.play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("===error", "getResourcesFileSuffix 222:" + json.getResourcesFileSuffix());
				String path = json.getApplicableName();
				Log.d("=====compress", "json:" + json.toString());
				Log.d("=====compress", "json:" + json.getResourcesFileSuffix());
				Log.d("=====compress", "path:" + path);
				String suffix = FileUtil.getInstance().getSuffix(path, false);
				Log.d("=====compress", "suffix:" + suffix);
				// The suffix is taken from the local file path, not from the resource's suffix
				// field.
				if(suffix.equals("mp4")){
					
					// A video row also becomes the marked row, and any playing audio stops so only
					// one item plays.
					mPosition = position;
					if(mPlayUtil.isPlay()){
						Log.d("===video", "mPosition==-1");
						mPlayUtil.stopPlaying();
					}
					
					Intent videoIntent = new Intent(mContext, VideoActivity.class);
					videoIntent.putExtra("video_path", json.getApplicableName());
		            File file = new File(json.getApplicableName());
					// The activity starts only if the file is still on disk; otherwise a toast
					// asks for a new download, and the row stays marked.
					if(file.exists())
						mContext.startActivity(videoIntent);
					else
						ToastUtil.getInstance().showLong(mContext, "无法播放，请重新下载！");
					notifyDataSetChanged();
				}else{
					//音频
					if(mPosition==position){
						mPosition = -1;
						mPlayUtil.stopPlaying();
					}else{
						if(mPlayUtil.isPlay()){
							mPlayUtil.stopPlaying();
						}
						mPlayUtil.startPlaying(json.getApplicableName());
						mPosition = position;
					}
					
					
					notifyDataSetChanged();
				}
			}
		});
		
		return convertView;
	}
	
	public void setResources(ArrayList<JytResourcesDetailsJson> jsons){
		this.mJsons = jsons;
		notifyDataSetChanged();
	}
	
	/*
	 * 设置是否加载封面图片
	 */
	public void setIsGetData(boolean isGetData){
		// Affects only rows bound afterwards, because no redraw is triggered here.
		mIsGetData = isGetData;
	}
	
	public class HolderView{
		ImageView cover = null;
		TextView name = null; 
		TextView author = null; 
		TextView showTimes = null; 
		ToggleButton play = null;
		public JytResourcesDetailsJson json = null;
	}
}
