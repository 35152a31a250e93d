/*
 * Lists logistics messages. Each row shows the message title, the name of the first goods entry, a
 * waybill number label built from order_sn, the add time and a Glide-loaded big image. All row
 * data comes from an item's msgInfo.data and its content_array. removeData drops an entry from the
 * caller's list and refreshes the display.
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
import com.example.admin.leiyun.MyMall.bean.MessageListTranceBean;
import com.example.admin.leiyun.MyMall.bean.OrderListBean;
import com.example.admin.leiyun.R;

import java.util.ArrayList;

/**
 * 物流消息
 */

public class MessageListTranceAdapter extends RecyclerView.Adapter<MessageListTranceAdapter.myViewHodler> {
    private Context context;
    /**
     * The caller's list itself; removeData mutates it.
     */
    private ArrayList<MessageListTranceBean.DataBeanX.ListBean> list;
    private BottomSheetDialog dialog;
    private AllOrdersAdapter.OnItemClickListener onItemClickListener;
    private String url;


    public MessageListTranceAdapter(Context context, ArrayList<MessageListTranceBean.DataBeanX.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public myViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_trance_list, parent, false);
        return new myViewHodler(view);
    }

    @Override
    public void onBindViewHolder(final myViewHodler hodler, final int position) {
        MessageListTranceBean.DataBeanX.ListBean dataBean = list.get(position);
        hodler.title_id.setText(dataBean.getMsgInfo().getData().getTitle());
        // Only the first goods entry is shown, and only when goods_info is non-null with at least
        // one element; otherwise item_content_tv is not set during this bind.
        if (!"".equals(dataBean.getMsgInfo().getData().getContent_array().getGoods_info()) &&
                dataBean.getMsgInfo().getData().getContent_array().getGoods_info() != null &&
                dataBean.getMsgInfo().getData().getContent_array().getGoods_info().size() >= 1) {
            // Concatenating with "" turns a null goods name into the text "null" rather than
            // passing null to setText.
            hodler.item_content_tv.setText("" + dataBean.getMsgInfo().getData().getContent_array().getGoods_info().get(0).getGoods_name());
        }

        // The label 运单编号 (waybill number) is prepended to order_sn from content_array, so
        // content_array must be present for every item.
        hodler.item_orderno_tv.setText("运单编号" + dataBean.getMsgInfo().getData().getContent_array().getOrder_sn());

        hodler.item_id_time.setText(dataBean.getAddTime());


        Glide.with(context)
                .load(dataBean.getMsgInfo().getData().getBig_img())
                .into(hodler.mItemGoodsImg);
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    //删除的方法
    public void removeData(int position) {
        // Removing shifts later items down one index. notifyItemRemoved animates the gap, and
        // notifyDataSetChanged rebinds every row; the index must be in range.
        list.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Accepts AllOrdersAdapter's listener interface rather than the one declared in this class.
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
        private ImageView mItemGoodsImg;
        private TextView item_content_tv;
        private TextView item_orderno_tv;

        public myViewHodler(View itemView) {
            super(itemView);
            mItemGoodsImg = itemView.findViewById(R.id.item_goods_img);
            title_id = itemView.findViewById(R.id.title_id);
            item_content_tv = itemView.findViewById(R.id.item_content_tv);
            item_id_time = itemView.findViewById(R.id.item_id_time);
            item_orderno_tv = itemView.findViewById(R.id.item_orderno_tv);
        }
    }

}
