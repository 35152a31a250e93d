/*
 * Shows a shopping cart as a RecyclerView of store groups, where each row holds a group checkbox,
 * the store name and a nested list of that store's goods driven by a ListBaseAdapter. The nested
 * adapter reports child check and quantity events back here. This adapter updates the shared bean
 * list in place, then calls the group-check listener or the money listener so the host can update
 * the checks and totals. Both listeners are dereferenced on clicks, so the host sets them before
 * rows are tapped. The removal methods edit the same list the host passed in, and removeChecked
 * broadcasts the cart ids of the deleted goods.
 */
package com.example.admin.leiyun.ShoppingCart.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.admin.leiyun.R;
import com.example.admin.leiyun.ShoppingCart.ShoppingCartActivity;
import com.example.admin.leiyun.ShoppingCart.bean.ShoppingCartBean;
import com.example.admin.leiyun.ShoppingCart.itemclick.OnClickAddCloseListenter;
import com.example.admin.leiyun.ShoppingCart.itemclick.OnClickListenterModel;
import com.example.admin.leiyun.ShoppingCart.itemclick.OnItemMoneyClickListener;
import com.example.admin.leiyun.ShoppingCart.itemclick.OnViewItemClickListener;
import com.example.admin.leiyun.ShoppingCart.widget.LinearLayoutForListView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {
    private LayoutInflater layoutInflater;
    private Context context;
    private List<ShoppingCartBean.DataBean.CartListBean> list;

    /**
     * Rebuilt on every bind, so it refers only to the nested adapter of the most recently bound
     * row.
     */
    public ListBaseAdapter listBaseAdapter;
    /**
     * Scratch result of the all-children-checked scan, shared by every row's callback.
     */
    public boolean isCheck = false;

    public CartAdapter(Context context, List<ShoppingCartBean.DataBean.CartListBean> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_group, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // An empty store name is replaced by a fixed self-operated store label.
        if ("".equals(list.get(position).getStore_name())) {//店铺名称
            holder.tvChild.setText("福利商城自营店 >");
        } else {
            holder.tvChild.setText(list.get(position).getStore_name() + " >");
        }
        // The bean flag drives the box, so state survives rebinding after notifyDataSetChanged.
        holder.cbChild.setChecked(list.get(position).ischeck());
        listBaseAdapter = new ListBaseAdapter(context, position, list.get(position).getList());
        holder.listView.setAdapter(listBaseAdapter);

        holder.cbChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is left unchanged here; the listener receives the box's new state and
                // the position captured at bind time.
                mOnItemClickListener.onItemClick(holder.cbChild.isChecked(), view, position);
            }
        });

        listBaseAdapter.setOnClickListenterModel(new OnClickListenterModel() {
            @Override
            public void onItemClick(boolean ischeck, View v, int groupPosition, int childPosition) {
                // The child's flag is written first so that the scan below sees the new state.
                list.get(groupPosition).getList().get(childPosition).setIscheck(ischeck);
                int size = list.get(groupPosition).getList().size();
                // With one child, the group's state equals that child's, so it is handled like a
                // click on the group box.
                if (size == 1) {//子中只有一个
                    mOnItemClickListener.onItemClick(ischeck, v, groupPosition);
                } else {
                    // Example: children [true, false, true] set isCheck true at i=0, then false at
                    // i=1 and break, so the group is unchecked; [true, true, true] leaves it true.
                    for (int i = 0; i < size; i++) {//循环子中是否都选择
                        if (!list.get(groupPosition).getList().get(i).ischeck()) {
                            isCheck = false;
                            break;
                        } else {
                            isCheck = true;
                        }
                    }
                    list.get(groupPosition).setIscheck(isCheck);
                    onItemMoneyClickListener.onItemClick(v, groupPosition);
                }
            }
        });
        listBaseAdapter.setOnClickAddCloseListenter(new OnClickAddCloseListenter() {
            @Override
            public void onItemClick(View v, int flag, int groupPosition, int childPosition, int num) {
                // Flag 1 means decrement, which stops at 1; any other flag increments.
                if (flag == 1) {
                    if (num > 1) {
                        num--;
                        list.get(groupPosition).getList().get(childPosition).setGoods_num(num);
                        notifyDataSetChanged();
                    }
                } else {
                    num++;
                    list.get(groupPosition).getList().get(childPosition).setGoods_num(num);
                    notifyDataSetChanged();
                }
                // Fires even when a decrement at 1 changed nothing.
                onItemMoneyClickListener.onItemClick(v, groupPosition);
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    //ViewHolder
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvChild;
        public CheckBox cbChild;
        public LinearLayoutForListView listView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvChild = (TextView) itemView.findViewById(R.id.tv_group);
            cbChild = (CheckBox) itemView.findViewById(R.id.cb_group);
            listView = (LinearLayoutForListView) itemView.findViewById(R.id.listview_cart);
        }
    }

    private OnViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private OnItemMoneyClickListener onItemMoneyClickListener = null;

    public void setOnItemMoneyClickListener(OnItemMoneyClickListener listener) {
        this.onItemMoneyClickListener = listener;
    }

    /**
     * Rows after the removed one are rebound so their click listeners capture shifted positions,
     * not stale ones.
     */
    public void Refresh(int position) {
        list.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, list.size());
    }
    /**
     * Removes one goods entry and rebinds its group and every row after it.
     */
    public void Refreshs(int groupPosition ,int childPosition) {
        Logger.d("response-22-"+"sizelist2>>:"+list.size());
        list.get(groupPosition).getList().remove(childPosition);
        notifyItemChanged(groupPosition);
        notifyItemRangeChanged(groupPosition, list.size());
    }

    //删除勾选
    public void removeChecked() {
        ArrayList<String> ids=new ArrayList<>();
        // Groups and children are walked from the end so each removal leaves the indices still to
        // visit unchanged.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).ischeck()) {
                Logger.d("response-22-"+"删除进来几次>>:"+1);
                for (int k = 0; k < list.get(i).getList().size(); k++) {
                    ids.add("" + list.get(i).getList().get(k).getCart_id());
                }
                // A checked group contributes all of its children's ids before it is dropped; an
                // unchecked group stays even when all of its goods are removed.
                list.remove(i);
                notifyItemRemoved(i);
            } else {
                for (int j = list.get(i).getList().size() - 1; j >= 0; j--) {
                    if (list.get(i).getList().get(j).ischeck()) {
                        ids.add("" + list.get(i).getList().get(j).getCart_id());
                        list.get(i).getList().remove(j);
                        notifyItemChanged(i);
                    }
                }
            }
        }
        // Broadcasts only when at least one id was collected.
        if(ids.size()>0){//选中的cartids
            String cartids = ShoppingCartActivity.listToString1(ids);
            Logger.d("response-22-"+"全部cart_id>>:"+cartids);
            sendBrodcastReceiver(cartids);
        }
    }

    /**
     * Receivers registered for this action get the joined ids in the "deletedList" extra.
     */
    private void sendBrodcastReceiver(String cart_id) {
        Intent intent = new Intent("COMMODITY_ID_TO_BE_DELETED");
        intent.putExtra("deletedList",cart_id);
        context.sendBroadcast(intent);
    }

}
