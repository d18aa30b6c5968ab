/*
 * Holds a zero-height header text above a ListView whose last row is a footer. A downward drag at
 * the top of the list is intercepted and grows the header by half the drag; releasing at 60 dp or
 * more starts a refresh. Reaching the last row calls onMore unless load-more is closed, a load is
 * already running, or a refresh is on. The refreshing and loadingMore flags stay set until the
 * owner's notify calls clear them.
 */
package com.dradevex.etongbao.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-down refresh (header) and load-more at the end (footer). The owner ends a refresh with
 * notifyRefreshComplete(), a load with notifyDidMore(), and turns load-more off/on with notifyCloseLoadMore(true/false).
 */
public class RefreshableListViewWrapper extends LinearLayout {

	public interface OnPullListener {
		void onRefresh();

		void onMore();
	}

	private final ListView listView;
	private final TextView header;
	private final TextView footer;
	private final int touchSlop;
	private final int refreshDistance;
	private OnPullListener listener;
	private boolean refreshing;
	private boolean loadingMore;
	private boolean loadMoreClosed;
	private float downY;
	private boolean pulling;

	public RefreshableListViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels, for example 180 px at density 3; the header must reach this height to
		// refresh.
		refreshDistance = (int) (60 * density);

		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		addView(header, LayoutParams.MATCH_PARENT, 0);

		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout footerBox = new LinearLayout(context);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
		footer.setText("加载更多...");
		footerBox.addView(footer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The footer is added as a non-selectable row, so it counts in the total that onScroll
		// sees.
		listView.addFooterView(footerBox, null, false);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Fires when the last row, the footer included, is on screen. total > 1 requires
				// at least one data row besides the footer, so an empty list never loads more.
				if (visible > 0 && first + visible >= total && total > 1) {
					loadMore();
				}
			}
		});
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnPullDownListener(OnPullListener listener) {
		this.listener = listener;
	}

	public void notifyRefreshComplete() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void notifyDidMore() {
		loadingMore = false;
		footer.setText("加载更多...");
	}

	public void notifyCloseLoadMore(boolean close) {
		loadMoreClosed = close;
		// Closing or reopening load-more also ends any load in progress and resets the footer
		// text.
		loadingMore = false;
		footer.setText("加载更多...");
		footer.setVisibility(close ? View.GONE : View.VISIBLE);
	}

	private void loadMore() {
		if (loadMoreClosed || loadingMore || refreshing || listener == null) {
			return;
		}
		loadingMore = true;
		footer.setText("正在加载...");
		listener.onMore();
	}

	private void refresh() {
		refreshing = true;
		setHeaderHeight(refreshDistance);
		header.setText("正在刷新...");
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private boolean atTop() {
		// The list counts as at the top when it has no children, or when its first row is position
		// 0 and has not scrolled above the top padding.
		return listView.getChildCount() == 0
				|| (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing
				&& ev.getY() - downY > touchSlop && atTop()) {
			pulling = true;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			return super.onTouchEvent(ev);
		}
		// Halving the finger's travel makes the header lag behind it: a 240 px drag shows a 120 px
		// header. An upward drag is clamped to 0.
		int distance = (int) Math.max(0, (ev.getY() - downY) / 2);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				setHeaderHeight(distance);
				header.setText(distance >= refreshDistance ? "松开刷新" : "下拉刷新");
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pulling = false;
				// Only a release past the threshold refreshes; a cancel or a short pull collapses
				// the header.
				if (distance >= refreshDistance && ev.getAction() == MotionEvent.ACTION_UP) {
					refresh();
				} else {
					setHeaderHeight(0);
				}
				break;
		}
		return true;
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
	}
}
