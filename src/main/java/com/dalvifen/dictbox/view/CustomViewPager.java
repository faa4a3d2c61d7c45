/*
 * A ViewPager whose touch paging can be switched off and on; it starts enabled. While disabled,
 * both touch methods return false without reaching ViewPager, so swipes neither intercept nor move
 * pages.
 */
package com.dalvifen.dictbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The short-circuit skips ViewPager's handling entirely when disabled, leaving the touches
        // to the child views.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    /**
     * Affects touch only; changing pages from code does not pass through these overrides.
     */
    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
