/*
 * Shows the user's groups in a list under a header of shortcut entries, loading the list on a
 * worker thread and passing results back through a Handler. When the group flag is off, no fetch
 * happens: the list stays empty and the title uses the weibo string. Tapping a row opens that
 * group. Long-pressing offers group info or leaving; leaving asks for confirmation, then on a
 * worker thread dissolves the group (if the user created it) or quits it, notifies others over
 * XMPP, deletes the group locally and reloads through refreshAdapter. refreshAdapter is also
 * registered with JytUtil so other code can ask for a reload.
 */
package com.melnoro.app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.app.GroupCreateActivity;
import com.melnoro.app.GroupInfoActivity;
import com.melnoro.app.GroupMainActivity;
import com.melnoro.app.R;
import com.melnoro.app.SearchActivity;
import com.melnoro.app.WeiboMainActivity;
import com.melnoro.app.adapter.MyGroupAdapter;
import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.mode.json.GroupMemberJson;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.util.GroupBean;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.ToastUtil;
import com.melnoro.app.xmppmanager.XmppTool;

import java.util.ArrayList;

public class GroupView extends LinearLayout {

	private ListView mMyGroup = null;
	/**
	 * Created in init on the constructing thread; every UI change made from a worker thread is
	 * posted through it.
	 */
	private Handler mHandler = null;
	private MyGroupAdapter mAdapter = null;
	/**
	 * Replaced wholesale by each fetch on a worker thread; the adapter sees the new list only once
	 * a posted runnable hands it over.
	 */
	private ArrayList<GroupBean> mGroupBeans = new ArrayList<GroupBean>();
	/**
	 * Confirmation text chosen in the long-press menu and read later by showAffirmDialog, so the
	 * menu must set it before that dialog is built.
	 */
	private String mDialogMessage = null;
	/**
	 * Shown while a dissolve or quit runs, and dismissed by refreshAdapter's posted step once the
	 * list has been reloaded.
	 */
	private WaitDialog mDialog = null;
	private TextView mPromptMessage = null;

	public GroupView(Context context) {
		super(context);
		init(context);
	}

	public GroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context) {
		
		View view = View.inflate(context, R.layout.group_view, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		addView(view, params);
		final BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
		mMyGroup = (ListView) findViewById(R.id.my_group_lv);
		mDialog = new WaitDialog(getContext(), "正在删除");
		mPromptMessage = (TextView) findViewById(R.id.prompt_message_tv);
		GroupTitleView groupTitleView = new GroupTitleView(context);
		// The header is added before any setAdapter call, since older Android ListViews reject
		// addHeaderView once an adapter is set.
		mMyGroup.addHeaderView(groupTitleView);
		mHandler = new Handler();
		if (JytPreferences.getInstance().getIsShowGroup()) {
			titleView.setTitle(R.string.group);
			new Thread(new Runnable() {

				public void run() {
					// The fetch runs off the UI thread, and the table version stored for
					// "friendGroups" is sent with the request.
					mGroupBeans = JytWebService.getInstance().getGroupList(JytSQListeOpenHelper.getInstance().queryTableVer("friendGroups"));
					mHandler.post(new Runnable() {
						
						public void run() {
							// The adapter exists only after this first fetch, so mAdapter stays
							// null until then; refreshAdapter checks for that.
							mAdapter = new MyGroupAdapter(getContext(), mGroupBeans);
							mMyGroup.setAdapter(mAdapter);
							mPromptMessage.setVisibility(View.GONE);
						}
					});
				}
			}).start();
		} else {
			titleView.setTitle(R.string.weibo);
			// With groups off, the adapter wraps the still-empty list right away.
			mAdapter = new MyGroupAdapter(getContext(), mGroupBeans);
			mMyGroup.setAdapter(mAdapter);
			mPromptMessage.setVisibility(View.GONE);
		}

		mMyGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows are identified by the GroupBean in their tag; the header row has no such
				// tag set here, so tapping it opens nothing.
				GroupBean bean = (GroupBean) view.getTag();
				if(bean != null) {
					Intent intent = new Intent(getContext(), GroupMainActivity.class);
					intent.putExtra("title_name", bean.getGname());
					intent.putExtra("group_id", bean.getGid());
					getContext().startActivity(intent);
				}

			}
		});

		mMyGroup.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final GroupBean bean = (GroupBean) view.getTag();
				if(bean != null) {
					String groupInfo = getResources().getString(R.string.group_info);
					// Compares the group's uid with the signed-in user's uid; the result picks the
					// menu label now and dissolve versus quit later.
					final boolean isMyCreateGroup = bean.getUid().equals(UserInfoPerferences.getInstance().getUid());
					String exitGroup= null;
					if(isMyCreateGroup) {
						exitGroup = "删除圈子";
						mDialogMessage = "确定删除圈子？";
					} else {
						exitGroup = getResources().getString(R.string.exit_group);
						mDialogMessage = "确定退出圈子？";
					}
					String[] items = {groupInfo, exitGroup};
					AlertDialog dialog = new AlertDialog.Builder(getContext())
							.setItems(items, new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
									// Index 0 is the info item; any other index is the second,
									// delete or exit, item.
									if(which == 0) {
										Intent intent = new Intent(getContext(), GroupInfoActivity.class);
										intent.putExtra("group_name", bean.getGname());
										intent.putExtra("group_id", bean.getGid());
										intent.putExtra("is_my_create_group", isMyCreateGroup);
										getContext().startActivity(intent);
									} else {
										showAffirmDialog(bean);
									}
									dialog.dismiss();
								}
							}).setNegativeButton("取消", null).create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true; 
			}
		});
		
		JytUtil.getInstance().setOnRefreshGroupListLinstener(new JytUtil.onRefreshGroupListLinstener() {
			
			@Override
			public void onRefreshGroupList() {
				refreshAdapter();
			}
		});
	}

	/**
	 * Does nothing when the group flag is off; otherwise refetches the list on a worker thread.
	 */
	public void refreshAdapter() {
		if(JytPreferences.getInstance().getIsShowGroup()) {
			new Thread(new Runnable() {

				public void run() {
					mGroupBeans = JytWebService.getInstance().getGroupList(JytSQListeOpenHelper.getInstance().queryTableVer("friendGroups"));
					mHandler.post(new Runnable() {
						
						public void run() {
							if(mAdapter != null) {
								// The new list goes into the existing adapter rather than a new
								// one; if the first load has not finished, mAdapter is null and
								// only the dialog step runs.
								mAdapter.setGroupBeans(mGroupBeans);
							}
							// This is what closes the wait dialog that showAffirmDialog opened.
							if(mDialog.isShowing()) {
								mDialog.dismiss();
							}
						}
					});
				}
			}).start();
		}
	}

	private void showAffirmDialog(final GroupBean bean) {
		AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setMessage(mDialogMessage)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					public void onClick(final DialogInterface dialog, int which) {
						// Without an XMPP connection the request is never started and only a toast
						// is shown.
						if(!XmppTool.getInstance().isConnection()) {
							ToastUtil.getInstance().showOpenfireLinkError(getContext());
						} else {
							new Thread(new Runnable() {
								
								public void run() {
									// Dismissing the confirmation and showing the wait dialog are
									// posted because they touch the UI; the network calls below do
									// not wait for them.
									mHandler.post(new Runnable() {
										
										public void run() {
											dialog.dismiss();
											mDialog.show();
										}
									});
									// The same creator test as the menu: the creator dissolves the
									// group, anyone else quits it.
									if(UserInfoPerferences.getInstance().getUid().equals(bean.getUid())) {
										// Members are fetched before the dissolve call, so the
										// list is at hand for the notifications once it succeeds.
										ArrayList<GroupMemberJson> memberJsons = JytWebService.getInstance().getGroupMemberList(bean.getGid(), null);
										// Notifications and local deletion happen only when the
										// server reports success; either way, the list is reloaded
										// below.
										if(JytWebService.getInstance().groupDissolve(UserInfoPerferences.getInstance().getUid(), bean.getGid())) {
											for (GroupMemberJson groupMemberJson : memberJsons) {
												if(!groupMemberJson.getUid().equals(UserInfoPerferences.getInstance().getUid())) {
													// The creator is skipped; each other member gets a
													// dismiss message naming the group.
													XmppTool.getInstance().groupDismiss(XmppTool.getInstance().uidToJid(groupMemberJson.getUid()), bean.getGid(), bean.getGname());
												}
													
											}
											// The group's local posts go once, whoever else was in it.
											JytSQListeOpenHelper.getInstance().deleteGroup(bean.getGid());
										}
									} else {
										if(JytWebService.getInstance().groupQuit(UserInfoPerferences.getInstance().getUid(), bean.getGid())) {
											// The quit message goes to the group's creator, whose
											// uid the bean holds.
											XmppTool.getInstance().groupQuit(XmppTool.getInstance().uidToJid(bean.getUid()), bean.getGid(), bean.getGname());
											JytSQListeOpenHelper.getInstance().deleteGroup(bean.getGid());
										}
									}
									// The reload is posted whatever the outcome, and it is the
									// step that dismisses the wait dialog.
									mHandler.post(new Runnable() {
										
										public void run() {
											refreshAdapter();
										}
									});
								}
							}).start();
						}
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
	}

	/**
	 * Header row of the group list; which shortcut entries it shows depends on the weibo and group
	 * flags.
	 */
	private class GroupTitleView extends LinearLayout {

		public GroupTitleView(Context context) {
			super(context);
			init(context);
		}

		public GroupTitleView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		private void init(Context context) {
			View view = View.inflate(context, R.layout.group_header_view, null);
			ImgTextArrowsView weiboBtLayout = (ImgTextArrowsView) view.findViewById(R.id.weibo_bt_layout);
			ImgTextArrowsView associatedWithMeLayout = (ImgTextArrowsView) view.findViewById(R.id.associated_with_me_bt_layout);
			if(!JytPreferences.getInstance().getIsShowWeibo()) {
				weiboBtLayout.setVisibility(View.GONE);
			} else {
				weiboBtLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(), WeiboMainActivity.class);
						getContext().startActivity(intent);
					}
				});
			}
			ImgTextArrowsView classGroupBtLayout = (ImgTextArrowsView) view.findViewById(R.id.class_group_bt_layout);
			ImgTextArrowsView newGroupBtLayout = (ImgTextArrowsView) view.findViewById(R.id.new_group_bt_layout);
			ImgTextArrowsView searchGroupBtLayout = (ImgTextArrowsView) view.findViewById(R.id.search_group_bt_layout);
			// With groups off, only the associated-with-me entry is wired, opening the weibo
			// screen in personal mode, and the class, new and search entries are hidden; with
			// groups on, those three are wired instead.
			if(!JytPreferences.getInstance().getIsShowGroup()) {
				associatedWithMeLayout.setVisibility(View.VISIBLE);
				associatedWithMeLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(), WeiboMainActivity.class);
						intent.putExtra("isPersonal", 1);
						intent.putExtra("user_name", "与我相关");
						getContext().startActivity(intent);
					}
				});
				classGroupBtLayout.setVisibility(View.GONE);
				newGroupBtLayout.setVisibility(View.GONE);
				searchGroupBtLayout.setVisibility(View.GONE);
			} else {
				
				classGroupBtLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(), GroupMainActivity.class);
						intent.putExtra("title_name", UserInfoPerferences.getInstance().getClassName());
						// The class group id joins the school id and class id with a hyphen, so
						// school 12 and class 3 give "12-3".
						intent.putExtra("group_id", UserInfoPerferences.getInstance().getSchoolId() + "-" + UserInfoPerferences.getInstance().getClassId()) ;
						getContext().startActivity(intent);
					}
				});
				newGroupBtLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(), GroupCreateActivity.class);
						getContext().startActivity(intent);
					}
				});
				searchGroupBtLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(), SearchActivity.class);
						// The title is passed as a string resource id, an int, not as text.
						intent.putExtra("title_name", R.string.search_group);
						intent.putExtra("edittext_hint", "圈子名或圈子描述");
						intent.putExtra("search_type", "search_group");
						getContext().startActivity(intent);
					}
				});
			}
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			addView(view, params);
		}
	}
	
}
