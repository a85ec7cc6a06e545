/*
 * Plays the file at the path given in the "video_path" intent extra in a VideoView with standard
 * media controls, and shows the file's name in the text view above it.
 */
package com.melnoro.app;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

/**
 * 播放下载的视频，文件路径由 "video_path" 给出
 */
public class VideoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_activity);
		String path = getIntent().getStringExtra("video_path");
		((TextView) findViewById(R.id.myTextView1)).setText(new File(path).getName());
		VideoView videoView = (VideoView) findViewById(R.id.myVideoView);
		videoView.setMediaController(new MediaController(this));
		// VideoView holds the start request until the file is prepared, so calling start right
		// after setVideoPath is enough.
		videoView.setVideoPath(path);
		videoView.start();
	}
}
