/*
 * A ViewPager with one image page per ad. setAdsList fills imageUrls from each ad's img_url and
 * rebuilds the pages. The slide runnable moves to the next page and reposts itself every 4
 * seconds, but only while there are two or more images and the view is attached.
 */
package com.dradevex.etongbao.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** Slide ads: one page per ad item (its "img_url" is shown), turning every 4 s when there are several. */
public class AdsView extends ViewPager {

	private static final long SLIDE_INTERVAL = 4000;
	private final List<String> imageUrls = new ArrayList<String>();

	private final Runnable slide = new Runnable() {
		@Override
		public void run() {
			// The modulo wraps the last page back to the first: with 3 images, page 2 goes to page
			// 0.
			setCurrentItem((getCurrentItem() + 1) % imageUrls.size());
			postDelayed(this, SLIDE_INTERVAL);
		}
	};

	public AdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The image is loaded only once the image loader has been initialised; before that
				// the page stays blank.
				if (ImageLoader.getInstance().isInited()) {
					ImageLoader.getInstance().displayImage(imageUrls.get(position), iv);
				}
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new list
				// replaces the old images.
				return POSITION_NONE;
			}
		});
	}

	/** null clears the ads. */
	public void setAdsList(List<?> ads) {
		imageUrls.clear();
		if (ads != null) {
			for (Object ad : ads) {
				// Each ad is converted to JSON, and any item that doesn't become a JSON object is
				// skipped.
				Object json = JSON.toJSON(ad);
				if (json instanceof JSONObject) {
					imageUrls.add(((JSONObject) json).getString("img_url"));
				}
			}
		}
		getAdapter().notifyDataSetChanged();
		startSliding();
	}

	private void startSliding() {
		// Removing the pending slide first keeps at most one queued after repeated calls.
		removeCallbacks(slide);
		if (imageUrls.size() > 1) {
			postDelayed(slide, SLIDE_INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startSliding();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(slide);
		super.onDetachedFromWindow();
	}
}
