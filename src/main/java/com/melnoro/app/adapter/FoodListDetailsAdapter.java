/*
 * Shows a recipe schedule grouped by day. The constructor folds the flat entries into one item per
 * date string, each holding its dishes in input order. getView shows the date in bold and fills
 * the row's container with one category/detail view per dish, clearing old children first because
 * rows are recycled. Date strings combine the formatted day with a weekday mark.
 */
package com.melnoro.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.app.R;
import com.melnoro.app.mode.json.FoodListContentJson;
import com.melnoro.app.util.JytUtil;
import com.melnoro.app.util.TimeRender;

import java.util.ArrayList;

/**
 * 食谱详情的ListView的adapter
 */
public class FoodListDetailsAdapter extends BaseAdapter {
	
	private Context mContext = null;
	private ArrayList<FoodListItem> mFoodListItems = new ArrayList<FoodListItem>();
	
	public FoodListDetailsAdapter(Context context, ArrayList<FoodListContentJson> jsons) {
		
		this.mContext = context;
		
		mFoodListItems = getFoodListItems(jsons);
	}

	@Override
	public int getCount() {
		return mFoodListItems.size();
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		FoodListItem item = mFoodListItems.get(position);
		
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.food_list_details_item, null);
		}
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.food_list_details_layout);
		
		TextView date = (TextView) convertView.findViewById(R.id.date_tv);
		date.getPaint().setFakeBoldText(true);
		date.setText(item.date);
		
		setText(item.items, layout);

		// The background depends on the row's position and the total count.
		JytUtil.getInstance().setNoClickItemBackground(position, convertView, mFoodListItems.size());
		
		return convertView;
	}
	
	private void setText(ArrayList<FoodListContentItem> items, LinearLayout layout) {
		
		// Required because a recycled convertView still holds the previous date's dish views.
		layout.removeAllViews();
		
		int size = items.size();
		
		for(int i = 0; i < size; i++) {
			FoodListContentItem item = items.get(i);
			DetailsView view = new DetailsView(mContext);
			view.category.setText(item.type_name);
			view.content.setText(item.detail);
			
			// Only the last dish's content loses its padding.
			if(i == size - 1) {
				view.content.setPadding(0, 0, 0, 0);
			}
			layout.addView(view);
		}
		
	}

	/**
	 * Groups entries by formatted date, keeping the first-seen order of dates. Example: entries on
	 * days A, B, A yield two items, A with two dishes and B with one. The empty-list branch
	 * handles the first date; later dates are found by a linear search over the groups built so
	 * far.
	 */
	private ArrayList<FoodListItem> getFoodListItems(ArrayList<FoodListContentJson> jsons) {
		
		ArrayList<FoodListItem> food_list_items = new ArrayList<FoodListItem>();
		
		for(FoodListContentJson json : jsons) {
			
			// Two timestamps on the same calendar day give the same key, so they share one item.
			String date = getDate(json.getCookDay());
			
			if(food_list_items.isEmpty()) {
				FoodListItem list_item = new FoodListItem();
				FoodListContentItem list_content_item = new FoodListContentItem();
				list_item.date = date;
				list_content_item.detail = json.getCookDetail();
				list_content_item.type_name = json.getCookTypeName();
				list_item.items.add(list_content_item);
				food_list_items.add(list_item);
			}
			else {
				boolean isNewDate = true;
				FoodListContentItem list_content_item = new FoodListContentItem();
				list_content_item.detail = json.getCookDetail();
				list_content_item.type_name = json.getCookTypeName();
				for(FoodListItem foodListItem : food_list_items) {
					if(foodListItem.date.equals(date)) {
						foodListItem.items.add(list_content_item);
						isNewDate = false;
						break;
					}
				}
				
				if(isNewDate) {
					FoodListItem foodListItem = new FoodListItem();
					foodListItem.date = date;
					foodListItem.items.add(list_content_item);
					food_list_items.add(foodListItem);
				}
			}
		}
		
		return food_list_items;
	}

	private String getDate(long time) {
		String date = TimeRender.getInstance().getSDate(time, "yyyy/MM/dd");
		int week = TimeRender.getInstance().dayForWeek(time);
		// dayForWeek values 1 to 7 map to the Monday through Sunday marks; any other value falls
		// back to the Monday mark.
		switch (week) {
		case 1:
			date += "(一)";
			break;
		case 2:
			date += "(二)";
            break;
		case 3:
			date += "(三)";
			break;
		case 4:
			date += "(四)";
			break;
		case 5:
			date += "(五)";
			break;
		case 6:
			date += "(六)";
			break;
		case 7:
			date += "(日)";
			break;
		default:
			date += "(一)";
			break;
		}
		return date;
	}

	class FoodListItem {
		String date = null;
		ArrayList<FoodListContentItem> items = new ArrayList<FoodListDetailsAdapter.FoodListContentItem>();
	}
	
	class FoodListContentItem {
		String detail = null;
		String type_name = null;//类型名称
	}
	
	class DetailsView extends LinearLayout {
        TextView category = null;
        TextView content = null;

		public DetailsView(Context context) {
			super(context);
			// The inflated layout must be added before the lookups, since findViewById searches
			// this view's children.
			View view = View.inflate(context, R.layout.food_detail_layout, null);
			addView(view);
			
			category = (TextView) findViewById(R.id.category_tv);
			content = (TextView) findViewById(R.id.content_tv);
		}		
	}
}
