/*
 * Shows one food-list notice. onCreate reads a NoticeBean from the launching intent and turns its
 * description, a JSON array of encoded entries, into FoodListContentJson items. It hands those
 * items to FoodListDetailsAdapter to fill the list. A FootListHead header above the rows shows the
 * notice's title, creator and formatted release time from the same mBean, so the bean must be set
 * before the header is built.
 */
package com.melnoro.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melnoro.app.adapter.FoodListDetailsAdapter;
import com.melnoro.app.mode.json.FoodListContentJson;
import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.NoticeBean;
import com.melnoro.app.util.TimeRender;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FoodListDetailsActivity extends BaseActivity {
    private NoticeBean mBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_list_details_activity);

        Intent intent = getIntent();
        // The intent must carry a NoticeBean under SEND_NOTICE_BEAN, because the parsing below and
        // the header both dereference it.
        mBean = (NoticeBean) intent.getSerializableExtra(JytUtil.getInstance().SEND_NOTICE_BEAN);
        // 获取已编辑内容
        Gson gson = new Gson();
        // 食材添加内容
        ArrayList<FoodListContentJson> jsons = new ArrayList<FoodListContentJson>();

        try {
            // The description holds a JSON array whose elements are strings, and Gson decodes each
            // one into a FoodListContentJson in array order.
            JSONArray array = new JSONArray(mBean.getDescription());
            for (int i = 0; i < array.length(); i++) {
                FoodListContentJson json = gson.fromJson(array.getString(i), FoodListContentJson.class);
                jsons.add(json);
            }
        } catch (JSONException e) {
            // A JSONException stops the loop, but items added before it stay, so the list shows
            // whatever was collected, possibly nothing.
            e.printStackTrace();
        }
        BaseTitleView title_view = (BaseTitleView) findViewById(R.id.titleview);
        ListView inform = (ListView) findViewById(R.id.inform_lv);

        title_view.setLeftButtonVisibility(View.VISIBLE);
        title_view.getLeftButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title_view.setTitle(R.string.food_list);

        FootListHead head = new FootListHead(getApplicationContext());

        // The header is added before setAdapter, as older ListView versions require for header
        // views.
        inform.addHeaderView(head);

        FoodListDetailsAdapter adapter = new FoodListDetailsAdapter(getApplicationContext(), jsons);
        inform.setAdapter(adapter);

    }

    /**
     * 头部提示布局
     */
    class FootListHead extends RelativeLayout {
        TextView title = null;
        TextView promulgator = null;
        TextView release_time = null;

        public FootListHead(Context context) {
            super(context);
            View view = View.inflate(context, R.layout.foot_list_details_head, null);
            addView(view);

            // These lookups search this view's own children, that is, the head layout inflated and
            // added just above.
            title = (TextView) findViewById(R.id.title_tv);
            promulgator = (TextView) findViewById(R.id.promulgator_tv);
            release_time = (TextView) findViewById(R.id.release_time_tv);

            title.setText(mBean.getTitle());

            // The date is mBean's datetime reformatted by TimeRender, and it and the creator fill
            // placeholders in the string resources through String.format.
            String date = TimeRender.getInstance().transitionYYYYMMDD(mBean.getDatetime());
            promulgator.setText(String.format(getResources().getString(R.string.promulgator), mBean.getCreater()));
            release_time.setText(String.format(getResources().getString(R.string.release_time), date));

        }
    }
}
