/*
 * Shows the signed-in user's profile screen, filling its text fields straight from stored user
 * preferences. A background thread fetches the head portrait, the account expiry record, the
 * locally stored roles and a wallpaper address, then posts one runnable through the inherited
 * handler to close the wait dialog and apply them. Tapping the portrait opens a picker for a
 * result, and onActivityResult uploads the chosen file on another thread; on success a compressed
 * copy is saved under the user-face directory and shown. The wait dialog is shared by the loading
 * and upload paths, and onDestroy saves image loader data and closes that dialog.
 */
package com.melnoro.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnoro.app.db.UserSQLiteOpenHelper;
import com.melnoro.app.mode.json.CheckExpiredJson;
import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.BorderImageView;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.AsyncImageLoader;
import com.melnoro.app.util.BitmapUtil;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.NetworkStateUtil;
import com.melnoro.app.util.RoleBean;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PersonalCenterActivity extends BaseActivity {

    private BorderImageView mHeadPortrait = null;
    private String mPhotoPath = null;
    /**
     * Written by the loading thread and read only inside the runnable it posts; null when no
     * portrait came back.
     */
    private Bitmap mBitmap = null;
    private WaitDialog mDialog = null;
    private ImageView mWallpaper = null;
    private AsyncImageLoader mImageLoader = null;
    /**
     * Picked image waiting to be uploaded; set in onActivityResult, read by the upload thread, and
     * reset to null after either upload outcome so the next result starts clean.
     */
    private File mUserFace = null;
    /**
     * Messages swapped into the one shared wait dialog depending on which background job is
     * running.
     */
    private final String UPDATE_FACE = "正在上传头像到服务器";
    private final String READ_INFO = "正在获取数据";
    private final String UPDATE_QQ = "正在关联账号";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_activity);
        // The dialog opens before any view is filled and is dismissed only by the runnable posted
        // at the end of the background load.
        mDialog = new WaitDialog(this, READ_INFO);
        mDialog.show();
        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
        titleView.setTitle(R.string.personal_center);
        titleView.setLeftButtonVisibility(View.VISIBLE);
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LinearLayout user_id_layout = (LinearLayout) findViewById(R.id.user_id_layout);
        user_id_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalCenterActivity.this, DefaultAccountActivity.class);
                startActivity(intent);
            }
        });
        mWallpaper = (ImageView) findViewById(R.id.wallpaper_iv);
        TextView sex = (TextView) findViewById(R.id.sex_tv);
        TextView user_name = (TextView) findViewById(R.id.user_name_tv);
        sex.setText(UserInfoPerferences.getInstance().getSex());
        user_name.setText(UserInfoPerferences.getInstance().getUname());
        TextView school_name = (TextView) findViewById(R.id.school_name_tv);
        TextView class_name = (TextView) findViewById(R.id.class_name_tv);
        TextView id = (TextView) findViewById(R.id.id_tv);
        school_name.setText(UserInfoPerferences.getInstance().getSchoolName());
        class_name.setText(UserInfoPerferences.getInstance().getClassName());
        id.setText(UserInfoPerferences.getInstance().getLoginName());
        mHeadPortrait = (BorderImageView) findViewById(R.id.head_portrait_iv);
        mHeadPortrait.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a connection the picker is never opened, because the upload that follows
                // it would need the network.
                if (!NetworkStateUtil.getInstance().isOpenNetwork(PersonalCenterActivity.this)) {
                    ToastUtil.getInstance().showShort(PersonalCenterActivity.this, "未连接网络，不能设置头像");
                } else {
                    Intent intent = new Intent(PersonalCenterActivity.this, SelectPicPopupWindow.class);
                    // Same 300 that compressPictures receives after a successful upload.
                    intent.putExtra("image_size", 300);
                    // onActivityResult does not check this request code; it checks for a result
                    // code of 1 instead.
                    startActivityForResult(intent, 1);
                }
            }
        });
        Button btn_lessons = (Button) findViewById(R.id.class_lesson);
        btn_lessons.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalCenterActivity.this, MyLessonsActivity.class);
                startActivity(intent);
            }
        });
        Button btn_binding = (Button) findViewById(R.id.binding_account);
        btn_binding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalCenterActivity.this, ThirdPartyLogin.class);
                startActivity(intent);
            }
        });
        Button change_pwd = (Button) findViewById(R.id.change_pwd_bt);
        change_pwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalCenterActivity.this, ChangePwdActivity.class);
                startActivity(intent);
            }
        });
        final Button renew = (Button) findViewById(R.id.renew_bt);
        // When renewal is switched off, the button is hidden and gets no listener, though the
        // background load may still set its text later.
        if (!JytPreferences.getInstance().getIsShowRenew()) {
            renew.setVisibility(View.GONE);
        } else {
            renew.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    boolean isAlipay = JytPreferences.getInstance().getIsShowAlipay();
                    boolean isYibao = JytPreferences.getInstance().getIsShowYibao();
                    boolean isLiAn = JytPreferences.getInstance().getIsShowLiAn();
                    boolean isBank = JytPreferences.getInstance().getIsShowBank();
                    // The four payment flags are read at click time, so a change to these
                    // preferences after onCreate still counts; only when all are false does an
                    // alert replace the payment screen.
                    if (!isAlipay && !isYibao && !isLiAn && !isBank) {
                        new AlertDialog.Builder(PersonalCenterActivity.this).setTitle("提示")
                                .setMessage("支付功能已关闭").setPositiveButton("确定", null).show();
                    } else {
                        Intent intent = new Intent(PersonalCenterActivity.this, PaymentActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
        // The wallpaper height preference is cast to int, dropping any fraction (312.7 becomes
        // 312); the loader below uses the same cast, so view and image heights agree.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, (int) JytPreferences.getInstance()
                        .getHomePageWallpaperHeight());
        mWallpaper.setLayoutParams(params);
        mImageLoader = new AsyncImageLoader(getApplicationContext(), StorageUtil.getInstance()
                .getJytImageDirectory(), (int) JytPreferences.getInstance().getScreenWidth(),
                (int) JytPreferences.getInstance().getHomePageWallpaperHeight(),
                "personal_center_wallpaper");
        // Web service and database calls run off the main thread; their results are held in finals
        // so the posted runnable can read them.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mBitmap = JytWebService.getInstance().getHeadPortrait(
                        UserInfoPerferences.getInstance().getUid());
                final CheckExpiredJson checkExpiredJson = JytWebService.getInstance()
                        .getCheckExpired(UserInfoPerferences.getInstance().getLoginName());
                UserSQLiteOpenHelper helper = new UserSQLiteOpenHelper();
                ArrayList<RoleBean> beans = helper.queryAll();
                // A final alias of the role list lets the anonymous runnable reach it.
                final ArrayList<RoleBean> bean = beans;
                final String uri = JytWebService.getInstance().getWallpaperUri(2);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        mDialog.dismiss();
                        mImageLoader.setImage(uri, mWallpaper,
                                R.drawable.default_personal_center_wallpaper);
                        // With no expiry record the renew button keeps its plain label.
                        if (checkExpiredJson != null) {
                            // If getTimeRemaining returns X, the label becomes the renew string,
                            // four spaces, then "(X)".
                            renew.setText(getResources().getString(R.string.renew) + "    ("
                                    + JytUtil.getInstance().getTimeRemaining(checkExpiredJson, bean)
                                    + ")");
                            // The remaining time is computed a second time here; when it equals
                            // the free-user text the button is hidden after its label was already
                            // set.
                            if (JytUtil.getInstance().getTimeRemaining(checkExpiredJson, bean)
                                    .equals("您是免费用户")) {
                                renew.setVisibility(View.GONE);
                            }
                        }
                        if (mBitmap != null) {
                            mHeadPortrait.setImageBitmap(mBitmap);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Storage is checked before the result is looked at, so with storage unavailable even a
        // valid pick is dropped with a toast.
        if (!StorageUtil.getInstance().getStorageNormal()) {
            ToastUtil.getInstance().showShort(this, "获取图片失败");
            return;
        } else {
            // Only result code 1 with data is read; any other result skips straight to the
            // mUserFace check below.
            if (resultCode == 1 && data != null) {
                if (data.getBooleanExtra("file_no_image", false)) {
                    ToastUtil.getInstance().showShort(this, "你选择的不是图片文件");
                    return;
                } else {
                    mPhotoPath = data.getStringExtra("image_path");
                    // A missing image path leaves mUserFace as it was.
                    if (mPhotoPath != null) {
                        mUserFace = new File(mPhotoPath);
                    }
                }
            }
            // The upload starts whenever a file is set, and the dialog changes to the upload
            // message.
            if (mUserFace != null) {
                mDialog.setMessage(UPDATE_FACE);
                mDialog.show();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The request sends uid and schoolId as fields, with the picked file under
                        // the key "pic".
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("uid", UserInfoPerferences.getInstance().getUid());
                        params.put("schoolId", UserInfoPerferences.getInstance().getSchoolId());
                        Map<String, File> files = new HashMap<String, File>();
                        files.put("pic", mUserFace);
                        if (JytWebService.getInstance().setHeadPortrait(params, files)) {
                            // Target is <user-face directory>/<uid>.png; for uid 1024 that is
                            // ".../1024.png".
                            final File file = new File(StorageUtil.getInstance()
                                    .getJytUserFaceDirectory()
                                    + "/"
                                    + UserInfoPerferences.getInstance().getUid()
                                    + ".png");
                            Log.d("===compress images", "flie:" + file);
                            // Any old copy is removed first so the compressed output is a new
                            // file.
                            if (file.exists()) {
                                file.delete();
                            }
                            // Compresses from the picked file's path into the target path; the
                            // picked file itself is not deleted on this path.
                            BitmapUtil.getInstance().compressPictures(mUserFace.getPath(),
                                    file.getPath(), 300);
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    mDialog.dismiss();
                                    // The view shows the compressed copy, not the original pick.
                                    mHeadPortrait.setImageBitmap(BitmapFactory.decodeFile(file
                                            .getPath()));
                                    ToastUtil.getInstance().showShort(PersonalCenterActivity.this,
                                            "修改成功");
                                    mUserFace = null;
                                    JytUtil.getInstance().refreshAvatar();
                                }
                            });
                        } else {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // On failure the picked file itself is deleted before the
                                    // reference is cleared.
                                    mUserFace.delete();
                                    mDialog.dismiss();
                                    ToastUtil.getInstance().showShort(PersonalCenterActivity.this,
                                            "修改失败");
                                    mUserFace = null;
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The image loader's data is saved before super.onDestroy; mImageLoader is always set in
        // onCreate.
        mImageLoader.saveDataToDb();
        // Closing a still-showing dialog avoids leaking its window when the activity ends during a
        // load or an upload.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
        super.onDestroy();
    }

}
