/*
 * Pages notice images in a ViewPager, one ImageViewLayout per URL, sized to the given width and
 * height. Local image paths arrive later through setImagePaths into a list kept index-aligned with
 * the URLs. Because getItemPosition returns POSITION_NONE, a notifyDataSetChanged from the caller
 * rebuilds every page so new paths show. Tapping a page calls the registered
 * onChangeShowLinstener.
 */
package com.melnoro.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.melnoro.app.preferences.JytPreferences;
import com.melnoro.app.ui.ImageViewLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticesItemAdapter extends PagerAdapter {
	@SuppressLint("UseSparseArrays")
	private HashMap<String, View> mViews = new HashMap<String, View>();
	private ArrayList<String> mUrls = new ArrayList<String>();
	private Activity mActivity = null;
    private ArrayList<String> mImagePaths = new ArrayList<String>();
    private int mWidth = 0;
    private int mHeight = 0;
    private int mImageSize = 0;

	public NoticesItemAdapter( Activity context,ArrayList<String> urls,int width,int height) {
		mActivity = context;
		mUrls = urls;
		mWidth = width;
		mHeight = height;

        // The maximum image length from preferences is passed with each path when a layout loads
        // it.
        mImageSize = JytPreferences.getInstance().getImageMaxLength();

        int size = urls.size();
        // One null slot per URL, so setImagePaths can set values by index and instantiateItem can
        // tell a missing path.
        for (int i = 0; i < size; i++) {
            mImagePaths.add(null);
        }
	}

    /**
     * A no-op default lets pages be tapped before any listener is set.
     */
    private onChangeShowLinstener mOnChangeShow = new onChangeShowLinstener() {
        @Override
        public void onChangeShow() {
        }
    };

    public void setOnChangeShowLinstener(onChangeShowLinstener l){
        mOnChangeShow = l;
    }

	@Override
	public int getCount() {
		return mUrls.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        ImageViewLayout layout = new ImageViewLayout(mActivity);
        layout.setWH(mWidth, mHeight);
        layout.setActivity(mActivity);
        try {
            // A page with no path yet is shown without an image.
            if (mImagePaths.get(position) != null) {
                layout.setImagePath(mImagePaths.get(position), mImageSize);
            }
            mViews.put(mUrls.get(position), layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnChangeShow.onChangeShow();
            }
        });
        ((ViewPager) container).addView(layout);
        return layout;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return super.getPageTitle(position);
	}
    
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

    public void setImagePaths(ArrayList<String> imagePaths) {
        // Does not redraw, so the caller has to call notifyDataSetChanged; the given list must be
        // no longer than the URL list, because set on an index past the prefilled slots throws.
        for (int i = 0; i < imagePaths.size(); i++) {
            mImagePaths.set(i, imagePaths.get(i));
        }
    }

    public interface onChangeShowLinstener {
        void onChangeShow();
    };
}
