/*
 * Connects the feedback activity to its layout. The constructor looks up each required view by id
 * and stores it in the matching field of the target. It also attaches a debounced click listener
 * to the commit text that forwards to onViewClicked. unbind reverses this by clearing every field
 * and the listener, so it has to come after the constructor and can run only once.
 */
package com.garvebex.drama.ui.user.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.garvebex.drama.R;

public class UserHelpFeedBackActivity_ViewBinding implements Unbinder {
  public UserHelpFeedBackActivity target;

  /**
   * Kept apart from the target's field so unbind can still detach the click listener after the
   * target's fields are cleared.
   */
  public View commitTextView;

  @UiThread
  public UserHelpFeedBackActivity_ViewBinding(final UserHelpFeedBackActivity target, View source) {
    this.target = target;

    View view;
    target.editTextInputQuestionDes = Utils.findRequiredViewAsType(source, R.id.editText_input_questionDes, "field 'editTextInputQuestionDes'", EditText.class);
    // The description names both the field and the method, so the error for a missing view
    // mentions both.
    view = Utils.findRequiredView(source, R.id.textView_commitText, "field 'textViewCommitText' and method 'onViewClicked'");
    target.textViewCommitText = Utils.castView(view, R.id.textView_commitText, "field 'textViewCommitText'", TextView.class);
    commitTextView = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so rapid taps do not
    // call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", LottieAnimationView.class);
    target.picsRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_pics, "field 'picsRecycleView'", RecyclerView.class);
    target.ivReturn = Utils.findRequiredViewAsType(source, R.id.iv_return, "field 'ivReturn'", ImageView.class);
    target.etInputEmail = Utils.findRequiredViewAsType(source, R.id.et_input_email, "field 'etInputEmail'", EditText.class);
    target.panel_goFeedbackList = Utils.findRequiredView(source, R.id.panel_goFeedbackList, "field 'panel_goFeedbackList'");
    target.tv_goFeedbackList = Utils.findRequiredView(source, R.id.tv_goFeedbackList, "field 'tv_goFeedbackList'");
    target.iv_goFeedbackList = Utils.findRequiredView(source, R.id.iv_goFeedbackList, "field 'iv_goFeedbackList'");
    target.tv_char_num = Utils.findRequiredViewAsType(source, R.id.tv_char_num, "field 'tv_char_num'", TextView.class);
  }

  @Override
  public void unbind() {
    UserHelpFeedBackActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextInputQuestionDes = null;
    target.textViewCommitText = null;
    target.mLoading = null;
    target.picsRecycleView = null;
    target.ivReturn = null;
    target.etInputEmail = null;
    target.panel_goFeedbackList = null;
    target.tv_goFeedbackList = null;
    target.iv_goFeedbackList = null;
    target.tv_char_num = null;

    commitTextView.setOnClickListener(null);
    commitTextView = null;
  }
}
