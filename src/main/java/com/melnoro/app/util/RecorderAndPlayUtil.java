package com.melnoro.app.util;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 录音与播放；这里是播放部分（MediaPlayer），播放完时通知监听（主线程）
 */
public class RecorderAndPlayUtil {
	private MediaPlayer mPlayer = null;
	private onPlayerCompletionListener mCompletionListener = null;

	public interface onPlayerCompletionListener {
		public void onPlayerCompletion();
	}

	public void setOnPlayerCompletionListener(onPlayerCompletionListener l) {
		mCompletionListener = l;
	}

	/**
	 * 播放一个音频文件，先停掉正在播放的
	 */
	public void startPlaying(String path) {
		stopPlaying();
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlaying();
				if (mCompletionListener != null) {
					mCompletionListener.onPlayerCompletion();
				}
			}
		});
		try {
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
			stopPlaying();
		}
	}

	/**
	 * 停止播放；没有在播放时什么也不做
	 */
	public void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	public boolean isPlay() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	public void release() {
		stopPlaying();
	}
}
