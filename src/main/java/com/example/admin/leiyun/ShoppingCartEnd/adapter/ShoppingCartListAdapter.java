/*
 * Shows a shopping cart as one row per store, each row holding the store name and a nested
 * RecyclerView of that store's goods drawn by ListAdapter. onCreateViewHolder inflates a row,
 * MyHolder finds its views and gives the nested list a layout manager, and onBindViewHolder fills
 * the name and attaches a new inner adapter. The fields allListSmall, listSmall and adapter are
 * overwritten on every bind, so they only ever hold the most recently bound row's data.
 */
package com.example.admin.leiyun.ShoppingCartEnd.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.admin.leiyun.R;
import com.example.admin.leiyun.ShoppingCartEnd.entity.ShoppingCartBean;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartListAdapter  extends RecyclerView.Adapter<ShoppingCartListAdapter.MyHolder>  {
    Context context;
    /**
     * Stored by reference from the constructor, so getItemCount reflects later changes to this
     * list.
     */
    List<ShoppingCartBean.DataBean.CartListBean> list;
    private ArrayList<ShoppingCartBean.DataBean.CartListBean.ListBean> allListSmall;
    private List<ShoppingCartBean.DataBean.CartListBean.ListBean> listSmall;

    public ShoppingCartListAdapter(Context context, List<ShoppingCartBean.DataBean.CartListBean> list){
        this.context=context;
        this.list=list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_cart_list,parent,false);
        return new MyHolder(view);
    }
    private ListAdapter adapter;
    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        Logger.d("response--position-->>:"+position);
        // The store at this position must have a non-null getList(), since its size() is called
        // next.
        holder.shop_name_tv.setText(list.get(position).getStore_name());
        // A new inner adapter is built on every bind, but only when the store has at least one
        // item; a store with none shows an empty inner list, not the recycled row's goods.
        if(list.get(position).getList().size()>0){
            // Copying into a new ArrayList gives the inner adapter its own list, so later changes
            // to the store's list do not reach it.
            allListSmall=new ArrayList<>();
            listSmall= list.get(position).getList();
            allListSmall.addAll(listSmall);
            adapter=new ListAdapter(context,allListSmall);
            holder.recyclerView.setAdapter(adapter);
        }else {
            holder.recyclerView.setAdapter(null);
        }

    }



    @Override
    public int getItemCount() {
        // One row per store, not per item.
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        RecyclerView recyclerView;
        TextView shop_name_tv;

        public MyHolder(View itemView) {
            // Views and the layout manager are set up once per holder, and recycled holders keep
            // them across binds.
            super(itemView);
            recyclerView= (RecyclerView) itemView.findViewById(R.id.recycler);
            shop_name_tv= (TextView) itemView.findViewById(R.id.shop_name_tv);
            recyclerView.setNestedScrollingEnabled(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            // the grid manager replaces the linear one set just before
            recyclerView.setLayoutManager(new GridLayoutManager(context,1));


        }
    }

}
