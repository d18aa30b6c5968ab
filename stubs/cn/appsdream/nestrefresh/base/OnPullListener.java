// Stands in for NestRefresh cn.appsdream.nestrefresh.base.OnPullListener: told of a pull-to-refresh or load-more.
package cn.appsdream.nestrefresh.base;

public interface OnPullListener {
    void onRefresh(AbsRefreshLayout refreshLayout);

    void onLoading(AbsRefreshLayout refreshLayout);
}
