/*
 * Builds a reusable title bar by inflating titlebar_layout into this LinearLayout and caching its
 * child views in public fields, which the getters and setters then expose. Every constructor runs
 * initView, so the fields are filled before any setter can be called. Taps on the left container
 * or the close text end the hosting Activity through onClick and finishActivity.
 */
package com.garvebex.drama.commonlib.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvebex.drama.R;

import app.common.CommonUtils;

public class TitlebarView extends LinearLayout implements View.OnClickListener {
    public FrameLayout rootContainer;
    public TextView mainTitle;
    public TextView subTitle;
    public TextView backTitle;
    public TextView leftClose;
    public FrameLayout rightContainer;
    public FrameLayout leftContainer;
    public LinearLayout middleContainer;
    public TextView leftBack;

    public TitlebarView(Context context) {
        super(context);
        initView();
    }

    public TitlebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TitlebarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The view's context must itself be an Activity; a bar inflated with an Application or other
     * non-Activity context makes this cast throw ClassCastException.
     */
    public final void finishActivity() {
        Activity activity = (Activity) getContext();
        activity.finish();
    }

    /**
     * Passing this view with attachToRoot true makes the inflated children descendants of the bar,
     * which is what lets the findViewById calls below find them.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.titlebar_layout, this, true);
        backTitle = findViewById(R.id.back_title);
        leftClose = findViewById(R.id.left_close);
        mainTitle = findViewById(R.id.main_title);
        subTitle = findViewById(R.id.sub_title);
        rightContainer = findViewById(R.id.right);
        leftContainer = findViewById(R.id.left);
        middleContainer = findViewById(R.id.middle);
        rootContainer = findViewById(R.id.title_root);
        // leftBack and backTitle both hold the back_title view, so getBack and getLeftBack return
        // the same TextView.
        leftBack = findViewById(R.id.back_title);
        // Both registrations route to onClick, where either id finishes the Activity.
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.left_close).setOnClickListener(this);
    }

    public TextView getBack() {
        return backTitle;
    }

    public TextView getLeftBack() {
        return leftBack;
    }

    public TextView getLeftClose() {
        return leftClose;
    }

    public FrameLayout getLeftContainer() {
        return leftContainer;
    }

    public LinearLayout getMiddleContainer() {
        return middleContainer;
    }

    public FrameLayout getRightContainer() {
        return rightContainer;
    }

    public FrameLayout getRootContainer() {
        return rootContainer;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
            case R.id.left_close:
                this.finishActivity();
                return;
            default:
                return;
        }
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setLeftText(CharSequence text) {
        backTitle.setText(text);
    }

    public void setSubTitle(CharSequence text) {
        subTitle.setText(text);
    }

    /**
     * Text for which CommonUtils.hasContent is false is ignored and the previous title stays,
     * unlike setSubTitle and setLeftText, which always overwrite.
     */
    public void setTitle(CharSequence text) {
        if (CommonUtils.hasContent(text)) {
            mainTitle.setText(text);
        }
    }
}
