/*
 * Binds the push-setting check icon into UserPushSettingActivity and routes its clicks to
 * onViewClicked; unbind reverses both. The constructor stores the icon on the target and keeps its
 * own reference to it, so unbind can still detach the listener after clearing the target's field.
 */
package com.garvebex.drama.ui.user.activity.setting;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvebex.drama.R;

public class UserPushSettingActivity_ViewBinding implements Unbinder {
    public UserPushSettingActivity target;

    /**
     * Holds the icon view so unbind can remove its click listener.
     */
    public View view2131231181;

    @UiThread
    public UserPushSettingActivity_ViewBinding(final UserPushSettingActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.imageView_push_setting_check, "field 'imageViewPushSettingCheck' and method 'onViewClicked'");
        target.imageViewPushSettingCheck = Utils.castView(view, R.id.imageView_push_setting_check, "field 'imageViewPushSettingCheck'", ImageView.class);
        view2131231181 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        UserPushSettingActivity target = this.target;
        // A second unbind throws, because the first one has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageViewPushSettingCheck = null;

        view2131231181.setOnClickListener(null);
        view2131231181 = null;
    }
}
