/*
 * Binds the wallet record screen's views into UserWalletRecordActivity, wires their clicks, and
 * undoes both in unbind. The constructor finds each required view in the source layout and stores
 * it on the target. It also keeps its own references to the three tappable labels, so unbind can
 * detach their listeners. All three labels share one handler, onViewClicked(View), which receives
 * the tapped view to tell them apart. unbind works once; a second call throws because target is
 * already null.
 */
package com.garvebex.drama.ui.user.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvebex.drama.R;

public class UserWalletRecordActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind; null here means the bindings have been
     * released.
     */
    public UserWalletRecordActivity target;

    /**
     * Kept so unbind can remove the recharge label's listener after the target's fields have been
     * nulled.
     */
    public View viewRecharge;

    public View viewConsumption;

    public View viewReward;

    @UiThread
    public UserWalletRecordActivity_ViewBinding(final UserWalletRecordActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.textView_recharge, "field 'textViewCharge' and method 'onViewClicked'");
        target.textViewCharge = Utils.castView(view, R.id.textView_recharge, "field 'textViewCharge'", TextView.class);
        viewRecharge = view;
        // The debouncing listener suppresses rapid repeated clicks before forwarding one to the
        // activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.textView_consumption, "field 'textViewConsume' and method 'onViewClicked'");
        target.textViewConsume = Utils.castView(view, R.id.textView_consumption, "field 'textViewConsume'", TextView.class);
        viewConsumption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.textView_reward, "field 'textViewReward' and method 'onViewClicked'");
        target.textViewReward = Utils.castView(view, R.id.textView_reward, "field 'textViewReward'", TextView.class);
        viewReward = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The pager has no click handler, so no separate reference to it is kept.
        target.viewPagerUserWalletRecord = Utils.findRequiredViewAsType(source, R.id.viewPager_user_wallet_record, "field 'viewPagerUserWalletRecord'", ViewPager.class);
    }

    @Override
    public void unbind() {
        UserWalletRecordActivity target = this.target;
        // Reading and clearing target first makes a repeated unbind fail loudly instead of
        // touching already cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textViewCharge = null;
        target.textViewConsume = null;
        target.textViewReward = null;
        target.viewPagerUserWalletRecord = null;

        // Listeners are removed through the kept references, because the target's fields were set
        // to null above.
        viewRecharge.setOnClickListener(null);
        viewRecharge = null;
        viewConsumption.setOnClickListener(null);
        viewConsumption = null;
        viewReward.setOnClickListener(null);
        viewReward = null;
    }
}
