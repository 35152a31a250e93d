package com.example.admin.leiyun.ClassIfication;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * A ScrollView that springs when pulled past its top or its end. When such a pull is let go, the
 * content springs back and the listener gets the screen y where the finger left: small after a
 * pull up past the end, large after a pull down past the top.
 */
public class SpringsScrollewView extends ScrollView {
    /** Pulls shorter than this (in pixels, before halving) don't count as a slide. */
    private static final int MIN_PULL = 100;
    private OnSlideListenerInterface onSlideListener;
    private float startY = -1;

    public SpringsScrollewView(Context context) {
        super(context);
    }

    public SpringsScrollewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSlideListener(OnSlideListenerInterface onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (startY < 0) {
                    startY = ev.getY();
                }
                float pull = ev.getY() - startY;
                boolean atTop = getScrollY() == 0;
                boolean atEnd = getScrollY() + getHeight() >= content.getMeasuredHeight();
                if ((pull > 0 && atTop) || (pull < 0 && atEnd)) {
                    content.setTranslationY(pull / 2);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float offset = content.getTranslationY();
                startY = -1;
                if (offset != 0) {
                    TranslateAnimation back = new TranslateAnimation(0, 0, offset, 0);
                    back.setDuration(200);
                    content.setTranslationY(0);
                    content.startAnimation(back);
                    if (Math.abs(offset) * 2 >= MIN_PULL && onSlideListener != null && ev.getAction() == MotionEvent.ACTION_UP) {
                        onSlideListener.OnSlideListener(ev.getRawY());
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnSlideListenerInterface {
        void OnSlideListener(float rawY);
    }
}
