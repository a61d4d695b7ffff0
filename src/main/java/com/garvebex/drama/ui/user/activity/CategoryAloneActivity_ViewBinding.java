/*
 * Binds the five view fields of CategoryAloneActivity from the inflated layout and sets them back
 * to null on unbind.
 */
package com.garvebex.drama.ui.user.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.garvebex.drama.R;

public class CategoryAloneActivity_ViewBinding implements Unbinder {
    public CategoryAloneActivity target;

    /**
     * Looks up each view by id and casts it to the field's type. findRequiredViewAsType throws
     * when a view is missing or of the wrong type, naming the field in the message.
     */
    @UiThread
    public CategoryAloneActivity_ViewBinding(CategoryAloneActivity target, View source) {
        this.target = target;

        target.category_coll = Utils.findRequiredViewAsType(source, R.id.category_coll, "field 'category_coll'", RecyclerView.class);
        target.book_coll = Utils.findRequiredViewAsType(source, R.id.book_coll, "field 'book_coll'", RecyclerView.class);
        target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
        target.search_bar_return = Utils.findRequiredViewAsType(source, R.id.search_bar_return, "field 'search_bar_return'", ImageView.class);
        target.smartRefreshLayoutView = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout_view, "field 'smartRefreshLayoutView'", SmartRefreshLayout.class);
    }

    /**
     * Can run only once: a second call throws IllegalStateException because target is already
     * null. Nulling the fields releases the activity's references to the views.
     */
    @Override
    public void unbind() {
        CategoryAloneActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.category_coll = null;
        target.book_coll = null;
        target.tv_search = null;
        target.search_bar_return = null;
        target.smartRefreshLayoutView = null;
    }
}
