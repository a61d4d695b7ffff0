/*
 * Binds the feedback screen's layout to UserMyFeedBackActivity. The constructor looks up each
 * required view by id in source and stores it in the activity's fields. It also gives the picture
 * panel, the picture image and the send button debounced click listeners that all call the
 * activity's onViewClicked. Those three clickable views are also kept in this object's own fields,
 * because unbind needs them to detach the listeners after it has nulled the activity's fields. The
 * constructor must run before the activity touches its bound fields, and unbind may run only once.
 */
package com.garvebex.drama.ui.user.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.garvebex.drama.R;
import com.garvebex.drama.view.ReboundScrollView;
import com.garvebex.drama.widget.refresh.MySmartRefreshLayout;

public class UserMyFeedBackActivity_ViewBinding implements Unbinder {
  public UserMyFeedBackActivity target;

  public View picDetailPanelView;

  public View picDetailIvView;

  public View sendMessageView;

  @UiThread
  public UserMyFeedBackActivity_ViewBinding(final UserMyFeedBackActivity target, View source) {
    this.target = target;

    View view;
    // Each required-view lookup throws if the id is missing from source, and the quoted text names
    // the field or method in that error; the AsType form also checks the view's class.
    target.recyclerViewFeedback = Utils.findRequiredViewAsType(source, R.id.recyclerView_feedback, "field 'recyclerViewFeedback'", RecyclerView.class);
    target.editTextReplyContent = Utils.findRequiredViewAsType(source, R.id.editText_replyContent, "field 'editTextReplyContent'", EditText.class);
    target.scrollViewFeedback = Utils.findRequiredViewAsType(source, R.id.scrollView_feedback, "field 'scrollViewFeedback'", ReboundScrollView.class);
    target.smartRefreshLayoutBaseList = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout_baseList, "field 'smartRefreshLayoutBaseList'", MySmartRefreshLayout.class);
    target.iv_return = Utils.findRequiredView(source, R.id.iv_return, "field 'iv_return'");
    target.imageView_addPic = Utils.findRequiredViewAsType(source, R.id.imageView_addPic, "field 'imageView_addPic'", ImageView.class);
    target.relativeLayout_bottomView = Utils.findRequiredView(source, R.id.relativeLayout_bottomView, "field 'relativeLayout_bottomView'");
    // This view is both stored and made clickable, so it is kept in picDetailPanelView as well.
    // The debounced listener ignores a repeat click that arrives before the previous one has been
    // handled.
    view = Utils.findRequiredView(source, R.id.pic_detail_panel, "field 'pic_detail_panel' and method 'onViewClicked'");
    target.pic_detail_panel = view;
    picDetailPanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pic_detail_iv, "field 'pic_detail_iv' and method 'onViewClicked'");
    target.pic_detail_iv = Utils.castView(view, R.id.pic_detail_iv, "field 'pic_detail_iv'", ImageView.class);
    picDetailIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", LottieAnimationView.class);
    // The send button has no field in the activity, so sendMessageView is the only reference to
    // it; unbind uses it to remove the listener.
    view = Utils.findRequiredView(source, R.id.imageView_sendMessage, "method 'onViewClicked'");
    sendMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserMyFeedBackActivity target = this.target;
    // Clearing target first makes a second call fail here instead of dereferencing listener fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewFeedback = null;
    target.editTextReplyContent = null;
    target.scrollViewFeedback = null;
    target.smartRefreshLayoutBaseList = null;
    target.iv_return = null;
    target.imageView_addPic = null;
    target.relativeLayout_bottomView = null;
    target.pic_detail_panel = null;
    target.pic_detail_iv = null;
    target.mLoading = null;

    picDetailPanelView.setOnClickListener(null);
    picDetailPanelView = null;
    picDetailIvView.setOnClickListener(null);
    picDetailIvView = null;
    sendMessageView.setOnClickListener(null);
    sendMessageView = null;
  }
}
