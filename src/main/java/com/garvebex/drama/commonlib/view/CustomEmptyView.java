/*
 * Empty-state panel whose title, subtitle and action button come from the inflated layout. Each
 * text setter turns null into an empty string and hides its view when CommonUtils.isBlank reports
 * the text blank. setContent fills all three views at once, and the button's visibility there
 * follows whether a listener is given, not the button text. setOnClickListener is redirected to
 * the button, so a click listener never covers the whole panel.
 */
package com.garvebex.drama.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvebex.drama.R;

import app.common.CommonUtils;

public class CustomEmptyView extends LinearLayout {
    public TextView titleView,subtitleView,buttonView;
    public Context context;

    public CustomEmptyView(Context context) {
        this(context,null);
    }

    public CustomEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    public final void initView(AttributeSet attrs) {
        // The panel draws nothing itself; only the inflated children draw.
        setWillNotDraw(true);
        // Inflating with this as root attaches the layout as children of the panel.
        View view = View.inflate(context, R.layout.main_empty_loading_layout, this);
        titleView = view.findViewById(R.id.tv1);
        buttonView = view.findViewById(R.id.tv_button);
        subtitleView = view.findViewById(R.id.tv2);
    }

    public void setTv1(String tv){
        if(tv == null){
            tv = "";
        }
        titleView.setText(tv);
        titleView.setVisibility(CommonUtils.isBlank(tv) ? GONE : VISIBLE);
    }

    public void setTv2(String tv){
        if(tv == null){
            tv = "";
        }
        subtitleView.setText(tv);
        subtitleView.setVisibility(CommonUtils.isBlank(tv) ? GONE : VISIBLE);
    }

    /**
     * Blank text hides the button. Non-blank text keeps the current visibility, so setting text
     * alone never shows a button that was hidden before.
     */
    public void setTvButtonText(String tvButtonText){
        if(tvButtonText == null){
            tvButtonText = "";
        }
        buttonView.setText(tvButtonText);
        if(CommonUtils.isBlank(tvButtonText)){
            buttonView.setVisibility(GONE);
        }
        buttonView.setVisibility(!CommonUtils.isBlank(tvButtonText) ? buttonView.getVisibility() : GONE);
    }

    /**
     * Nulls become empty strings before they are shown.
     */
    public void setContent(String title,String subTitle,String btnText,OnClickListener onClickListener){
        if(title == null){
            title = "";
        }
        titleView.setText(title);
        titleView.setVisibility(CommonUtils.isBlank(title) ? GONE : VISIBLE);

        if(subTitle == null){
            subTitle = "";
        }
        subtitleView.setText(subTitle);
        subtitleView.setVisibility(CommonUtils.isBlank(subTitle) ? GONE : VISIBLE);

        if(btnText == null){
            btnText = "";
        }
        buttonView.setText(btnText);
        buttonView.setOnClickListener(onClickListener);
        // The button shows whenever a listener is given, even if btnText is empty.
        buttonView.setVisibility(onClickListener == null ? GONE : VISIBLE);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        buttonView.setOnClickListener(l);
        buttonView.setVisibility(l == null ? GONE : VISIBLE);
    }

}
