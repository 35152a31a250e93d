/*
 * Fragment that owns the pager, the dot row and a handler running the auto-turn task; onCreateView
 * creates all three, so setWheel, setTime, setIndicatorCenter and setData must come after it.
 * onPageSelected maps each pager position to a real page and moves the selected dot, and
 * onPageScrollStateChanged pauses the auto-turn during a drag and, once scrolling stops on a copy,
 * jumps to the real page it stands for.
 */
package com.example.admin.leiyun.views;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.admin.leiyun.Bean.ADInfo;
import com.example.admin.leiyun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: a ViewPager over the given image views, with one indicator dot per banner.
 * With cycle on, the views come as [last, all banners, first], and the pager steps from a copy to
 * the real page, so it turns endlessly both ways. With wheel on, it turns to the next banner every
 * time ms, but not while the user drags it.
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private List<ADInfo> infos;
    private ImageView[] indicators;
    private LinearLayout indicatorLayout;
    private ViewPager viewPager;
    private ImageCycleViewListener mImageCycleViewListener;
    private CycleViewPagerHandler handler;
    private int time = 5000;
    /**
     * Pager position of the page shown, with copies already mapped to their real page.
     */
    private int currentPosition = 0;
    private boolean isCycle = false;
    private boolean isWheel = false;
    private boolean isScrolling = false;

    /**
     * Auto-turn task; it reposts itself every time ms until one of the exit checks below stops it.
     */
    private final Runnable wheel = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing() || !isWheel) {
                return;
            }
            // While dragging it skips the turn but still reposts. The step wraps by modulo; with
            // cycle on, stepping from the last real page reaches the trailing copy, which
            // onPageSelected maps back to page 1.
            if (!isScrolling && imageViews.size() > 1) {
                viewPager.setCurrentItem((currentPosition + 1) % imageViews.size(), true);
            }
            handler.postDelayed(wheel, time);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_cycle_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
        handler = new CycleViewPagerHandler(getActivity());
        return view;
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        // Removing first keeps a single pending run however often this is called.
        handler.removeCallbacks(wheel);
        if (isWheel) {
            handler.postDelayed(wheel, time);
        }
    }

    public void setTime(int time) {
        // Going through setWheel reposts the task, so the new interval counts from now.
        this.time = time;
        setWheel(isWheel);
    }

    /**
     * The cast to FrameLayout.LayoutParams requires the dot row to sit directly in a FrameLayout.
     */
    public void setIndicatorCenter() {
        ((FrameLayout.LayoutParams) indicatorLayout.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorLayout.requestLayout();
    }

    public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
        mImageCycleViewListener = listener;
        infos = list;
        imageViews.clear();
        imageViews.addAll(views);
        indicatorLayout.removeAllViews();
        // One dot per info: three banners with cycle on give three dots over five pages.
        indicators = new ImageView[list.size()];
        for (int i = 0; i < indicators.length; i++) {
            indicators[i] = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.view_cycle_indicator, indicatorLayout, false);
            indicatorLayout.addView(indicators[i]);
        }
        for (final ImageView v : imageViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Subtracting 1 skips the leading copy, so with cycle on pager page 2 is infos
                    // index 1.
                    int index = isCycle ? currentPosition - 1 : currentPosition;
                    mImageCycleViewListener.onImageClick(infos.get(index), currentPosition, view);
                }
            });
        }
        viewPager.addOnPageChangeListener(this);
        // The adapter hands out the caller's own ImageView instances, so each page's key object is
        // its view and isViewFromObject compares identity.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(imageViews.get(position));
                return imageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // With cycle on it starts on page 1, the first real banner, leaving page 0 for a swipe
        // back.
        currentPosition = isCycle && imageViews.size() > 1 ? 1 : 0;
        viewPager.setCurrentItem(currentPosition, false);
        setIndicator(0);
    }

    /** The banner shown now, counted from 0 over the real banners. */
    public int getCurrentPostion() {
        return isCycle && imageViews.size() > 1 ? currentPosition - 1 : currentPosition;
    }

    private void setIndicator(int selected) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setSelected(i == selected);
        }
    }

    @Override
    public void onPageSelected(int position) {
        int max = imageViews.size() - 1;
        currentPosition = position;
        // Needs at least three pages. Three banners give five pages, max 4: page 4, the copy of
        // the first, maps to 1, and page 0, the copy of the last, maps to 3; the pager still shows
        // the copy until scrolling stops.
        if (isCycle && max > 1) {
            // the copies at both ends stand for the last and the first banner
            if (position == 0) {
                currentPosition = max - 1;
            } else if (position == max) {
                currentPosition = 1;
            }
        }
        setIndicator(getCurrentPostion());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Settling and idle both clear the flag, so the auto-turn goes on once the finger lifts.
        isScrolling = state == ViewPager.SCROLL_STATE_DRAGGING;
        // After landing on a copy, currentPosition already names the real page; the unanimated
        // jump calls onPageSelected again, which maps to the same value.
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() != currentPosition) {
            viewPager.setCurrentItem(currentPosition, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With isWheel false any run that still fires exits without reposting; handler stays null
        // if the view was never created.
        isWheel = false;
        if (handler != null) {
            handler.removeCallbacks(wheel);
        }
    }

    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }
}
