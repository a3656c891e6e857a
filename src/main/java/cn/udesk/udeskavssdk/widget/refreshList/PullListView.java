/*
 * ListView carrying two flags that PullToRefreshLayout reads to decide whether a pull down at the
 * top triggers refresh and a pull up at the bottom triggers load-more; both start enabled.
 */
package cn.udesk.udeskavssdk.widget.refreshList;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * PullToRefreshLayout 中的列表，决定是否允许下拉刷新 / 上拉加载
 */
public class PullListView extends ListView {
    public boolean pullDownEnable = true;
    public boolean pullUpEnable = true;

    public PullListView(Context context) {
        super(context);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullDownEnable(boolean pullDownEnable) {
        this.pullDownEnable = pullDownEnable;
    }

    public void setPullUpEnable(boolean pullUpEnable) {
        this.pullUpEnable = pullUpEnable;
    }
}
