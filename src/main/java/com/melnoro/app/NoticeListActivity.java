/*
 * Lists stored notices of one type. The type comes from the first true boolean extra, which sets a
 * string type code and a title, e.g. group_inform gives "2" with the schoolyard_inform title.
 * Notices are read from JytSQListeOpenHelper on a background thread into mBeans and applied
 * through handler by refreshList. The same reload runs after deletes, in onRestart and when
 * JytUtil's unread-notice listener fires. A tap resends an unsent notice, or opens a detail screen
 * chosen by type and URL and marks it read. A long press deletes one, all read, or all notices of
 * its type; teachers also get a create button for codes 2, 3 and 6.
 */
package com.melnoro.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.app.adapter.NoticeListAdapter;
import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.NoticeBean;

import java.util.ArrayList;

/**
 * 通知列表，显示通知标题列表
 */
public class NoticeListActivity extends BaseActivity {
    private NoticeListAdapter mAdapter = null;
    private TextView mPromptMessage = null;
    private String mInformType = null;
    private String mTitleString = "";
    /**
     * Long-press menu labels; the chosen index is the which value switched on in the delete
     * thread, where 0 removes this notice, 1 removes read notices of its type and 2 removes all of
     * its type.
     */
    private String[] mDialogItems = new String[]{"删除本条", "删除已读", "删除全部"};
    /**
     * Replaced as a whole by each background reload and read by refreshList on the handler; it
     * starts empty rather than null.
     */
    private ArrayList<NoticeBean> mBeans = new ArrayList<NoticeBean>();
    private ListView mNoticeList = null;
    private WaitDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_list_activity);
        // Shown while a long-press delete and the reload that follows it run.
        mDialog = new WaitDialog(this, "正在删除");
        // Set only for type codes 2, 3 and 6, the codes that can reach the create button below; it
        // stays null for 1 and 4.
        String newInformText = null;
        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
        mNoticeList = (ListView) findViewById(R.id.inform_lv);
        titleView.setLeftButtonVisibility(View.VISIBLE);
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mPromptMessage = (TextView) findViewById(R.id.prompt_message_tv);
        Intent intent = getIntent();
        // Extras are checked in this order and the first true one wins; its type code drives every
        // database query here, and its title is shown and passed on to detail and create screens.
        if (intent.getBooleanExtra("group_inform", false)) {
            mInformType = "2";
            mTitleString = getResources().getString(R.string.schoolyard_inform);
            newInformText = "新通知";
        } else if (intent.getBooleanExtra("class_inform", false)) {
            mInformType = "3";
            mTitleString = getResources().getString(R.string.class_inform);
            newInformText = "新通知";
        } else if (intent.getBooleanExtra("teach_content_list", false)) {
            mInformType = "6";
            mTitleString = getResources().getString(R.string.teaching_contents);
            newInformText = "新教学";
        } else if (intent.getBooleanExtra("jyt_inform", false)) {
            mInformType = "1";
            mTitleString = getResources().getString(R.string.home_comm);
        } else if (intent.getBooleanExtra("food_list", false)) {
            mInformType = "4";
            mTitleString = getResources().getString(R.string.food_list);
        }
        // The first load runs off the UI thread, and the adapter is created only when its result
        // is posted back, so refreshList can only work after that post has run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // parseInt turns the string type code into the int the query takes, e.g. "6"
                // becomes 6.
                mBeans = JytSQListeOpenHelper.getInstance().getAllNotices(
                        Integer.parseInt(mInformType));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is built with the loaded list, then refreshList sets the
                        // same list again and toggles the empty prompt.
                        mAdapter = new NoticeListAdapter(NoticeListActivity.this, mBeans);
                        mNoticeList.setAdapter(mAdapter);
                        refreshList();
                    }
                });

            }
        }).start();
        // The title is set at once, without waiting for the background load.
        titleView.setTitle(mTitleString);

        mNoticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The notice comes from the row view's tag rather than from position, so each row
                // must carry its NoticeBean as its tag.
                NoticeBean bean = (NoticeBean) view.getTag();

                Log.d("===compress", "notice image url:" + bean.getUrl());
                Log.d("===compress", "notice image getDescription:" + bean.getDescription());
                // 判断是否是发送失败下的通知，如果是重新发送
                if (bean.getIsSended() == 0) {
                    // An unsent notice (getIsSended() of 0) goes to CreateNoticeActivity with
                    // is_send_fail false; this branch skips the mark-read step below.
                    Intent intent = new Intent(NoticeListActivity.this.getActivity(),
                            CreateNoticeActivity.class);
                    intent.putExtra("title_name", mTitleString);
                    intent.putExtra("send_noticebean", bean);
                    intent.putExtra("is_send_fail", false);
                    startActivity(intent);
                } else {
                    //如果公告为食谱，跳转到食谱示情界面
                    if (bean.getNoticetype() == 4) {
                        Intent intent;
                        // Food notices whose description is neither empty nor the literal "[]"
                        // open FoodListDetailsActivity; otherwise their URL is shown in
                        // NoticeDetailActivity.
                        if(!TextUtils.isEmpty(bean.getDescription())&&!bean.getDescription().equals("[]")){
                            intent = new Intent(getActivity(), FoodListDetailsActivity.class);
                            intent.putExtra("send_noticebean", bean);
                            intent.putExtra("title_name", mTitleString);
                        }else{
                            intent = new Intent(getActivity(), NoticeDetailActivity.class);
                            intent.putExtra("transmit_url", bean.getUrl());
                            intent.putExtra("title_name", mTitleString);
                        }
                        getActivity().startActivity(intent);
                    } else {
                        //如果url包含schoolID，使用NoticesDetailsActivity显示通知详情信息
                        if (bean.getUrl().contains("schoolID")) {
                            Intent intent = new Intent(getActivity(), NoticesDetailsActivity.class);
                            intent.putExtra("title_name", mTitleString);
                            intent.putExtra("send_noticebean", bean);
                            getActivity().startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
                            intent.putExtra("transmit_url", bean.getUrl());
                            intent.putExtra("title_name", mTitleString);
                            getActivity().startActivity(intent);
                        }
                    }
                    // 点击每个通知后将该通知变为已读
                    JytSQListeOpenHelper.getInstance().updateNoticesReaded(bean.getId());
                    // 刷新未读通知数量
                    JytUtil.getInstance().refreshUnreadNotice();
                }
            }
        });

        mNoticeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Final so that the menu callback and the delete thread can use the long-pressed
                // notice.
                final NoticeBean bean = (NoticeBean) view.getTag();
                new AlertDialog.Builder(NoticeListActivity.this)
                        .setItems(mDialogItems,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface,
                                                        final int which) {
                                        // Shown on the UI thread before the delete thread starts,
                                        // and dismissed in the posted callback once the list has
                                        // been reloaded.
                                        mDialog.show();
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Cases 1 and 2 act on every notice sharing the
                                                // long-pressed notice's type, not only on this one.
                                                switch (which) {
                                                    case 0:
                                                        JytSQListeOpenHelper
                                                                .getInstance()
                                                                .removeNotice(bean.getId());
                                                        break;
                                                    case 1:
                                                        JytSQListeOpenHelper
                                                                .getInstance()
                                                                .removeReadedNotice(bean.getNoticetype());
                                                        break;
                                                    case 2:
                                                        JytSQListeOpenHelper
                                                                .getInstance()
                                                                .removeNoticeContent(bean.getNoticetype());
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                // The list is reloaded after any choice, including
                                                // an unmatched which, so it matches the database.
                                                mBeans = JytSQListeOpenHelper.getInstance()
                                                        .getAllNotices(
                                                                Integer.parseInt(mInformType));
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The dialog is dismissed only if it is still
                                                        // showing, then the reloaded beans are pushed to the
                                                        // list.
                                                        if (mDialog.isShowing()) {
                                                            mDialog.dismiss();
                                                        }
                                                        refreshList();
                                                    }
                                                });
                                            }
                                        }).start();
                                    }
                                }).setPositiveButton("取消", null).create().show();
                // 长按已处理，不再触发点击打开通知
                return true;
            }
        });

        // Only teachers get the create button, and never for codes 1 and 4. For code 2 it is
        // visible only to admins; for codes 3 and 6 it is always visible. The label and listener
        // are set even when the button is invisible.
        if (UserInfoPerferences.getInstance().getIsTeacher()) {
            if (mInformType.equals("1")
                    || mInformType.equals("4")) {
                // do nothing
            }else {
                if(mInformType.equals("2")){
                    //如果是老师加载校园公告，需要判断用户是否是该校园管理员，只有管理才可以发通知
                    if(UserInfoPerferences.getInstance().getIsAdmin()){
                        titleView.setRightButtonVisibility(View.VISIBLE);
                    }else{
                        titleView.setRightButtonVisibility(View.INVISIBLE);
                    }
                }else{
                    titleView.setRightButtonVisibility(View.VISIBLE);
                }
                // The label is the text chosen with the type code above, which differs for code 6.
                titleView.setRightButton(newInformText);
                titleView.getRightButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NoticeListActivity.this
                                .getActivity(), CreateNoticeActivity.class);
                        // The create screen receives the string type code and the current title.
                        intent.putExtra("notice_type", mInformType);
                        intent.putExtra("title_name", mTitleString);
                        getActivity().startActivity(intent);
                    }
                });
            }

        }
        // 设置刷新未读通知数量接口
        JytUtil.getInstance()
                .setOnRefreshUnreadNoticeLinstener(new JytUtil.onRefreshUnreadNoticeLinstener() {
                    // On each call the listener hops through handler, then starts a fresh
                    // background reload that posts refreshList back when it finishes.
                    @Override
                    public void onRefreshUnreadNotice() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 根据通知类型获取不同的通知消息
                                        mBeans = JytSQListeOpenHelper.getInstance()
                                                .getAllNotices(
                                                        Integer.parseInt(mInformType));
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshList();
                                            }
                                        });
                                    }
                                }).start();
                            }
                        });
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mBeans = JytSQListeOpenHelper.getInstance().getAllNotices(
                        Integer.parseInt(mInformType));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                });
            }
        }).start();

    }

    /**
     * Must run on the handler's thread after mAdapter exists. It pushes mBeans into the adapter,
     * shows the empty prompt when the adapter holds zero items and hides it otherwise.
     */
    private void refreshList() {
        mAdapter.setDataSource(mBeans);
        if (mAdapter.getDataSource().size() == 0) {
            mPromptMessage.setVisibility(View.VISIBLE);
        } else {
            mPromptMessage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The wait dialog is dismissed if still showing so its window is not left attached to the
        // destroyed activity.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();

    }

}
