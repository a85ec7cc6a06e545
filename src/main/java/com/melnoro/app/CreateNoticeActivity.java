/*
 * Composes a class notice, campus notice or teaching-content post, attaches picked photos and
 * sends it. The add-image button builds the photo grid adapter once and opens the picker, and
 * onActivityResult appends the returned paths to the application-wide mPhotoPaths list that the
 * grid, the counter and the send thread all read. The send button uploads each photo on a worker
 * thread, joins the returned picture values and calls sendNotices. The worker reports back through
 * a Handler message: 0 for failure and 1 for success. On failure a new notice is stored locally as
 * unsent, and on success a resent stored notice is deleted.
 */
package com.melnoro.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.app.adapter.WeiBoPhotoViewGridViewAdapter;
import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.mode.json.UploadPicResultJson;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.ShowPhotoDialog;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.BitmapUtil;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.NoticeBean;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.util.TimeRender;
import com.melnoro.app.util.ToastUtil;

import java.io.File;

/**
 * 功能：创建通知、教学内容界面<br>
 */
public class CreateNoticeActivity extends BaseActivity {
    private EditText mTitleEdt = null;
    private EditText mContentEdt = null;
    private Button mAddImage = null;
    private TextView mImageHeightTv = null;
    private GridView mPhotoView = null;
    private WeiBoPhotoViewGridViewAdapter mAdapter = null;
    private TextView mPhotoSize = null;
    private LinearLayout mPhotoLayout = null;
    private HorizontalScrollView mHorizontalScrollView = null;

    /**
     * Notice type sent to the server, compared against the three type codes set in onCreate to
     * choose the toast text.
     */
    private int mType = -1;
    private int mClassInform = 0;
    private int mGroupInform = 0;
    private int mTeachContent = 0;

    /**
     * 发送通知时的等待对话框
     */
    private WaitDialog mDialog = null;

    /**
     * True when the screen was opened with a stored NoticeBean to resend rather than a blank
     * notice; selects which database action the handler takes.
     */
    private boolean mIsFail = false;
    // ID
    private int mId = -1;
    /** 标题 */
    private String mTitle = null;
    /** 内容 */
    private String mContent = null;

    /**
     * Path from a single-image pick result; the success branch deletes this file after sending.
     */
    private String mFilePath = null;
    private String[] mFilePaths = null;
    /**
     * Pixel size of each photo cell, used for both the width and the height of a cell; stays 0
     * until the add button is first clicked.
     */
    private int mImageHeight = 0;

    /**
     * Ensures the grid adapter is built only on the first add-image click, once the layout has a
     * measured height to size from.
     */
    private boolean mInitAdapter = true;
    private String mPhotosSizePrompt = "图片数量：";
    private int mMaxPhotoSize = 0;

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_notice_activity);

        // Type codes matched against mType; the inline labels name each kind.
        mClassInform = 3;// 班级通知
        mGroupInform = 2;// 校园通知
        mTeachContent = 6; // 教学内容
        mDialog = new WaitDialog(this, "正在发送");

        mTitleEdt = (EditText) findViewById(R.id.notice_title_et);
        mContentEdt = (EditText) findViewById(R.id.notice_content_et);
        mAddImage = (Button) findViewById(R.id.add_image_bt);
        mImageHeightTv = (TextView) findViewById(R.id.image_height_tv);
        mPhotoView = (GridView) findViewById(R.id.photos_gv);
        mPhotoLayout = (LinearLayout) findViewById(R.id.photo_layout);
        mMaxPhotoSize = mResources.getInteger(R.integer.notice_max_image_size);
        mPhotoSize = (TextView) findViewById(R.id.photo_size_tv);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.app_grid);
        // The photo list lives on the application object, so it is cleared here to drop paths left
        // over from an earlier screen.
        getJytApplication().mPhotoPaths.clear();

        mPhotoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final WeiBoPhotoViewGridViewAdapter.ViewHolder holder = (WeiBoPhotoViewGridViewAdapter.ViewHolder) view.getTag();
                // The tapped cell's ViewHolder carries the image path, which the preview dialog
                // shows and the remove callback deletes from the list.
                final ShowPhotoDialog dialog = new ShowPhotoDialog(CreateNoticeActivity.this, holder.imagePath);

                dialog.setOnRemovePhotoListener(new ShowPhotoDialog.onRemovePhotoListener() {

                    @Override
                    public void onRemovePhoto(String imagePath) {
                        // After a removal, the grid width, visibility, adapter data and "n/max"
                        // counter are all recomputed from the shared list so they stay in step.
                        getJytApplication().mPhotoPaths.remove(holder.imagePath);

                        setCalculateWidth();
                        setPhotoLayoutShowOrHidden();
                        mAdapter.setPhotos(getJytApplication().mPhotoPaths);
                        mPhotoSize.setText(mPhotosSizePrompt + getJytApplication().mPhotoPaths.size() + "/" + mMaxPhotoSize);
                    }
                });

                dialog.show();
            }
        });

        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
        titleView.setLeftButtonVisibility(View.VISIBLE);
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        titleView.setTitle(intent.getStringExtra("title_name"));

        // A missing extra counts as true, so a plain launch reads the type from the "notice_type"
        // string. Passing false instead loads a saved NoticeBean and prefills the title and
        // content for resending. Integer.valueOf throws if "notice_type" is absent or not numeric.
        if (intent.getBooleanExtra("is_send_fail", true)) {
            mType = Integer.valueOf(intent.getStringExtra("notice_type"));
        } else {
            NoticeBean bean = (NoticeBean) intent.getSerializableExtra("send_noticebean");

            mType = bean.getNoticetype();
            mTitleEdt.setText(bean.getTitle());
            mContentEdt.setText(bean.getDescription());

            mId = bean.getId();
            mIsFail = true;
        }

        // Runs on the main thread; the worker thread only posts what codes, so all dialog, toast,
        // database and finish calls happen here.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                // Failure path: only a fresh notice is saved, with isSended 0 and the current
                // 24-hour time, so it can be resent later. A notice that was already stored keeps
                // its existing row.
                case 0:
                    mDialog.dismiss();

                    if (mType == mClassInform) {
                        ToastUtil.getInstance().showShort(CreateNoticeActivity.this, "班级通知发布失败");
                    } else if (mType == mGroupInform) {
                        ToastUtil.getInstance().showShort(CreateNoticeActivity.this, "校园通知发布失败");
                    } else if (mType == mTeachContent) {
                        ToastUtil.getInstance().showShort(CreateNoticeActivity.this, "教学内容通知发布失败");
                    }

                    if (!mIsFail) {
                        NoticeBean bean = new NoticeBean();
                        bean.setDatetime(TimeRender.getInstance().get24DateTime());
                        bean.setIsSended(0);
                        bean.setTitle(mTitle);
                        bean.setDescription(mContent);
                        bean.setNoticetype(mType);
                        bean.setIsReaded(1);
                        JytSQListeOpenHelper.getInstance().insertNotices(bean);
                    }
                    finish();
                    break;
                // Success path: deletes the single picked file if one was recorded, then removes
                // the resent notice's stored row by mId.
                case 1:
                    mDialog.dismiss();
                    if (mFilePath != null) {
                        File file = new File(mFilePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                    if (mType == mClassInform) {
                        ToastUtil.getInstance().showShort(CreateNoticeActivity.this, "班级通知发布成功");
                    } else if (mType == mGroupInform) {
                        ToastUtil.getInstance().showShort(CreateNoticeActivity.this, "校园通知发布成功");
                    } else if (mType == mTeachContent) {
                        ToastUtil.getInstance().showShort(CreateNoticeActivity.this, "教学内容发布成功");
                    }

                    if (mIsFail) {
                        JytSQListeOpenHelper.getInstance().removeNotice(mId);
                    }
                    finish();
                    break;
                default:
                    break;
                }
            }
        };

        mAddImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cell size is the height of mImageHeightTv times 22, read on the first click
                // after layout; for example a 30 px view gives 660 px cells.
                if (mInitAdapter) {
                    mImageHeight = mImageHeightTv.getHeight() * 22;
                    mAdapter = new WeiBoPhotoViewGridViewAdapter(getActivity(), getJytApplication().mPhotoPaths, mImageHeight, mPhotoView);
                    mPhotoView.setAdapter(mAdapter);
                    mInitAdapter = false;
                }
                Intent intent = new Intent(CreateNoticeActivity.this, SelectPicPopupWindow.class);
                // The picker receives the storage directory, the image length limit and the
                // current photo count, and returns with result code 1.
                intent.putExtra("image_parent_path", StorageUtil.getInstance().getJytImageDirectory());
                intent.putExtra("image_size", JytPreferences.getInstance().getImageMaxLength());
                intent.putExtra("image_number", getJytApplication().mPhotoPaths.size());
                intent.putExtra("select_type", 1);
                startActivityForResult(intent, 1);
            }
        });

        Button issue = (Button) findViewById(R.id.issue_bt);
        // 点击发送
        issue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTitle = mTitleEdt.getText().toString();
                mContent = mContentEdt.getText().toString();
                
                Log.d("==compress", "content :"+mContent);

                // Both title and content must be non-blank after trimming before anything is sent.
                if (TextUtils.isEmpty(mTitle.trim()) || TextUtils.isEmpty(mContent.trim())) {
                    ToastUtil.getInstance().showShort(CreateNoticeActivity.this, "请输入标题、内容");
                } else {
                    mDialog.show();
                    new Thread() {

                        @Override
                        public void run() {
                            super.run();
                            StringBuffer sb = new StringBuffer();

                            // Each existing file is uploaded in order, and its returned pic value
                            // is appended. The first upload that returns null or a flag other than
                            // 1 sends failure and ends the thread without calling sendNotices.
                            // Paths whose file no longer exists are skipped but still count toward
                            // the separator test.
                            for (int i = 0; i < getJytApplication().mPhotoPaths.size(); i++) {
                                File file = new File(getJytApplication().mPhotoPaths.get(i));
                                if (file.exists()) {
                                    UploadPicResultJson json = JytWebService.getInstance().uploadNoticeImage(file,
                                            JytPreferences.getInstance().getImageMaxLength());

                                    if (json != null && json.getFlag() == 1) {
                                        sb.append(json.getPic());
                                    } else {
                                        handler.obtainMessage(0).sendToTarget();
                                        return;
                                    }
                                }
                                // 不是最后一张时加分隔符
                                if (getJytApplication().mPhotoPaths.size() != 1 && getJytApplication().mPhotoPaths.size() > (i + 1)) {
                                    sb.append(",");
                                }
                            }

                            String imageUrl = null;
                            // With no photos imageUrl stays null, so the notice is sent without
                            // images.
                            if (getJytApplication().mPhotoPaths.size() > 0) {
                                imageUrl = sb.toString();
                            }

                            boolean sent = JytWebService.getInstance().sendNotices(mTitle, mContent, imageUrl,
                                    String.valueOf(mType));
                            if (sent) {
                                handler.obtainMessage(1).sendToTarget();
                            } else {
                                handler.obtainMessage(0).sendToTarget();
                            }

                            // 删除照片
                            JytUtil.getInstance().deletePhoto(getApplicationContext());
                        }
                    }.start();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code the picker sets, not on the request code; only 1 is
        // handled.
        switch (resultCode) {
        case 1:

            if (StorageUtil.getInstance().getStorageNormal() && data != null) {
                if (data.getBooleanExtra("file_no_image", false)) {
                    ToastUtil.getInstance().showShort(this, "你选择的不是jpg、png、gif、bmp图片文件");
                } else {
                    mFilePath = data.getStringExtra("image_path");
                    Log.d("paths url", "mFilePath:" + mFilePath);
                    mFilePaths = data.getStringArrayExtra("image_paths");

                    // A single path takes priority over the array. A path is kept only when
                    // orientationImage returns a bitmap for it at mImageHeight, and mAdapter must
                    // already exist from the add-button click.
                    if (mFilePath != null) {

                        if (BitmapUtil.getInstance().orientationImage(mFilePath, mImageHeight) != null) {
                            getJytApplication().mPhotoPaths.add(mFilePath);

                            mAdapter.setPhotos(getJytApplication().mPhotoPaths);

                            mPhotoSize.setText(mPhotosSizePrompt + getJytApplication().mPhotoPaths.size() + "/" + mMaxPhotoSize);
                            setPhotoLayoutShowOrHidden();

                            setCalculateWidth();
                        }
                    } else if (mFilePaths != null) {
                        // Each accepted path refreshes the adapter, counter, visibility and grid
                        // width; rejected paths are dropped without a message.
                        for (String url : mFilePaths) {
                            if (BitmapUtil.getInstance().orientationImage(url, mImageHeight) != null) {
                                getJytApplication().mPhotoPaths.add(url);
                                mAdapter.setPhotos(getJytApplication().mPhotoPaths);

                                mPhotoSize.setText(mPhotosSizePrompt + getJytApplication().mPhotoPaths.size() + "/" + mMaxPhotoSize);
                                setPhotoLayoutShowOrHidden();

                                setCalculateWidth();
                            }
                        }

                    } else {
                        ToastUtil.getInstance().showShort(getApplicationContext(), "获取图片失败");
                    }
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * 设置GridView根据图片数量计算宽度
     */
    private void setCalculateWidth() {

        // Grid width is photo count times the cell size: 3 photos at 660 px give a 1980 px wide,
        // 660 px tall grid.
        int width = getJytApplication().mPhotoPaths.size() * mImageHeight;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, mImageHeight);
        mPhotoView.setLayoutParams(params);

        // The scroll is delayed 100 ms so the new layout params have been applied before scrolling
        // to the grid's right edge.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mHorizontalScrollView.smoothScrollTo(mPhotoView.getRight(), 0);
            }
        }, 100);
    }

    /**
     * 设置显示或消失GridView和添加图片按钮 <br>
     */
    private void setPhotoLayoutShowOrHidden() {
        if (getJytApplication().mPhotoPaths.size() > 0) {
            mPhotoLayout.setVisibility(View.VISIBLE);
        } else {
            mPhotoLayout.setVisibility(View.GONE);
        }

        // The add button hides only at exactly 4 photos and shows again for any other count.
        if (getJytApplication().mPhotoPaths.size() == 4) {
            mAddImage.setVisibility(View.GONE);
        } else {
            mAddImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {

        // 删除照片
        JytUtil.getInstance().deletePhoto(getApplicationContext());

        super.onDestroy();
    }

}
