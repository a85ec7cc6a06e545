/*
 * Plays short alert sounds and vibrates the phone through one shared instance, which loads the
 * chat and notification sounds into a SoundPool when it is constructed. chatRemind and
 * notificationRemind go through remind, which starts a background thread that checks the sound and
 * vibrate settings in JytSettingsPreferences, acts on them, then blocks further reminders for
 * about one second. The instance is created when the class loads, so the application context must
 * already be available by then.
 */
package com.melnoro.app.util;

import android.app.Service;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.melnoro.app.R;
import com.melnoro.app.preferences.JytSettingsPreferences;

/**
 * Desc:对手机硬件的控制
 */
public class HardwareControl {

    // 单例
    private static HardwareControl mInstance = new HardwareControl();

    // SoundPool(同时播放多个声音)
    private int mChatSoundId = -1;
    private int mNoticeSoundId = -1;
    private SoundPool mPool = null;

    // 手机震动
    private Vibrator mVibrator = null;
    /**
     * Non-null while a reminder thread is running; volatile so that clearing it from that thread
     * is seen by the next call to remind.
     */
    private volatile Thread mThread = null;

    /**
     * 默认构造函数
     */
    private HardwareControl() {
        // 最大流数，声音类型，采样质量
        mPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        // The ids returned by load are what every play call below uses; -1 remains only if this
        // constructor never runs.
        mChatSoundId = mPool.load(JytApplication.getContext(), R.raw.chat_sound, 1);
        mNoticeSoundId = mPool.load(JytApplication.getContext(), R.raw.notification_sound, 1);

        mVibrator = (Vibrator) JytApplication.getContext().getSystemService(Service.VIBRATOR_SERVICE);
    }

    /**
     * 单例HardwareControl
     *
     * @return
     */
    public static HardwareControl getInstance() {
        // The field is already set when the class loads, so this lazy branch only runs if the
        // field is null.
        if (mInstance == null) {
            synchronized (HardwareControl.class) {
                if (mInstance == null) {
                    mInstance = new HardwareControl();
                }
            }
        }
        return mInstance;
    }


    /**
     * 控制手机震动
     */
    public void phoneVibrator() {
        // No delay, then 500 ms of vibration; a repeat index of -1 plays the pattern once.
        long[] pattern = {0, 500};
        mVibrator.vibrate(pattern, -1);
    }

    /**
     * 播放聊天消息声音
     */
    public void phoneChatSound() {
        // Full left and right volume, priority 0, no looping, normal rate.
        mPool.play(mChatSoundId, 1, 1, 0, 0, 1);
    }

    /**
     * 播放通知声音
     */
    public void phoneNoticeSound() {
        mPool.play(mNoticeSoundId, 1, 1, 0, 0, 1);
    }

    /**
     * 发出声音
     *
     * @param soundId
     */
    public void soundRemind(int soundId) {
        mPool.play(soundId, 1, 1, 0, 0, 1);
    }

    /**
     * 聊天消息提醒(有声音、震动)
     */
    public void chatRemind() {
        remind(mChatSoundId);
    }

    /**
     * 发出通知消息时提醒(有声音、震动)
     */
    public void notificationRemind() {
        remind(mNoticeSoundId);
    }

    /**
     * 消息提醒
     */
    public synchronized void remind(final int soundId) {
        // A reminder that arrives while the previous one's thread is still alive is dropped, not
        // queued, so a burst of messages produces one alert per second at most.
        if (mThread == null) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (JytSettingsPreferences.getInstance().getIsSound()) {
                        soundRemind(soundId);
                    }
                    if (JytSettingsPreferences.getInstance().getIsVibrate()) {
                        phoneVibrator();
                    }
                    // The one-second sleep is the throttle window, and clearing mThread in finally
                    // lets the next reminder start even if the sleep is interrupted.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        mThread = null;
                    }
                }
            });
            mThread.start();
        }
    }
}
