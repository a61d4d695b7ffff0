/*
 * Binds MainCategoryFragment's three view fields from the inflated root by id and type. unbind
 * clears them again.
 */
package com.garvebex.drama.ui.user.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.garvebex.drama.R;

public class MainCategoryFragment_ViewBinding implements Unbinder {
    public MainCategoryFragment target;


    @UiThread
    public MainCategoryFragment_ViewBinding(MainCategoryFragment target, View source) {
        this.target = target;
        // Each lookup finds the view by id and casts it. The quoted field name is used in the
        // error raised when the view is missing or has the wrong type.
        target.category_coll = Utils.findRequiredViewAsType(source,
                R.id.category_coll, "field 'category_coll'", RecyclerView.class);
        target.book_coll = Utils.findRequiredViewAsType(source,
                R.id.book_coll, "field 'book_coll'", RecyclerView.class);
        target.smartRefreshLayoutView = Utils.findRequiredViewAsType(source,
                R.id.smartRefreshLayout_view, "field 'smartRefreshLayoutView'", SmartRefreshLayout.class);
    }


    @Override
    public void unbind() {
        // unbind works once: a second call throws IllegalStateException. Afterwards the fragment's
        // view fields are null, which its null checks on smartRefreshLayoutView handle.
        MainCategoryFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.category_coll = null;
            target.book_coll = null;
            target.smartRefreshLayoutView = null;
        }
    }
}
