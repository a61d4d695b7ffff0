/*
 * Connects UserBookShelfTopFragment to its inflated layout. The constructor finds the cover, title
 * and description views by id in the source view and stores them in the fragment's fields. It also
 * sends taps on the cover to onViewClicked through a debouncing listener. unbind undoes all of
 * this exactly once.
 */
package com.garvebex.drama.ui.user.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.imageview.ShapeableImageView;
import com.garvebex.drama.R;

public class UserBookShelfTopFragment_ViewBinding implements Unbinder {
    public UserBookShelfTopFragment target;

    public View bookPicView;

    @UiThread
    public UserBookShelfTopFragment_ViewBinding(final UserBookShelfTopFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.imageView_bookPic, "field 'imageViewBookPic' and method 'onViewClicked'");
        target.imageViewBookPic = Utils.castView(view, R.id.imageView_bookPic, "field 'imageViewBookPic'", ShapeableImageView.class);
        // Keeps its own reference to the cover view, so that unbind can still remove the click
        // listener after the fragment's field has been nulled.
        bookPicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.textViewBookTitle = Utils.findRequiredViewAsType(source, R.id.textView_bookTitle, "field 'textViewBookTitle'", TextView.class);
        target.textViewBookDes = Utils.findRequiredViewAsType(source, R.id.textView_bookDes, "field 'textViewBookDes'", TextView.class);
    }

    @Override
    public void unbind() {
        final UserBookShelfTopFragment target = this.target;
        // Nulling target first makes the binding single-use: a later unbind finds null and throws
        // instead of clearing views a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared."); else this.target=null;


        target.imageViewBookPic = null;
        target.textViewBookTitle = null;
        target.textViewBookDes = null;

        // Uses the view kept in the constructor, not the fragment field cleared just above, to
        // remove the listener.
        bookPicView.setOnClickListener(null);
        bookPicView = null;
    }
}
