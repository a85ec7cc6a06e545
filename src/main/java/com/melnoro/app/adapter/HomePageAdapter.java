/*
 * Shows home-page notices in a list, each row with a sender, title, send time, a description, a
 * type icon and a day header. getView compares each item's day with the previous item's day to
 * decide whether the header shows, so items of one day share one header only when they sit next to
 * each other. TimeRender turns the stored "yyyy-MM-dd HH:mm:ss" timestamp into a day label and
 * into an "HH:mm" time. setNoticeBeans swaps the list and redraws.
 */
package com.melnoro.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.mode.json.HomePageNoticeJson;
import com.melnoro.app.mode.json.NoticeJson;
import com.melnoro.app.util.TimeRender;

import java.util.ArrayList;

public class HomePageAdapter extends BaseAdapter {

	// 上下文变量
	private Context mContext = null;
	private ArrayList<HomePageNoticeJson> mJsons = new ArrayList<HomePageNoticeJson>();

	// 构造函数，初始化列表
	public HomePageAdapter(Context context, ArrayList<HomePageNoticeJson> beans) {
		mContext = context;
		mJsons = beans;
	}

	@Override
	public int getCount() {
		return mJsons.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 加载数据与填充条目视图
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomePageNoticeJson json = mJsons.get(position);
		// 创建视图
		HolderView holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.home_page_adapter_item, null);
			holder = new HolderView();
			holder.mDateLayout = (LinearLayout) convertView.findViewById(R.id.date_layout);
			holder.mDateTv = (TextView) convertView.findViewById(R.id.date_tv);
			holder.mExistImgIv = (ImageView) convertView.findViewById(R.id.exist_img_iv);
			holder.mNoticeDetailsTv = (TextView) convertView.findViewById(R.id.notice_details_tv);
			holder.mNoticeImgIv = (ImageView) convertView.findViewById(R.id.notice_img_iv);
			holder.mNoticeTitleTv = (TextView) convertView.findViewById(R.id.notice_title_tv);
			holder.mSenderTv = (TextView) convertView.findViewById(R.id.sender_tv);
			holder.mSendTimeTv = (TextView) convertView.findViewById(R.id.send_time_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// 处理日期
		TimeRender timeRender = TimeRender.getInstance();
		String datetime = json.getDatetime();
		// The day label drives the header: two neighbouring items at 08:00 and 17:30 on the same
		// day give equal labels, so the second row hides its header.
		String date = timeRender.conversionOfDateFormats(datetime, "yyyy-MM-dd HH:mm:ss", "MM月dd日");

		// The first row has no predecessor, so its header always shows.
		if (position == 0) {
			holder.mDateLayout.setVisibility(View.VISIBLE);
			holder.mDateTv.setText(date);
		} else {
			String datetimeLast = mJsons.get(position - 1).getDatetime();
			String lastDate = timeRender.conversionOfDateFormats(datetimeLast, "yyyy-MM-dd HH:mm:ss", "MM月dd日");
			// If the previous date can't be converted, lastDate is null and the header is shown,
			// so a bad neighbour never hides a valid date.
			if (lastDate != null && date.equals(lastDate)) {
				holder.mDateLayout.setVisibility(View.GONE);
			} else {
				holder.mDateLayout.setVisibility(View.VISIBLE);
				holder.mDateTv.setText(date);
			}
		}
		
		// 处理通知详情
		String details = "";
		ArrayList<NoticeJson> jsons = json.getDescription();
		if (!jsons.isEmpty()) {
			// Keeps the latest description until an entry with a URL is found; with three entries
			// where only the second has a URL, details is the second one's text and the image
			// marker shows, while with no URL at all it is the third one's text and the marker
			// hides.
			for (NoticeJson noticeJson : jsons) {
				details = noticeJson.getDescription();
				if (TextUtils.isEmpty(noticeJson.getUrl())) {
					holder.mExistImgIv.setVisibility(View.GONE);
				} else {
					holder.mExistImgIv.setVisibility(View.VISIBLE);
					break;
				}
			}
		} else {
			holder.mExistImgIv.setVisibility(View.GONE);
		}
		
		// 处理通知类型
		String type = "";
		// Maps notice type codes 1, 2, 3 and 6 to a label and an icon; any other code leaves the
		// type label empty and sets no icon here.
		if (json.getNoticetype() == 1) {
			type = "家园通";
			holder.mNoticeImgIv.setImageResource(R.drawable.jyt_middle_icon);
		} else if (json.getNoticetype() == 3) {
			type = "班级通知";
			holder.mNoticeImgIv.setImageResource(R.drawable.class_inform_icon);
		} else if (json.getNoticetype() == 6) {
			type = "教学内容";
			holder.mNoticeImgIv.setImageResource(R.drawable.jiaoxue);
		} else if (json.getNoticetype() == 2) {
			type = "校园通知";
			holder.mNoticeImgIv.setImageResource(R.drawable.group_inform_icon);
		}
		
		holder.mNoticeDetailsTv.setText(details);
		holder.mNoticeTitleTv.setText(json.getTitle());
		holder.mSenderTv.setText(json.getCreater());
		
		holder.mSendTimeTv.setText(timeRender.conversionOfDateFormats(datetime, "yyyy-MM-dd HH:mm:ss", "HH:mm"));

		// The holder keeps the bound notice and its type label, so code holding the row view can
		// read them from its tag.
		holder.json = json;
		holder.mNoticeType = type;
		return convertView;
	}

	// 修改数据源，更新视图
	public void setNoticeBeans(ArrayList<HomePageNoticeJson> beans) {
		// Stores the given list itself, so later changes to that list show on the next redraw.
		mJsons = beans;
		notifyDataSetChanged();
	}

	public class HolderView {
		TextView mSendTimeTv;//发送时间
		TextView mSenderTv;//发送人
		TextView mNoticeTitleTv;//主题
		TextView mNoticeDetailsTv;//通知详情
		ImageView mExistImgIv;//是否存在图片
		ImageView mNoticeImgIv;//具体类型的通知对应不同的图片
		TextView mDateTv;
		LinearLayout mDateLayout;
		
		public HomePageNoticeJson json;
		public String mNoticeType;
	}
}
