/*
 * Hosts the sign-in screen. It pads for the status bar, shows no toolbar, and adds a
 * SignInFragment made with argument 1 to the sign_new_activity container.
 */
package com.garvebex.drama.ui.libraries.activity;

import com.garvebex.drama.R;
import com.garvebex.drama.ui.base.BaseActivity;
import com.garvebex.drama.ui.libraries.fragment.SignInFragment;

import java.util.Map;

import helper.ActivityHelper;

public class SignInNewActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_signin_new;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initView() {
        applyStatusBarPadding(ActivityHelper.getStatusBarHeight(this));

        // The tag check stops a recreated activity from adding a second fragment over the one the
        // fragment manager restored.
        if (getSupportFragmentManager().findFragmentByTag("SignInFragment") == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sign_new_activity, SignInFragment.newInstance(1), "SignInFragment")
                    .commitAllowingStateLoss();
        }

    }

    @Override
    public boolean hasToolBar() {
        return false;
    }


    @Override
    public void onSuccess(Object event, int index, Map params) {

    }
}
