/*
 * Wraps one ImageSDCardCache per instance, which fetches images by URL into files and shows them
 * in ImageViews as thumbnails of the configured output size. Each setter builds the local file
 * path from the URL, hands URL, path and view to the cache, and shows the placeholder resource
 * when the cache returns false. The cache's file-name rule is shared mutable state: setUserFace
 * switches it to the uid rule, and it stays switched for later calls. saveDataToDb saves the cache
 * state under the tag given at construction.
 */
package com.melnoro.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.service.FileNameRule;
import cn.trinea.android.common.service.impl.FileNameRuleImageUrl;
import cn.trinea.android.common.service.impl.ImageSDCardCache;
import cn.trinea.android.common.service.impl.RemoveTypeLastUsedTimeFirst;

import com.melnoro.app.service.JytWebService;

import java.io.File;

public class AsyncImageLoader{
	public static final String USER_FACE = "user_face";
	public static final String WEIBO_IMAGE = "weibo_image";
	public static final String PERSONAL_CENTER_WALLPAPER = "personal_center_wallpaper";
	public static final String HOME_PAGE_WALLPAPER = "home_page_wallpaper";
	
	//图标输出大小
	private int mOutWidth = 300;
	private int mOutHeight = 300;

    private final ImageSDCardCache mImageSDCardCache = new ImageSDCardCache();
    private String tag = null;
    private Context mContext = null;
    /**
     * Used directly to build file names in setWeiboImage and setImage, whatever rule the cache
     * currently holds.
     */
    private FileNameRuleImageUrl mFileNameRuleImageUrl = new FileNameRuleImageUrl();
    
    /**
     * Overrides the 300 by 300 default before init builds the callback that reads these fields.
     */
    public AsyncImageLoader(Context context,String cacheFolder,int outWidth,int outHeight,String tag){
    	this.mOutWidth = outWidth;
    	this.mOutHeight = outHeight;
    	init(context,cacheFolder,tag);
    }
    public AsyncImageLoader(Context context,String cacheFolder,String tag){
    	init(context,cacheFolder,tag);
    }
    private void init(Context context,String cacheFolder,String tag){
		mImageSDCardCache.setContext(context);

		// 获取图片设置
		ImageSDCardCache.OnImageSDCallbackListener imageCallBack = new ImageSDCardCache.OnImageSDCallbackListener() {
			/**
			 * @Override 注意：此方法是用来设置目标对象的图像资源
			 */
			public void onGetSuccess(String imageUrl, String imagePath,
									 View view, boolean isInCache) {
				ImageView imageView = (ImageView) view;
				// Decodes the cached file scaled toward mOutWidth by mOutHeight; if that yields
				// null the view keeps what it showed, and a fresh download fades in over 200 ms.
				Bitmap bm = BitmapUtil.getInstance().getThumbBitmap(imagePath,mOutWidth,mOutHeight);
				if(bm != null){
					imageView.setImageBitmap(bm);

					if(!isInCache){
						imageView.startAnimation(getInAlphaAnimation(200));
					}
				}
				
			}
			
			@Override
			public void onPreGet(String imageUrl, View view) {
				
			}
			
			@Override
			public void onGetFailed(String imageUrl, String imagePath, View view,
									FailedReason failedReason) {
				
			}
		};
		
		// 获取IMAGE_CACHE设置
		mImageSDCardCache.setOnImageSDCallbackListener(imageCallBack);
		mImageSDCardCache.setCacheFullRemoveType(new RemoveTypeLastUsedTimeFirst<>());
		mImageSDCardCache.setCacheFolder(cacheFolder);
		mImageSDCardCache.setFileNameRule(new FileNameRuleImageUrl());
		mImageSDCardCache.setHttpReadTimeOut(20000);
		mImageSDCardCache.setOpenWaitingQueue(true);
		mImageSDCardCache.setValidTime(-1);
		
		mImageSDCardCache.initData(context, tag);
		this.tag = tag;
		mContext = context;
    }
    
    /**
     * Replaces the cache's file-name rule so downloads are stored as <uid>.png; setUserFace calls
     * this every time.
     */
    public void setImageUserFaceName(){
		mImageSDCardCache.setFileNameRule(new FileNameRule() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getFileName(String imageUrl) {
				return getImageNameToUserFaceUrl(imageUrl);
			}
		});
    }
    
    /**
     * Names files by the text after the last slash; a URL with no slash keeps its whole text as
     * the name.
     */
    public void setWeiboImageName(){
		mImageSDCardCache.setFileNameRule(new FileNameRule() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getFileName(String imageUrl) {
				return imageUrl.substring(imageUrl.lastIndexOf("/") + 1);				
			}
		});
    }

	public AlphaAnimation getInAlphaAnimation(long durationMillis) {
		AlphaAnimation inAlphaAnimation = new AlphaAnimation(0, 1);
		inAlphaAnimation.setDuration(durationMillis);
		return inAlphaAnimation;
	}
	
    public ImageSDCardCache getImageSDCardCache(){
    	return mImageSDCardCache;
    }
    
    public void setImageResource(ImageView iv,String url, int rid){

		if (!mImageSDCardCache.get(url, iv)) {
			iv.setImageResource(rid);
		}
    }
    public void setUserFace(String uid,ImageView iv,int rid){
    	setImageUserFaceName();

		String url = JytWebService.getInstance().getUserFaceUrl(uid);
		Log.d("===compress", "setUserFace url:"+url);
		// Directory plus uid plus .png, the same name the uid rule gives and the same file
		// updateUserFace deletes.
		String image_path = StorageUtil.getInstance().getJytUserFaceDirectory()+File.separator+uid+".png";

		//内存，外存没有图像时，则请求网络服务器获取
		if (!mImageSDCardCache.getImage(url,image_path, iv)) {
			iv.setImageResource(rid);
		}
    }

    public void setWeiboImage(String url,ImageView iv,int rid){
    	String file_name = mFileNameRuleImageUrl.getFileName(url);
		String image_path = StorageUtil.getInstance().getJytImageDirectory()+File.separator+file_name;
		if (!mImageSDCardCache.getImage(url,image_path, iv)) {
			iv.setImageResource(rid);
		}
    }

	/**
	 * Builds paths for the new and the old URL the same way, both in the shared image directory,
	 * and passes all four to the cache.
	 */
	public void setWeiboImage(String url, String oldurl, ImageView iv, int rid){
		String file_name = mFileNameRuleImageUrl.getFileName(url);
		String image_path = StorageUtil.getInstance().getJytImageDirectory()+File.separator+file_name;
		String oldfile_name = mFileNameRuleImageUrl.getFileName(oldurl);
		String oldImagePath = StorageUtil.getInstance().getJytImageDirectory()+File.separator+oldfile_name;
		if (!mImageSDCardCache.getImage(url,image_path,oldurl,oldImagePath, iv)) {
			Log.d("===compress","getImage1:false");
			iv.setImageResource(rid);
		}
	}
	
    public void setImage(String url,ImageView iv,int rid){
    	String file_name = mFileNameRuleImageUrl.getFileName(url);
    	// Unlike setWeiboImage, the path lies under the cache's own folder, not the shared image
    	// directory.
    	String image_path = mImageSDCardCache.getCacheFolder()+File.separator+file_name;
		if (!mImageSDCardCache.getImage(url,image_path, iv)) {
			iv.setImageResource(rid);
		}
    }
    
    /**
     * Forces a refresh for a contact listed in mUpdateBeans: the stale <uid>.png is deleted and
     * the entry removed before reloading. The break is required because removal shifts indices
     * while size stays fixed. A contact not in the list just loads normally.
     */
    public void updateUserFace(Context context,String uid,ImageView iv,int rid){
    	JytApplication application = (JytApplication) context.getApplicationContext();
		for(int i = 0,size = application.mUpdateBeans.size();i < size ;i++){
			ContactBean bean = application.mUpdateBeans.get(i);
			if(uid.equals(String.valueOf(bean.getUid()))){
				File file = new File(StorageUtil.getInstance().getJytUserFaceDirectory()+"/"+uid+".png");
				if(file.isFile()){
					file.delete();
				}
				application.mUpdateBeans.remove(i);
				break;
			}
		}
		setUserFace(uid,iv,rid);
    }

	/**
	 * Example: a URL ending in &uid=42&size=1 gives 42&size=1, then 42, so the file is 42.png; a
	 * URL with no &size= after the uid makes substring throw StringIndexOutOfBoundsException.
	 */
	private String getImageNameToUserFaceUrl(String imageUrl) {
		String lastName = imageUrl.substring(imageUrl.lastIndexOf("&uid=") + 5,
				imageUrl.length());
		lastName = lastName.substring(0, lastName.lastIndexOf("&size="))
				+ ".png";
		return lastName;
	}
	
	public void saveDataToDb(){
		mImageSDCardCache.saveDataToDb(mContext, tag);
	}
}
