/*
 * Shows a group's feed of posts in a pull-to-refresh list, backed by a local database. On start, a
 * worker thread reads the group's posts from the database. If there are none, it fetches a first
 * page from the web service and stores each post, then hands the list to the adapter. Pulling the
 * header fetches posts newer than the first held post, and pulling the footer fetches posts after
 * the last one. Both store what arrives and reread the full list from the database before updating
 * the adapter. mJsons is replaced on worker threads and read by the runnables they post.
 */
package com.melnoro.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.app.adapter.WeiboMainAdapter;
import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.mode.json.ObtainWeiboDataJson;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.PullToRefreshView;
import com.melnoro.app.util.JytUtil;

import java.util.ArrayList;

public class GroupMainActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener
{
	// 群动态适配器
	private WeiboMainAdapter mAdapter = null;
	// 数据集合
	private ArrayList<ObtainWeiboDataJson> mJsons = new ArrayList<ObtainWeiboDataJson>();
	// 数据提示
	private TextView mPromptMsg = null;
	// 群动态列表
	private ListView mWeiboLv = null;
	// 刷新视图
	private PullToRefreshView mPullToRefreshView = null;
	// 用户微博id
	private String mWid = null;
	// 群ID
	private String mGid = null;
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_main_activity);
        // mWid is the current user's feed id. Every web-service fetch below sends it together with
        // mGid.
        mWid = UserInfoPerferences.getInstance().getWeiboID();
        
        Intent intent = getIntent();
        final String title = intent.getStringExtra(JytUtil.getInstance().INTENT_TITILE_NAME);
        mGid = intent.getStringExtra(JytUtil.getInstance().INTENT_GROUP_ID);
        
        Button createWeibo = (Button) findViewById(R.id.title_right_bt);
        createWeibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转编辑页面
				Intent intent = new Intent(GroupMainActivity.this,WeiboCreateActivity.class);
				intent.putExtra(JytUtil.getInstance().INTENT_GROUP_ID, mGid);
				intent.putExtra(JytUtil.getInstance().INTENT_TITILE_NAME, title);
				intent.putExtra("weibo_content_hint", "说点什么吧...");
				startActivity(intent);
			}
		});
        // The create-post button stays visible unless the caller passes "isCreate" as false. The
        // extra defaults to true when missing.
        if(!intent.getBooleanExtra("isCreate", true))
        {
        	createWeibo.setVisibility(View.INVISIBLE);
        }
        
        
        Button back = (Button)findViewById(R.id.title_left_bt);
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

        TextView titleMsg = (TextView)findViewById(R.id.title_message_tv);
        // An empty or missing title falls back to the current user's name.
        if(!TextUtils.isEmpty(title))
        {
        	titleMsg.setText(title);
        }else
        {
        	titleMsg.setText(UserInfoPerferences.getInstance().getUname());
        }
        
        mPullToRefreshView = (PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        
        mWeiboLv = (ListView) findViewById(R.id.weibo_lv);
        mPromptMsg = (TextView)findViewById(R.id.prompt_message_tv);
        findViewById(R.id.with_me_layout).setVisibility(View.GONE);
        
        
        // While the user drags the list, the adapter is told not to get data. When scrolling
        // settles to idle it is allowed again, and notifyDataSetChanged redraws the rows.
        mWeiboLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
				{
					mAdapter.setIsGetData(false);
				}else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					mAdapter.setIsGetData(true);
					mAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
        
        // The adapter starts with the still-empty list. The worker thread below gives it the
        // loaded list through setObtainWeiboDataJsons.
        mAdapter = new WeiboMainAdapter(this, mJsons,mGid);
        mWeiboLv.setAdapter(mAdapter);
        
		new Thread(new Runnable() {
			@Override
			public void run() 
			{
				// 从本地获取数据
				mJsons = JytSQListeOpenHelper.getInstance().getGroupDataList(mGid);
				// 本地无数据时 向服务器获取
				if(mJsons.isEmpty())
				{
					// This is the first-page request, used whenever no posts are held. It passes 0
					// where the footer refresh passes the last held post's id.
					mJsons = JytWebService.getInstance().getObtainWeiboData(mWid, mGid, 0, 10, 0);
					for(ObtainWeiboDataJson obtainWeiboDataJson : mJsons)
					{
						JytSQListeOpenHelper.getInstance().insertGroupData(obtainWeiboDataJson);
					}
				}
				// The prompt text is hidden and the adapter updated inside the posted runnable,
				// not on the worker thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mPromptMsg.setVisibility(View.GONE);
						mAdapter.setObtainWeiboDataJsons(mJsons);
					}
				});	
			}
		}).start();
    }
    
	@Override
	public void onFooterRefresh(PullToRefreshView view) 
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With nothing held yet, a footer pull behaves like the first load.
				if(mJsons.isEmpty())
				{
					mJsons = JytWebService.getInstance().getObtainWeiboData(mWid, mGid, 0, 10, 0);
					for(ObtainWeiboDataJson obtainWeiboDataJson : mJsons)
					{
						JytSQListeOpenHelper.getInstance().insertGroupData(obtainWeiboDataJson);
					}
				}else
				{
					// 加载最后一条之后的数据
					ArrayList<ObtainWeiboDataJson>  olderJsons = JytWebService.getInstance().getObtainWeiboData(mWid, mGid, Integer.valueOf(mJsons.get(mJsons.size()-1).getWeibo_id()), 10, 0);
					// The older posts were requested with the last held post's weibo_id parsed by
					// Integer.valueOf, so that id must be a decimal int string. Each returned post
					// is inserted locally.
					for(ObtainWeiboDataJson obtainWeiboDataJson : olderJsons)
					{
						JytSQListeOpenHelper.getInstance().insertGroupData(obtainWeiboDataJson);
					}
				}
				// The list is reread from the database instead of being appended to, so its
				// contents and order are whatever getGroupDataList returns, including the rows
				// just inserted.
				mJsons = JytSQListeOpenHelper.getInstance().getGroupDataList(mGid);
				
				// The adapter update and onFooterRefreshComplete run on the refresh view's UI
				// thread. The complete call ends the footer's loading state.
				mPullToRefreshView.post(new Runnable() {
					@Override
					public void run() {
						mAdapter.setObtainWeiboDataJsons(mJsons);
						mPullToRefreshView.onFooterRefreshComplete();
					}
				});
			}
		}).start();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) 
	{
		new Thread(new Runnable() {
			@Override
			public void run() {

				if(mJsons.isEmpty())
				{
					mJsons = JytWebService.getInstance().getObtainWeiboData(mWid, mGid, 0, 10, 0);
					for(ObtainWeiboDataJson obtainWeiboDataJson : mJsons)
					{
						JytSQListeOpenHelper.getInstance().insertGroupData(obtainWeiboDataJson);
					}
				}else
				{
					// 获取后台最新数据
					ArrayList<ObtainWeiboDataJson> newerJsons = JytWebService.getInstance().getWeibNewNewsData(mWid,mGid, mJsons.get(0).getWeibo_id(), 0);
					
					// Newer posts are requested with the first held post's id passed as a string,
					// with no int parse. Each one is inserted locally before the full reread.
					for(ObtainWeiboDataJson obtainWeiboDataJson : newerJsons)
					{
						JytSQListeOpenHelper.getInstance().insertGroupData(obtainWeiboDataJson);
					}
				}
				
				mJsons = JytSQListeOpenHelper.getInstance().getGroupDataList(mGid);
				

				mPullToRefreshView.post(new Runnable() {
					@Override
					public void run() {
						mAdapter.setObtainWeiboDataJsons(mJsons);
						mPullToRefreshView.onHeaderRefreshComplete();
					}
				});

			
			}
		}).start();

	}
	
	protected void onDestroy() 
	{
		super.onDestroy();
		// The adapter writes its data through saveDataDb after the base class's onDestroy has run.
		mAdapter.saveDataDb();

		
	}

}
