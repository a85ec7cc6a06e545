/*
 * Lists idioms grouped by initial letter, with a side index bar and a floating letter overlay,
 * plus a search box that swaps the list for server results. On start it uses the idioms cached in
 * the local database. If that cache is empty, it requests each of the 26 letters from the web
 * service and counts finished requests in progressPercent; once all are in, it sorts, shows and
 * stores the full list. Search and clear only toggle which of the two lists is visible.
 */
package com.melnoro.app.guoxueresource;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnoro.app.BaseActivity;
import com.melnoro.app.R;
import com.melnoro.app.db.JytSQListeOpenHelper;
import com.melnoro.app.guoxueresource.adapter.ChengyuSearchAdapter;
import com.melnoro.app.guoxueresource.adapter.MyAdapter;
import com.melnoro.app.guoxueresource.mode.ChengYuJson;
import com.melnoro.app.guoxueresource.view.PinyinComparator;
import com.melnoro.app.guoxueresource.view.SideBar;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResouceChengSelectActivity extends BaseActivity {

	/**
	 * One request per entry is made when the cache is empty, and these 26 entries are what make
	 * progressPercent land exactly on 100.
	 */
	private String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	private ListView mListView, sListView;// 数据所在的listview 搜索成语listview
	private WindowManager mWindowManager;
	private MyAdapter adapter;
	private ChengyuSearchAdapter searchAdapter;
	private SideBar indexBar;
	private TextView mDialogText;
	private FrameLayout mListFrame;
	/**
	 * Master list: either replaced by the cached list or filled by the letter tasks on the main
	 * thread.
	 */
	private List<ChengYuJson> list = new ArrayList<ChengYuJson>();
	private List<ChengYuJson> searchlist = new ArrayList<ChengYuJson>();
	private WaitDialog waitDialog;
	/**
	 * Progress shown in the wait dialog: each finished letter request adds 3, so 22 + 26 × 3 = 100
	 * marks the last one.
	 */
	private int progressPercent = 22;// 从22开始
	private Button sButton, sRemove;// 查询按钮+去掉输入
	private EditText sEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chengyu_select);
		waitDialog = new WaitDialog(this, progressPercent + "%");
		BaseTitleView baseTitleView = (BaseTitleView) findViewById(R.id.titleview);
		baseTitleView.setLeftButtonVisibility(View.VISIBLE);
		baseTitleView.setLeftButton("返回");
		baseTitleView.setTitle("成语大全");
		baseTitleView.getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		mListView = (ListView) findViewById(R.id.list);
		mListFrame = (FrameLayout) findViewById(R.id.mlistview);
		indexBar = (SideBar) findViewById(R.id.sideBar);
		mDialogText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.chengyu_list_position, null);

		mDialogText.setVisibility(View.INVISIBLE);
		mWindowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);

		// The letter overlay is added straight to the window manager, so it stays outside the
		// activity's layout and is neither focusable nor touchable; onDestroy removes it.
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);

		// 查询成语
		sEditText = (EditText) findViewById(R.id.search_chenyu_et);
		sRemove = (Button) findViewById(R.id.search_remove);
		sButton = (Button) findViewById(R.id.search_chenyu_btn);
		sListView = (ListView) findViewById(R.id.search_chenyu_lv);

		searchAdapter = new ChengyuSearchAdapter(this, searchlist);
		sListView.setAdapter(searchAdapter);

		sButton.setOnClickListener(new View.OnClickListener() {

			// Holds the last trimmed query; blank input shows a hint toast instead of searching.
			String edStr = "";

			@Override
			public void onClick(View v) {
				edStr = sEditText.getText().toString().trim();
				if (!edStr.equals("")) {
					searchChengJsons(edStr);
				} else {
					ToastUtil.getInstance().showLong(
							ResouceChengSelectActivity.this,
							"请输入成语名称/首字母全拼进行查询");
				}

			}
		});

		sRemove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing brings back the letter list without touching the loaded data.
				sEditText.setText("");
				sListView.setVisibility(View.GONE);
				mListFrame.setVisibility(View.VISIBLE);
			}
		});

		initData(letters);

	}

	@Override
	protected void onDestroy() {
		// The overlay was added to the window manager directly rather than to the layout, so it
		// must be removed before the activity goes away.
		mWindowManager.removeView(mDialogText);
		super.onDestroy();
	}

	private void initData(String[] letters) {
		List<ChengYuJson> cachedList = JytSQListeOpenHelper.getInstance().getChengyuData();
		// Only an empty cache triggers the network requests; in that case the list is built in the
		// letter tasks' onPostExecute rather than here.
		if (cachedList.size() == 0) {
			JytSQListeOpenHelper.getInstance().removeChengyuData();
			for (String letter : letters) {
				getChengYuJsons(letter);
			}
		} else {
			list = cachedList;
			Log.d("==compress", "数据库num:" + list.size());
			// The cached list is sorted with the same comparator as the fetched one, so both paths
			// show the same order.
			Collections.sort(list, new PinyinComparator());
			adapter = new MyAdapter(this, list);
			mListView.setAdapter(adapter);
			indexBar.setListView(mListView);
		}
	}

	// 加载指定首字母的成语
	public void getChengYuJsons(final String letter) {
		// execute(0) queues these tasks on AsyncTask's serial executor, so letters are fetched one
		// after another. Each onPostExecute runs on the main thread, so list and progressPercent
		// change without locking.
		new AsyncTask<Integer, Integer, Integer>() {
			List<ChengYuJson> addlist = new ArrayList<ChengYuJson>();

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waitDialog.show();
			}

			@Override
			protected Integer doInBackground(Integer... params) {
				addlist = JytWebService.getInstance().getChengYuewuyiList(
						letter);
				return null;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// The counter advances even when a letter returns nothing, so an empty letter
				// still moves the total toward 100.
				progressPercent = progressPercent + 3;

				if (addlist.size() > 0) {
					for (ChengYuJson c : addlist) {
						list.add(c);
					}
				}
				waitDialog.setMessage(progressPercent + "%");
				// True only after the 26th task; for example, after 25 tasks the counter is 97 and
				// the list is still incomplete.
				if (progressPercent == 100) {
					Collections.sort(list, new PinyinComparator());
					adapter = new MyAdapter(ResouceChengSelectActivity.this,
							list);
					mListView.setAdapter(adapter);
					indexBar.setListView(mListView);
					waitDialog.dismiss();
					// The finished list is handed to a background thread for storage; it is the
					// same list object the adapter shows.
					insertChengyuDataToDB(list);
				}

			}

		}.execute(0);

	}

	/**
	 * 将成语数据存储到本地数据库，以后直接查询数据库
	 * 
	 * @param list
	 */
	private void insertChengyuDataToDB(final List<ChengYuJson> list) {
		// A plain thread keeps the database write off the UI thread and outside the AsyncTask
		// executors.
		new Thread(new Runnable() {
			@Override
			public void run() {

				JytSQListeOpenHelper.getInstance().insertChengyuData(list);

			}
		}).start();
	}

	private void searchChengJsons(final String edStr) {
		// Uses the thread pool, so a search is not queued behind letter fetches waiting on the
		// serial executor.
		new AsyncTask<Integer, Integer, Integer>() {
			List<ChengYuJson> searchJsons = new ArrayList<ChengYuJson>();
			// Each search builds its own dialog, created on the main thread when the task object
			// is constructed.
			WaitDialog sDialog = new WaitDialog(ResouceChengSelectActivity.this,
					"查询中");

			@Override
			protected Integer doInBackground(Integer... params) {
				searchJsons = JytWebService.getInstance().searchChengYuJson(
						edStr);
				return null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				sDialog.show();
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				Log.d("==compress", "searchJsons.size:" + searchJsons.size());
				// Results replace the search adapter's data and hide the letter list; an empty
				// result keeps the current view and only shows a toast.
				if (searchJsons.size() > 0) {
					sListView.setVisibility(View.VISIBLE);
					mListFrame.setVisibility(View.GONE);
					searchAdapter.setChildJsons(searchJsons);
				} else {
					Toast.makeText(ResouceChengSelectActivity.this, "未找到结果",
							Toast.LENGTH_LONG).show();
				}

				sDialog.dismiss();
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

}
