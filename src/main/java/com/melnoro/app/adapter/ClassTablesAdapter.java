/*
 * Lays out a weekly timetable as a list of 8 rows (class periods) by 5 columns (weekdays 1 to 5).
 * The constructor turns the flat lesson list into a map from row index to a 5-entry row once.
 * getView then reads that map to fill a period label and five lesson names, and highlights the
 * column of the current day, which setDay can change later with a redraw. Lessons outside periods
 * 1-8 or weekdays 1-5 are never shown.
 */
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
	private Context mContext;
	private int TABLE_COLS = 5; // 列数
	private int TABLE_ROWS = 8; // 行数
	private int day = 0;//日期
	/**
	 * Flat lesson list as given; each entry is placed by its period (timeNo) and weekday (weekNo)
	 * strings.
	 */
	ArrayList<ClassTable> classJSON = new ArrayList<ClassTable>();//课程表json返回是数据
	/**
	 * Scratch list for the row being built; initData gives each row a new list, so the map entries
	 * stay separate.
	 */
	ArrayList<ClassTable> classTables = null;
	/**
	 * Row index 0 to 7 mapped to that row's lessons, with column 0 being weekday 1.
	 */
	HashMap<Integer,ArrayList<ClassTable>> rowLessons = new HashMap<Integer,ArrayList<ClassTable>>();
	
	public ClassTablesAdapter(Context context,ArrayList<ClassTable> data,int day){
		this.classJSON = data;
		this.mContext = context;
		this.day = day;
		initData();//加载数据
	}
	
	/**
	 * Scans all lessons for each of the 40 cells. A lesson with timeNo "3" and weekNo "2" matches
	 * at i=2, j=1 and ends up at rowLessons.get(2).get(1), shown in the second day column of the
	 * third row. It must run before getView, which is why the constructor calls it.
	 */
	private void initData(){
		for(int i=0;i<TABLE_ROWS;i++)
		{
			classTables=new ArrayList<ClassTable>();
			Log.d("===compress", "classTables:"+classTables.size());
		for(int j=0;j<TABLE_COLS;j++)
		{
			boolean cellEmpty=true;
			for(ClassTable c:classJSON)
			{
				// Period and weekday are compared as decimal strings, so a value such as "03"
				// would not match period 3.
				if(cellEmpty&&c.getTimeNo().equals(String.valueOf(i+1))&&c.getWeekNo().equals(String.valueOf(j+1)))
				{
					Log.d("==compress", "for :"+c.getLessonName());
					// Only the first lesson with this period and weekday fills the cell, so each
					// row holds exactly 5 entries.
					classTables.add(c);
					cellEmpty=false;
				}
				
			}
			// An empty cell gets a placeholder with an empty lesson name, so each row holds 5
			// entries and getView can index 0 to 4 safely.
			if(cellEmpty)
			{
				ClassTable placeholder=new ClassTable();
				placeholder.setLessonName("");
				classTables.add(placeholder);
			}
		}
		   Log.d("==compress", "for :"+classTables.size());
		   rowLessons.put(i, classTables);
		}
		
	}

	/**
	 * Always 8, one per period, since initData stores every row even when it holds only
	 * placeholders.
	 */
	public int getCount() {
		return rowLessons.size();
	}

	/**
	 * Returns the row's 5-entry lesson list.
	 */
	public Object getItem(int i) {
		return rowLessons.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.lesson_tiem, null);
		}
		TextView periodTv = (TextView) convertView.findViewById(R.id.test0);
		TextView day1Tv = (TextView) convertView.findViewById(R.id.test1);
		TextView day2Tv = (TextView) convertView.findViewById(R.id.test2);
		TextView day3Tv = (TextView) convertView.findViewById(R.id.test3);
		TextView day4Tv = (TextView) convertView.findViewById(R.id.test4);
		TextView day5Tv = (TextView) convertView.findViewById(R.id.test5);
		ImageView nullImage=(ImageView)convertView.findViewById(R.id.item_null);
		// The extra image shows only on the fifth row (position 4); every other row hides it, so a
		// recycled view does not carry it over.
		if(position==4){
			nullImage.setVisibility(View.VISIBLE);
		}else{
			nullImage.setVisibility(View.GONE);
		}
		// The period label is 1-based: position 0 shows "1".
		periodTv.setText(String.valueOf(position+1));
		day1Tv.setText(rowLessons.get(position).get(0).getLessonName());
		day2Tv.setText(rowLessons.get(position).get(1).getLessonName());
		day3Tv.setText(rowLessons.get(position).get(2).getLessonName());
		day4Tv.setText(rowLessons.get(position).get(3).getLessonName());
		day5Tv.setText(rowLessons.get(position).get(4).getLessonName());
		// Every column drops the highlight of an earlier day first, then the current day's is set.
		day1Tv.setBackgroundResource(0);
		day2Tv.setBackgroundResource(0);
		day3Tv.setBackgroundResource(0);
		day4Tv.setBackgroundResource(0);
		day5Tv.setBackgroundResource(0);
		// Values 1 to 5 highlight one column; any other value, such as the initial 0, leaves no
		// column highlighted.
		if(day==1){
			day1Tv.setBackgroundResource(R.drawable.lesson_item_press);
		}
		if(day==2){
			day2Tv.setBackgroundResource(R.drawable.lesson_item_press);
		}if(day==3){
			day3Tv.setBackgroundResource(R.drawable.lesson_item_press);
		}if(day==4){
			day4Tv.setBackgroundResource(R.drawable.lesson_item_press);
		}if(day==5){
			day5Tv.setBackgroundResource(R.drawable.lesson_item_press);
		}
		
		// Only the first day column reacts to clicks. An empty placeholder does nothing; otherwise
		// the details of the row's weekday-1 lesson are logged.
		day1Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView v1=(TextView)v;
				if(v1.getText().equals("")){
					
				}else{
					Log.d("===compress", "onclick:"+rowLessons.get(position).get(0).getWeekNo());
					Log.d("===compress", "onclick:"+rowLessons.get(position).get(0).getClassTeacherUID());
					Log.d("===compress", "onclick:"+rowLessons.get(position).get(0).getLessonName());
					Log.d("===compress", "onclick:"+rowLessons.get(position).get(0).getClassTeachername());
					Log.d("===compress", "onclick:"+rowLessons.get(position).get(0).getStartTime());
					Log.d("===compress", "onclick:"+rowLessons.get(position).get(0).getEndTime());

				}
				
			}
		});
		return convertView;
	}
	
	/**
	 * @param day 按天显示课程
	 */
	public void setDay(int day){
		// Stores the column to highlight and asks the list to redraw, so getView runs again with
		// it; the lesson map is not rebuilt.
		this.day = day;
		ClassTablesAdapter.this.notifyDataSetChanged();
	}
}
