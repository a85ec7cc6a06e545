/*
 * Creates a group from a name and a description. The create button checks the name, shows a
 * WaitDialog and starts a worker thread that encodes both strings with ProcessString and calls
 * foundGroup. The result is posted back through handler. On success it toasts, refreshes the group
 * list and closes the screen, and in both outcomes it dismisses the dialog.
 */
package com.melnoro.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.ProcessString;
import com.melnoro.app.util.ToastUtil;

/**
 * 
 * 计体通 圈子创建界面
 */
public class GroupCreateActivity extends BaseActivity {

    // 圈子名称
    private EditText mGroupName = null;
    // 圈子简介
    private EditText mGroupDesc = null;
    // 创建
    private Button mGroupCreate = null;
    // 等待创建会话
    private WaitDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_create_activity);
        mGroupCreate = (Button) findViewById(R.id.group_create_bt);

        mGroupName = (EditText) findViewById(R.id.group_name_et);
        mGroupDesc = (EditText) findViewById(R.id.group_desc_et);
        mDialog = new WaitDialog(this, "正在创建");
        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
        titleView.setTitle(R.string.create_group);
        titleView.setLeftButtonVisibility(View.VISIBLE);
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
            }
        });
        mGroupCreate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Only the name is trimmed, so a name of only spaces such as "   " becomes empty
                // and is rejected, while the description is sent as typed and may be empty.
                final String title = mGroupName.getText().toString().trim();
                final String content = mGroupDesc.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    ToastUtil.getInstance().showShort(GroupCreateActivity.this, "请输入圈子名");
                } else {
                    mDialog.show();
                    new Thread(new Runnable() {

                        public void run() {
                            // Both values are encoded before they go to foundGroup, and the web
                            // call runs on this worker thread rather than the main one.
                            final String encodedTitle = ProcessString.getInstance().setEncode(title);
                            final String encodedContent = ProcessString.getInstance().setEncode(content);
                            final boolean created = JytWebService.getInstance().foundGroup(encodedTitle, encodedContent);
                            handler.post(new Runnable() {

                                public void run() {
                                    // On failure the screen stays open with the entered text, so
                                    // the user can press create again.
                                    if (created) {
                                        ToastUtil.getInstance().showShort(GroupCreateActivity.this, "圈子创建成功");
                                        JytUtil.getInstance().refreshGroupList();
                                        onBackPressed();
                                    } else {
                                        ToastUtil.getInstance().showShort(GroupCreateActivity.this, "圈子创建失败");
                                    }
                                    mDialog.dismiss();
                                }
                            });

                        }
                    }).start();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before onCreate built the dialog, and a dialog still
        // showing is closed so it does not outlive the activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
