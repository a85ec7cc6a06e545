/*
 * Shows the stored accounts and roles, lets the user pick one and enables a "switch role" title
 * button when the pick differs from the current account. A worker thread loads every RoleBean from
 * the user database, compares the selected one with the school, class and teacher flag in
 * preferences, and posts the result to the main thread. Tapping an unchecked row marks it selected
 * on a worker thread and then refreshes the list. The adapter reports later changes to the
 * button's enabled state through its listener.
 */
package com.melnoro.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnoro.app.adapter.AccountAdapter;
import com.melnoro.app.db.UserSQLiteOpenHelper;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.RoleBean;

import java.util.ArrayList;

/**
 * 功能：默认账户切换角色界面<br>
 */
public class DefaultAccountActivity extends BaseActivity {
    private ListView mAccount = null;
    private AccountAdapter mAdapter = null;
    /**
     * Starts empty so the adapter can be built immediately, and is replaced by the query result on
     * the worker thread.
     */
    private ArrayList<RoleBean> mBeans = new ArrayList<RoleBean>();
    private BaseTitleView mTitleView = null;
    private WaitDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_account_activity);
        mDialog = new WaitDialog(this, "正在切换");
        mTitleView = (BaseTitleView) findViewById(R.id.titleview);
        mTitleView.setTitle("默认账户");

        mTitleView.setLeftButtonVisibility(View.VISIBLE);
        mTitleView.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTitleView.setRightButtonVisibility(View.VISIBLE);
        mTitleView.setRightButton("切换角色");
        // The switch button starts disabled and stays so until the background comparison or the
        // adapter listener enables it.
        mTitleView.getRightButton().setEnabled(false);
        mTitleView.getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pressing switch hands control to the application's login flow.
                getJytApplication().backLoginActivity(true, true);
            }
        });

        mAdapter = new AccountAdapter(this, mBeans);
        mAccount = (ListView) findViewById(R.id.account_lv);

        mAccount.setAdapter(mAdapter);
        mTitleView.getRightButton().setEnabled(false);

        new Thread(new Runnable() {

            @Override
            public void run() {
                UserSQLiteOpenHelper helper = new UserSQLiteOpenHelper();
                mBeans = helper.queryAll();

                String classId = UserInfoPerferences.getInstance().getClassId();
                String schoolId = UserInfoPerferences.getInstance().getSchoolId();
                // The teacher flag is mapped to 1 or 0 so it can be compared with
                // RoleBean.getRole().
                int isTeacher = UserInfoPerferences.getInstance().getIsTeacher() ? 1 : 0;
                boolean enabled = false;

                for (RoleBean bean : mBeans) {
                    // Only the first bean flagged as selected is compared; the button is enabled
                    // (on the UI thread, below) only if it differs from the current school, class
                    // or role.
                    if (bean.getSelected() == 1) {
                        if (bean.getSchoolId().equals(schoolId) && bean.getClassId().equals(classId) && bean.getRole() == isTeacher) {
                            enabled = false;
                        } else {
                            enabled = true;
                        }
                        break;
                    }
                }

                final boolean switchEnabled = enabled;
                // The adapter and button are touched only on the main thread, after the list has
                // been read.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        mAdapter.setRoleBeans(mBeans);
                        mTitleView.getRightButton().setEnabled(switchEnabled);
                    }
                });
            }
        }).start();

        mAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AccountAdapter.HolderView holderView = (AccountAdapter.HolderView) view.getTag();
                // Tapping the already-checked row does nothing, so no dialog or reselection runs
                // for it.
                if (!holderView.checkedTextView.isChecked()) {
                    mDialog.show();

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // The selection change runs off the main thread while the wait dialog
                            // shows; the list is redrawn and the dialog closed only once it has
                            // finished.
                            mAdapter.setRoleBeanSelected(position);

                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    mDialog.dismiss();
                                    mAdapter.notifyDataSetChanged();
                                }
                            });

                        }
                    }).start();

                }
            }
        });

        // The adapter decides whether the new selection allows switching and passes a flag, which
        // is applied to the button on the main thread.
        mAdapter.setOnSelectedPositionLinstener(new AccountAdapter.onSelectedPositionLinstener() {

            @Override
            public void onSelectedPosition(final boolean flag) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        mTitleView.getRightButton().setEnabled(flag);
                    }
                });

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-visible wait dialog before the activity goes away.
        if (mDialog.isShowing())
            mDialog.dismiss();
        super.onDestroy();
    }

}
