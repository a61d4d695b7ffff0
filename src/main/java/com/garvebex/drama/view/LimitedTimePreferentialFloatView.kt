/*
 * A floating view that shows a countdown and hides itself when time runs out or when its close
 * button is tapped. startCountDown runs a CountDownTimer with one-second ticks, and each tick
 * stores the remaining time in finishTime and formats it with setText. When the view leaves the
 * window, a running timer is cancelled and resumeOnAttach is set. On reattach, a new timer starts
 * from the last stored remaining time.
 */
package com.garvebex.drama.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.garvebex.drama.R

class LimitedTimePreferentialFloatView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(context!!, attrs, defStyle) {
    private var countDownTimer: CountDownTimer? = null
    private var countDownTextView: TextView? = null
    private var closeView: View? = null
    /**
     * Remaining milliseconds at the last tick; cancelTimer sets it to 0, which stops
     * onAttachedToWindow from restarting the timer.
     */
    private var finishTime: Long = 0
    /**
     * True only between a detach that cancelled the timer and the next attach, restart or tick.
     */
    private var resumeOnAttach = false
    private var countDownEndListener: OnCountDownEndListener? = null

    init {
        initViews()
    }

    private fun initViews() {
        val root: View = inflate(getContext(), R.layout.limited_time_preferential_float_view, this)
        countDownTextView = root.findViewById(R.id.countDownTv)
        closeView = root.findViewById(R.id.closeIv)
        // Cancels the timer before hiding the view, so it cannot tick after the view is closed.
        closeView?.setOnClickListener { v: View? ->
            cancelTimer()
            this@LimitedTimePreferentialFloatView.visibility = GONE
        }
    }

    /**
     * Builds a timer that ticks once a second and starts it. Any earlier timer is
     * cancelled and the resume flag is cleared first.
     */
    fun startCountDown(millisInFuture: Long) {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
            resumeOnAttach = false
        }

        // CountDownTimer delivers its first tick right after start, so the text fills in at once,
        // and further ticks come about every 1000 ms.
        countDownTimer = object : CountDownTimer(millisInFuture, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                finishTime = millisUntilFinished
                setText(millisUntilFinished)
                resumeOnAttach = false
            }

            override fun onFinish() {
                // Hides the view when time runs out.
                this@LimitedTimePreferentialFloatView.visibility =
                    GONE
                if (countDownEndListener != null) {
                }
            }
        }.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Restarts only if a timer exists, time is left and a detach set the flag; startCountDown
        // cancels the old timer and clears the flag as well.
        if (countDownTimer != null && finishTime != 0L && resumeOnAttach) {
            startCountDown(finishTime)
            resumeOnAttach = false
        }
    }

    override fun onDetachedFromWindow() {
        // The cancelled timer stays in countDownTimer, which lets onAttachedToWindow resume it
        // later.
        if (countDownTimer != null && !resumeOnAttach) {
            resumeOnAttach = true
            countDownTimer!!.cancel()
        }

        super.onDetachedFromWindow()
    }

    /**
     * Formats milliseconds as MM:SS, or HH:MM:SS when hours are above zero; whole days are taken
     * off but not shown. For example, 3723000 gives 01:02:03, and 90061000 drops its one day and
     * gives 01:01:01.
     */
    fun setText(finishTime: Long) {
        var millis = finishTime
        val sb = StringBuilder()

        var day = 0L
        if (millis >= 86400000L) {
            day = millis / 86400000L
            millis = millis - (86400000L * day)
        }

        var hour = 0L
        if (3600000L <= millis) {
            hour = millis / 3600000L
            millis = millis - (3600000L * hour)
        }

        var minute = 0L
        if (60000L <= millis) {
            minute = millis / 60000L
            millis = millis - (60000L * minute)
        }

        var second = 0L
        // Integer division drops the part below one second, so 1999 ms shows as 00:01.
        if (0L <= millis) {
            second = millis / 1000L
        }

        if (hour > 0L) {
            sb.append(if (hour < 10) ("0$hour:") else "$hour:")
        }

        sb
            .append(if (minute < 10) ("0$minute:") else "$minute:")
            .append(if (second < 10) "0$second" else second)

        countDownTextView?.text = sb.toString()
    }

    /**
     * Keeps countDownTimer set but zeroes finishTime, so a later reattach does not restart the
     * countdown.
     */
    fun cancelTimer() {
        if (countDownTimer != null) {
            finishTime = 0L
            countDownTimer!!.cancel()
        }
    }

    fun setCountDownEndListener(countDownEndListener: OnCountDownEndListener?) {
    }

    interface OnCountDownEndListener {
    }
}
