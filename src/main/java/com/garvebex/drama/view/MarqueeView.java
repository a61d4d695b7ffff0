/*
 * A ViewFlipper configured as a message marquee. init reads styled attributes into the flip
 * interval, animation duration, text size and colour, font, gravity and the in/out animation
 * resource pair, then applies the interval to the flipper. The message list and typeface are
 * stored as given. getPosition expects the current child to carry an Integer tag.
 */
package com.garvebex.drama.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ViewFlipper;

import androidx.core.content.res.ResourcesCompat;

import com.garvebex.drama.R;

import app.common.DisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView<T> extends ViewFlipper {
	// Marquee滚动的时间间隔
	public int flipInterval = 5000;
	/**
	 * Nothing in this class reads or writes this flag.
	 */
	public boolean isFlipping = false;
	// 自定义属性, 用于标志入场动画时长是否被显式的指定
	public boolean hasAnimDuration = false;
	public int animDuration = 2000;
	// 滚动内容字号
	public int textSize = 14;
	// 滚动内容颜色
	public int textColor = Color.BLACK;
	// 滚动内容文字内容
	public List<T> messages = new ArrayList<>();
    public Typeface font;
	// 滚动内容是否为一行
	public boolean singleLine = false;
	// 滚动内容gravity
	public int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    // 入场出场动画
    public int animType = 0;
    public int inAnimRes = R.anim.anim_bottom_in;
    public int outAnimRes = R.anim.anim_top_out;

    public Context context;

    /**
     * Each value keeps its field default when its attribute is absent, and singleLine defaults to
     * false. The text size is read as a dimension and passed through DisplayHelper.pxToSp before
     * it is stored.
     */
    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyleAttr, 0);
        flipInterval = typedArray.getInteger(4, flipInterval);
        hasAnimDuration = typedArray.hasValue(0);
        animDuration = typedArray.getInteger(0, animDuration);
        singleLine = typedArray.getBoolean(5, false);
        if (typedArray.hasValue(7)) {
            textSize = (int) typedArray.getDimension(7, textSize);
            textSize = DisplayHelper.pxToSp(context, textSize);
        }
        textColor = typedArray.getColor(6, textColor);

        // A resource id of 0 means no font attribute, so font stays null unless setTypeface is
        // called.
        int fontResId = typedArray.getResourceId(2, 0);
        if (fontResId != 0) {
            font = ResourcesCompat.getFont(context, fontResId);
        }

        // Values outside 0 to 2 leave gravity at its default of left and vertically centred.
        switch (typedArray.getInt(3, 0)) {
            case 0:
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }

        if (typedArray.hasValue(1)) {
            animType = typedArray.getInt(1, animType);
            // An animType outside 0 to 3 keeps the default bottom-in and top-out pair.
            switch (animType) {
                case 0:
                    inAnimRes = R.anim.anim_bottom_in;
                    outAnimRes = R.anim.anim_top_out;
                    break;
                case 1:
                    inAnimRes = R.anim.anim_top_in;
                    outAnimRes = R.anim.anim_bottom_out;
                    break;
                case 2:
                    inAnimRes = R.anim.anim_right_in;
                    outAnimRes = R.anim.anim_left_out;
                    break;
                case 3:
                    inAnimRes = R.anim.anim_left_in;
                    outAnimRes = R.anim.anim_right_out;
                    break;
            }
        } else {
            inAnimRes = R.anim.anim_bottom_in;
            outAnimRes = R.anim.anim_top_out;
        }
        // The typed array is recycled and must not be read after this point.
        typedArray.recycle();
        setFlipInterval(flipInterval);
    }

    public interface OnItemClickListener {
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

    }

    public List<T> getMessages() {
        return messages;
    }

    /**
     * Throws NullPointerException when there is no current view or no tag, and ClassCastException
     * when the tag is not an Integer.
     */
    public int getPosition() {return (Integer) getCurrentView().getTag();}

    // 设置滚动的内容
    public void setMessages(List<T> messages) {
        // Only the reference is stored; the list is not copied and no child views are changed.
        this.messages = messages;
    }

    public void setTypeface(Typeface typeface) {
        this.font = typeface;
    }

	/**
	 * Delegates to the two-argument constructor, which runs init with null attributes. The context
	 * field is assigned after init, so init has to use its parameter.
	 */
	public MarqueeView(Context context) {
		this(context, null);
        this.context = context;
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
        this.context = context;
	}
}
