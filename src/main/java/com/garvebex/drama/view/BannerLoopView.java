/*
 * Shows a pager of banners inside a relative layout whose height is derived from its width, and
 * advances the pages on a main-thread timer. Touches on the pager set the shared touching flag and
 * cancel or re-arm the timer, and the page listener keeps currentPosition and the indicator views
 * in step with the shown page. Detaching from the window cancels the timer, and attaching again
 * restarts it only if a tick was pending. A click reads the BannerBean tagged on the view, opens a
 * screen chosen by its jump type and then logs an analytics event.
 */
package com.garvebex.drama.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.api.EventReporter;
import analytics.Analytics;
import analytics.AnalyticsEvent;
import config.AppConfig;
import model.JumpType;

import app.user.UserUtils;

import com.garvebex.drama.R;
import com.garvebex.drama.resources.libraries.bookdetails.BannerBean;
import com.garvebex.drama.ui.libraries.activity.SignInActivity;
import com.garvebex.drama.ui.user.activity.RechargeCoinActivity;
import com.garvebex.drama.ui.user.activity.RechargeSubscribeActivity;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;
import com.garvebex.drama.widget.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class BannerLoopView extends RelativeLayout implements View.OnTouchListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    public Context context;

    /**
     * Banner items; only its size is read here, to find the last page index and to decide whether
     * indicators follow page changes.
     */
    public List banners;
    /**
     * Indicator views, where the entry at index i is highlighted when page i is selected.
     */
    public ArrayList indicators;
    public NonSwipeableViewPager viewPager;

    /**
     * Width-to-height ratio used by onMeasure; 0 leaves the incoming height spec unchanged.
     */
    public boolean autoScroll = false;
    public boolean touching = false;
    public long lastSwitchTime = 0;
    public int currentPosition;
    public float ratio = 1;

    // Advances to the next page every 3 seconds, wrapping to the first one, while not touched
    public final Handler autoScrollHandler = new Handler(Looper.getMainLooper()) {
        // Only message 0 is acted on, and it runs on the main looper, so it can drive the pager
        // directly.
        @Override
        public void handleMessage(Message msg) {
            // While a finger is down, ticks are ignored and not re-posted; onTouch posts a new one
            // on release.
            if (touching) {
                return;
            }

            if (msg.what == 0) {
                long now = SystemClock.uptimeMillis();
                // A tick arriving less than 3000 ms after the last switch does nothing and is not
                // re-posted, which stops the loop until message 0 is sent again.
                if (now - lastSwitchTime >= 3000) {
                    // Index of the last page, or 0 for a null or empty list. With 4 banners n is
                    // 3: from position 3 the pager goes to 0, from position 1 to 2.
                    int n = (banners == null || banners.isEmpty()) ? 0 : banners.size() - 1;
                    if (currentPosition == n) {
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(currentPosition + 1);
                    }
                    // Re-posting here keeps the loop going as long as each tick switches a page.
                    autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
                    lastSwitchTime = now;
                }
            }
        }
    };

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Set on detach when a tick was queued, so that attaching again restarts the timer without
     * starting one that was never running.
     */
    private boolean resumeAutoScroll = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeAutoScroll) {
            resumeAutoScroll = false;
            autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Must be read before the queue is cleared below, or it would always be false.
        resumeAutoScroll = autoScrollHandler.hasMessages(0);
        autoScrollHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public BannerLoopView(Context context) {
        this(context, null);
    }

    public BannerLoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr);

    }

    /**
     * Highlights the indicator at the given position and resets the rest; positions outside the
     * list leave every indicator unselected.
     */
    public final void updateIndicators(int position) {
        for (int i = 0; i < indicators.size(); i++) {
            if (position == i) {
                ((View) indicators.get(i)).setBackgroundResource(R.drawable.banner_loop_indicator_select);
            } else {
                ((View) indicators.get(i)).setBackgroundResource(R.drawable.banner_loop_indicator_unselect);
            }
        }
    }

    public final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;

        viewPager = new NonSwipeableViewPager(context);
        ViewGroup.LayoutParams innerContainerLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(innerContainerLP);
        // Routes the pager's touch events through onTouch so auto-scroll pauses during a press.
        viewPager.setOnTouchListener(this);
        viewPager.addOnPageChangeListener(this);
        addView(viewPager);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pages selected while touching, or with fewer than 2 banners, change neither
        // currentPosition nor the indicators.
        if (touching || banners == null || banners.size() < 2) {
            return;
        }
        currentPosition = position;
        // Wraps the page index onto the indicator count, so with 3 indicators page 4 lights
        // indicator 1.
        int id = position % indicators.size();
        updateIndicators(id);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                // Clears every queued tick so no page switch happens while the finger is down.
                autoScrollHandler.removeCallbacksAndMessages(null);
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
                break;
        }
        // Returning false leaves the event unconsumed, so the pager still gets it.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks on views without a BannerBean tag, or whose jump type has no matching JumpType,
        // do nothing and log nothing.
        BannerBean banner = (BannerBean) v.getTag();
        if (banner == null) {
            return;
        }

        JumpType jt = JumpType.getById(banner.jumpType);
        if (jt == null) {
            return;
        }

        switch (jt) {
            case BookDetail: {
                // A book-detail banner without jump parameters returns early, so no analytics
                // event is logged for it.
                if (banner.jumpParams == null) {
                    return;
                }
                EventReporter.getInstance().uploadExposureAndClick("20", banner.jumpParams.book_id);
                VideoPlayerActivity.start2(context, banner.jumpParams.book_id, 1, "");
                break;
            }
            case Category: {
                Intent intent = new Intent(context, SignInActivity.class);
                context.startActivity(intent);
                break;
            }
            case BuyCoin: {
                if (!UserUtils.isLoggedIn()) {
                    Objects.requireNonNull(AppConfig.getInstance());
                }
                Intent intent = new Intent(context, RechargeCoinActivity.class);
                context.startActivity(intent);
                break;
            }
            case BuyPremiunVip: {
                if (!UserUtils.isLoggedIn()) {
                    Objects.requireNonNull(AppConfig.getInstance());
                }
                Intent intent = new Intent(context, RechargeSubscribeActivity.class);
                context.startActivity(intent);
                break;
            }
            default:
                break;
        }

        // Runs after any handled or default jump type, logging the jump description and the three
        // banner fields joined with hyphens.
        HashMap params = new HashMap<>();
        params.put("jumpType", jt.getDesc());
        params.put("target", String.format("%s-%s-%s", banner.p1, banner.p2, banner.p3));
        Analytics.getInstance().logEvent(context, new AnalyticsEvent("lunbo", params));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Forces an exact height of width divided by ratio; for example a width of 1080 with ratio
        // 2.0 gives 540, and the cast drops any fraction.
        if (ratio != 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (w / ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
