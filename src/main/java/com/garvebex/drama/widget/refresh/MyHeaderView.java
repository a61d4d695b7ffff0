/*
 * A pull-to-refresh header that inflates its own icon-and-text layout into itself and changes the
 * label at each refresh state. initViews loads all strings once. onStateChanged sets the label and
 * starts rotating the icon when refreshing begins. onFinish shows the result text, stops the
 * rotation and returns 500 ms so the result stays visible before the header retracts.
 */
package com.garvebex.drama.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.garvebex.drama.R;

/**
 * 封装刷新头
 */

public class MyHeaderView extends SimpleComponent {

    public TextView titleText;
    public ImageView imageView;
    /**
     * The empty defaults keep the text fields non-null until initViews replaces them with resource
     * strings.
     */
    public String dropDownText = "";
    public String loadingText = "";
    public String releaseText = "";
    public String succeededText = "";
    public String failText = "";
    public Animation rotateAnimation;

    public MyHeaderView(Context context) {
        // Every constructor chains to the three-argument one, so initViews runs whichever
        // constructor is used.
        this(context, null);
    }

    public MyHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        dropDownText = context.getString(R.string.drop_down_refresh_text);
        loadingText = context.getString(R.string.load_now_text);
        releaseText = context.getString(R.string.release_refresh_now_text);
        succeededText = context.getString(R.string.refresh_succeeded_text);
        failText = context.getString(R.string.refresh_fail_text);

        // Passing this as the root attaches the layout as a child and returns this view, so the
        // lookups below search inside the header.
        View view = LayoutInflater.from(context).inflate(R.layout.main_refresh_header_layout, this);
        imageView = view.findViewById(R.id.imageView_refresh);
        titleText = view.findViewById(R.id.textView_refresh);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.main_load_anim);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not listed here leave the label as it was.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                titleText.setText(dropDownText);
                break;
            case ReleaseToRefresh:
                titleText.setText(releaseText);
                break;
            case Refreshing:
                titleText.setText(loadingText);
                // The rotation starts only on Refreshing and is stopped in onFinish.
                imageView.startAnimation(rotateAnimation);
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (success) {
            titleText.setText(succeededText);
        } else {
            titleText.setText(failText);
        }
        // Guards the cancel in case the animation was not loaded.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        return 500;// 延迟500毫秒之后再弹回
    }

    @NonNull
    @Override
    public View getView() {
        // The header is itself the view the refresh layout places.
        return this;
    }
}
