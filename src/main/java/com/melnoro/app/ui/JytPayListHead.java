/*
 * Header view for a product payment list. It inflates its layout and opens a wait dialog as soon
 * as it is built. Later it turns the products passed to setProductJsons into radio buttons, and
 * the checked button's id picks the product that getProductJson returns. Dismissing the dialog
 * goes through the listener field, which init points at a runnable posted to handler, so
 * setOnDialogDismiss can be called from a worker thread. It also shows remaining-time text and
 * exposes the phone field.
 */
package com.melnoro.app.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.mode.json.CheckExpiredJson;
import com.melnoro.app.mode.json.ProductJson;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.RoleBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JytPayListHead extends LinearLayout {
	/**
	 * No-op default, so setOnDialogDismiss never calls a null listener. init replaces it with a
	 * dismissing one, and a later call to setOnDismessDialogListener replaces that in turn, after
	 * which setOnDialogDismiss no longer closes the wait dialog.
	 */
	private onDismissDialogListener mOnDismessDialog = new onDismissDialogListener() {
		@Override
		public void onDismissDialog() {

		}
	};
	private EditText mOtherPhoneEt = null;
	private RadioGroup mRadioGroup = null;
	private TextView mTimeRemaining = null;
	private WaitDialog mDialog = null;
	private ProductJson mJson = null;
	private ArrayList<ProductJson> mProductJsons = new ArrayList<ProductJson>();
	/**
	 * Keyed by radio button id, which setProductJsons sets to the list index, so a checked id maps
	 * straight to its product.
	 */
	private Map<Integer, ProductJson> map = new HashMap<Integer, ProductJson>();

	public JytPayListHead(Context context) {
		super(context);
		init(context);
	}

	public JytPayListHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setOnDismessDialogListener(onDismissDialogListener l) {
		this.mOnDismessDialog = l;
	}

	private void init(Context context) {
		View view = View.inflate(context, R.layout.jyt_pay_list_head, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(view, params);
		this.setOnDismessDialogListener(new onDismissDialogListener() {
			@Override
			public void onDismissDialog() {
				// handler is a field initializer, so it already exists here, and it is bound to
				// the constructing thread's looper. Posting therefore runs dismiss on that thread
				// whatever thread triggered the listener.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mDialog.dismiss();
					}
				});
			}
		});
		mTimeRemaining = (TextView) findViewById(R.id.time_remaining_tv);
		mOtherPhoneEt = (EditText) findViewById(R.id.other_phone_et);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg);
		mDialog = new WaitDialog(getContext(), "正在获取信息");
		mDialog.show();
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						mJson = map.get(checkedId);
					}
				});
	}

	public ProductJson getProductJson() {
		return mJson;
	}

	public void setOnDialogDismiss() {
		this.mOnDismessDialog.onDismissDialog();
	}

	public WaitDialog getWaitDialog() {
		return mDialog;
	}

	Handler handler = new Handler();

	public ArrayList<ProductJson> getProductJsons() {
		return mProductJsons;
	}

	public void setProductJsons(ArrayList<ProductJson> productJsons) {
		this.mProductJsons = productJsons;
		int price = 0;
		for (int i = 0; i < mProductJsons.size(); i++) {
			ProductJson json = mProductJsons.get(i);
			RadioButton rb = new RadioButton(getContext());
			rb.setId(i);
			rb.setText(json.getPname());
			rb.setVisibility(View.VISIBLE);
			// Price is held in fen and shown in yuan inside the brackets.
			rb.setText(json.getPname()
					+ "("
					+ JytUtil.getInstance().getFenToYuanString(json.getPrice())
					+ "元)");
			// Checks each button whose price beats every earlier one. With prices 500, 300, 800,
			// the buttons with ids 0 and then 2 are checked, so the last one checked has the
			// highest price.
			if (price < json.getPrice()) {
				price = json.getPrice();
				rb.setChecked(true);
			}
			map.put(i, json);
			mRadioGroup.addView(rb);
		}
	}

	public EditText getPhoneNumber() {
		return this.mOtherPhoneEt;
	}

	public void setTimeRemaining(String msg) {
		this.mTimeRemaining.setText(msg);
	}

	public void setTimeRemaining(CheckExpiredJson json,
			ArrayList<RoleBean> beans) {
		String msg = JytUtil.getInstance().getTimeRemaining(json, beans);
		this.mTimeRemaining.setText(msg);
	}

	public interface onDismissDialogListener {
		public void onDismissDialog();
	}
}
