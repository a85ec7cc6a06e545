/*
 * Comment editor that caps input at 140 weighted units. Characters with codes from 1 to 126 count
 * half a unit, and all others count one. After each change, the text watcher trims anything over
 * the cap just before the cursor and updates the remaining-count label. The emoji button toggles
 * an ExpressionsDialog, and each pick is appended to the edit text through mExpressionListener.
 */
package com.melnoro.app.ui;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.util.Expressions;
import com.melnoro.app.util.ToastUtil;

/**
 * 评论编辑页面
 */
public class CommentView extends LinearLayout{
	
	public EditText mCommentContent = null;
	
	public TextView mWordNumber = null;
	
	/**
	 * Counted in weighted units, not characters, so up to 280 ASCII characters fit.
	 */
	private final int MAX_COUNT = 140;
	
	/**
	 * Appended emoji text passes through mTextWatcher like typing, so it counts toward the cap by
	 * the length of its name.
	 */
	private Expressions.ExpressionListener mExpressionListener = new Expressions.ExpressionListener() {
		
		@Override
		public void ExpressionText(SpannableString str) {
			mCommentContent.append(str);
		}
	};
	
	public CommentView(Context context) {
		super(context);
		init(context);
	}

	public CommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		View view = View.inflate(context, R.layout.comment_view, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(view, params);
		
		mCommentContent = (EditText) findViewById(R.id.comment_content_et);
		mWordNumber = (TextView) findViewById(R.id.word_number_tv);
		
		mCommentContent.addTextChangedListener(mTextWatcher);
		
		Button addBiaoqing = (Button) findViewById(R.id.add_image_bt);
		
		// The dialog is built once per view and reused; each button press toggles it.
		final ExpressionsDialog expressionsDialog = new ExpressionsDialog(getContext(), mExpressionListener);
		addBiaoqing.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (expressionsDialog.isShowing()) {
					expressionsDialog.dismiss();
				} else {
					expressionsDialog.show();
				}
			}
		});
	}
	
	/**
	 * Shows a toast at or over the cap, then the remainder. For example, 130 units typed shows 10
	 * remaining.
	 */
	private void setLeftCount() {
        if (getInputCount() >= MAX_COUNT) {
            ToastUtil.getInstance().showShort(getContext(), "已输入到"+ MAX_COUNT +"字");
        }
        mWordNumber.setText("剩余" + (MAX_COUNT - getInputCount()) + "字");
    }

	 private long getInputCount() {
	        return calculateLength(mCommentContent.getText().toString());
	    }
	 
	    /**
	     * Adds 0.5 for each code from 1 to 126 and 1 for anything else, then rounds half up. For
	     * example, "ab中" gives 0.5+0.5+1 = 2, and "abc" gives 1.5, which rounds to 2.
	     */
	    private long calculateLength(CharSequence c) {
	        double len = 0;
	        for (int i = 0; i < c.length(); i++) {
	            int code = c.charAt(i);
	            if (code > 0 && code < 127) {
	                len += 0.5;
	            } else {
	                len++;
	            }
	        }
	        return Math.round(len);
	    }
	    
	private TextWatcher mTextWatcher = new TextWatcher() {
	        private int editStart ;

	        private int editEnd ;

	        public void afterTextChanged(Editable s) {
	            editStart = mCommentContent.getSelectionStart();
	            editEnd = mCommentContent.getSelectionEnd();
	            // The watcher is removed so that s.delete below does not re-enter
	            // afterTextChanged, and it is added back afterwards.
	            mCommentContent.removeTextChangedListener(mTextWatcher);
	            // Removes one character before the cursor per loop until the weighted length fits,
	            // keeping the selection in step; a text set with the cursor at its start is cut
	            // from its end.
	            if (editStart <= 0) {
	                editStart = editEnd = s.length();
	            }
	            // For example, with the cursor at the end of 141 units of text, one character
	            // before the cursor is removed per pass until the total is at most 140.
	            while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
	                s.delete(editStart-1, editEnd);
	                editStart--;
	                editEnd--;
	            }
	            mCommentContent.setSelection(editStart);
	            mCommentContent.addTextChangedListener(mTextWatcher);
	            // Runs after trimming, when the length is at most 140, so the remainder shown is
	            // never negative.
	            setLeftCount();
	        }

	        public void beforeTextChanged(CharSequence s, int start, int count,
	                int after) {
	        }

	        public void onTextChanged(CharSequence s, int start, int before,
	                int count) {
	        }
	    };		
}
