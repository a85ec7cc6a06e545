/*
 * Splash screen that records screen metrics, then on a background thread checks storage and
 * network and, when both a user id and school and class ids are saved, prepares the folder for the
 * current class. After a 500 ms delay it routes to the main screen, to the login screen, or
 * through an offline login, and finishes itself on each of those routes. If storage is not normal
 * it shows a toast and finishes without routing. mIsOpenNetwork, written on the worker thread,
 * decides the login route.
 */
package com.melnoro.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.util.HardwareControl;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.NetworkStateUtil;
import com.melnoro.app.util.StorageUtil;
import com.melnoro.app.util.ToastUtil;

public class WelcomeActivity extends BaseActivity {
    private Handler mHandler;
    /**
     * Set true only when a network connection is open; it picks the online login route over
     * offline login.
     */
    private boolean mIsOpenNetwork = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
    }

    @Override
    protected void onStart() {
        super.onStart();

        HardwareControl.getInstance();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取屏幕宽度，根据屏幕宽度来适配图片的比例
        JytPreferences.getInstance().setScreenHeight(dm.heightPixels);
        JytPreferences.getInstance().setScreenWidth(dm.widthPixels);
        // Wallpaper height is 13/24 of the screen width, e.g. 1080 px wide gives 1080 * 13 / 24 =
        // 585 px.
        JytPreferences.getInstance().setHomePageWallpaperHeight(
                dm.widthPixels * 13 / 24);

        JytUtil.getInstance().resetWWNProperty(getApplicationContext());

        mHandler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When storage is not normal, the toast and finish run on the UI thread and no
                // routing happens.
                if (!StorageUtil.getInstance().getStorageNormal()) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.getInstance().showShort(
                                    WelcomeActivity.this, "SD卡异常，请检查");
                            finish();
                        }
                    });
                } else {
                    NetworkStateUtil.getInstance().get2G(WelcomeActivity.this.getApplicationContext());
                    if (NetworkStateUtil.getInstance().isOpenNetwork(
                            WelcomeActivity.this.getApplicationContext())) {
                        if (UserInfoPerferences.getInstance().getUid() != null
                                && UserInfoPerferences.getInstance()
                                        .getSchoolId() != null
                                && UserInfoPerferences.getInstance()
                                        .getClassId() != null) {
                            String uid = UserInfoPerferences.getInstance()
                                    .getUid();
                            String roleId = null;
                            // roleId joins school id, class id and a role digit, "1" for teachers
                            // and "0" otherwise, e.g. school "12", class "3", teacher gives
                            // "1231".
                            if (UserInfoPerferences.getInstance().getIsTeacher()) {
                                roleId = UserInfoPerferences.getInstance()
                                        .getSchoolId()
                                        + UserInfoPerferences.getInstance()
                                                .getClassId()
                                        + "1";
                            } else {
                                roleId = UserInfoPerferences.getInstance()
                                        .getSchoolId()
                                        + UserInfoPerferences.getInstance()
                                                .getClassId()
                                        + "0";
                            }

                            // 当前班级不存在则创建班级文件夹
                            StorageUtil.getInstance().isExistDirectory(uid,
                                    roleId);
                        }
                        // The flag is set whenever the network is open, even when the saved user
                        // info is incomplete.
                        mIsOpenNetwork = true;
                    }
                    // Called from the worker thread, but the delayed post goes to mHandler, which
                    // was created on the main thread in onStart, so login runs on the main thread.
                    initView();
                }
            }
        }).start();
    }

    private void initView() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                login();
            }
        }, 500);

    }

    public void login() {
        Intent intent = new Intent();

        // Routing order: a running service with saved name and password goes straight to the main
        // screen; otherwise an open network opens the login screen with auto login requested;
        // otherwise an offline login is tried.
        if (JytUtil.getInstance().jytServiceIsStart(getApplicationContext())
                && !TextUtils.isEmpty(UserInfoPerferences.getInstance()
                        .getLoginName())
                && !TextUtils.isEmpty(UserInfoPerferences.getInstance()
                        .getLoginPwd())) {
            intent.setClass(WelcomeActivity.this, MainActivity.class);
            jytStartActivity(intent);
        } else if (mIsOpenNetwork) {
            intent.putExtra("is_auto_login", true);
            intent.setClass(WelcomeActivity.this, LoginActivity.class);
            jytStartActivity(intent);
        } else {
            JytUtil.getInstance().setOnLoginMessageLinstener(
                    new JytUtil.onLoginMessageLinstener() {

                        @Override
                        public void onLoginMessage(
                                JytUtil.LoginMessageType loginMessageType) {
                            Intent intent = null;
                            // Only these two results navigate; any other login message type leaves
                            // the splash screen showing.
                            if (loginMessageType == JytUtil.LoginMessageType.LOGIN_SUCCESS) {
                                intent = new Intent(WelcomeActivity.this,
                                        MainActivity.class);
                                jytStartActivity(intent);
                            } else if (loginMessageType == JytUtil.LoginMessageType.NETWORK_ANOMALY) {
                                intent = new Intent(WelcomeActivity.this,
                                        LoginActivity.class);
                                jytStartActivity(intent);
                            }

                        }
                    });
            JytUtil.getInstance().offLineLogin(WelcomeActivity.this);
        }
    }

    /**
     * The fade transition is applied after both startActivity and finish, so the new screen and
     * this closing one both fade.
     */
    private void jytStartActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
        finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, including back, so the splash screen can't be
        // dismissed by keys.
        return true;
    }

    /**
     * Broadcasts the launcher's install-shortcut action with the app name, launcher icon and an
     * intent that reopens this activity.
     */
    public void createShut() {
        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        String title = getResources().getString(R.string.app_name);
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
                R.drawable.ic_launcher);
        Intent myIntent = new Intent(this,WelcomeActivity.class);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,title);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,icon);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
        sendBroadcast(addIntent);
    }
}
