/*
 * The same per-instance ImageSDCardCache wrapper as AsyncImageLoader, with one addition: when a
 * download fails and the URL holds X128., the failure callback rewrites it to the small variant
 * and requests that instead. Paths are built from the URL, the cache is asked for the image, and a
 * placeholder covers a false return, except in the old-URL overload of setWeiboImage, which only
 * logs. setUserFace leaves the uid file-name rule installed for later calls.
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

public class AsyncOldImageLoader{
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
    private FileNameRuleImageUrl mFileNameRuleImageUrl = new FileNameRuleImageUrl();
    
    /**
     * Sets the thumbnail size read by the success callback before init creates that callback;
     * otherwise 300 by 300 applies.
     */
    public AsyncOldImageLoader(Context context,String cacheFolder,int outWidth,int outHeight,String tag){
    	this.mOutWidth = outWidth;
    	this.mOutHeight = outHeight;
    	init(context,cacheFolder,tag);
    }
    public AsyncOldImageLoader(Context context,String cacheFolder,String tag){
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
				// Decoded scaled toward the output size; a null bitmap leaves the view as it was,
				// and a fresh download fades in over 200 ms.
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
				Log.d("===onGetFailed","onGetFailed:false");
				Log.d("===onGetFailed","arg0:arg0"+imageUrl);
				// 大图获取失败时改用 small_ 前缀的小图地址重试
				if (imageUrl.indexOf("X128.") != -1) {
					 imageUrl = imageUrl.replace("X128.", ".");
					 imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf("/")+1)+"small_"+imageUrl.substring(imageUrl.lastIndexOf("/")+1);
					 // The retry is saved in the shared image directory even if this loader was
					 // built with another cache folder, and it reuses the failed request's view.
					 String image_path = StorageUtil.getInstance().getJytImageDirectory()+File.separator+mFileNameRuleImageUrl.getFileName(imageUrl);
					 Log.d("===onGetFailed","arg1: newUrl"+imageUrl);
					 // The return value is ignored, so no placeholder is set here on a miss.
					 mImageSDCardCache.getImage(imageUrl,image_path, view);
				}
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
     * Installs the uid naming rule, and each setUserFace call installs it again.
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
     * Names files by the text after the last slash, or by the whole URL if it has none.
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
		// Matches the <uid>.png name given by the uid rule and deleted by updateUserFace.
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

	public void setWeiboImage(String url, String oldurl, ImageView iv, int rid){
		String file_name = mFileNameRuleImageUrl.getFileName(url);
		String image_path = StorageUtil.getInstance().getJytImageDirectory()+File.separator+file_name;
		String oldfile_name = mFileNameRuleImageUrl.getFileName(oldurl);
		String oldimage_path = StorageUtil.getInstance().getJytImageDirectory()+File.separator+oldfile_name;
		// Unlike the single-URL overload, a false result here is only logged and the view gets no
		// placeholder.
		if (!mImageSDCardCache.getImage(url,image_path,oldurl,oldimage_path, iv)) {
			Log.d("===compress","getImage1:false");
		}
	}

    public void setImage(String url,ImageView iv,int rid){
    	String file_name = mFileNameRuleImageUrl.getFileName(url);
    	// The path lies under this cache's own folder, not the shared image directory.
    	String image_path = mImageSDCardCache.getCacheFolder()+File.separator+file_name;
		if (!mImageSDCardCache.getImage(url,image_path, iv)) {
			iv.setImageResource(rid);
		}
    }
    
    /**
     * Deletes the stale <uid>.png and drops the uid from mUpdateBeans when it is listed, then
     * reloads; the break is needed because removal shifts indices while size stays fixed.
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
	 * Example: a URL ending in &uid=42&size=1 yields 42.png; with no &size= after the uid,
	 * substring throws StringIndexOutOfBoundsException.
	 */
	private String getImageNameToUserFaceUrl(String imageUrl) {
		String lastName = imageUrl.substring(imageUrl.lastIndexOf("&uid=") + 5,
				imageUrl.length());
		lastName = lastName.substring(0, lastName.lastIndexOf("&size="))
				+ ".png";
		return lastName;
	}
	
	/**
	 * Saves the cache state under the tag given at construction.
	 */
	public void saveDataToDb(){
		mImageSDCardCache.saveDataToDb(mContext, tag);
	}
}
