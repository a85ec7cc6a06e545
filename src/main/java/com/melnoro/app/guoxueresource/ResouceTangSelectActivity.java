/*
 * Lets the user pick a Tang poem, either from a two-pane browse list or from a keyword search, and
 * returns the chosen poem's ID to the activity that started this one. onCreate sets up the title
 * bar and search views, then getMenuListJson loads the category list on a background task. On the
 * first row bind after each load, the menu adapter requests the poems of row 0 through
 * getChildListJson, and tapping a category requests that category's poems. Search results fill a
 * third list via getSearchListJson. The isByAuthor flag decides whether categories are authors or
 * poem kinds, and which value is sent as the child query key.
 */
package com.melnoro.app.guoxueresource;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.melnoro.app.BaseActivity;
import com.melnoro.app.R;
import com.melnoro.app.guoxueresource.mode.TangChildJson;
import com.melnoro.app.guoxueresource.mode.TangMenuJson;
import com.melnoro.app.service.JytWebService;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.WaitDialog;
import com.melnoro.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResouceTangSelectActivity extends BaseActivity {
    private ListView mlvMenu;
    private ListView mlvChild;
    private MenuListadapter menuListadapter;
    private List<TangMenuJson> menuJson;
    /**
     * Latest category list; the background fetch replaces the whole reference rather than filling
     * it, so the adapter only sees new data through setMenuJsons.
     */
    private List<TangMenuJson> menuJsonList = new ArrayList<TangMenuJson>();
    /**
     * Latest poem list for the selected category; like menuJsonList, it is swapped by reference in
     * getChildListJson and pushed into the adapter on the UI thread.
     */
    private List<TangChildJson> childJsonList = new ArrayList<TangChildJson>();
    private List<TangChildJson> searchJsonList = new ArrayList<TangChildJson>();
    private ChildListadapter childListadapter;
    /**
     * Position of the highlighted menu row, compared against each row's position in
     * MenuListadapter.getView; switching mode does not reset it.
     */
    private int select_num = 0;
    /**
     * When true, the next menu row bind loads row 0's poems and then clears this flag; the mode
     * toggle sets it again so a fresh menu gets its first category loaded.
     */
    private boolean isFirst = true;
    /**
     * true groups the menu by author and sends the author name as the child query key; false
     * groups by poem kind and sends the menu ID.
     */
    private boolean isByAuthor = false; // 按作者或按诗体
    private EditText medSearch;
    private Button mbtnSearch;
    private Button mbtnX;
    private WaitDialog waitDialog;
    private ListView mlvSearch;
    private ChildListadapter searchListadapter;
    private LinearLayout mlayout;
    private TextView mtvNoFind;
    /**
     * Passed as the result code in setResult when a poem row is tapped.
     */
    private int TANGSHI_INTENT_CODE = 24; // 进入查询列表跳转到进入条目

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_select);
        waitDialog = new WaitDialog(this, "加载中");
        // Both init methods look up views by ID, so they must run after setContentView.
        initTitleData();
        initSearchData();
        mlayout = (LinearLayout) findViewById(R.id.select_menu_ln);
        mtvNoFind = (TextView) findViewById(R.id.select_no_find);
        mlvMenu = (ListView) findViewById(R.id.select_menu);
        mlvChild = (ListView) findViewById(R.id.select_child);
        // Adapters start on the empty lists; later loads hand each adapter a new list instead of
        // mutating these ones.
        menuListadapter = new MenuListadapter(this, menuJsonList);
        childListadapter = new ChildListadapter(this, childJsonList);
        mlvMenu.setAdapter(menuListadapter);
        mlvChild.setAdapter(childListadapter);
        // Initial load uses the default kind grouping, since isByAuthor starts false.
        getMenuListJson(isByAuthor);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleData() {
        BaseTitleView baseTitleView = (BaseTitleView) findViewById(R.id.titleview);
        baseTitleView.setLeftButtonVisibility(View.VISIBLE);
        baseTitleView.setLeftButton("返回");
        baseTitleView.setTitle("查询列表");
        baseTitleView.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        baseTitleView.setRightButtonVisibility(View.VISIBLE);
        // The right button label names the current grouping mode.
        baseTitleView.setRightButton(isByAuthor ? "按作者" : "按诗体");
        baseTitleView.getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the mode and relabels the button, then reloads the menu in the new mode.
                if (!isByAuthor) {
                    baseTitleView.setRightButton("按作者");
                    isByAuthor = true;
                } else {
                    baseTitleView.setRightButton("按诗体");
                    isByAuthor = false;
                }
                // Re-arms the automatic load of row 0's poems for the menu that is about to
                // arrive.
                isFirst = true;
                getMenuListJson(isByAuthor);
            }
        });
    }

    /**
     * 初始化查询
     */
    private void initSearchData() {
        medSearch = (EditText) findViewById(R.id.tang_research_input);
        mbtnSearch = (Button) findViewById(R.id.tang_research);
        mlvSearch = (ListView) findViewById(R.id.rearch_list);
        mbtnX = (Button) findViewById(R.id.tang_X);
        // The clear button stays hidden until the box holds non-blank text.
        mbtnX.setVisibility(View.GONE);
        medSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Whitespace-only input counts as empty because the text is trimmed first.
                if (medSearch.getText().toString().trim().equals("")) {// 如果当前搜索框为空
                    mbtnX.setVisibility(View.GONE);
                } else {
                    mbtnX.setVisibility(View.VISIBLE);

                }
            }
        });
        // Created on the UI thread, so it applies the heights posted by the two collapse threads
        // there. msg.what is the target height: a positive value resizes whichever of the two
        // views is still visible, and zero or below hides that view and resets its height. The
        // not-found text goes back to 100 px and the list to wrap_content, so the next search
        // shows them at their normal size.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.d("=== ", "mtvNoFind.getVisibility():" + mtvNoFind.getVisibility());
                if (mtvNoFind.getVisibility() == View.VISIBLE) {
                    if (msg.what > 0) {
                        Log.d("==compress", "handler:" + msg.what);
                        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, msg.what);
                        mtvNoFind.setText("抱歉，没有找到匹配的唐诗!");
                        lp.gravity = Gravity.CENTER;
                        mtvNoFind.setLayoutParams(lp);
                    } else {
                        mtvNoFind.setVisibility(View.GONE);
                        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, 100);
                        mtvNoFind.setText("抱歉，没有找到匹配的唐诗!");
                        lp.gravity = Gravity.CENTER;
                        mtvNoFind.setLayoutParams(lp);
                    }
                }
                if (mlvSearch.getVisibility() == View.VISIBLE) {
                    if (msg.what > 0) {
                        Log.d("==compress", "handler:" + msg.what);
                        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, msg.what);
                        mlvSearch.setBackgroundResource(R.color.test);
                        mlvSearch.setLayoutParams(lp);
                    } else {
                        mlvSearch.setVisibility(View.GONE);
                        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        mlvSearch.setLayoutParams(lp);
                    }
                }
            }
        };
        mbtnX.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Emptying the box also triggers onTextChanged, which hides the clear button.
                medSearch.setText("");
                if (mtvNoFind.getVisibility() == View.VISIBLE) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Spreads the collapse over about 300 ms by integer division. For
                            // example, height 150 gives 300/150 = 2 ms per step, and posts 150,
                            // 140, …, 0, -10: 17 messages. Heights of 300 or more use 1 ms per
                            // step.
                            int height = mtvNoFind.getHeight();
                            Log.d("===", "height:" + height);
                            int stepMillis = 1;
                            if (height < 300) {
                                stepMillis = 300 / height;
                            }
                            Log.d("===", "stepMillis:" + stepMillis);
                            while (height >= -10) {
                                try {
                                    Thread.sleep(stepMillis);
                                } catch (InterruptedException e) {
                                }
                                Message message = new Message();
                                message.what = height;
                                Log.d("===", "height>>>:" + message.what);
                                handler.sendMessage(message);
                                height = height - 10;
                            }
                        }
                    }).start();
                }
                // Collapses the result list with a target of roughly 600 ms. Unlike the text
                // collapse, this loop subtracts before posting. Height 200 gives 600/200 = 3 ms
                // per step and posts 190 down to -20 (22 messages). The final non-positive value
                // makes the handler hide the list.
                if (mlvSearch.getHeight() != 0) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            int height = mlvSearch.getHeight();
                            Log.d("===", "height:" + height);
                            int stepMillis = 1;
                            if (height < 600) {
                                stepMillis = 600 / height;
                            }
                            Log.d("===", "stepMillis:" + stepMillis);
                            while (height >= -10) {
                                height = height - 10;
                                try {
                                    Thread.sleep(stepMillis);
                                } catch (InterruptedException e) {
                                }
                                Message message = new Message();
                                message.what = height;
                                Log.d("===", "height>>>:" + message.what);
                                handler.sendMessage(message);
                            }

                        }
                    }).start();
                }
            }
        });
        searchListadapter = new ChildListadapter(this, searchJsonList);
        mlvSearch.setAdapter(searchListadapter);
        mbtnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyword is trimmed before validation and before it is sent.
                String keyword = medSearch.getText().toString().trim();

                Log.d("==compress", "keyword:" + keyword);
                // find() passes the keyword if it contains at least one character in U+4E00–U+9FA5
                // anywhere. For example, "李白abc" is accepted, while "abc" or an empty keyword
                // shows the toast instead.
                String regEx = "[\\u4e00-\\u9fa5]";
                Pattern pat = Pattern.compile(regEx);
                Matcher mat = pat.matcher(keyword);
                if (mat.find()) {
                    getSearchListJson(keyword);
                } else {
                    ToastUtil.getInstance().showLong(ResouceTangSelectActivity.this, "请输入合法的查询条件，仅限汉字！");
                }

            }
        });

    }

    // 查询目录json
    public void getMenuListJson(final boolean isAuthor) {
        // Each AsyncTask follows the same pattern: onPreExecute shows the wait dialog,
        // doInBackground does the network fetch and swaps the list field, and onPostExecute hands
        // the list to the adapter on the UI thread and dismisses the dialog. The Integer result is
        // unused, so null is returned.
        AsyncTask<Integer, Integer, Integer> getListJson = new AsyncTask<Integer, Integer, Integer>() {

            @Override
            protected Integer doInBackground(Integer... params) {
                menuJsonList = JytWebService.getInstance().getTangshiMenu(isAuthor);

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                waitDialog.show();
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                menuListadapter.setMenuJsons(menuJsonList);
                waitDialog.dismiss();
            }
        };
        // The tasks run on the thread pool executor, so menu, child and search loads are not
        // serialized behind one another.
        getListJson.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 查询子项json
    public void getChildListJson(final String id, final boolean isbyauthor) {

        AsyncTask<Integer, Integer, Integer> getChildListJson = new AsyncTask<Integer, Integer, Integer>() {

            @Override
            protected Integer doInBackground(Integer... params) {

                childJsonList = JytWebService.getInstance().getTangshiChild(id, isbyauthor);
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                waitDialog.show();
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                childListadapter.setChildJsons(childJsonList);
                waitDialog.dismiss();
            }
        };
        getChildListJson.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 查询结果json
    public void getSearchListJson(final String keyword) {

        AsyncTask<Integer, Integer, Integer> getSearchListJson = new AsyncTask<Integer, Integer, Integer>() {

            @Override
            protected Integer doInBackground(Integer... params) {
                searchJsonList = JytWebService.getInstance().getTangshiSearch(keyword);
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                waitDialog.show();
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                Log.d("=== ", "searchJsonList.size():" + searchJsonList.size());
                // An empty result shows the not-found text. Any other result hides that text and
                // reveals the search list before the adapter is refreshed.
                if (searchJsonList.size() == 0) {
                    mtvNoFind.setVisibility(View.VISIBLE);
                } else {
                    mtvNoFind.setVisibility(View.GONE);
                    mlvSearch.setVisibility(View.VISIBLE);
                }
                searchListadapter.setChildJsons(searchJsonList);
                waitDialog.dismiss();
            }
        };
        getSearchListJson.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Used for both the category's poem list and the search result list. Each row shows a title,
     * and tapping it ends this activity with the poem's ID as the result.
     */
    class ChildListadapter extends BaseAdapter {
        private Context mcontext;
        private List<TangChildJson> childJsons = new ArrayList<TangChildJson>();

        public ChildListadapter(Context context, List<TangChildJson> datas) {
            this.childJsons = datas;
            this.mcontext = context;
        }

        @Override
        public int getCount() {
            return childJsons.size();
        }

        @Override
        public Object getItem(int position) {
            return childJsons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the text and click listener are set again on every bind to
            // match the current position.
            if (convertView == null) {
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.resouce_child_list, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.child_tv);
            // Titles are wrapped in 《》 for display.
            textView.setText("《" + childJsons.get(position).getChildTitle() + "》");
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reuses the intent that launched this activity, adds the poem ID under "ID",
                    // and returns it with TANGSHI_INTENT_CODE.
                    Intent intent = getIntent();
                    intent.putExtra("ID", childJsons.get(position).getChildID());
                    setResult(TANGSHI_INTENT_CODE, intent);
                    finish();
                }
            });
            return convertView;
        }

        /**
         * Replaces the list reference, then notifyDataSetChanged makes the ListView redraw from
         * the new data.
         */
        public void setChildJsons(List<TangChildJson> data) {
            childJsons = data;
            notifyDataSetChanged();
        }
    }

    /**
     * Category list for the left pane. Each row shows a kind or an author depending on isByAuthor,
     * highlights the row at select_num, and starts the child load when tapped.
     */
    class MenuListadapter extends BaseAdapter {
        private Context mcontext;
        private List<TangMenuJson> menuJsons = new ArrayList<TangMenuJson>();

        public MenuListadapter(Context context, List<TangMenuJson> datas) {
            this.menuJsons = datas;
            this.mcontext = context;
        }

        @Override
        public int getCount() {
            return menuJsons.size();
        }

        @Override
        public Object getItem(int position) {
            return menuJsons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.resouce_menu_list, null);
            }
            Log.d("=== ", "compress ID:" + menuJsons.get(position).getMenuID());
            Log.d("=== ", "compress KIND:" + menuJsons.get(position).getMenuKind());
            TextView textView = (TextView) convertView.findViewById(R.id.menu_tv);
            if (!isByAuthor) {
                textView.setText(menuJsons.get(position).getMenuKind());
            } else {
                textView.setText(menuJsons.get(position).getMenuAuthor());
            }
            // Every row is rebound after notifyDataSetChanged, so only the row at select_num keeps
            // the selected drawable and the rest revert to white.
            if (select_num == position) {
                convertView.setBackgroundResource(R.drawable.choose_item_selected);
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }
            // getView runs only when the list has rows, so row 0 is read only when it exists. An
            // empty menu leaves isFirst set until a non-empty one arrives.
            if (isFirst) {
                if (!isByAuthor) {
                    getChildListJson(menuJsons.get(0).getMenuID(), isByAuthor);
                } else {
                    getChildListJson(menuJsons.get(0).getMenuAuthor(), isByAuthor);
                }
                isFirst = false;
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Records the tapped row, then redraws so the highlight moves before this
                    // category's poems load.
                    select_num = position;
                    Log.d("=== ", "compress ID:" + menuJsons.get(position).getMenuID());
                    Log.d("=== ", "compress KIND:" + menuJsons.get(position).getMenuKind());
                    menuListadapter.notifyDataSetChanged();
                    if (!isByAuthor) {
                        getChildListJson(menuJsons.get(position).getMenuID(), isByAuthor);
                    } else {
                        getChildListJson(menuJsons.get(position).getMenuAuthor(), isByAuthor);
                    }
                }
            });
            return convertView;
        }

        public void setMenuJsons(List<TangMenuJson> data) {
            menuJsons = data;
            notifyDataSetChanged();
        }
    }

}
