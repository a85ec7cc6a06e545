/*
 * Shows a one-to-one chat as a list in which earlier history records come first, followed by the
 * current session's messages. getView builds each row from scratch, choosing an incoming or
 * outgoing layout, then showing text, an image thumbnail, a voice icon or a map card depending on
 * message type. Images and voice files load through async loaders: the row view gets a tag, and
 * the loader callback later finds the view by that tag in the ListView to update it. The last
 * history row shows a chat-history hint, and setChattingRecords replaces that history block while
 * keeping the session messages after it.
 */
package com.melnoro.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnoro.app.MyLocationShowActivity;
import com.melnoro.app.R;
import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.ShowPhotoDialog;
import com.melnoro.app.util.AsyncSmallImageLoader;
import com.melnoro.app.util.AsyncWeiXinVoiceLoader;
import com.melnoro.app.util.ChatMessageBean;
import com.melnoro.app.util.ExpressionUtil;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.RecorderAndPlayUtil;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.util.TimeRender;
import com.melnoro.app.xmppmanager.XmppUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 与联系人聊天的adapter
 */
public class ContactChatAdapter extends BaseAdapter {
	
	private Context mContext = null;
	/**
	 * Everything getView shows, in this order: history records first, then messages.
	 */
	private ArrayList<ChatMessageBean> mMessages = new ArrayList<ChatMessageBean>();
	/**
	 * The history block currently at the front of mMessages; setChattingRecords uses it to remove
	 * exactly those entries.
	 */
	private ArrayList<ChatMessageBean> mChattingRecords = new ArrayList<ChatMessageBean>();
	/**
	 * Count of history entries, used to find the last one (index size - 1) for the hint.
	 */
	private int mChattingRecordSize = 0;
	private Bitmap mFriendFace = null;
	private Bitmap mMyFace = null;
	/**
	 * Kept so the loader callbacks can search it by tag for the row to update.
	 */
	private ListView mListView = null;
    private AsyncSmallImageLoader  mDownImageLoader = null;
    private AsyncWeiXinVoiceLoader mVoiceLoader = null;
    private RecorderAndPlayUtil mRecorder = null;
    
	/**
	 * records must not be null, since its size is read. With 3 records and 2 messages, mMessages
	 * holds the records at indexes 0 to 2 and the messages at 3 and 4.
	 */
	public ContactChatAdapter(Context context, ArrayList<ChatMessageBean> messages, 
			ArrayList<ChatMessageBean> records, Bitmap friendFace, Bitmap myFace,ListView listView) {

		this.mContext = context;
		this.mChattingRecords = records;
		this.mChattingRecordSize = mChattingRecords.size();
		mMessages.addAll(mChattingRecords);
		mMessages.addAll(messages);
		this.mFriendFace = friendFace;
		this.mMyFace = myFace;
		this.mListView = listView;
		this.mDownImageLoader = new AsyncSmallImageLoader();
		this.mVoiceLoader = new AsyncWeiXinVoiceLoader();
		this.mRecorder = new RecorderAndPlayUtil();
	}
	
	/**
	 * Same as the other constructor but without face bitmaps, so the avatar views keep whatever
	 * image the layout gives them.
	 */
	public ContactChatAdapter(Context context, ArrayList<ChatMessageBean> messages, 
			ArrayList<ChatMessageBean> records, ListView listView) {
		
		this.mContext = context;
		this.mChattingRecords = records;
		this.mChattingRecordSize = mChattingRecords.size();
		mMessages.addAll(mChattingRecords);
		mMessages.addAll(messages);
		this.mListView = listView;
		this.mDownImageLoader = new AsyncSmallImageLoader();
		this.mVoiceLoader = new AsyncWeiXinVoiceLoader();
		this.mRecorder = new RecorderAndPlayUtil();
	}

	@Override
	public int getCount() {
		return mMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
	    // A new view and holder are built on every call and convertView is not reused, so no state
	    // from another row carries over.
	    final ChatMessageBean message = mMessages.get(position);
	    final HolderView holderView = new HolderView();
	    int voiceIconId = 0;
	    // User id placed in media URLs: the friend's name for received messages, the own uid for
	    // sent ones.
	    final String uid;
		if(message.getIsRecived() == JytUtil.getInstance().MESSAGE_IS_RECIVED) {//接收消息
			convertView = View.inflate(mContext, R.layout.contact_chat_in_item, null);
			holderView.mChatHead = (ImageView) convertView.findViewById(R.id.chat_head_iv);
			if(mFriendFace != null) {
				holderView.mChatHead.setImageBitmap(mFriendFace);
			}
			holderView.mDate = (TextView) convertView.findViewById(R.id.chat_date_tv);
			holderView.mMsg = (TextView) convertView.findViewById(R.id.chat_msg_tv);
			holderView.mHint = (TextView) convertView.findViewById(R.id.chatting_records_tv);
			holderView.mLayout=(LinearLayout) convertView.findViewById(R.id.receiving_layout);
			holderView.mRelativeLayout=convertView.findViewById(R.id.message_layout);
			holderView.mDownloadImage=(ImageView) convertView.findViewById(R.id.chat_image_iv);
			holderView.mCatMap=(RelativeLayout) convertView.findViewById(R.id.chat_map);
			holderView.mCatMapImage=(ImageView) convertView.findViewById(R.id.chat_map_image);
			holderView.mCatMapLocation=(TextView)convertView.findViewById(R.id.chat_map_location);
			uid =XmppUtil.getInstance().getFriendName(JytPreferences.getInstance().getCurrentJid());
			voiceIconId=R.drawable.chat_in_voice;
		}else {
			convertView = View.inflate(mContext, R.layout.contact_chat_out_item, null);
			holderView.mChatHead = (ImageView) convertView.findViewById(R.id.chat_head_iv);
			if(mMyFace != null) {
				holderView.mChatHead.setImageBitmap(mMyFace);
			}
			holderView.mDate = (TextView) convertView.findViewById(R.id.chat_date_tv);
			holderView.mMsg = (TextView) convertView.findViewById(R.id.chat_msg_tv);
			holderView.mHint = (TextView) convertView.findViewById(R.id.chatting_records_tv);
			holderView.mLayout=(LinearLayout) convertView.findViewById(R.id.receiving_layout);
			holderView.mRelativeLayout=convertView.findViewById(R.id.message_layout);
			holderView.mDownloadImage=(ImageView) convertView.findViewById(R.id.chat_image_iv);
			holderView.mCatMap=(RelativeLayout) convertView.findViewById(R.id.chat_map);
			holderView.mCatMapImage=(ImageView) convertView.findViewById(R.id.chat_map_image);
			holderView.mCatMapLocation=(TextView)convertView.findViewById(R.id.chat_map_location);
			uid = UserInfoPerferences.getInstance().getUid();
			voiceIconId=R.drawable.chat_out_voice;
		}
		if(message.getMessageType()==JytSQListeOpenHelper.getInstance()
					.MESSAGE_TYPE_IS_TXT){
			holderView.mLayout.setVisibility(View.GONE);
			holderView.mMsg.setVisibility(View.VISIBLE);
			holderView.mDownloadImage.setVisibility(View.GONE);
		}else if(message.getMessageType()==JytSQListeOpenHelper.getInstance()
				.MESSAGE_TYPE_IS_IMAGE){//图片
			// URL = upload base + uid + "/" + stored file name; the thumbnail and original URLs
			// have the same shape and differ only in the stored address.
			final String breviaryImageUrl = JytWebService.getInstance().getUploadUrl()+uid+"/"
							+message.getBreviaryImageAddress();
			final String originalImageUrl = JytWebService.getInstance().getUploadUrl()+uid+"/"
					+message.getOriginalImageAddress();
			Log.d("===compress", "weixin image:mBreviaryImageUrl:"+breviaryImageUrl);
			Log.d("===compress", "weixin image:mOriginalImageUrl:"+originalImageUrl);		
			Log.d("===compresss","接收消息：SEND_IMAGE");
			Log.d("===compresss","接收消息：message"+message.getMessage());
			
			holderView.mLayout.setVisibility(View.VISIBLE);
			holderView.mDownloadImage.setVisibility(View.GONE);
			holderView.mMsg.setVisibility(View.GONE);
			holderView.mMsg.setText("");
			
			// A null result means the thumbnail is not available yet; the fail placeholder shows
			// until the loader callback sets the bitmap.
			Bitmap bm=getImage(breviaryImageUrl);
			// The tag must equal the URL passed to getImage, because the callback looks the view
			// up by it.
			holderView.mDownloadImage.setTag(breviaryImageUrl);
			if(bm==null)
			{
				holderView.mLayout.setVisibility(View.GONE);
				holderView.mDownloadImage.setVisibility(View.VISIBLE);
				holderView.mDownloadImage.setImageResource(R.drawable.download_image_fail);
			}else
			{
				holderView.mLayout.setVisibility(View.GONE);
				holderView.mDownloadImage.setVisibility(View.VISIBLE);
				holderView.mDownloadImage.setImageBitmap(bm);
			}
			
			holderView.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the viewer with whatever the thumbnail view shows at click time, plus
					// the original image URL.
					ShowPhotoDialog dialog=new ShowPhotoDialog(mContext,holderView.mDownloadImage.getDrawable(),originalImageUrl);
					dialog.show();
				}
			});
			
		}else if(message.getMessageType()==JytSQListeOpenHelper.getInstance()
				.MESSAGE_TYPE_IS_VOICE){//声音
			holderView.mLayout.setVisibility(View.VISIBLE);
			holderView.mDownloadImage.setVisibility(View.GONE);
			holderView.mMsg.setVisibility(View.GONE);
			holderView.mMsg.setText("");
			
			// Voice messages keep their file name in the thumbnail address field, so the URL is
			// built the same way as an image's.
			final String breviaryImageUrl = JytWebService.getInstance().getUploadUrl()+uid+"/"
					+message.getBreviaryImageAddress();
			
			String voicePath=getVoicePath(breviaryImageUrl);
			// Tagged with the local path, or with null when the voice file is not loaded yet.
			holderView.mDownloadImage.setTag(voicePath);
			// Both outcomes show the same direction-specific voice icon.
			if(voicePath==null)
			{
				holderView.mLayout.setVisibility(View.GONE);
				holderView.mDownloadImage.setVisibility(View.VISIBLE);
				holderView.mDownloadImage.setImageResource(voiceIconId);
			}else
			{
				holderView.mLayout.setVisibility(View.GONE);
				holderView.mDownloadImage.setVisibility(View.VISIBLE);
				holderView.mDownloadImage.setImageResource(voiceIconId);
			}
			
			holderView.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The layout is always GONE at this point, as set above, so a click plays the
					// file from the audio directory under the same file name; a missing file does
					// nothing.
					if(holderView.mLayout.getVisibility()==View.GONE){
						String filePath=StorageUtil.getInstance().getAudioDirectory()+
								"/"+message.getBreviaryImageAddress();
						File file=new File(filePath);
						if(file.exists()&&file.isFile()){
							mRecorder.startPlaying(filePath);
						}
					}
				}
			});
		}else if(message.getMessageType()==JytSQListeOpenHelper.getInstance()
				.MESSAGE_TYPE_IS_LOCATION){//地址信息
			
			Log.d("===compresss","接收消息：SEND_LOCATION");
			Log.d("===compresss","接收消息：message"+message.getMessage());
			String msg=message.getMessage();
			
			// Location text has the form "1:address2:x3:y". A text without those markers in that
			// order is shown whole as the address, with no coordinates.
			boolean isMarked=msg.indexOf("1:")>=0&&msg.indexOf("2:")>msg.indexOf("1:")&&msg.indexOf("3:")>msg.indexOf("2:");
			final String locationAdress=isMarked?msg.substring(msg.indexOf("1:")+2, msg.indexOf("2:")):msg;
			final String locationX=isMarked?msg.substring(msg.indexOf("2:")+2, msg.indexOf("3:")):null;
			final String locationY=isMarked?msg.substring(msg.indexOf("3:")+2, msg.length()):null;
			
			Log.d("===compress", "get location_adress:"+locationAdress);
			Log.d("===compress", "get location_X:"+locationX);
			Log.d("===compress", "get location_Y:"+locationY);
			
			holderView.mLayout.setVisibility(View.VISIBLE);
			holderView.mDownloadImage.setVisibility(View.GONE);
			holderView.mMsg.setVisibility(View.GONE);
			holderView.mMsg.setText("");
			
			//显示地图
			holderView.mLayout.setVisibility(View.GONE);
			holderView.mCatMap.setVisibility(View.VISIBLE);
			// An empty address hides the label, but the map card still shows.
			if(locationAdress.equals("")){
				holderView.mCatMapLocation.setVisibility(View.GONE);
			}else{
				holderView.mCatMapLocation.setVisibility(View.VISIBLE);
				holderView.mCatMapLocation.setText(locationAdress);
			}
			// A click passes the address and coordinates to the map screen; for unmarked text the
			// x and y extras are null.
			holderView.mCatMap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(mContext, MyLocationShowActivity.class);
					intent.putExtra(JytUtil.getInstance().LOCATION_ADRESS, locationAdress);
					intent.putExtra(JytUtil.getInstance().LOCATION_Y, locationY);
					intent.putExtra(JytUtil.getInstance().LOCATION_X,locationX);
					mContext.startActivity(intent);
				}
			});
		}
		
		// With no history the size is 0, so this compares against -1 and no row shows the hint.
		if(position == mChattingRecordSize - 1) {//显示“聊天记录”的标志
			holderView.mHint.setVisibility(View.VISIBLE);
		}
		else {
			holderView.mHint.setVisibility(View.GONE);
		}
		
		holderView.mDate.setText(TimeRender.getInstance().getChatTime(message.getChatTime()));
		//支持表情显示
		String text = message.getMessage();
		if(text != null)
		{
			//正则表达式
			String zhengze = "(?<=\\[)\\w+(?=\\])";
			try 
			{  
				SpannableString spannableString = ExpressionUtil.getExpressionString(mContext, text, zhengze);  
				holderView.mMsg.setText(spannableString); 
			} catch (Exception e) 
			{  
				// On failure the message view keeps its earlier text, which is empty for media
				// types.
				e.printStackTrace(); 
			}
		}
	
		
		convertView.setTag(holderView);
		
		return convertView;
	}
	
	/**
	 * 新增消息
	 */
	public void setChatItem(ChatMessageBean messages) {
		// Appends after all existing messages and redraws, so history stays at the front.
		mMessages.add(messages);
		notifyDataSetChanged();
	}
	
	public void setChattingRecords(ArrayList<ChatMessageBean> beans) {
		// Removes entries equal to the old history block, then inserts the new block at index 0.
		// Session messages stay after it, and the hint moves to the new last record.
		mMessages.removeAll(mChattingRecords);
		mChattingRecords = beans;
		mMessages.addAll(0, mChattingRecords);
		mChattingRecordSize = mChattingRecords.size();
		notifyDataSetChanged();
	}
	
	/**
	 * View references for one row, filled in getView for either layout.
	 */
	public class HolderView {
		 public ImageView mChatHead;     //头像
		 public TextView mDate;        //日期 
		 public TextView mMsg;         //消息内容
		 public TextView mHint;
		 public LinearLayout mLayout; //正在接收布局
		 public View mRelativeLayout;//点击查看大图
		 public Button mSendFail;//发送失败
		 public ImageView mDownloadImage;//显示下载的图片
		 public RelativeLayout mCatMap;//地址信息
		 public ImageView mCatMapImage;//显示地图
		 public TextView mCatMapLocation;//地址信息
	}
	//加载图片
	private Bitmap getImage(String imageUrl){  
		// Returns whatever the loader has now. When the bitmap arrives later, the callback sets it
		// only if a view tagged with this URL is still in the list, so a row scrolled off or
		// rebuilt with another tag is skipped.
		return mDownImageLoader.loadBitmap(mContext, imageUrl, new AsyncSmallImageLoader.ImageCallback() {
			 	@Override
				public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
			 		ImageView imageViewByTag = (ImageView) mListView.findViewWithTag(imageUrl); 
			 		if(imageViewByTag!=null&&imageBitmap!=null)
			 		{
			 			 imageViewByTag.setImageBitmap(imageBitmap);
			 		}
				}
			 });
	 }
	//加载声音
	private String getVoicePath(String voiceUrl){
		// Returns the local path if the loader has it. The callback looks up a view tagged with
		// the URL and, when one is found and the path is non-null, sets the download_image_fail
		// drawable.
		return mVoiceLoader.loadVoice(mContext, voiceUrl, new AsyncWeiXinVoiceLoader.VoicePathCallback() {
			
			@Override
			public void voicePathLoaded(String voicePath, String url) {
				ImageView imageViewByTag = (ImageView) mListView.findViewWithTag(url); 
		 		if(imageViewByTag!=null&&voicePath!=null)
		 		{
		 			imageViewByTag.setImageResource(R.drawable.download_image_fail);
		 		}
			}
		});
	}
	
	//停止播放声音
	public void stopPlaying(){
		// Stops playback started by clicking a voice row.
		mRecorder.stopPlaying();
	}
}
