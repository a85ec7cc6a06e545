/*
 * Shows the details of a new app version, passed in as a serialized CheckVerJson, and lets the
 * user download and install it. Tapping update builds a save path, points the shared
 * FileDownloader at it, starts it and shows a progress dialog. The downloader's callbacks post
 * through handler to move the progress bar, open the package installer on success, or toast on
 * failure. The dialog's cancel button stops the download and clears mIsDownloadFail so that stop
 * is not reported as a failure. When getMust() is 1, both the title back button and the hardware
 * back key call backLoginActivity instead of just closing.
 */
package com.melnoro.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.android.appDemo4.FileDownloader;
import com.melnoro.app.mode.json.CheckVerJson;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.DownJytApkDialog;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.util.ToastUtil;

import java.io.File;

/**
 * 检查到新版本，提示至版本更新界面
 */
public class NewVerActivity extends BaseActivity {
    private CheckVerJson mCheckVerJson = null;
    private DownJytApkDialog mDialog = null;
    /**
     * Absolute path of the APK being downloaded; setFilePath sets it on each update tap, and the
     * success callback reads it to build the install intent.
     */
    private String mFilePath = null;
    private boolean mIsDownloadFail = true;//此控制点击【取消】按钮，取消下载时，不显示下载失败的提示
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_ver_avtivity);
        Intent intent = getIntent();
        mCheckVerJson = (CheckVerJson) intent
                .getSerializableExtra("have_ver_update");
        TextView details = (TextView) findViewById(R.id.details_tv);
        TextView verCode = (TextView) findViewById(R.id.ver_cede_tv);
        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
        titleView.getRightButton().setVisibility(View.INVISIBLE);
        titleView.setLeftButtonVisibility(View.VISIBLE);
        // A must value of 1 gets the required-update title; any other value gets the ordinary
        // update title.
        if(mCheckVerJson.getMust() ==1){
            titleView.setTitle("必须更新的版本");
        }else {
            titleView.setTitle("版本更新");
        }
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a required update, leaving does not return to the previous screen but calls
                // backLoginActivity(false).
                if(mCheckVerJson.getMust() ==1){
                    getJytApplication().backLoginActivity(false);
                }else {
                    onBackPressed();
                }
            }
        });
        Button update = (Button) findViewById(R.id.update_app_bt);
        verCode.setText("版本号：" + mCheckVerJson.getVer());
        details.setText(mCheckVerJson.getDscription());
        // One downloader serves every tap of the update button; its URL is fixed here, while the
        // save path is set again on each tap.
        final FileDownloader downloader = new FileDownloader(true);
        downloader.setFileUrl(mCheckVerJson.getURL());
        mDialog = new DownJytApkDialog(this);
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared before stop() so that if stopping leads to downloadFail, no
                        // failure toast is shown.
                        mIsDownloadFail = false;
                        downloader.stop();
                    }
                });
        downloader.setProgressOutput(new FileDownloader.IDownloadProgress() {

            @Override
            public void downloadSucess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        // 显示安装界面
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Opens the downloaded file with the APK MIME type so the system offers to
                        // install it; this relies on mFilePath having been set by the tap that
                        // started the download.
                        intent.setDataAndType(Uri.fromFile(new File(mFilePath)),
                                "application/vnd.android.package-archive");
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void downloadProgress(final float progress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is capped and truncated: 100 or more shows as 100, and 42.7
                        // shows as 42.
                        if (progress >= 100) {
                            mDialog.setProgress(100);
                        } else {
                            mDialog.setProgress((int) progress);
                        }

                    }
                });
            }

            @Override
            public void downloadFail() {
                // The flag is checked before posting, so after a cancel neither the dismiss nor
                // the toast runs here.
                if(mIsDownloadFail){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 关闭进度对话框并提示下载失败
                            mDialog.dismiss();
                            ToastUtil.getInstance().showLong(getApplicationContext(), "下载失败，请重试");
                        }
                    });
                }
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 显示对话框
                mIsDownloadFail = true;
                // The flag is reset just above so a failure is reported again after an earlier
                // cancel; the path must be built before setSavePath and deleteFile use it.
                setFilePath();
                downloader.setSavePath(mFilePath);
                downloader.deleteFile();
                downloader.start();
                mDialog.show();
            }
        });
    }

    /**
     * The path is the download directory plus "<version>_jyt.apk". If a file already exists there
     * and cannot be deleted, a millisecond timestamp prefix is added, so version 2.1 at time 12345
     * gives "12345_2.1_jyt.apk" and avoids the stuck file.
     */
    private void setFilePath() {
        mFilePath = StorageUtil.getInstance().getJytDownloadDirectory()
                + File.separator + mCheckVerJson.getVer() + "_jyt.apk";
        File file = new File(mFilePath);
        if (file.exists()) {
            if (!file.delete()) {
                mFilePath = StorageUtil.getInstance().getJytDownloadDirectory()
                        + File.separator + System.currentTimeMillis() + "_"
                        + mCheckVerJson.getVer() + "_jyt.apk";
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (true is returned) and handled like the title back button;
        // other keys fall through to the base class.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mCheckVerJson.getMust() ==1){
                getJytApplication().backLoginActivity(false);
            }else {
                onBackPressed();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
