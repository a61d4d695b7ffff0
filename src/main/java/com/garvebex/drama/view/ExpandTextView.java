/*
 * Shows closeText either whole, or cut to fit maxLinesCollapsed lines and followed by an ellipsis
 * and the clickable open tail. Tapping a tail flips expanded and rebuilds the text. Every fit
 * check lays the text out with a StaticLayout at contentWidth, or at the view's width minus
 * padding, so showText gives the right cut only once one of those widths is known. setCloseText
 * always starts again collapsed.
 */
package com.garvebex.drama.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * A text cut to its maximum lines (at the content width) and ending in the open text; tapping
 * that tail shows the whole text, ending in the retract text when appending is on, and tapping
 * that tail cuts it again.
 */
public class ExpandTextView extends AppCompatTextView {
    /**
     * setCloseText stores null as "".
     */
    public CharSequence closeText = "";
    public String openText = "";
    public String retractText = "";
    /**
     * When positive, this width is used for measuring instead of the view's width, which is 0
     * before layout.
     */
    public int contentWidth;
    // Not initialized here: the super constructor may already have set it from the layout.
    public int maxLinesCollapsed;
    /**
     * This field has no initializer, so a true set by setMaxLines during the super constructor
     * survives. It tells that constructor whether to apply the no-limit default.
     */
    private boolean maxLinesSet;
    public boolean appendText;
    public int tailColor;
    public boolean expanded;

    public ExpandTextView(@NonNull Context context) {
        this(context, null);
    }

    public ExpandTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The default has no limit, so showText sets the text unchanged.
        if (!maxLinesSet) maxLinesCollapsed = Integer.MAX_VALUE;
        // Without LinkMovementMethod, taps would never reach the tail's ClickableSpan.
        setMovementMethod(LinkMovementMethod.getInstance());
        // The tail starts in the text's own colour.
        tailColor = getCurrentTextColor();
    }

    public void setOpenText(String openText) {
        this.openText = openText;
    }

    public void setRetractText(String retractText) {
        this.retractText = retractText;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    @Override
    public void setMaxLines(int maxLines) {
        // The TextView's own line limit is not touched, so the view shows every line that showText
        // builds.
        maxLinesCollapsed = maxLines;
        maxLinesSet = true;
    }

    public void setAppendText(boolean appendText) {
        this.appendText = appendText;
    }

    /**
     * This takes a colour resource id and resolves it at once.
     */
    public void setTailTextColor(int colorRes) {
        tailColor = ContextCompat.getColor(getContext(), colorRes);
    }

    public void setCloseText(CharSequence text) {
        closeText = text == null ? "" : text;
        expanded = false;
        showText();
    }

    public final void showText() {
        Layout layout = layoutOf(closeText);
        // Text that already fits gets no ellipsis and no tail.
        if (layout.getLineCount() <= maxLinesCollapsed) {
            setText(closeText);
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (expanded) {
            text.append(closeText);
            // When expanded without appendText, no tail is added, so there is nothing to tap to
            // collapse again.
            if (appendText) appendTail(text, retractText);
        } else {
            // Cut back from the end of the last allowed line until the text and its tail fit.
            int end = layout.getLineEnd(maxLinesCollapsed - 1);
            while (end > 0 && layoutOf(closeText.subSequence(0, end) + "…" + openText).getLineCount() > maxLinesCollapsed) {
                end--;
            }
            text.append(closeText.subSequence(0, end)).append("…");
            appendTail(text, openText);
        }
        setText(text);
    }

    public final void appendTail(SpannableStringBuilder text, String tail) {
        int start = text.length();
        text.append(tail);
        // Overriding updateDrawState without calling super leaves out the default link colour and
        // underline, so only tailColor shows.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                expanded = !expanded;
                showText();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(tailColor);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final Layout layoutOf(CharSequence text) {
        // The width never goes below 1, so StaticLayout gets a positive width even before layout.
        int width = contentWidth > 0 ? contentWidth : Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        return StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), width).build();
    }
}
