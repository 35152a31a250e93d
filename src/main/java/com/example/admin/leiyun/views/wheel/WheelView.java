/*
 * A ListView used as a picker: it keeps the current index itself, mirrors it as the single checked
 * row and the scroll position, and fixes its height to visibleItems rows. Taps and callers both
 * change the index through setCurrentItem.
 */
package com.example.admin.leiyun.views.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices with one current item; tapping an item makes it current and tells the changing
 * listeners. It shows setVisibleItems rows at a time.
 */
public class WheelView extends ListView {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private int currentItem;
    private int visibleItems = 5;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Single choice mode is what lets setItemChecked mark the current row.
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setCurrentItem(position);
            }
        });
    }

    public void setViewAdapter(ListAdapter adapter) {
        setAdapter(adapter);
        // Marks the current item in the new list, so a picker given its adapter late still shows
        // its choice.
        setItemChecked(currentItem, true);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int old = currentItem;
        currentItem = index;
        setItemChecked(index, true);
        setSelection(index);
        // Listeners run in the order they were added, and only when the index really changes;
        // setting the same index still rechecks and scrolls to it.
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each row is 40 dp: at density 2 that is 80 px, so five rows make the height exactly 400
        // px; the width spec passes through unchanged.
        int row = (int) (40 * getResources().getDisplayMetrics().density);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(row * visibleItems, MeasureSpec.EXACTLY));
    }
}
