/*
 * Lists activity messages. Each row shows the title, content and add time taken from an item's
 * msgInfo data, and loads its big image through Glide after prefixing a fixed base address.
 * removeData drops an entry from the list supplied by the caller and refreshes the view.
 */
package com.example.admin.leiyun.MyMall.adapter;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.MyMall.bean.MessageListActiveBean;
import com.example.admin.leiyun.MyMall.bean.OrderListBean;
import com.example.admin.leiyun.R;

import java.util.ArrayList;

/**
 * 活动消息
 */

public class MessageListActiveAdapter extends RecyclerView.Adapter<MessageListActiveAdapter.myViewHodler> {
    private Context context;
    /**
     * Held by reference, so removeData also removes the entry from the caller's list.
     */
    private ArrayList<MessageListActiveBean.DataBeanX.ListBean> list;
    private BottomSheetDialog dialog;
    private AllOrdersAdapter.OnItemClickListener onItemClickListener;


    public MessageListActiveAdapter(Context context, ArrayList<MessageListActiveBean.DataBeanX.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public myViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_list_active, parent, false);
        return new myViewHodler(view);
    }

    @Override
    public void onBindViewHolder(final myViewHodler hodler, final int position) {
        MessageListActiveBean.DataBeanX.ListBean dataBean = list.get(position);
        // Every bind walks getMsgInfo().getData(), so each item needs both levels present.
        hodler.title_id.setText(dataBean.getMsgInfo().getData().getTitle());
        hodler.item_content_tv.setText(dataBean.getMsgInfo().getData().getContent());
        hodler.item_id_time.setText(dataBean.getAddTime());


        // big_img is appended to a fixed host string, so it is expected to be a path rather than a
        // full address; MessageListAdapter loads the same field unchanged.
        Glide.with(context)
                .load("http://tapi.shop.example" + dataBean.getMsgInfo().getData().getBig_img())
                .into(hodler.mItemGoodsImg);
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    //删除的方法
    public void removeData(int position) {
        // position must lie in 0..size-1, or ArrayList.remove throws. notifyItemRemoved lets the
        // RecyclerView animate the removal, and notifyDataSetChanged then rebinds the remaining
        // rows, whose positions have shifted down by one.
        list.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Takes AllOrdersAdapter's listener type, not the OnItemClickListener declared in this class.
     */
    public void setOnItemClickListener(AllOrdersAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, OrderListBean.DataBean.ListBean orderListBean);
    }

    class myViewHodler extends RecyclerView.ViewHolder {
        private TextView item_id_time;
        private TextView title_id;
        private TextView item_content_tv;
        private ImageView mItemGoodsImg;

        public myViewHodler(View itemView) {
            super(itemView);
            mItemGoodsImg = itemView.findViewById(R.id.item_goods_img);
            title_id = itemView.findViewById(R.id.title_id);
            item_content_tv = itemView.findViewById(R.id.item_content_tv);
            item_id_time = itemView.findViewById(R.id.item_id_time);
        }
    }

}
