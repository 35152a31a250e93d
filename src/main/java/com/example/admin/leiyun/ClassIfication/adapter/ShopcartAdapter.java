/*
 * Shows category groups; each row holds the group name and a nested three-column grid filled by a
 * ListChildrenAdapter over that group's children. A footer view can be added once; it then takes
 * the last position with view type 1, gets its own holder, and is never bound. Header and footer
 * checks feed the view type. When a RecyclerView with a GridLayoutManager is set, they also feed a
 * span lookup that makes those rows full width. Refresh and Refreshs send removal notifications
 * for a group row.
 */
package com.example.admin.leiyun.ClassIfication.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.admin.leiyun.ClassIfication.bean.ClassRightBean;
import com.example.admin.leiyun.Details.interfac.OnViewItemClickListener;
import com.example.admin.leiyun.R;
import com.orhanobut.logger.Logger;

import java.util.List;

public class ShopcartAdapter extends RecyclerView.Adapter<ShopcartAdapter.ViewHolder> {
    public boolean isCheck = false;
    private Context context;
    private LayoutInflater layoutInflater;
    private List<ClassRightBean.DataBean.ListBean> list;
    /**
     * Holds the child adapter made by the latest bind; each bind replaces it.
     */
    public ListChildrenAdapter listChildrenAdapter;
    //底部
    private View VIEW_FOOTER;
    //头部
    private View VIEW_HEADER;
    private RecyclerView mRecyclerView;
    private OnViewItemClickListener mOnItemClickListener = null;

    //是否有尾布局
    public boolean haveFooterView() {
        return VIEW_FOOTER != null;
    }

    /**
     * Throws IllegalStateException on a second call. With four groups, the count becomes five once
     * the field is set, so the insert is reported at position 4.
     */
    public void addFooterView(View footerView) {
        if (haveFooterView()) {
            throw new IllegalStateException("footerView has already exists!");
        }
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        VIEW_FOOTER = footerView;
        ifGridLayoutManager();
        notifyItemInserted(getItemCount() - 1);
    }

    private boolean haveHeaderView() {
        return VIEW_HEADER != null;
    }

    private boolean isHeaderView(int position) {
        return haveHeaderView() && position == 0;
    }

    private boolean isFooterView(int position) {
        // getItemCount already includes the footer, so the last position is the footer whenever
        // one exists.
        return haveFooterView() && position == getItemCount() - 1;
    }

    /**
     * Does nothing while mRecyclerView is null. In a grid of three columns, a header or footer
     * returns span 3 and takes a whole line, while every other row returns 1.
     */
    private void ifGridLayoutManager() {
        if (mRecyclerView == null) return;
        final RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = ((GridLayoutManager) layoutManager);
            manager.getSpanSizeLookup();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isHeaderView(position) || isFooterView(position) ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
                }
            });
        }
    }

    public ShopcartAdapter(Context context, List<ClassRightBean.DataBean.ListBean> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer row has a type of its own, so that it is shown in the footer view.
        return isFooterView(position) ? 1 : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // View type 1 comes only from the footer position, so this wraps the one VIEW_FOOTER
        // instance instead of inflating a group row.
        if (viewType == 1) {
            return new ViewHolder(VIEW_FOOTER);
        }
        ViewHolder viewHolder = new ViewHolder(layoutInflater.inflate(R.layout.class_underlying_directory, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The footer position is one past the last list index, so reading the list for it would
        // throw.
        if (isFooterView(position)) {
            return;
        }
        if ("".equals(list.get(position).getGc_name())) {
            holder.tvChild.setText("热门分类");
        } else {
            holder.tvChild.setText(list.get(position).getGc_name());
        }
        // A new child adapter is built on every bind over the group's own children list. A
        // recycled row therefore always shows the grid of the group now bound to it.
        listChildrenAdapter = new ListChildrenAdapter(context, list.get(position).getChildren());
        holder.recyclerView.setAdapter(listChildrenAdapter);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public void setOnItemClickListener(OnViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    //在某个位置移除item
    public void Refresh(int positon) {
        // The list is the one given to the constructor, so the caller's list loses the entry too.
        list.remove(positon);
        //局部刷新
        notifyItemRemoved(positon);
        //更新list的长度
        notifyItemRangeChanged(positon, list.size());
    }

    /**
     * Only sends notifications, so the entry must already be gone from the shared list before this
     * is called.
     */
    public void Refreshs(int positon, int size) {
        Logger.d("response-22-sizelist2>>:" + list.size());
        notifyItemRemoved(positon);
        //更新list的长度
        notifyItemRangeChanged(positon, list.size());

    }

    /**
     * Broadcasts the given text under the action COMMODITY_ID_TO_BE_DELETED with the extra key
     * deletedList.
     */
    private void sendBrodcastReceiver(String deletedList) {
        Intent intent = new Intent("COMMODITY_ID_TO_BE_DELETED");
        intent.putExtra("deletedList", deletedList);
        context.sendBroadcast(intent);
    }

    @Override
    public int getItemCount() {
        // The footer, once added, is the last row.
        return list.size() + (haveFooterView() ? 1 : 0);
    }

    //把这个长得view放到这个holder里面
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvChild;
        public RecyclerView recyclerView;

        public ViewHolder(View view) {
            super(view);
            tvChild = (TextView) view.findViewById(R.id.tv_group);
            recyclerView = (RecyclerView) view.findViewById(R.id.listview_cart);
            Logger.d("response-分类数据测试recycle-->>:" + "进来了吗");
            if (recyclerView == null) {
                return; // the footer view holds no grid
            }

            // Three columns, with horizontal scrolling turned off. Auto-measure lets the nested
            // grid take the height of its cells inside the group row.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(view.getContext(), 3) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(layoutManager);
        }
    }
}
