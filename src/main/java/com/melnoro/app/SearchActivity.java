/*
 * Searches for a user or a group, chosen by the "search_type" extra, and sets up the input field
 * to suit that type. The title bar's right button runs the web query on a new thread. That thread
 * reports back through mHandler messages: SHOW_DIALOG first, then either SEARCH_FINISH or
 * SEARCH_ERROR, and the handler opens or closes the wait dialog and binds the results to a
 * SearchAdapter. Tapping a row reads the bean from that row view's tag and opens the add-contact
 * or join-group screen. mContactBeans is written by the worker thread and read by the handler
 * after SEARCH_FINISH.
 */
package com.melnoro.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.melnoro.app.adapter.SearchAdapter;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.ContactBean;
import com.melnoro.app.util.GroupBean;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.ProcessString;
import com.melnoro.app.util.ToastUtil;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {

    private EditText mSearchId = null;
    private ListView mSearchResult = null;
    private String mSearchType = null;
    /**
     * Holds ContactBean items for a user search and GroupBean items for a group search.
     */
    private ArrayList<?> mContactBeans = null;
    private SearchAdapter mAdapter = null;
    private WaitDialog mDialog = null;
    /**
     * Assigned near the end of onCreate, after the listeners that use it; a search thread can only
     * start from a click, which comes after onCreate returns.
     */
    private Handler mHandler = null;
    /**
     * Message codes for mHandler; SEARCH_ITEM is accepted but does nothing.
     */
    private final int SEARCH_ITEM = 1;
    private final int SEARCH_FINISH = 2;
    private final int SEARCH_ERROR = 3;
    private final int SHOW_DIALOG = 4;
    private String mHint = null;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        Intent intent = getIntent();
        // Required: it is compared with equals below without a null check.
        mSearchType = intent.getStringExtra("search_type");
        mSearchId = (EditText) findViewById(R.id.search_et);
        mSearchResult = (ListView) findViewById(R.id.search_content_lv);

        // 设置title
        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
        titleView.setLeftButtonVisibility(View.VISIBLE);
        titleView.setRightButtonVisibility(View.VISIBLE);
        titleView.setRightButton(R.string.search);
        // -1 means the caller passed no title, and the title is left unset.
        int titleRes = intent.getIntExtra("title_name", -1);
        mHint = intent.getStringExtra("edittext_hint");
        if (titleRes != -1) {
            titleView.setTitle(titleRes);
        }
        if (mHint != null) {
            mSearchId.setHint(mHint);
        }
        // 根据是好友搜索还是群组搜索设置数字英文输入；好友只能输入数字，群组只能输入大写英文
        if (mSearchType.equals("search_address")) {
            // User ids are limited to 11 characters; setFilters replaces any filters the field
            // had.
            mSearchId.setInputType(InputType.TYPE_CLASS_NUMBER);
            mSearchId.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(11)
            });
        } else if (mSearchType.equals("search_group")) {
            mSearchId.setInputType(InputType.TYPE_CLASS_TEXT);
            // AllCaps upper-cases typed letters rather than rejecting other characters.
            mSearchId.setFilters(new InputFilter[] {
                new InputFilter.AllCaps()
            });
        }

        mDialog = new WaitDialog(this, "正在搜索");

        // 点击item跳转到相应好友是否接受界面或者群组申请界面
        mSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // The casts assume each row view carries a bean of the type matching the search as
                // its tag.
                if (mSearchType.equals("search_address")) {
                    intent = new Intent(SearchActivity.this, ContactAddActivity.class);
                    ContactBean contactBean = (ContactBean) view.getTag();
                    intent.putExtra("user_name", contactBean.getName());
                    intent.putExtra("user_id", contactBean.getJid());
                } else if (mSearchType.equals("search_group")) {
                    intent = new Intent(SearchActivity.this, GroupJoinActivity.class);
                    GroupBean groupBean = (GroupBean) view.getTag();
                    intent.putExtra("group_name", groupBean.getGname());
                    intent.putExtra("group_id", groupBean.getGid());
                    // yaoqing is passed as false.
                    intent.putExtra("yaoqing", false);
                }
                startActivity(intent);
            }
        });

        // 返回按钮
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden after navigating back.
                onBackPressed();
                JytUtil.getInstance().hideInputMethod(getWindow().getDecorView());
            }
        });

        // 搜索按钮
        titleView.getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whitespace-only text passes this check but is trimmed to an empty id before the
                // query.
                if (!TextUtils.isEmpty(mSearchId.getText().toString())) {
                    JytUtil.getInstance().hideInputMethod(mSearchId);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // The dialog is shown through the handler because this code runs on
                            // the worker thread.
                            mHandler.sendEmptyMessage(SHOW_DIALOG);
                            String searchId = mSearchId.getText().toString().trim();
                            try {
                                if (mSearchType.equals("search_address")) {
                                    mContactBeans = JytWebService.getInstance().getContactFind(
                                            searchId);
                                } else if (mSearchType.equals("search_group")) {
                                    // Only group searches encode the id with setEncode; user
                                    // searches send it as typed.
                                    searchId = ProcessString.getInstance().setEncode(searchId);
                                    mContactBeans = JytWebService.getInstance().findGroup(searchId);
                                }

                            } catch (Exception e) {
                                mHandler.sendEmptyMessage(SEARCH_ERROR);
                                return;
                            }
                            mHandler.sendEmptyMessage(SEARCH_FINISH);

                        }
                    }).start();
                } else {
                    String message = "请输入内容";
                    if (mHint != null) {
                        // With a hint of "ID", the toast reads "请输入ID".
                        message = "请输入" + mHint;
                    }
                    ToastUtil.getInstance().showShort(SearchActivity.this, message);
                }
            }
        });

        // 根据网络请求状态更新UI
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SEARCH_ITEM:
                        break;
                    case SEARCH_FINISH:
                        mDialog.dismiss();
                        // An empty result shows a "not found" toast, but the adapter is still
                        // rebuilt, so old rows disappear.
                        if (mContactBeans.size() == 0) {
                            if (mSearchType.equals("search_address")) {
                                ToastUtil.getInstance().showShort(getApplicationContext(), "用户不存在");
                            } else if (mSearchType.equals("search_group")) {
                                ToastUtil.getInstance().showShort(getApplicationContext(), "圈子不存在");
                            }
                        }
                        mAdapter = new SearchAdapter(getActivity(), mContactBeans, mSearchType);
                        mSearchResult.setAdapter(mAdapter);
                        break;
                    case SEARCH_ERROR:
                        mDialog.dismiss();
                        ToastUtil.getInstance().showShort(SearchActivity.this, "查找失败!");
                        break;
                    case SHOW_DIALOG:
                        mDialog.show();
                        break;
                    default:
                        break;
                }
            }
        };

        // 自动弹出输入法
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                JytUtil.getInstance().showInputMethod(mSearchId);
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An adapter exists only after a search has finished, so its image loader data is saved
        // only then.
        if (mAdapter != null) {
            // 管理图片存储
            mAdapter.mImageLoader.saveDataToDb();
        }
    }
}
