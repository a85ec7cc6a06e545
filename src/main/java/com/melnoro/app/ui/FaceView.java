/*
 * Shows a grid of expression images from Expressions.expressionImgs. When one is tapped, it builds
 * text whose characters are that expression's name but display as its bitmap, and hands the text
 * to the registered listener. The tapped grid position indexes both expressionImgs and
 * expressionImgNames, so the two arrays must stay in the same order. Taps made before a listener
 * is set do nothing.
 */
package com.melnoro.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.melnoro.app.R;
import com.melnoro.app.util.Expressions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微聊输入框下的表情面板：点一个表情，把它的名字（显示为图片）交给监听者
 */
public class FaceView extends LinearLayout {

	private Expressions.ExpressionListener mExpressionListener = null;

	public FaceView(Context context) {
		super(context);
		init(context);
	}

	public FaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context) {
		View view = View.inflate(context, R.layout.face_view, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Each map holds one drawable id under the key "image", which the adapter binds to
		// R.id.image in each cell. The list follows the array's order, so grid position n shows
		// expressionImgs[n].
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int image : Expressions.expressionImgs) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", image);
			listItems.add(listItem);
		}
		GridView gridView = (GridView) view.findViewById(R.id.gridview);
		gridView.setAdapter(new SimpleAdapter(context, listItems, R.layout.single_expression,
				new String[] { "image" }, new int[] { R.id.image }));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mExpressionListener == null) {
					return;
				}
				String name = Expressions.expressionImgNames[position];
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Expressions.expressionImgs[position]);
				SpannableString spannableString = new SpannableString(name);
				// The image span covers the whole name, so the name is drawn as the bitmap while
				// the string itself stays the name.
				spannableString.setSpan(new ImageSpan(context, bitmap), 0, name.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mExpressionListener.ExpressionText(spannableString);
			}
		});
	}

	/**
	 * Passing null turns tap handling off again.
	 */
	public void setExpressionListener(Expressions.ExpressionListener listener) {
		mExpressionListener = listener;
	}
}
