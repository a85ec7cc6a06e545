/*
 * Shows a user's profile. init inflates the layout and adds a header whose construction fills the
 * outer view's portrait and text fields, so init must run before setUid. setUid shows a wait
 * dialog, fetches the portrait and the user record on a worker thread, then posts back to fill the
 * header and build a school-to-classes map for the list adapter. If the record is missing, a
 * failure prompt shows instead; the dialog is dismissed in both cases.
 */
package com.melnoro.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.adapter.UserSchoolInfoAdapter;
import com.melnoro.app.mode.json.FriendInfoJson;
import com.melnoro.app.service.JytWebService;

import java.util.HashMap;
import java.util.Map;

public class UserInfoView extends RelativeLayout {
	
	private TextView mPromptMessage = null;
	private ListView mSchoolInfo = null;
	private UserSchoolInfoAdapter mAdapter = null;
	private Context mContext = null;
	private WaitDialog mDialog = null;
	private ImageView mHeadPortrait = null;
	private TextView mName = null; // 姓名
	private TextView mEmail = null; // 邮箱
	private TextView mSex = null; // 性别
	private TextView mPhone = null; // 电话
	
	/**
	 * Created at construction, so posted runnables run on the thread that built the view.
	 */
	Handler handler = new Handler();

	public UserInfoView(Context context) {
		super(context);
		init(context);
	}

	public UserInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		View v = View.inflate(context, R.layout.user_info_view, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		addView(v, params);
		
		// UserHeadView's init assigns mHeadPortrait, mName, mEmail, mSex and mPhone on this
		// instance; they stay null until this line runs.
		UserHeadView view = new UserHeadView(mContext);
		mSchoolInfo = (ListView) findViewById(R.id.school_info_lv);
		mSchoolInfo.addHeaderView(view);
		mPromptMessage = (TextView) findViewById(R.id.prompt_message_tv);
	}
	
	/**设置uid获取用户信息*/
	public void setUid(final String uid){
		// Each call creates a new dialog and replaces mDialog, so getWaitDialog returns the dialog
		// from the latest call.
		mDialog = new WaitDialog(mContext, "正在读取信息");
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The two lookups run one after the other; a null portrait only skips the image
				// update, while a null record switches to the failure prompt.
				final Bitmap bitmap = JytWebService.getInstance().getUpdateHeadPortrait(uid);
				final FriendInfoJson friendInfoJson = JytWebService.getInstance().findUserToUid(uid);
				handler.post(new Runnable() {
					public void run() {
						if (bitmap != null) {
							mHeadPortrait.setImageBitmap(bitmap);
						}
						if (friendInfoJson == null) {
							mPromptMessage.setText("获取失败");
							mPromptMessage.setVisibility(TextView.VISIBLE);
						} else {
							mPromptMessage.setVisibility(TextView.GONE);
							mName.setText(friendInfoJson.getUName());
							mSex.setText(friendInfoJson.getSex());
							mPhone.setText(friendInfoJson.getPhone());
							// Cleared at the top of each iteration, then filled with this entry's
							// lines, prefixed by the school's earlier text if the school was
							// already seen.
							StringBuffer name = new StringBuffer();
							int size = friendInfoJson.getR().size();
							Map<String, String> map = new HashMap<String, String>();
							
							for (int i = 0; i < size; i++) {
								name.setLength(0);
								String schoolName = friendInfoJson.getR().get(i).getsName();
								// Class names are comma-separated, and each one becomes a line
								// suffixed by the role label.
								String[] className = friendInfoJson.getR().get(i).getcName().split(",");
								String relationshipName = friendInfoJson.getR().get(i).getRole();
								// Only roles T and S get a label; any other code is appended
								// as-is, without leading spaces.
								if (relationshipName.equals("T")) {
									relationshipName = "  老师";
								} else if (relationshipName.equals("S")) {
									relationshipName = "  学生";
								}
								// Entries for one school merge into a single map value. Example,
								// entries (A, "1,2", T) then (A, "3", S): the first stores "1
								// 老师\n2  老师\n", and the second appends "3  学生" without a newline
								// because it is the last entry. The newline test uses the global
								// index i, so a school's text ends with a newline whenever any
								// later entry exists, even one for another school.
								if (!map.containsKey(friendInfoJson.getR().get(i).getsName())) {
									int classCount = className.length;
									if (classCount == 1) {
										// A newline is added after an entry's last class only when
										// more entries follow, so the last entry carries no
										// trailing newline.
										if (i < size - 1) {
											name.append(className[0]
													+ relationshipName
													+ "\n");
										} else {
											name.append(className[0]
													+ relationshipName);
										}
									} else {
										for (int j = 0; j < classCount; j++) {
											// A newline follows every class except the last class
											// of the final entry.
											if (j < classCount - 1 || i < size - 1) {
												name.append(className[j]
														+ relationshipName
														+ "\n");
											} else {
												name.append(className[j]
														+ relationshipName);
											}
										}
									}
									map.put(schoolName, name.toString());
								} else {
									name.append(map.get(schoolName));
									int classCount = className.length;
									if (classCount == 1) {
										if (i < size - 1) {
											name.append(className[0]
													+ relationshipName
													+ "\n");
										} else {
											name.append(className[0]
													+ relationshipName);
										}
									} else {
										for (int j = 0; j < classCount; j++) {
											if (j < classCount - 1 || i < size - 1) {
												name.append(className[j]
														+ relationshipName
														+ "\n");
											} else {
												name.append(className[j]
														+ relationshipName);
											}
										}
									}
									// remove followed by put has the same effect as put alone: the
									// value becomes the merged text.
									map.remove(schoolName);
									map.put(schoolName, name.toString());
								}
							}
							// A HashMap keeps no order, so the map loses the order in which the
							// schools arrived.
							mAdapter = new UserSchoolInfoAdapter(getContext(),map);
							mSchoolInfo.setAdapter(mAdapter);
							mEmail.setText(friendInfoJson.getEmail());
						}
						// Reached on both the success and the failure branch.
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Null until setUid is first called.
	 */
	public WaitDialog getWaitDialog() {
		return mDialog;
	}
	
 	/**
 	 * A non-static inner class, so its init can assign the enclosing view's field references.
 	 */
 	class UserHeadView extends RelativeLayout{

		public UserHeadView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		public UserHeadView(Context context) {
			super(context);
			init(context);
		}
		
		private void init(Context context){
			View view = View.inflate(context, R.layout.user_head_view, null);
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			addView(view, params);
			mHeadPortrait = (ImageView) findViewById(R.id.head_portrait_iv);
			mName = (TextView) findViewById(R.id.name_tv);
			mEmail = (TextView) findViewById(R.id.email_tv);
			mSex = (TextView) findViewById(R.id.sex_tv);
			mPhone = (TextView) findViewById(R.id.phone_tv);
		}
	}
}
