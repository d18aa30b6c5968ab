package com.dradevex.etongbao.widget.pullrefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击底部加载更多的列表
 */
public class RefreshableListViewWrapper extends SwipeRefreshLayout {

    private ListView listView;
    private TextView footer;
    private OnPullListener onPullListener;
    private boolean isLoadingMore = false;

    public RefreshableListViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 30, 0, 30);
        footer.setText("加载更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoadingMore && onPullListener != null) {
                    isLoadingMore = true;
                    footer.setText("正在加载...");
                    onPullListener.onMore();
                }
            }
        });
        listView.addFooterView(footer, null, false);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onPullListener != null) {
                    notifyCloseLoadMore(false);
                    onPullListener.onRefresh();
                }
            }
        });
    }

    public ListView getListView() {
        return listView;
    }

    public void setOnPullDownListener(OnPullListener onPullListener) {
        this.onPullListener = onPullListener;
    }

    public void notifyRefreshComplete() {
        setRefreshing(false);
    }

    public void notifyDidMore() {
        isLoadingMore = false;
        footer.setText("加载更多");
    }

    /**
     * @param isClose true 没有更多数据, 隐藏加载更多
     */
    public void notifyCloseLoadMore(boolean isClose) {
        isLoadingMore = false;
        footer.setText("加载更多");
        footer.setVisibility(isClose ? View.GONE : View.VISIBLE);
    }

    public interface OnPullListener {
        void onRefresh();

        void onMore();
    }
}
