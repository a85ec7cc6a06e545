package com.melnoro.app.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 微聊语音：录音（单声道 16 位 PCM，存为语音目录下的 WAV 文件）与播放（也播放下载的音频资源）。<br>
 * 录音器的消息：1 开始，2 结束（文件已写好），负数为出错：-1 采样率不支持，-2 建文件，-3 初始化录音，
 * -4 录音，-6 写文件，-7 关闭文件
 */
public class RecorderAndPlayUtil {
	private static final String TAG = "RecorderAndPlayUtil";

	private Recorder mRecorder = new Recorder();
	private MediaPlayer mPlayer = null;
	private onPlayerCompletionListener mCompletionListener = null;

	public interface onPlayerCompletionListener {
		public void onPlayerCompletion();
	}

	/**
	 * 播放完时的通知（主线程）
	 */
	public void setOnPlayerCompletionListener(onPlayerCompletionListener l) {
		mCompletionListener = l;
	}

	public Recorder getRecorder() {
		return mRecorder;
	}

	public void startRecording() {
		mRecorder.start();
	}

	public void stopRecording() {
		mRecorder.stop();
	}

	/**
	 * 最近一次录音的文件；还没有录过时为 null
	 */
	public String getRecorderPath() {
		return mRecorder.mPath;
	}

	public void release() {
		stopRecording();
		stopPlaying();
	}

	public void startPlaying(String path) {
		// Any previous player is released first, so at most one plays and a new call cuts off the
		// old sound.
		stopPlaying();
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The player is released before the listener runs, so isPlay() already reads false
				// inside onPlayerCompletion.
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
			Log.e(TAG, "播放失败: " + e);
		} catch (RuntimeException e) {
			Log.e(TAG, "播放失败: " + e);
		}
	}

	public boolean isPlay() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	public void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	public static class Recorder {
		/**
		 * 16-bit mono at 8000 Hz is 16000 bytes of audio per second. Both the pacing and the WAV
		 * header rely on this.
		 */
		private static final int SAMPLE_RATE = 8000;

		private Handler mHandler = null;
		private volatile boolean mIsRecording = false;
		private String mPath = null;

		public void setHandle(Handler handler) {
			mHandler = handler;
		}

		private void send(int what) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(what);
			}
		}

		void start() {
			// mIsRecording is set before the thread starts, so a second start from the calling
			// thread is ignored rather than opening a second file.
			if (mIsRecording) {
				return;
			}
			final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			// A non-positive size is AudioRecord's error code for an unsupported rate or format.
			if (bufferSize <= 0) {
				send(-1);
				return;
			}
			final File file = new File(StorageUtil.getInstance().getAudioDirectory(), System.currentTimeMillis() + ".wav");
			mIsRecording = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					record(file, bufferSize);
				}
			}).start();
		}

		void stop() {
			mIsRecording = false;
		}

		@SuppressWarnings("MissingPermission")
		private void record(File file, int bufferSize) {
			FileOutputStream out;
			try {
				out = new FileOutputStream(file);
				// 44 zero bytes hold the place of the WAV header, which is written over once the
				// data length is known.
				out.write(new byte[44]);
			} catch (IOException e) {
				mIsRecording = false;
				send(-2);
				return;
			}
			AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			int error = 0;
			long length = 0;
			try {
				audioRecord.startRecording();
				send(1);
				byte[] buffer = new byte[bufferSize];
				long start = System.currentTimeMillis();
				while (mIsRecording) {
					int read = audioRecord.read(buffer, 0, buffer.length);
					if (read < 0) {
						error = -4;
						break;
					}
					out.write(buffer, 0, read);
					length += read;
					// 不比实际时间录得多（没有阻塞的录音输入也只录所按的时长）
					long ahead = length * 1000 / (SAMPLE_RATE * 2) - (System.currentTimeMillis() - start);
					if (ahead > 0) {
						Thread.sleep(ahead);
					}
				}
			} catch (IllegalStateException e) {
				error = -3;
			} catch (IOException e) {
				error = -6;
			} catch (InterruptedException e) {
				error = -4;
			} finally {
				mIsRecording = false;
				audioRecord.release();
			}
			try {
				// On any error the file is deleted below and mPath keeps the previous recording.
				// The first error code is the one reported.
				out.close();
				writeWavHeader(file, length);
			} catch (IOException e) {
				error = error == 0 ? -7 : error;
			}
			if (error != 0) {
				file.delete();
				send(error);
				return;
			}
			mPath = file.getPath();
			send(2);
		}

		private void writeWavHeader(File file, long length) throws IOException {
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			try {
				raf.writeBytes("RIFF");
				// RandomAccessFile writes big-endian but WAV is little-endian, hence reverseBytes.
				// The RIFF size is the data length plus the 36 header bytes after this field.
				raf.writeInt(Integer.reverseBytes((int) (36 + length)));
				raf.writeBytes("WAVEfmt ");
				raf.writeInt(Integer.reverseBytes(16));
				raf.writeShort(Short.reverseBytes((short) 1));
				raf.writeShort(Short.reverseBytes((short) 1));
				raf.writeInt(Integer.reverseBytes(SAMPLE_RATE));
				raf.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
				raf.writeShort(Short.reverseBytes((short) 2));
				raf.writeShort(Short.reverseBytes((short) 16));
				raf.writeBytes("data");
				raf.writeInt(Integer.reverseBytes((int) length));
			} finally {
				raf.close();
			}
		}
	}
}
