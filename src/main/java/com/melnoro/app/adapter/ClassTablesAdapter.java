package com.melnoro.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.mode.json.ClassTable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *@description 处理课程及课表的adapter
 */
public class ClassTablesAdapter extends BaseAdapter {
	private Context mcontext;
	private int TABLE_COLS = 5; // 列数
	private int TABLE_ROMS = 8; // 行数
	private int day = 0;//日期
	ArrayList<ClassTable> classJSON = new ArrayList<ClassTable>();//课程表json返回是数据
	ArrayList<ClassTable> classTables = null;
	HashMap<Integer,ArrayList<ClassTable>> paramss = new HashMap<Integer,ArrayList<ClassTable>>();
	
	/**
	 * Builds a fixed grid of 8 rows (lesson periods) by 5 columns (weekdays); day selects which
	 * weekday column is highlighted, 1 to 5, and any other value highlights none.
	 */
	public ClassTablesAdapter(Context context,ArrayList<ClassTable> data,int sun){
		this.classJSON = data;
		this.mcontext = context;
		this.day = sun;
		initData();//加载数据
	}
	
	private void initData(){
		for(int i=0;i<TABLE_ROMS;i++)
		{
			classTables=new ArrayList<ClassTable>();
			Log.d("===compress", "classTables:"+classTables.size());
		for(int j=0;j<TABLE_COLS;j++)
		{
			boolean flag=true;
			for(ClassTable c:classJSON)
			{
				// A lesson lands in row i and column j when its timeNo equals i+1 and its weekNo
				// equals j+1, both compared as strings, so "01" would not match 1.
				if(flag&&c.getTimeNo().equals(String.valueOf(i+1))&&c.getWeekNo().equals(String.valueOf(j+1)))
				{
					Log.d("==compress", "for :"+c.getLessonName());
					// Only the first lesson with this period and weekday fills the cell, so each
					// row holds exactly 5 entries.
					classTables.add(c);
					flag=false;
				}
				
			}
			// An empty cell gets a placeholder with an empty lesson name, so each row holds 5
			// entries and getView can index 0 to 4 safely.
			if(flag)
			{
				ClassTable nul=new ClassTable();
				nul.setLessonName("");
				classTables.add(nul);
			}
		}
		   Log.d("==compress", "for :"+classTables.size());
		   paramss.put(i, classTables);
		}
		
	}

	public int getCount() {
		// Always 8 rows, one per period, whatever the data holds.
		return paramss.size();
	}

	public Object getItem(int i) {
		return paramss.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convenrtView, ViewGroup parent) {
		if (convenrtView == null) {
			convenrtView = View.inflate(mcontext, R.layout.lesson_tiem, null);
		}
		TextView test1 = (TextView) convenrtView.findViewById(R.id.test0);
		TextView test2 = (TextView) convenrtView.findViewById(R.id.test1);
		TextView test3 = (TextView) convenrtView.findViewById(R.id.test2);
		TextView test4 = (TextView) convenrtView.findViewById(R.id.test3);
		TextView test5 = (TextView) convenrtView.findViewById(R.id.test4);
		TextView test6 = (TextView) convenrtView.findViewById(R.id.test5);
		ImageView mNullImage=(ImageView)convenrtView.findViewById(R.id.item_null);
		// Only the fifth row shows the item_null image; every other row hides it.
		if(position==4){
			mNullImage.setVisibility(View.VISIBLE);
		}else{
			mNullImage.setVisibility(View.GONE);
		}
		test1.setText(String.valueOf(position+1));
		test2.setText(paramss.get(position).get(0).getLessonName());
		test3.setText(paramss.get(position).get(1).getLessonName());
		test4.setText(paramss.get(position).get(2).getLessonName());
		test5.setText(paramss.get(position).get(3).getLessonName());
		test6.setText(paramss.get(position).get(4).getLessonName());
		// Every column drops the highlight of an earlier day first, then the current day's is set.
		test2.setBackgroundResource(0);
		test3.setBackgroundResource(0);
		test4.setBackgroundResource(0);
		test5.setBackgroundResource(0);
		test6.setBackgroundResource(0);
		if(day==1){
			test2.setBackgroundResource(R.drawable.lesson_item_press);
		}
		if(day==2){
			test3.setBackgroundResource(R.drawable.lesson_item_press);
		}if(day==3){
			test4.setBackgroundResource(R.drawable.lesson_item_press);
		}if(day==4){
			test5.setBackgroundResource(R.drawable.lesson_item_press);
		}if(day==5){
			test6.setBackgroundResource(R.drawable.lesson_item_press);
		}
		
		test2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView v1=(TextView)v;
				// Empty placeholder cells do nothing on click.
				if(v1.getText().equals("")){
					
				}else{
					Log.d("===compress", "onclick:"+paramss.get(position).get(0).getWeekNo());
					Log.d("===compress", "onclick:"+paramss.get(position).get(0).getClassTeacherUID());
					Log.d("===compress", "onclick:"+paramss.get(position).get(0).getLessonName());
					Log.d("===compress", "onclick:"+paramss.get(position).get(0).getClassTeachername());
					Log.d("===compress", "onclick:"+paramss.get(position).get(0).getStartTime());
					Log.d("===compress", "onclick:"+paramss.get(position).get(0).getEndTime());

				}
				
			}
		});
		return convenrtView;
	}
	
	/**
	 * @param dat 按天显示课程
	 */
	public void setDay(int dat){
		this.day = dat;
		// Row data stays the same; only the highlighted column changes on redraw.
		ClassTablesAdapter.this.notifyDataSetChanged();
	}
}
