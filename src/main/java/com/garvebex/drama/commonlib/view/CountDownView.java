/*
 * Shows a remaining time as two-digit hours, minutes and seconds, driven by a CountDownTimer that
 * ticks once a second. resetTimer replaces any old timer with a new one but does not start it, so
 * the caller must call start. Each tick stores the remaining milliseconds in curTime and redraws
 * the digits through setText. Detaching cancels the timer and sets paused; reattaching builds a
 * new timer from curTime and starts it, so the countdown resumes from the last shown value.
 */
package com.garvebex.drama.commonlib.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvebex.drama.R;

public class CountDownView extends FrameLayout {
    /**
     * Stays -1 until the first tick; onAttachedToWindow resumes only when this is positive.
     */
    public long curTime = -1;
    public TextView hourLeftView,hourRightView,millLeftView,millRightView,secondsLeftView,secondsRightView;
    public View lineView;
    /**
     * Set by a detach that cancelled the timer and cleared on the next tick or reattach.
     */
    public boolean paused = false;

    public CountDownTimer countDownTimer;


    public CountDownView(Context context) {
        this(context,null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        View view = View.inflate(getContext(), R.layout.count_down_view, this);
        hourLeftView = view.findViewById(R.id.hourLeftTv);
        hourRightView = view.findViewById(R.id.hourRightTv);
        millLeftView = view.findViewById(R.id.millLeftTv);
        millRightView = view.findViewById(R.id.millRightTv);
        secondsLeftView = view.findViewById(R.id.secondsLeftTv);
        secondsRightView = view.findViewById(R.id.secondsRightTv);
        lineView = view.findViewById(R.id.lineTv1);
    }


    /**
     * time is in milliseconds. The old timer is cancelled first so that two timers never write to
     * the same digits.
     */
    public final void resetTimer(long time) {
        if(countDownTimer!=null) {
            countDownTimer.cancel();
            paused = false;
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Saved so that a reattach restarts from the last shown time rather than from the
                // original duration.
                curTime = millisUntilFinished;
                setText(millisUntilFinished);
                paused = false;
            }
            @Override
            public void onFinish() {
            }
        };
    }

    public void setCountDownEndListener(CountDownEndListener countDownEndListener) {
    }

    public long getCurTime() {
        return curTime;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only when a timer exists, time remains and a detach paused it; resetTimer leaves
        // the timer unstarted, so start is called here.
        if(countDownTimer!=null && curTime >0 && paused) {
            resetTimer(curTime);
            countDownTimer.start();
            paused = false;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The !paused guard keeps a second detach from cancelling again.
        if (countDownTimer != null && !paused) {
            paused = true;
            countDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    public interface CountDownEndListener {

    }

    /**
     * Splits the milliseconds into days, hours, minutes and seconds and shows all but the days.
     * Example: 3,725,000 ms gives 3725 s, which is 1 hour, 2 minutes and 5 seconds, shown as 01 02
     * 05. 90,000 s drops one whole day and leaves 3600 s, which shows as 1 hour, so hours stay
     * below 24 and fit in two digits.
     */
    public void setText(long time) {
        int secondsAgo = (int) (time / 1000);
        //去掉整天数
        int daysAgo = 0;
        if(24 * 3600 <= secondsAgo){
            daysAgo = 1 * ( secondsAgo / (24 * 3600));
            secondsAgo -= daysAgo * 24 * 3600;
        }
        //小时
        int hoursAgo = 0;
        if(3600 <= secondsAgo){
            hoursAgo = 1 * (secondsAgo / 3600);
            secondsAgo -= hoursAgo * 3600;
        }
        //分钟
        int minutesAgo = 0;
        if(60 <= secondsAgo){
            minutesAgo = 1 * (secondsAgo / 60);
            secondsAgo -= minutesAgo * 60;
        }
        //秒钟
        if(secondsAgo < 0) secondsAgo = 0;
        // Below one hour the hour digits and their separator are hidden.
        if(hoursAgo<=0) {
            hourLeftView.setVisibility(GONE);
            hourRightView.setVisibility(GONE);
            lineView.setVisibility(GONE);
        } else {
            hourLeftView.setVisibility(VISIBLE);
            hourRightView.setVisibility(VISIBLE);
            lineView.setVisibility(VISIBLE);
        }
        hourLeftView.setText(String.valueOf(hoursAgo/10));
        hourRightView.setText(String.valueOf(hoursAgo%10));
        millLeftView.setText(String.valueOf(minutesAgo/10));
        millRightView.setText(String.valueOf(minutesAgo%10));
        secondsLeftView.setText(String.valueOf(secondsAgo/10));
        secondsRightView.setText(String.valueOf(secondsAgo%10));
    }
}
