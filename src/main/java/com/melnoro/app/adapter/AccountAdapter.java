/*
 * Shows the user's roles as checkable rows, each giving a school and a class, marked as parent or
 * teacher, with the selected role checked. The adapter caches the current class, school and
 * teacher flag from UserInfoPerferences once, in its constructor. setRoleBeanSelected marks one
 * row as selected and writes every bean through UserSQLiteOpenHelper. It then reads back the
 * selected role and tells the listener whether that role differs from the cached identity.
 */
package com.melnoro.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.melnoro.app.R;
import com.melnoro.app.db.UserSQLiteOpenHelper;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.RoleBean;

import java.util.ArrayList;

/**
 * 账户列表适配器
 * 
 */
public class AccountAdapter extends BaseAdapter{

	private Context mContext = null;
	private ArrayList<RoleBean> mBeans = new ArrayList<RoleBean>();
	private HolderView mHolderView = null;//存放对象
	/**
	 * No-op default, so setRoleBeanSelected can call the listener before
	 * setOnSelectedPositionLinstener is used.
	 */
	private onSelectedPositionLinstener mOnSelectedPosition = new onSelectedPositionLinstener() {
		@Override
		public void onSelectedPosition(boolean isCheckedPosition) {			
		}
	};
	
	private String mClassId=null;
	private String mSchoolId=null;
	private int mIsTeacher=0;
	
	public AccountAdapter(Context context, ArrayList<RoleBean> bean){
		this.mContext = context;
		this.mBeans = bean;
		
		// These values are read only here, so a later change in the preferences is not seen until
		// a new adapter is built.
		mClassId=UserInfoPerferences.getInstance().getClassId();
		mSchoolId=UserInfoPerferences.getInstance().getSchoolId();
		
		// Turns the boolean into 1 or 0 so it can be compared directly with RoleBean.getRole(),
		// where getView treats 0 as parent and any other value as teacher.
		mIsTeacher=UserInfoPerferences.getInstance().getIsTeacher() ? 1 :0;
	}

	public interface onSelectedPositionLinstener{
		void onSelectedPosition(boolean isCheckedPosition);
	}
	
	public void setOnSelectedPositionLinstener(onSelectedPositionLinstener listener){
		this.mOnSelectedPosition = listener;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RoleBean bean = mBeans.get(position);
		mHolderView = new HolderView();
		
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.account_listview_item, null);
			mHolderView = new HolderView();
			mHolderView.checkedTextView = (CheckedTextView) convertView.findViewById(R.id.account_ct);
		}else{
			mHolderView.checkedTextView = (CheckedTextView)convertView.findViewById(R.id.account_ct);
		}
		
		// The selected flag is an int, which setRoleBeanSelected sets to 1 for the chosen row and
		// 0 for all others.
		if(bean.getSelected() == 1){
			mHolderView.checkedTextView.setChecked(true);
		}else{
			mHolderView.checkedTextView.setChecked(false);
		}
		
		//判断身份是老师还是家长
		if(bean.getRole() == 0){
			// Html.fromHtml draws the school name in grey on the first line and the enlarged class
			// name with its role suffix on the second.
			String text ="<font color=\"#404040\">" + bean.getSchoolName() + "</font><br><big>" + bean.getClassName() + "家长</big>" ;
			mHolderView.checkedTextView.setText(Html.fromHtml(text));
		}else{
			String text ="<font color=\"#404040\">" + bean.getSchoolName() + "</font><br><big>" + bean.getClassName() + "老师</big>" ;
			mHolderView.checkedTextView.setText(Html.fromHtml(text));
		}
		
		// JytUtil chooses the row background from the position and the list size.
		JytUtil.getInstance().setItemBackground(position, convertView, mBeans.size());
		
		convertView.setTag(mHolderView);
		return convertView;
	}
	
	/**
	 * set data and notify 
	 * @param rolebeans
	 */
	public void setRoleBeans(ArrayList<RoleBean> rolebeans ){
		this.mBeans = rolebeans;
		notifyDataSetChanged();
	}
	
	/**
	 * set the current button selected and get the button checked
	 * @param position
	 */
	public void setRoleBeanSelected(int position){
		RoleBean bean = null;
		int size = mBeans.size();
		
		// Exactly one bean ends up flagged when position is within 0..size-1; an out-of-range
		// position clears every flag.
		for(int i = 0; i < size; i++){
			bean = mBeans.get(i);
			if(position == i){
				bean.setSelected(1);
			}else{
				bean.setSelected(0);
			}
		}
		//update database
		UserSQLiteOpenHelper userSQLiteOpenHelper = new UserSQLiteOpenHelper();
		// Every bean is written, including the ones that did not change, so the database matches
		// the in-memory flags before it is queried.
		for(RoleBean rolebean : mBeans){
			userSQLiteOpenHelper.updateDatabase(rolebean);
		}
		RoleBean currentBean = userSQLiteOpenHelper.queryIsSelected();
		// Example: the cached school is "s1", the class "c2" and the user is a teacher (1). If the
		// role read back has s1/c2/role 1, the listener gets false (no switch); otherwise it gets
		// true.
		if(currentBean.getSchoolId().equals(mSchoolId)
				&& currentBean.getClassId().equals(mClassId)
				&& currentBean.getRole() == mIsTeacher)
			mOnSelectedPosition.onSelectedPosition(false);
		else
			mOnSelectedPosition.onSelectedPosition(true);
	}
	
	public class HolderView{
		public CheckedTextView checkedTextView = null;
	}

}
