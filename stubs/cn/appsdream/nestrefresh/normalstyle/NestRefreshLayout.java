// Stands in for NestRefresh cn.appsdream.nestrefresh.normalstyle.NestRefreshLayout: the inflatable refresh layout.
package cn.appsdream.nestrefresh.normalstyle;

import android.content.Context;
import android.util.AttributeSet;

import cn.appsdream.nestrefresh.base.AbsRefreshLayout;

public class NestRefreshLayout extends AbsRefreshLayout {
    public NestRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
