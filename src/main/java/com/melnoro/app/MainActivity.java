package com.melnoro.app;

import android.os.Bundle;
import android.widget.TabHost;

import com.melnoro.app.util.JytUtil;

/**
 * 主界面：TabHost 承载各栏目
 */
public class MainActivity extends BaseActivity {

	private TabHost mTabHost = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mTabHost = (TabHost) findViewById(R.id.tabhost);
		mTabHost.setup();

		// 家园通服务没有运行时启动它
		JytUtil.getInstance().startJytService(getApplicationContext());
	}
}
