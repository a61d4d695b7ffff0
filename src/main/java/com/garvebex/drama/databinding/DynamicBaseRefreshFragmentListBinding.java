/*
 * View binding whose root is a MySmartRefreshLayout; getRoot() returns the public rootView field,
 * which stays null until something assigns it.
 */
package com.garvebex.drama.databinding;

import androidx.viewbinding.ViewBinding;

import com.garvebex.drama.widget.refresh.MySmartRefreshLayout;

public final class DynamicBaseRefreshFragmentListBinding implements ViewBinding {
    public MySmartRefreshLayout rootView;

    @Override
    public MySmartRefreshLayout getRoot() {
        return this.rootView;
    }

}
