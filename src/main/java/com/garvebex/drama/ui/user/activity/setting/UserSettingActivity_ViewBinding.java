/*
 * Binds the settings list and the logout view into UserSettingActivity, and unbind clears both
 * fields. No click handler is attached here, so no view references are kept; the activity sets the
 * logout listener itself in initView. A second unbind throws because target is already null.
 */
package com.garvebex.drama.ui.user.activity.setting;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvebex.drama.R;

public class UserSettingActivity_ViewBinding implements Unbinder {
    public UserSettingActivity target;

    @UiThread
    public UserSettingActivity_ViewBinding(UserSettingActivity target, View source) {
        this.target = target;

        target.recyclerViewSetting = Utils.findRequiredViewAsType(source, R.id.recyclerView_setting, "field 'recyclerViewSetting'", RecyclerView.class);
        // The logout view is bound as a plain View, because it only needs its visibility and a
        // click listener.
        target.tv_login_out = Utils.findRequiredView(source, R.id.tv_login_out, "field 'tv_login_out'");
    }

    @Override
    public void unbind() {
        UserSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerViewSetting = null;
        target.tv_login_out = null;
    }
}
