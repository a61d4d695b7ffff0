/*
 * Binds the sign-in activity's views. The constructor looks up each view by resource id inside the
 * given root view and stores it in the matching activity field, and unbind() sets every one of
 * those fields back to null. The constructor has to run after the activity's layout is in place,
 * because every lookup is required, and unbind() may be called only once per binding.
 */
package com.garvebex.drama.ui.libraries.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvebex.drama.R;

public class SignInActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity: it stays set until unbind(), and null afterwards marks the bindings as
   * cleared.
   */
  public SignInActivity target;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the quoted field when the id is absent from
    // source or the view has another type. A layout change that drops or retypes one of these
    // views therefore breaks screen creation here.
    target.iv_return = Utils.findRequiredViewAsType(source, R.id.iv_return, "field 'iv_return'", ImageView.class);
    target.iv_tips = Utils.findRequiredViewAsType(source, R.id.iv_tips, "field 'iv_tips'", ImageView.class);
    target.signList = Utils.findRequiredViewAsType(source, R.id.signList, "field 'signList'", RecyclerView.class);
    target.readRewardListView = Utils.findRequiredViewAsType(source, R.id.read_reward_list, "field 'readRewardListView'", RecyclerView.class);
    target.tv_my_voucher_value = Utils.findRequiredViewAsType(source, R.id.tv_my_voucher_value, "field 'tv_my_voucher_value'", TextView.class);
    target.textView6 = Utils.findRequiredViewAsType(source, R.id.textView6, "field 'textView6'", TextView.class);
    // No type is given here, so the field receives the view as a plain View whatever its concrete
    // class.
    target.ad_panel = Utils.findRequiredView(source, R.id.ad_panel, "field 'ad_panel'");
    target.ad_tv = Utils.findRequiredViewAsType(source, R.id.ad_tv, "field 'ad_tv'", TextView.class);
    target.tv_checkin_button = Utils.findRequiredViewAsType(source, R.id.tv_checkin_button, "field 'tv_checkin_button'", TextView.class);
    target.panel_checkin_button = Utils.findRequiredView(source, R.id.panel_checkin_button, "field 'panel_checkin_button'");
    target.iv_checkin_button = Utils.findRequiredViewAsType(source, R.id.iv_checkin_button, "field 'iv_checkin_button'", ImageView.class);
    target.tv_task_rule = Utils.findRequiredViewAsType(source, R.id.tv_task_rule, "field 'tv_task_rule'", TextView.class);
    target.tv_feedback = Utils.findRequiredViewAsType(source, R.id.tv_feedback, "field 'tv_feedback'", TextView.class);
    target.tv_daily_task_tips = Utils.findRequiredViewAsType(source, R.id.tv_daily_task_tips, "field 'tv_daily_task_tips'", TextView.class);
    target.novice_task_title_panel = Utils.findRequiredView(source, R.id.novice_task_title_panel, "field 'novice_task_title_panel'");
    target.noviceTaskListView = Utils.findRequiredViewAsType(source, R.id.novice_task_list, "field 'noviceTaskListView'", RecyclerView.class);
    target.iv_gift = Utils.findRequiredViewAsType(source, R.id.iv_gift, "field 'iv_gift'", ImageView.class);
  }

  @Override
  public void unbind() {
    SignInActivity target = this.target;
    // A second unbind() finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to these views after unbinding.
    target.iv_return = null;
    target.iv_tips = null;
    target.signList = null;
    target.readRewardListView = null;
    target.tv_my_voucher_value = null;
    target.textView6 = null;
    target.ad_panel = null;
    target.ad_tv = null;
    target.tv_checkin_button = null;
    target.panel_checkin_button = null;
    target.iv_checkin_button = null;
    target.tv_task_rule = null;
    target.tv_feedback = null;
    target.tv_daily_task_tips = null;
    target.novice_task_title_panel = null;
    target.noviceTaskListView = null;
    target.iv_gift = null;
  }
}
