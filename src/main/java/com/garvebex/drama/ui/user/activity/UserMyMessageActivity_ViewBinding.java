/*
 * Binds the message screen's layout to UserMyMessageActivity. The message and notice text tabs are
 * stored in the activity, and both send debounced clicks to its onViewClicked. The view pager and
 * the four image views are only stored. The two clickable views are also held here so unbind can
 * remove their listeners after nulling the activity's fields, and unbind throws if it is called a
 * second time.
 */
package com.garvebex.drama.ui.user.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvebex.drama.R;

public class UserMyMessageActivity_ViewBinding implements Unbinder {
  public UserMyMessageActivity target;

  public View messageView;

  public View noticeView;

  @UiThread
  public UserMyMessageActivity_ViewBinding(final UserMyMessageActivity target, View source) {
    this.target = target;

    View view;
    // castView checks that the found view is a TextView before assigning it. The lookup before it
    // throws if the id is absent, quoting both the field and the method name.
    view = Utils.findRequiredView(source, R.id.textView_message, "field 'textViewMessage' and method 'onViewClicked'");
    target.textViewMessage = Utils.castView(view, R.id.textView_message, "field 'textViewMessage'", TextView.class);
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_notice, "field 'textViewNotice' and method 'onViewClicked'");
    target.textViewNotice = Utils.castView(view, R.id.textView_notice, "field 'textViewNotice'", TextView.class);
    noticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The pager and the indicator images get no listeners, so unbind only has to null their
    // fields.
    target.viewPagerMyMessage = Utils.findRequiredViewAsType(source, R.id.viewPager_my_message, "field 'viewPagerMyMessage'", ViewPager.class);
    target.imageViewMsgPoint1 = Utils.findRequiredViewAsType(source, R.id.imageView_msgPoint1, "field 'imageViewMsgPoint1'", ImageView.class);
    target.imageViewMsgPoint4 = Utils.findRequiredViewAsType(source, R.id.imageView_msgPoint4, "field 'imageViewMsgPoint4'", ImageView.class);
    target.imageViewChooseArea1 = Utils.findRequiredViewAsType(source, R.id.imageView_choose_area1, "field 'imageViewChooseArea1'", ImageView.class);
    target.imageViewChooseArea4 = Utils.findRequiredViewAsType(source, R.id.imageView_choose_area4, "field 'imageViewChooseArea4'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserMyMessageActivity target = this.target;
    // A null target means unbind already ran; failing here stops the listener removal below from
    // running on views that are already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewMessage = null;
    target.textViewNotice = null;
    target.viewPagerMyMessage = null;
    target.imageViewMsgPoint1 = null;
    target.imageViewMsgPoint4 = null;
    target.imageViewChooseArea1 = null;
    target.imageViewChooseArea4 = null;

    messageView.setOnClickListener(null);
    messageView = null;
    noticeView.setOnClickListener(null);
    noticeView = null;
  }
}
