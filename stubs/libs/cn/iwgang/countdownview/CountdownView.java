// Stand-in for iwgang's CountdownView (cn.iwgang:countdownview, not served here): draws the time left as HH:mm:ss and counts it down.
package cn.iwgang.countdownview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

public class CountdownView extends View {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private OnCountdownEndListener onCountdownEndListener;
    /** SystemClock.elapsedRealtime() at which the count reaches zero; 0 while not counting. */
    private long endAt;
    private String text = format(0);

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /** Counts down from ms, redrawing every second; ms of 0 or less only shows zero. */
    public void start(long ms) {
        stop();
        updateShow(Math.max(ms, 0));
        if (ms <= 0) return;
        endAt = SystemClock.elapsedRealtime() + ms;
        tick();
    }

    public void stop() {
        endAt = 0;
        handler.removeCallbacks(tick);
    }

    /** Shows ms as the time left without changing the running count. */
    public void updateShow(long ms) {
        String next = format(ms);
        if (next.length() != text.length()) requestLayout();
        text = next;
        invalidate();
    }

    public void allShowZero() {
        updateShow(0);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        onCountdownEndListener = listener;
    }

    private void tick() {
        handler.removeCallbacks(tick);
        long left = endAt - SystemClock.elapsedRealtime();
        if (left <= 0) {
            stop();
            allShowZero();
            if (onCountdownEndListener != null) onCountdownEndListener.onEnd(this);
            return;
        }
        updateShow(left);
        // Next run when the shown second changes.
        long delay = left % 1000;
        handler.postDelayed(tick, delay == 0 ? 1000 : delay);
    }

    private static String format(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (endAt > 0) tick();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps endAt, so a view attached again picks the count up where the clock now is.
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int w = (int) Math.ceil(paint.measureText(text)) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = (getWidth() - paint.measureText(text)) / 2f;
        float y = (getHeight() - fm.descent - fm.ascent) / 2f;
        canvas.drawText(text, x, y, paint);
    }
}
