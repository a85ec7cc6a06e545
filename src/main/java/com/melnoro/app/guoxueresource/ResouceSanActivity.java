/*
 * Shows four fixed three-character lines, each drawn in the lishu2 asset font in its own text view
 * and paired with a second view holding the pinyin that PinYinUtil returns for it. All the work
 * happens once in onCreate: the title bar gets a back button that calls onBackPressed, then the
 * eight views are looked up and filled by index from the data array.
 */
package com.melnoro.app.guoxueresource;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnoro.app.BaseActivity;
import com.melnoro.app.R;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.util.PinYinUtil;

public class ResouceSanActivity extends BaseActivity {
	
	private TextView mtvSanOne;
	private TextView mtvSanTwo;
	private TextView mtvSanThr;
	private TextView mtvSanFor;
	
	private TextView mtvSanPinOne;
	private TextView mtvSanPinTwo;
	private TextView mtvSanPinThr;
	private TextView mtvSanPinFor;
	
	/**
	 * Indices 0 to 3 map in order to the first through fourth character and pinyin view pairs; a
	 * new entry here shows nothing unless onCreate wires a view pair for it.
	 */
	private String[] data = {"人之初","性本善","性相近","习相远"};
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_san);
		
		BaseTitleView baseTitleView = (BaseTitleView)findViewById(R.id.titleview);
		baseTitleView.setLeftButtonVisibility(View.VISIBLE);
		baseTitleView.setLeftButton("返回");
		baseTitleView.setTitle("三字经");
		baseTitleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ResouceSanActivity.this.onBackPressed();
			}
		});
		
		// These lookups depend on setContentView having inflated resource_san first; an id not in
		// that layout gives null and fails at the setText calls below.
		mtvSanOne = (TextView)findViewById(R.id.res_sanzi);
		mtvSanTwo = (TextView)findViewById(R.id.res_sanzi2);
		mtvSanThr = (TextView)findViewById(R.id.res_sanzi3);
		mtvSanFor = (TextView)findViewById(R.id.res_sanzi4);
		
		mtvSanPinOne = (TextView)findViewById(R.id.res_sanpinyin_1);
		mtvSanPinTwo = (TextView)findViewById(R.id.res_sanpinyin2);
		mtvSanPinThr = (TextView)findViewById(R.id.res_sanpinyin3);
		mtvSanPinFor = (TextView)findViewById(R.id.res_sanpinyin_4);
		
		mtvSanOne.setText(data[0]);
		// A fresh Typeface is created from the asset file for each of the four lines.
		mtvSanOne.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/lishu2.TTF")); // 设置所有字体为隶书
		mtvSanPinOne.setText(PinYinUtil.getInstance().getPinyin(data[0]));
		
		mtvSanTwo.setText(data[1]);
		mtvSanTwo.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/lishu2.TTF")); // 设置所有字体为隶书
		mtvSanPinTwo.setText(PinYinUtil.getInstance().getPinyin(data[1]));
		
		mtvSanThr.setText(data[2]);
		mtvSanThr.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/lishu2.TTF")); // 设置所有字体为隶书
		mtvSanPinThr.setText(PinYinUtil.getInstance().getPinyin(data[2]));
		
		mtvSanFor.setText(data[3]);
		mtvSanFor.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/lishu2.TTF")); // 设置所有字体为隶书
		mtvSanPinFor.setText(PinYinUtil.getInstance().getPinyin(data[3]));
	}

}
