/*
 * Binds a list of after-sale service entries to RecyclerView rows. Each row shows the goods name,
 * image, quantity, refund description and order number. The list passed to the constructor is kept
 * by reference, so removeData edits the caller's list too, and getItemCount reads its current
 * size. A row shows its return-shipment label only when the entry's seller state is 2, its goods
 * state is at most 1 and its refund state is not 3. Tapping that label or the row opens an
 * activity and passes the entry's order and refund numbers as extras.
 */
package com.example.admin.leiyun.MyMall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.MyMall.AfterConsignmentActivity;
import com.example.admin.leiyun.MyMall.bean.AfterSaleBean;
import com.example.admin.leiyun.MyMall.bean.OrderListBean;
import com.example.admin.leiyun.MyMall.bean.OrderResonBean;
import com.example.admin.leiyun.MyMall.bean.OrderResonCancelBean;
import com.example.admin.leiyun.MyMall.order.PostSaleProcessingActivity;
import com.example.admin.leiyun.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后列表适配器
 */

public class AfterSaleAdapter extends RecyclerView.Adapter<AfterSaleAdapter.myViewHodler> {
    /**
     * Supplied by the constructor. It is used both for Glide image loading and for starting the
     * activities that rows open.
     */
    private Context context;
    private List<OrderResonBean.DataBean.ListBean> resonList;
    private ArrayList<OrderResonBean.DataBean.ListBean> resonAllList;
    private OrderResonBean orderResonBean;
    private OrderResonCancelBean orderResonCancelBean;
    private String url;
    /**
     * Backing list shared with the caller. Rows are read from it by position, both when they are
     * bound and again when they are clicked.
     */
    private ArrayList<AfterSaleBean.DataBean.ListBean> list;
    private UserLoginBean userLoginBean;
    private AllOrdersAdapter.OnItemClickListener onItemClickListener;
    private BottomSheetDialog dialog;
    private int reason_id = 1;

    public AfterSaleAdapter(Context context, ArrayList<AfterSaleBean.DataBean.ListBean> mList) {
        this.context = context;
        this.list = mList;
    }

    @Override
    public myViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewHodler = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aftersale, parent, false);
        return new myViewHodler(viewHodler);
    }

    @Override
    public void onBindViewHolder(myViewHodler viewHodler, final int position) {
        // The click handlers below do not use this listBean. They call list.get(position) again
        // when the click happens, using the position captured at this bind.
        final AfterSaleBean.DataBean.ListBean listBean = list.get(position);
        viewHodler.mItemGoodsName.setText(listBean.getGoods_name());
        // The quantity gets an "X " prefix, so goods_num 3 is shown as "X 3".
        viewHodler.order_goods_num.setText("X " + listBean.getGoods_num());
        viewHodler.tv_state.setText(listBean.getRefund_desc());
        viewHodler.tv_name_no.setText("服务单号：" + listBean.getOrder_sn());
        Glide.with(context).load(listBean.getGoods_image()).into(viewHodler.mItemGoodsImg);
        // The label is shown only if both tests pass. Seller state 2 alone is not enough. For
        // example, seller_state 2, goods_state 1 and refund_state 2 shows it, while refund_state 3
        // or goods_state 2 hides it. Any other seller state also hides it. Every branch sets the
        // visibility because holders are recycled: without this, a row reused from an entry that
        // showed the label would keep it.
        if (listBean.getSeller_state() == 2) {
            viewHodler.tv_after_consignment.setVisibility(View.VISIBLE);
            viewHodler.tv_after_consignment.setText("售后寄回");
            if (listBean.getGoods_state() <= 1 && listBean.getRefund_state() != 3) {
                viewHodler.tv_after_consignment.setVisibility(View.VISIBLE);
                viewHodler.tv_after_consignment.setText("售后寄回");
            } else {
                viewHodler.tv_after_consignment.setVisibility(View.GONE);
            }
        } else {
            viewHodler.tv_after_consignment.setVisibility(View.GONE);
        }

        // Opens AfterConsignmentActivity with the tapped entry's order_sn and refund_sn extras.
        viewHodler.tv_after_consignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("position---position>>:" + position);
                Intent intent = new Intent(context, AfterConsignmentActivity.class);
                intent.putExtra("order_sn", list.get(position).getOrder_sn());
                intent.putExtra("refund_sn", list.get(position).getRefund_sn());
                context.startActivity(intent);
            }
        });

        // A logistics tap only logs the bound position.
        viewHodler.tv_view_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("position---position>>:" + position);
            }
        });


        // A view keeps only its last click listener, so this replaces the empty listener set in
        // the holder constructor. The whole row opens PostSaleProcessingActivity with the same two
        // extras as the return label.
        viewHodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PostSaleProcessingActivity.class);
                intent.putExtra("order_sn", list.get(position).getOrder_sn());
                intent.putExtra("refund_sn", list.get(position).getRefund_sn());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each row's views once, when the row is inflated, so that binding only sets their
     * contents.
     */
    class myViewHodler extends RecyclerView.ViewHolder {
        private ImageView mItemGoodsImg;
        private TextView mItemGoodsName, order_goods_num, tv_name_no, tv_state, tv_after_consignment, tv_view_logistics;

        public myViewHodler(View view) {
            super(view);
            mItemGoodsImg = view.findViewById(R.id.item_goods_img);
            mItemGoodsName = view.findViewById(R.id.item_goods_name);
            order_goods_num = view.findViewById(R.id.order_goods_num);
            tv_name_no = view.findViewById(R.id.tv_name_no);
            tv_state = view.findViewById(R.id.tv_state);
            tv_after_consignment = view.findViewById(R.id.tv_after_consignment);
            tv_view_logistics = view.findViewById(R.id.tv_view_logistics);
            // This listener does nothing. onBindViewHolder replaces it with the row click listener
            // on every bind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }


    public interface OnItemClickListener {
        void OnItemClick(View view, OrderListBean.DataBean.ListBean listBean);
    }

    /**
     * Stores the listener in onItemClickListener. The parameter is AllOrdersAdapter's listener
     * type, not the interface declared above.
     */
    public void setOnItemClickListener(AllOrdersAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //删除列表当前数据
    public void removeData(int position) {
        // Removes the entry from the shared list. position must be in 0..size-1, or List.remove
        // throws IndexOutOfBoundsException. The full refresh after notifyItemRemoved rebinds the
        // visible rows, so the positions captured by their click handlers match the shortened list
        // again.
        list.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }
}
