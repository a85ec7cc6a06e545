/*
 * Shows a contact list whose row layout depends on a mode string, mType. In the search mode a row
 * shows only the avatar and the name, and the method returns early. The other modes group rows
 * under header hints: custom-group rows by pinyin initial, then class teachers, then classmates,
 * whose header sits at the index equal to the application's teacher count. Checkbox state lives in
 * a position-keyed map that callers fill through getSelecteds(). getSelectedJids and getIsSelected
 * read that map back to collect jids or to update the "done" button listener.
 */
package com.melnoro.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.util.AsyncImageLoader;
import com.melnoro.app.util.ContactBean;
import com.melnoro.app.util.HanziToPinyin;
import com.melnoro.app.util.JytApplication;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.StorageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 成员列表适配器*/
public class AddressListAdapter extends BaseAdapter {

	private Context mContext = null;
	private ArrayList<ContactBean> mBeans = new ArrayList<ContactBean>();
	private String mType = null;
	/**
	 * Keys are list positions, and a missing key counts as unchecked. Nothing in this class resets
	 * the map when setUserBeans replaces the list.
	 */
	private HashMap<Integer, Boolean> mSelecteds = new HashMap<Integer, Boolean>();
	private JytApplication mApplication = null;
	/**
	 * 异步获取图片*/
	public AsyncImageLoader mImageLoader = null;

	public AddressListAdapter(Context context, String type,
			ArrayList<ContactBean> beans) {
		this.mContext = context;
		this.mBeans = beans;
		this.mType = type;
		mApplication = (JytApplication) context.getApplicationContext();
		mImageLoader = new AsyncImageLoader(mContext, StorageUtil.getInstance()
				.getJytUserFaceDirectory(), AsyncImageLoader.USER_FACE);
	}

	/**
	 * 改变"完成"按钮状态*/
	public void setOnChangeButtonCheckedLinstener(
			onChangeButtonCheckedLinstener listener) {
		this.mOnChangeButtonChecked = listener;
	}

	/**
	 * No-op default, so getIsSelected can notify before a real listener is set.
	 */
	private onChangeButtonCheckedLinstener mOnChangeButtonChecked = new onChangeButtonCheckedLinstener() {
		@Override
		public void onChangeButtonChecked(boolean isChecked) {
		}
	};

	public interface onChangeButtonCheckedLinstener {
		void onChangeButtonChecked(boolean isChecked);
	}

	@Override
	public int getCount() {
		return mBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		final ContactBean bean =  mBeans.get(position);
		final String uid = String.valueOf(bean.getUid());
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(
					R.layout.address_list_item, null);
			holder.firstCharHintTextView = (TextView) v
					.findViewById(R.id.text_first_char_hint);
			holder.imageView = (ImageView) v
					.findViewById(R.id.head_portrait_iv);
			holder.name = (TextView) v.findViewById(R.id.user_name_tv);
			holder.ratingBar = (RatingBar) v.findViewById(R.id.assess_rb);
			holder.checkBox = (CheckBox) v.findViewById(R.id.selected_cb);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// mType must be non-null, since it is the receiver of equals. A type matching none of the
		// three constants keeps the layout's own visibility for the rating bar and the checkbox.
		if (mType.equals(JytUtil.getInstance().WEI_DIAN_PING)) {
			holder.ratingBar.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
		} else if (mType.equals(JytUtil.getInstance().ADDRESS_INFORM)) {
			holder.ratingBar.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);

		} else if (mType.equals(JytUtil.getInstance().SEARCH_ADDRESS)) {
			holder.ratingBar.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			holder.firstCharHintTextView.setVisibility(View.GONE);
			holder.jid = bean.getJid();
			// Search rows load the face with setUserFace, while the other modes use updateUserFace
			// further down.
			mImageLoader.setUserFace(uid, holder.imageView, R.drawable.default_head);
			holder.name.setText(bean.getName());
			holder.name.setTextColor(Color.BLACK);
			v.setTag(holder);
			return v;
		}

		// Rows with empty pinyin are filed under "#". Otherwise HanziToPinyin supplies the
		// initial.
		String catalog = "#";
		if (bean.getPinYin().length() == 0) {
			catalog = "#";
		} else {
			catalog = HanziToPinyin.getInstance().getPinYinInitial(
					bean.getPinYin());
		}
		if (bean.getIsCustom() == 1) { // 自定义组
			if (position == 0) {
				holder.firstCharHintTextView.setVisibility(View.VISIBLE);
				holder.firstCharHintTextView.setText(catalog);
			} else {
				String lastCatalog = null;
				// lastCatalog stays null when the previous row is not a custom-group row, which
				// forces a header on the first custom row after teachers or students.
				if (mBeans.get(position - 1).getIsCustom() == 1) {

					// An empty initial on the previous row is mapped to "#", so it matches a
					// current row whose pinyin was empty.
					if (HanziToPinyin.getInstance().getPinYinInitial(
							mBeans.get(position - 1).getPinYin()).equals("")) {
						lastCatalog = "#";
					} else {
						lastCatalog = HanziToPinyin.getInstance()
								.getPinYinInitial(
										mBeans.get(position - 1).getPinYin());
					}
				}
				// Example: the previous custom row's initial is "#" and the current row's is also
				// "#", so no header is shown. If the current row's initial differs, the header
				// shows that initial.
				if (lastCatalog != null && catalog.equals(lastCatalog)) {
					holder.firstCharHintTextView.setVisibility(View.GONE);
				} else {
					holder.firstCharHintTextView.setVisibility(View.VISIBLE);
					holder.firstCharHintTextView.setText(catalog);
				}
			}
			holder.name.setTextColor(Color.BLACK);

		} else if (bean.getIsStudent() == 0 && bean.getIsCustom() == 0) { // 老师

			// The "本班老师" header appears only when a teacher is at position 0. So the teachers must
			// come first in the list.
			if (position == 0) { // 第一个老师
				holder.firstCharHintTextView.setVisibility(View.VISIBLE);
				holder.firstCharHintTextView.setText("本班老师");
			} else {
				holder.firstCharHintTextView.setVisibility(View.GONE);
			}
			holder.name.setTextColor(Color.RED);
		} else { // 学生
			// Example: with 3 entries in mTeacherBeanList, the first student is expected at
			// position 3, and only that row gets the "本班同学" header.
			if (position == mApplication.mTeacherBeanList.size()) { // 第一个学生
				holder.firstCharHintTextView.setVisibility(View.VISIBLE);
				holder.firstCharHintTextView.setText("本班同学");
			} else {
				holder.firstCharHintTextView.setVisibility(View.GONE);
			}
			holder.name.setTextColor(Color.BLACK);
		}
		// Recycled views keep their old checked state, so each row is set explicitly from the map.
		if (mSelecteds.get(position) != null) {
			holder.checkBox.setChecked(mSelecteds.get(position));
		} else {
			holder.checkBox.setChecked(false);
		}

		if (bean.getIsCustom() == 1) {
			holder.isCustom = true;
		} else {
			holder.isCustom = false;
		}
		// uid, jid and isCustom ride on the tag so that code holding the row view can identify the
		// contact.
		holder.uid = uid;
		holder.jid = bean.getJid();
		mImageLoader.updateUserFace(mContext, uid,
				holder.imageView, R.drawable.default_head);
		holder.name.setText(bean.getName());
		v.setTag(holder);
		return v;
	}

	public void setUserBeans(ArrayList<ContactBean> beans) {
		this.mBeans = beans;
		notifyDataSetChanged();
	}

	public void setUserBeans(ArrayList<ContactBean> beans, String type) {
		this.mBeans = beans;
		this.mType = type;
		notifyDataSetChanged();
	}

	/**
	 * 获取联系人数据*/
	public ArrayList<ContactBean> getContactBeans() {
		return mBeans;
	}

	public Map<Integer, Boolean> getSelecteds() {
		return mSelecteds;
	}

	/**
	 * One iterator is shared across the outer passes. Each pass resumes where the previous one
	 * stopped and adds the jid of the next entry whose value is true. So at most mBeans.size()
	 * jids are collected, in map iteration order, and every true key must be a valid position in
	 * the current list.
	 */
	public ArrayList<String> getSelectedJids() {
		ArrayList<String> jids = new ArrayList<String>();
		int count = mBeans.size();
		Map.Entry<Integer, Boolean> entry = null;
		Iterator<Map.Entry<Integer, Boolean>> iterator = mSelecteds.entrySet()
				.iterator();
		for (int i = 0; i < count; i++) {
			while (iterator.hasNext()) {
				entry = iterator.next();
				if (entry.getValue()) {
					jids.add(mBeans.get(entry.getKey()).getJid());
					break;
				}
			}
		}
		return jids;
	}

	/**
	 * Reports true at the first entry marked true, and false when the map is empty or holds only
	 * false values.
	 */
	public void getIsSelected() {
		Map.Entry<Integer, Boolean> entry = null;
		Iterator<Map.Entry<Integer, Boolean>> iterator = mSelecteds.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			entry = iterator.next();
			if (entry.getValue()) {
				mOnChangeButtonChecked.onChangeButtonChecked(true);
				return;
			}
		}
		mOnChangeButtonChecked.onChangeButtonChecked(false);
	}

	public class ViewHolder {
		public TextView firstCharHintTextView;
		public ImageView imageView;
		public TextView name;
		public RatingBar ratingBar;
		public CheckBox checkBox;
		public boolean isCustom = false;
		public String uid = null;
		public String jid = null;

	}
}
