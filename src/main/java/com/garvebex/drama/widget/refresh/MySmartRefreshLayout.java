/*
 * A SmartRefreshLayout that, when inflated with attributes, adds MyHeaderView as its first child
 * and registers CustomFooter as the default footer. The one-argument constructor does none of this
 * and leaves headerView null.
 */
package com.garvebex.drama.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;

/**
 * 封装下拉控件
 */
public class MySmartRefreshLayout extends SmartRefreshLayout {

    public MyHeaderView headerView;

    public MySmartRefreshLayout(Context context) {
        super(context);
    }

    public MySmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new MyHeaderView(context);
        // Index 0 places the header before any content children declared in XML.
        addView(headerView, 0);
        finishRefresh(6000);
        finishLoadMore(6000);
        // The creator is static, so it applies to every SmartRefreshLayout created afterward, and
        // it is registered again each time this constructor runs.
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new CustomFooter(context);
            }
        });
    }
}
