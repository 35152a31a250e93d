/*
 * Binds a list of RecordEntity rows into item_balance_list views, putting each entity's name and
 * price into two text views. Row taps go to an optional listener together with the tapped entity.
 * The adapter keeps the caller's list object itself, so that list's size and contents decide what
 * is shown.
 */
package com.example.admin.leiyun.MyMall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.admin.leiyun.MyMall.entity.RecordEntity;
import com.example.admin.leiyun.R;

import java.util.ArrayList;

/**
 * Sample balance record rows (name and price), shown until the real records arrive.
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.myViewHodler> {

    private Context context;
    private ArrayList<RecordEntity> list;
    private OnItemClickListener onItemClickListener;

    public RecordAdapter(Context context, ArrayList<RecordEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public myViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_balance_list, parent, false);
        return new myViewHodler(view);
    }

    @Override
    public void onBindViewHolder(myViewHodler hodler, final int position) {
        // Each bind makes a new click listener that captures this row's entity, so a recycled view
        // reports the entity it was last bound to.
        final RecordEntity recordEntity = list.get(position);
        hodler.item_name_tv.setText(recordEntity.getName());
        hodler.money_tv.setText(recordEntity.getPrice());
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still gets taps;
                // with none set, taps do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(v, recordEntity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, RecordEntity recordEntity);
    }

    /**
     * Looks up the two text views once per inflated view, so binding only has to set text.
     */
    class myViewHodler extends RecyclerView.ViewHolder {
        private TextView item_name_tv, money_tv;

        public myViewHodler(View itemView) {
            super(itemView);
            item_name_tv = (TextView) itemView.findViewById(R.id.item_name_tv);
            money_tv = (TextView) itemView.findViewById(R.id.money_tv);
        }
    }
}
