/*
 * Shows a timetable: the tab for the current weekday is highlighted, then class rows and a title
 * are fetched from the web service on a background thread while a wait dialog is up. When the
 * fetch finishes, the rows are bound to the list and the title is set. The weekday read in
 * onCreate drives both the tab highlight and the list adapter.
 */
package com.melnoro.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.app.adapter.ClassTablesAdapter;
import com.melnoro.app.mode.json.ClassTable;
import com.melnoro.app.preferences.UserInfoPerferences;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.JytUtil;

import java.util.ArrayList;

public class MyLessonsActivity extends BaseActivity {
    private ListView listView=null;
    private BaseTitleView titleView = null;
    private ClassTablesAdapter baseAdapter = null;
    /**
     * Starts as an empty list so it is not null before the fetch. doInBackground replaces it with
     * the service's result, and onPostExecute reads it on the UI thread.
     */
    private   ArrayList<ClassTable> classTableArrayList=new ArrayList<ClassTable>();
    private WaitDialog mDialog;
    private String title;
    /**
     * Weekday index from JytUtil. Values 1 to 5 map to the five tabs below, and the same value is
     * handed to the adapter.
     */
    private int day=1;
    private TextView weekOne;
    private TextView weekTwo;
    private TextView weekThree;
    private TextView weekFour;
    private TextView weekFive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_lessons);
        mDialog = new WaitDialog(this, "正在获取数据");
        listView = (ListView) findViewById(R.id.listview);
        titleView = (BaseTitleView) findViewById(R.id.titleview);
        titleView.setLeftButtonVisibility(View.VISIBLE);
        titleView.setLeftButton("返回");
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLessonsActivity.this.onBackPressed();
            }
        });
        day=JytUtil.getInstance().getWeekDay();
        weekOne= (TextView) findViewById(R.id.weekOne);
        weekTwo= (TextView) findViewById(R.id.weekTwo);
        weekThree= (TextView) findViewById(R.id.weekThree);
        weekFour= (TextView) findViewById(R.id.weekFour);
        weekFive= (TextView) findViewById(R.id.weekFive);
        // Only the tab matching today gets the pressed background; for example, day 3 highlights
        // the third tab. There is no default case, so a value such as 6 or 7 highlights no tab.
        switch (day){
            case 1:
               weekOne.setBackgroundResource(R.drawable.lesson_item_press);
               break;
            case 2:
                weekTwo.setBackgroundResource(R.drawable.lesson_item_press);
                break;
            case 3:
                weekThree.setBackgroundResource(R.drawable.lesson_item_press);
                break;
            case 4:
                weekFour.setBackgroundResource(R.drawable.lesson_item_press);
                break;
            case 5:
                weekFive.setBackgroundResource(R.drawable.lesson_item_press);
                break;
        }
        Log.d("===compress","isteacher:"+ UserInfoPerferences.getInstance().getIsTeacher());

        // onPreExecute shows the dialog on the UI thread and doInBackground runs both service
        // calls off it. onPostExecute then updates the views and dismisses the dialog back on the
        // UI thread.
        new  AsyncTask<Integer,Integer,Integer>(){

            @Override
            protected Integer doInBackground(Integer... params) {
                classTableArrayList=JytWebService.getInstance().getClassTablesJson();
                title= JytWebService.getInstance().getClassTablesTitel();
                // The return value carries nothing; the fetched data reaches onPostExecute through
                // the activity fields instead.
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog.show();
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // With an empty result no adapter is attached, so the list stays blank.
                if(classTableArrayList.size()!=0){
                    baseAdapter = new ClassTablesAdapter(MyLessonsActivity.this,classTableArrayList,day);
                    listView.setAdapter(baseAdapter);
                }
               // An empty title from the service falls back to a fixed timetable caption.
               if(!title.equals("")){
                   titleView.setTitle(title);
               }else {
                   titleView.setTitle("课程表");
               }
                mDialog.dismiss();
            }
        }.execute(0);



    }
}
