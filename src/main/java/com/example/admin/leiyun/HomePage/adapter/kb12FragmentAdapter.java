/*
 * Lays out a vertical list of floors for a goods page, showing each floor as a nested product list
 * chosen by its type. onBindViewHolder reads the floor at the position, shows the matching inner
 * MySelfRecycleView and hides the others. It then copies that floor's product list into a new
 * ArrayList and attaches a new kb12FragmentAdapterData5 or kb12FragmentAdapterData6 built over it.
 * Layout managers are set once per holder in MyHolder, so binding only swaps adapters and
 * visibility.
 */
package com.example.admin.leiyun.HomePage.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.admin.leiyun.HomePage.bean.GoodmanHoardingBean;
import com.example.admin.leiyun.HomePage.utils.MySelfRecycleView;
import com.example.admin.leiyun.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class kb12FragmentAdapter extends RecyclerView.Adapter<kb12FragmentAdapter.MyHolder> {
    Context context;
    List<GoodmanHoardingBean.DataBean.FloorBean> list;
    /**
     * Every bind of its floor type overwrites these list and adapter fields, so they only refer to
     * the floor bound most recently; each holder keeps its own adapter through setAdapter.
     */
    private ArrayList<GoodmanHoardingBean.DataBean.FloorBean.Data5Bean.ListBean> allList5;
    private List<GoodmanHoardingBean.DataBean.FloorBean.Data5Bean.ListBean> list5;
    private kb12FragmentAdapterData5 kb12FragmentAdapterData5;
    private ArrayList<GoodmanHoardingBean.DataBean.FloorBean.Data6Bean.ListBean> allList6;
    private List<GoodmanHoardingBean.DataBean.FloorBean.Data6Bean.ListBean> list6;
    private kb12FragmentAdapterData6 kb12FragmentAdapterData6;

    public kb12FragmentAdapter(Context context, List<GoodmanHoardingBean.DataBean.FloorBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public kb12FragmentAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kb12_fragment, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        Logger.d("response--position-->>:" + position);

        // Type 6 shows the two-column data6 list and type 5 shows the one-column data5 list. For
        // any other type nothing is set, so a recycled holder keeps the visibility and adapter
        // from its last bind.
        if (list.get(position).getType() == 6) {
            allList6 = new ArrayList<>();
            holder.llyt_fragment.setVisibility(View.GONE);
            holder.data6_rv.setVisibility(View.VISIBLE);
            holder.data5_rv.setVisibility(View.GONE);
            list6 = list.get(position).getData6().getList();
            // A new ArrayList on each bind gives the inner adapter a list separate from the bean's
            // list.
            allList6.addAll(list6);
            kb12FragmentAdapterData6 = new kb12FragmentAdapterData6(context, allList6);
            holder.data6_rv.setAdapter(kb12FragmentAdapterData6);

        } else if (list.get(position).getType() == 5) {
            allList5 = new ArrayList<>();
            holder.llyt_fragment.setVisibility(View.GONE);
            holder.data5_rv.setVisibility(View.VISIBLE);
            holder.data6_rv.setVisibility(View.GONE);
            list5 = list.get(position).getData5().getList();

            allList5.addAll(list5);
            kb12FragmentAdapterData5 = new kb12FragmentAdapterData5(context, allList5);
            holder.data5_rv.setAdapter(kb12FragmentAdapterData5);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        MySelfRecycleView data5_rv;
        MySelfRecycleView data6_rv;
        MySelfRecycleView data11_rv;
        LinearLayout llyt_fragment;


        public MyHolder(View itemView) {
            super(itemView);

            // Only these three views are looked up, so the item layout must contain all three ids
            // for the setup calls below to work.
            llyt_fragment = itemView.findViewById(R.id.llyt_fragment);
            data6_rv = itemView.findViewById(R.id.data6_rv);
            data5_rv = itemView.findViewById(R.id.data5_rv);


            data5_rv.setNestedScrollingEnabled(true);
            LinearLayoutManager layoutManager= new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            data5_rv.setLayoutManager(layoutManager);
            // The GridLayoutManager set last replaces the linear one, so data5 items lay out in a
            // single column.
            data5_rv.setLayoutManager(new GridLayoutManager(context, 1));

            data6_rv.setNestedScrollingEnabled(true);
            LinearLayoutManager linearLayoutManager6 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            data6_rv.setLayoutManager(linearLayoutManager6);
            // The GridLayoutManager set last replaces the linear one, so data6 items lay out in
            // two columns.
            data6_rv.setLayoutManager(new GridLayoutManager(context, 2));

        }
    }
}
