package com.garvebex.drama.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garvebex.drama.videoplayer.business1.VerticalViewPager;

/**
 * Vertical pager whose touch paging can be switched off. While it is off, both intercept and touch
 * return false, so events pass on and pages do not move.
 */
public class NonSwipeableViewPager extends VerticalViewPager {

   public boolean pagingEnabled = true;

   public NonSwipeableViewPager(Context context) {
      super(context);
   }

   public NonSwipeableViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {

      // Only allow swiping between pages while paging is enabled
      return pagingEnabled && super.onInterceptTouchEvent(ev);

   }

   @Override
   public boolean onTouchEvent(MotionEvent ev) {

      // Only allow swiping between pages while paging is enabled
      return pagingEnabled && super.onTouchEvent(ev);
   }



   /**
    * Only stores the flag. It takes effect on the next touch event.
    */
   @Override
   public void setPagingEnabled(boolean enabled) {
      pagingEnabled = enabled;
   }
}
