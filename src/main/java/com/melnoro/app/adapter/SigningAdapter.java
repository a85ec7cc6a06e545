/*
 * Lists contacts with a letter header, name, face image and check box, and records which rows are
 * checked in a map keyed by list position. The check boxes ignore clicks, so they only mirror that
 * map. Within this class the map changes through checkAllItems and cleanSelectedItems, and callers
 * can change it through the live map from getSelecteds. getIsSelected then tells the two listeners
 * whether all rows and whether any row are checked. setContactList clears the selection whenever
 * the list is replaced.
 */
package com.melnoro.app.adapter;

import android.content.Context;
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
import com.melnoro.app.util.StorageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 注：这个adapter的getItem()方法不适合使用
 * ,若要返回list中某个对象或者属性 则需要另重新定义方法或者getItem()方法;
 * 
 */
public class SigningAdapter extends BaseAdapter {
	/**
	 * 改变全选按钮selected事件
	 */
	public interface onChangeButtonCheckedLinstener {
		/**
		 * Called by checkAllItems with true, by cleanSelectedItems with false, and by
		 * getIsSelected with true when any map entry is true.
		 */
		public void onChangeButtonChecked(boolean selected);
	}

	public interface onChangeCheckLinstener {
		/**
		 * Called only from getIsSelected, with true when the number of checked entries equals the
		 * contact count.
		 */
		public void onChangeCheck(boolean selected);
	}

	/**
	 * No-op defaults let the adapter call both listeners before any setter has run.
	 */
	private onChangeCheckLinstener mOnChangeCheck = new onChangeCheckLinstener() {
		// default implements
		@Override
		public void onChangeCheck(boolean selected) {
		}
	};

	public void setOnChangeCheckLinstener(
			onChangeCheckLinstener onChangeCheckLinstener) {
		this.mOnChangeCheck = onChangeCheckLinstener;
	}

	private onChangeButtonCheckedLinstener mOnChangeButtonChecked = new onChangeButtonCheckedLinstener() {
		// default implements
		@Override
		public void onChangeButtonChecked(boolean selected) {
		}
	};

	public void setOnChangeButtonCheckedLinstener(
			onChangeButtonCheckedLinstener onChangeButtonCheckedLinstener) {
		this.mOnChangeButtonChecked = onChangeButtonCheckedLinstener;
	}

	private Context mContext = null;
	/**
	 * Keys are list positions, not contacts, so they are cleared when the list is replaced. A
	 * missing key means unchecked.
	 */
	private HashMap<Integer, Boolean> mSelecteds = new HashMap<Integer, Boolean>();// 用来记录checkbox选择状态, key为位置
	public AsyncImageLoader mImageLoader = null;
	private ArrayList<ContactBean> mContactBeans = new ArrayList<ContactBean>();

	/**
	 * The list is kept by reference, and one image loader is created here and reused for every
	 * row's face.
	 */
	public SigningAdapter(Context context, ArrayList<ContactBean> contactBeans) {
		mContext = context;
		this.mContactBeans = contactBeans;
		mImageLoader = new AsyncImageLoader(mContext,
				StorageUtil.getInstance().getJytUserFaceDirectory(),
				AsyncImageLoader.USER_FACE);
	}

	@Override
	public int getCount() {
		return mContactBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public TextView firstCharHintTextView = null;
		public TextView name = null;
		public TextView time = null;
		public ImageView imageView = null;
		public RatingBar ratingBar = null;
		public CheckBox checkBox = null;
		public String jid = "";
		public String uid = "";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.student_appraise_studentlist, null);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.multiple_cb);
			viewHolder.firstCharHintTextView = (TextView) convertView
					.findViewById(R.id.stuentlistdiv);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.username);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time_tv);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.faceImg);
			viewHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.appraiseValue);
			// The check box ignores clicks, so its state is set only from mSelecteds further down
			// in getView.
			viewHolder.checkBox.setClickable(false);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ContactBean contactBean = mContactBeans.get(position);		
		// The time and rating views of the shared layout are hidden on every bind for contacts.
		viewHolder.time.setVisibility(View.GONE);

		mImageLoader.setUserFace(contactBean.getUid() + "", viewHolder.imageView,
				R.drawable.default_head);// 加载学生头像

		viewHolder.firstCharHintTextView.getPaint().setFakeBoldText(true);
		String catalog = "";
		// An empty pinyin gets the "#" header instead of an initial.
		if(contactBean.getPinYin().length() == 0){
			catalog = "#";
		}else{
			catalog =HanziToPinyin.getInstance().getPinYinInitial(contactBean.getPinYin());
		}
		// The header shows only when this contact's initial differs from the previous contact's,
		// so the list must be sorted by pinyin for each letter to appear once. For example, two
		// adjacent contacts with the same initial show it only above the first. The comparison
		// calls getPinYinInitial on both pinyins directly and does not use the "#" substitute.
		viewHolder.firstCharHintTextView.setText(catalog);
		
		
		// 首字母标签的显示判断
		if (position > 0
				&& HanziToPinyin.getInstance().getPinYinInitial(mContactBeans.get(position - 1).getPinYin()).equals(HanziToPinyin.getInstance().getPinYinInitial(mContactBeans.get(position).getPinYin()))){
			viewHolder.firstCharHintTextView.setVisibility(View.GONE);
		}else{
			viewHolder.firstCharHintTextView.setVisibility(View.VISIBLE);
		}
		viewHolder.name.setText(contactBean.getName());
		viewHolder.ratingBar.setVisibility(View.GONE);

		// 设置选择按钮的状态
		if (mSelecteds.get(position) != null) {
			// The else branch unchecks rows with no key, which also clears state left on a
			// recycled row.
			viewHolder.checkBox.setChecked(mSelecteds.get(position));			
		} else {
			viewHolder.checkBox.setChecked(false);
		}

		convertView.setTag(viewHolder);
		return convertView;
	}

	public void setContactList(ArrayList<ContactBean> list) {
		this.mContactBeans = list;
		// Clearing also redraws the list and sends false to the button listener.
		this.cleanSelectedItems();
	}

	public Map<Integer, Boolean> getSelecteds() {
		// The live map is returned, so a caller's changes affect getView, getSelectedJids and
		// getIsSelected.
		return mSelecteds;
	}

	public ArrayList<String> getSelectedJids() {
		ArrayList<String> selectedIds = new ArrayList<String>();
		int size = mContactBeans.size();
		Iterator<Map.Entry<Integer, Boolean>> iterator = mSelecteds.entrySet()
				.iterator();

		// Each outer pass resumes the one shared iterator and takes the next entry whose value is
		// true. At most size jids are collected, in the map's iteration order, and every key must
		// be a valid index into mContactBeans.
		for (int i = 0; i < size; i++) {
			while (iterator.hasNext()) {
				Map.Entry<Integer, Boolean> entry = iterator.next();
				if (entry.getValue()) {
					selectedIds.add(mContactBeans.get(entry.getKey()).getJid());
					break;
				}
			}
		}
		return selectedIds;
	}

	/**
	 * 选择全部
	 */
	public void checkAllItems() {
		// Every position from 0 to size-1 is marked true; for example, 3 contacts give {0:true,
		// 1:true, 2:true}.
		mSelecteds.clear();
		int size = mContactBeans.size();
		for (int i = 0; i < size; i++) {
			mSelecteds.put(i, true);
		}
		this.notifyDataSetChanged();
		mOnChangeButtonChecked.onChangeButtonChecked(true);
	}

	/**
	 * 清空界面选中的item
	 */
	public void cleanSelectedItems() {
		mSelecteds.clear();
		this.notifyDataSetChanged();
		mOnChangeButtonChecked.onChangeButtonChecked(false);
	}

	/**
	 * 观察选择全选或全不选的动作;
	 */
	public void getIsSelected() {
		// All-selected is reported first, by comparing the checked count with the contact count,
		// and any-selected second, by scanning for a true value. With 3 contacts and {0:true,
		// 1:false} it sends onChangeCheck(false), then onChangeButtonChecked(true). An empty list
		// with an empty map sends true, then false.
		Iterator<Map.Entry<Integer, Boolean>> iterator = mSelecteds.entrySet()
				.iterator();
		if (getSelectedJids().size() == mContactBeans.size()) {
			mOnChangeCheck.onChangeCheck(true);
		} else {
			mOnChangeCheck.onChangeCheck(false);
		}
		while (iterator.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue()) {
				mOnChangeButtonChecked.onChangeButtonChecked(true);
				return;
			}
		}
		mOnChangeButtonChecked.onChangeButtonChecked(false);

	}

}
