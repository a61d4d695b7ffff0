/*
 * Binds UserMyMessageFragment's list, refresh layout and empty view by id from the inflated source
 * view. ButterKnife fails at bind time if a view is missing or has another type. unbind nulls
 * those three fields once and throws IllegalStateException if it is called again.
 */
package com.garvebex.drama.ui.user.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvebex.drama.R;
import com.garvebex.drama.commonlib.view.CustomEmptyView;
import com.garvebex.drama.widget.refresh.MySmartRefreshLayout;

public class UserMyMessageFragment_ViewBinding implements Unbinder {
    public UserMyMessageFragment target;

    @UiThread
    public UserMyMessageFragment_ViewBinding(UserMyMessageFragment target, View source) {
        this.target = target;

        // initViews and initData call methods on these fields, so they must be bound before those
        // methods run.
        target.recyclerViewBaseList = Utils.findRequiredViewAsType(source, R.id.recyclerView_baseList, "field 'recyclerViewBaseList'", RecyclerView.class);
        target.smartRefreshLayoutBaseList = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout_baseList, "field 'smartRefreshLayoutBaseList'", MySmartRefreshLayout.class);
        target.customEmptyView = Utils.findRequiredViewAsType(source, R.id.customEmptyView, "field 'customEmptyView'", CustomEmptyView.class);
    }

    @Override
    public void unbind() {
        final UserMyMessageFragment target = this.target;
        // Clearing target here is what lets a second unbind be detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared."); else this.target=null;


        target.recyclerViewBaseList = null;
        target.smartRefreshLayoutBaseList = null;
        target.customEmptyView = null;

    }
}
