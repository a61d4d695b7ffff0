/*
 * A load-more footer built on ClassicsFooter that stays hidden while the user pulls and appears
 * only while loading or after a failed load. Once the no-more-data flag is set, state changes are
 * ignored and finishing leaves the footer visible.
 */
package com.garvebex.drama.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * 自定义footerView
 */
public class CustomFooter extends ClassicsFooter {

    public CustomFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFooter(Context context) {
        super(context);
    }

    @Override
    public void onStateChanged(final RefreshLayout refreshLayout, final RefreshState oldState, final RefreshState newState) {
        View arrowView = mArrowView;
        if (!mNoMoreData) {
            switch (newState) {
                case None:
                case PullUpToLoad:
                    // Hidden while pulling; the text and arrow are still updated so they are ready
                    // once the footer is shown.
                    setVisibility(GONE);
                    mTitleText.setText(mTextPulling);
                    arrowView.animate().rotation(180);
                    break;
                case Loading:
                case LoadReleased:
                    setVisibility(VISIBLE);
                    // While loading, only the title and loading text show and the arrow is hidden.
                    arrowView.setVisibility(GONE);
                    mTitleText.setText(mTextLoading);
                    break;
            }
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (!mNoMoreData) {
            // Success hides the footer with blank text; failure keeps it visible with the failure
            // text for mFinishDuration, which is returned as the delay.
            setVisibility(success ? View.GONE : View.VISIBLE);
            mTitleText.setText(success ? "" : mTextFailed);
            return mFinishDuration;
        }
        setVisibility(View.VISIBLE);
        // With no more data the footer stays shown and no finish delay is requested.
        return 0;
    }
}
