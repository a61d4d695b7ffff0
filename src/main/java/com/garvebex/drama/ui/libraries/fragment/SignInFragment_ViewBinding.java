/*
 * Binds the sign-in fragment's views. The constructor finds each view by id under the given root
 * and assigns it to the fragment field of the same name, and unbind() nulls those fields again. It
 * covers the same view ids as the activity binding plus the cl_title layout, so both screens need
 * layouts that contain every one of them.
 */
package com.garvebex.drama.ui.libraries.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvebex.drama.R;

public class SignInFragment_ViewBinding implements Unbinder {
  /**
   * Points at the fragment whose fields this object filled, and becomes null once unbind() has
   * run.
   */
  public SignInFragment target;

  @UiThread
  public SignInFragment_ViewBinding(SignInFragment target, View source) {
    this.target = target;

    // cl_title is typed as ConstraintLayout, so the view with that id must be one or a subclass,
    // or the lookup fails.
    target.cl_title = Utils.findRequiredViewAsType(source, R.id.cl_title, "field 'cl_title'", ConstraintLayout.class);
    target.iv_return = Utils.findRequiredViewAsType(source, R.id.iv_return, "field 'iv_return'", ImageView.class);
    target.iv_tips = Utils.findRequiredViewAsType(source, R.id.iv_tips, "field 'iv_tips'", ImageView.class);
    target.signList = Utils.findRequiredViewAsType(source, R.id.signList, "field 'signList'", RecyclerView.class);
    target.readRewardListView = Utils.findRequiredViewAsType(source, R.id.read_reward_list, "field 'readRewardListView'", RecyclerView.class);
    target.tv_my_voucher_value = Utils.findRequiredViewAsType(source, R.id.tv_my_voucher_value, "field 'tv_my_voucher_value'", TextView.class);
    target.textView6 = Utils.findRequiredViewAsType(source, R.id.textView6, "field 'textView6'", TextView.class);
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
    SignInFragment target = this.target;
    // Guards against a double unbind: once target is cleared, calling again throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is nulled so the fragment no longer refers to views from this binding.
    target.cl_title = null;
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
