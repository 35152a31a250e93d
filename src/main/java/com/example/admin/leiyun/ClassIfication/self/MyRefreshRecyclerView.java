package com.example.admin.leiyun.ClassIfication.self;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that asks its listener for more once the user scrolls to the end of the list.
 * It asks once, until setLoadMore(true) re-arms it after the load.
 */
public class MyRefreshRecyclerView extends RecyclerView {

    public interface MyRefreshRecyclerViewListener {
        void onLoadMore();
    }

    private MyRefreshRecyclerViewListener listener;
    private boolean loadMore = true;

    public MyRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && loadMore && listener != null && !canScrollVertically(1)) {
                    loadMore = false;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setMyRefreshRecyclerViewListener(MyRefreshRecyclerViewListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }
}
