/*
 * Binds UserWalletRecordFragment's record list, tip text and refresh layout by id from the
 * inflated source view. ButterKnife fails at bind time if a view is missing or has the wrong type.
 * unbind clears the three fields once, and a second call throws IllegalStateException.
 */
package com.garvebex.drama.ui.user.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.garvebex.drama.R;

public class UserWalletRecordFragment_ViewBinding implements Unbinder {
    public UserWalletRecordFragment target;

    @UiThread
    public UserWalletRecordFragment_ViewBinding(UserWalletRecordFragment target, View source) {
        this.target = target;

        target.recyclerViewBaseList = Utils.findRequiredViewAsType(source, R.id.recyclerView_baseList, "field 'recyclerViewBaseList'", RecyclerView.class);
        target.textViewShowTips = Utils.findRequiredViewAsType(source, R.id.textView_showTips, "field 'textViewShowTips'", TextView.class);
        // The refresh layout is looked up by the id smartRefreshLayout_recordsConsumption but
        // stored in smartRefreshLayoutBaseList, the field that the fragment's listeners and
        // callbacks use.
        target.smartRefreshLayoutBaseList = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout_recordsConsumption, "field 'smartRefreshLayoutBaseList'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        final UserWalletRecordFragment target = this.target;
        // Nulling target before clearing the fields makes the binding single-use.
        if (target == null) throw new IllegalStateException("Bindings already cleared."); else this.target=null;


        target.recyclerViewBaseList = null;
        target.textViewShowTips = null;
        target.smartRefreshLayoutBaseList = null;
    }
}
