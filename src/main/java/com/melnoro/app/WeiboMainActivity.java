/*
 * Shows a pull-to-refresh list of weibo posts, either the general feed or, when the "isPersonal"
 * extra is 1, the current user's own feed. On create, a worker thread loads posts from the local
 * database and falls back to fetching the first page from JytWebService, storing each fetched
 * post, if the database yields nothing. Header and footer refreshes fetch newer or older posts,
 * insert them into the database, then reload mJsons from the database before handing it to the
 * adapter on the UI thread. mJsons is reassigned on worker threads and read on the UI thread, and
 * the adapter is told to save its data when the activity is destroyed.
 */
package com.melnoro.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.app.adapter.WeiboMainAdapter;
import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.mode.json.ObtainWeiboDataJson;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.PullToRefreshView;

import java.util.ArrayList;

public class WeiboMainActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private WeiboMainAdapter mAdapter = null;
    private ArrayList<ObtainWeiboDataJson> mJsons = new ArrayList<ObtainWeiboDataJson>();
    private TextView mPromptMsg = null;
    private ListView mWeiboLv = null;
    private PullToRefreshView mPullToRefreshView = null;
    /**
     * Weibo id from preferences, used as the key for every web query and for the personal database
     * query.
     */
    private String mWid = null;
    /**
     * 1 selects the personal feed and hides the "with me" entry; any other value shows the general
     * feed.
     */
    private int mPersonal = 0;
    /**
     * Fixed at "0" and passed both to the adapter and to every web request.
     */
    private String mGid = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_main_activity);

        mWid = UserInfoPerferences.getInstance().getWeiboID();

        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, so a plain launch shows the general feed.
        mPersonal = intent.getIntExtra("isPersonal", 0);
        String title = intent.getStringExtra("user_name");

        Button createWeibo = (Button) findViewById(R.id.title_right_bt);
        createWeibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeiboMainActivity.this,
                        WeiboCreateActivity.class);
                WeiboMainActivity.this.startActivity(intent);
            }
        });

        // The extra defaults to true, so the create button stays visible unless a caller passes
        // false, as the "with me" launcher below does.
        if (!intent.getBooleanExtra("isCreate", true)) {
            createWeibo.setVisibility(View.INVISIBLE);
        }

        Button back = (Button) findViewById(R.id.title_left_bt);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView titleMsg = (TextView) findViewById(R.id.title_message_tv);
        // Without a "user_name" extra the title falls back to the logged-in user's name.
        if (!TextUtils.isEmpty(title)) {
            titleMsg.setText(title);
        } else {
            titleMsg.setText(UserInfoPerferences.getInstance().getUname());
        }

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        mWeiboLv = (ListView) findViewById(R.id.weibo_lv);

        mPromptMsg = (TextView) findViewById(R.id.prompt_message_tv);

        LinearLayout withMe = (LinearLayout) findViewById(R.id.with_me_layout);
        // In personal mode the entry that opens the personal view is removed.
        if (mPersonal == 1) {
            withMe.setVisibility(View.GONE);
        }
        withMe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens another instance of this same activity in personal mode, with the create
                // button hidden and a fixed title.
                Intent intent = new Intent(WeiboMainActivity.this,
                        WeiboMainActivity.class);
                intent.putExtra("isPersonal", 1);
                intent.putExtra("isCreate", false);
                intent.putExtra("user_name", "与我相关");
                WeiboMainActivity.this.startActivity(intent);
            }
        });

        mWeiboLv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The adapter's data flag is off while a finger drags the list and back on when
                // scrolling stops; the redraw then lets visible rows act on the restored flag.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    mAdapter.setIsGetData(false);
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mAdapter.setIsGetData(true);
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });

        // The adapter starts with the still-empty list; the real data arrives later through
        // setObtainWeiboDataJsons.
        mAdapter = new WeiboMainAdapter(this, mJsons, mGid);
        mWeiboLv.setAdapter(mAdapter);

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The database is tried first; the web request below, with 0 as the starting id
                // and 10, runs only when it returns nothing, and in that case mJsons keeps the web
                // result instead of being re-read.
                getWeiboDataToSql();
                if (mJsons.isEmpty()) {
                    mJsons = JytWebService.getInstance().getObtainWeiboData(
                            mWid, mGid, 0, 10, mPersonal);
                    for (ObtainWeiboDataJson obtainWeiboDataJson : mJsons) {
                        JytSQListeOpenHelper.getInstance().insertWeiboData(
                                obtainWeiboDataJson);
                    }
                }

                // Switches to the UI thread before touching views and the adapter.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The prompt is hidden once loading ends, even when the resulting list is
                        // empty.
                        mPromptMsg.setVisibility(View.GONE);
                        mAdapter.setObtainWeiboDataJsons(mJsons);
                    }
                });

            }
        }).start();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // An empty list means nothing has loaded yet, so the first page is fetched just as
                // in onCreate.
                if (mJsons.isEmpty()) {
                    mJsons = JytWebService.getInstance().getObtainWeiboData(
                            mWid, mGid, 0, 10, mPersonal);
                    for (ObtainWeiboDataJson obtainWeiboDataJson : mJsons) {
                        JytSQListeOpenHelper.getInstance().insertWeiboData(
                                obtainWeiboDataJson);
                    }
                } else {
                    // The fetched page is only inserted into the database; mJsons is refreshed by
                    // the reload after this branch.
                    ArrayList<ObtainWeiboDataJson> jsons = JytWebService
                            .getInstance().getObtainWeiboData(
                                    mWid,
                                    mGid,
                                    Integer.valueOf(mJsons.get(
                                            mJsons.size() - 1).getWeibo_id()),
                                    10, mPersonal);

                    for (ObtainWeiboDataJson obtainWeiboDataJson : jsons) {
                        JytSQListeOpenHelper.getInstance().insertWeiboData(
                                obtainWeiboDataJson);
                    }

                }
                // Reloading from the database makes mJsons match the stored rows, including posts
                // saved earlier.
                getWeiboDataToSql();
                // Posting to the view runs the adapter update and the end of the footer animation
                // on the UI thread.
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
    public void onHeaderRefresh(PullToRefreshView view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mJsons.isEmpty()) {
                    mJsons = JytWebService.getInstance().getObtainWeiboData(
                            mWid, mGid, 0, 10, mPersonal);
                    for (ObtainWeiboDataJson obtainWeiboDataJson : mJsons) {
                        JytSQListeOpenHelper.getInstance().insertWeiboData(
                                obtainWeiboDataJson);
                    }
                } else {
                    // Newer posts are requested relative to the first item's id, passed as its
                    // string without parsing.
                    ArrayList<ObtainWeiboDataJson> jsons = JytWebService
                            .getInstance().getWeibNewNewsData(
                                    mWid,
                                    mGid,
                                    mJsons.get(0).getWeibo_id(),
                                    mPersonal);
                    for (ObtainWeiboDataJson obtainWeiboDataJson : jsons) {
                        JytSQListeOpenHelper.getInstance().insertWeiboData(
                                obtainWeiboDataJson);
                    }
                }

                // As in the footer refresh, the new posts reach the list only through this
                // database reload.
                getWeiboDataToSql();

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

    /**
     * Personal mode reads only rows stored for mWid; otherwise every stored row is read.
     */
    private void getWeiboDataToSql() {
        if (mPersonal == 1) {
            mJsons = JytSQListeOpenHelper.getInstance().getWeiboDataList(mWid);
        } else {
            mJsons = JytSQListeOpenHelper.getInstance().getWeiboDataList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the adapter persist its data when the screen is torn down.
        mAdapter.saveDataDb();
    }
}
