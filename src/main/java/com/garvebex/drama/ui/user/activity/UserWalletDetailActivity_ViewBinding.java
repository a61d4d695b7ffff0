/*
 * Binds the wallet detail layout's seven views to UserWalletDetailActivity's fields and clears
 * them again in unbind. No listeners are set here, because the activity attaches its own in
 * initViews.
 */
package com.garvebex.drama.ui.user.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvebex.drama.R;

public class UserWalletDetailActivity_ViewBinding implements Unbinder {
  public UserWalletDetailActivity target;

  @UiThread
  public UserWalletDetailActivity_ViewBinding(UserWalletDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source, naming the field in the message.
    // panel_record_go and tv_recharge are kept as plain Views, so they skip the class check.
    target.iv_return = Utils.findRequiredViewAsType(source, R.id.iv_return, "field 'iv_return'", ImageView.class);
    target.tv_coin_num = Utils.findRequiredViewAsType(source, R.id.tv_coin_num, "field 'tv_coin_num'", TextView.class);
    target.tv_voucher_num = Utils.findRequiredViewAsType(source, R.id.tv_voucher_num, "field 'tv_voucher_num'", TextView.class);
    target.tv_record_desc = Utils.findRequiredViewAsType(source, R.id.tv_record_desc, "field 'tv_record_desc'", TextView.class);
    target.iv_record_go = Utils.findRequiredViewAsType(source, R.id.iv_record_go, "field 'iv_record_go'", ImageView.class);
    target.panel_record_go = Utils.findRequiredView(source, R.id.panel_record_go, "field 'panel_record_go'");
    target.tv_recharge = Utils.findRequiredView(source, R.id.tv_recharge, "field 'tv_recharge'");
  }

  @Override
  public void unbind() {
    UserWalletDetailActivity target = this.target;
    // A second unbind fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_return = null;
    target.tv_coin_num = null;
    target.tv_voucher_num = null;
    target.tv_record_desc = null;
    target.iv_record_go = null;
    target.panel_record_go = null;
    target.tv_recharge = null;
  }
}
