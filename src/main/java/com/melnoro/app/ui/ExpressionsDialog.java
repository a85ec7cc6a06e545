/*
 * Dialog showing a grid of emoji images from Expressions. Tapping a cell builds a SpannableString
 * of that emoji's name with an ImageSpan over the whole text and hands it to the listener. It uses
 * the down_to_up_dialog style and closes on a touch outside.
 */
package com.melnoro.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.melnoro.app.R;
import com.melnoro.app.util.Expressions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情扫描项
 *
 */
public class ExpressionsDialog extends Dialog {
	private Expressions.ExpressionListener mListener;
	
	private GridView mGridView;
	
	private int[] expressionImages;
	
	private String[] expressionImageNames;
	
	private Context mContext;
	
	public ExpressionsDialog(Context context, Expressions.ExpressionListener listener) {
		super(context, R.style.down_to_up_dialog);
		
		mListener = listener;
		// Kept for decoding the emoji bitmaps in the click handler.
		mContext = context;
		
		init(context);
		
		this.setCanceledOnTouchOutside(true);
	}

	private void init(Context context) {
		View view = View.inflate(context, R.layout.expressions_view, null);
		
		// The two arrays are read in parallel by index: cell i shows image i and inserts name i.
		expressionImages = Expressions.expressionImgs;
		expressionImageNames = Expressions.expressionImgNames;
		
		mGridView = (GridView) view.findViewById(R.id.biaoqing_gv);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < expressionImages.length; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionImages[i]);
			listItems.add(listItem);
		}
		// Binds each item's "image" value to the R.id.image view in a single_expression cell.
		SimpleAdapter simpleAdapter = new SimpleAdapter(context, listItems,
				R.layout.single_expression, new String[] { "image" },
				new int[] { R.id.image });
		mGridView.setAdapter(simpleAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bitmap is decoded from resources on every tap.
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
						expressionImages[position % expressionImages.length]);
				ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
				SpannableString spannableString = new SpannableString(
						expressionImageNames[position]);
				// The span covers the whole name, so the name shows as an image while the
				// underlying text stays the name, which CommentView then counts toward its cap.
				spannableString.setSpan(imageSpan, 0,
						expressionImageNames[position].length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				mListener.ExpressionText(spannableString);
			}
		});
		
		// The window attributes are set with x 0 and a large y before the content view is
		// attached.
		Window window = getWindow();  
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(); 
		params.x = 0;  
		params.y = 10000;
		window.setAttributes(params);
		setContentView(view);
	}
}
