/*
 * Fills a grid of child categories; ShopcartAdapter creates one of these for each group's
 * children. Each cell shows the category name, or 热门分类 when the name is empty, and a picture
 * loaded with Glide. Picture paths that do not start with http are prefixed by the api_url of the
 * user stored in BaseApplication. Tapping a cell opens SearchActivity with the category's gc_id
 * and gc_name.
 */
package com.example.admin.leiyun.ClassIfication.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.ClassIfication.bean.ClassRightBean;
import com.example.admin.leiyun.HomePage.SearchActivity;
import com.example.admin.leiyun.R;

import java.util.List;

public class ListChildrenAdapter extends RecyclerView.Adapter<ListChildrenAdapter.ViewHolder> {
    public boolean isCheck = false;
    private Context context;

    private LayoutInflater layoutInflater;
    private List<ClassRightBean.DataBean.ListBean.ChildrenBean> list;
    private UserLoginBean userLoginBean;
    public ListChildrenAdapter listChildrenAdapter;
    private int positionO;
    private String url;

    public ListChildrenAdapter(Context context, List<ClassRightBean.DataBean.ListBean.ChildrenBean> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(layoutInflater.inflate(R.layout.class_underying_der_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The user is read again on every bind, so url follows the current login. When no user is
        // stored, url keeps the value it had from an earlier bind.
        userLoginBean = BaseApplication.getInstance().getUserVO();
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            url = userLoginBean.getData().getApi_url();
        }
        if ("".equals(list.get(position).getGc_name())) {
            holder.shopping_name_tv.setText("热门分类");
        } else {
            holder.shopping_name_tv.setText(list.get(position).getGc_name());
        }
        // Rows with a null or empty picture leave the image view as it is.
        if (!("".equals(list.get(position).getGc_pic())) && list.get(position).getGc_pic() != null) {
            if ("http".equals(list.get(position).getGc_pic().substring(0, 4))) {
                Glide.with(context).load(list.get(position).getGc_pic()).into(holder.shopping_pic_iv);
            } else {
                Glide.with(context).load(url + list.get(position).getGc_pic()).into(holder.shopping_pic_iv);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SearchActivity.class);
                // Adding "" sends the id as a String extra, whatever type getGc_id returns.
                intent.putExtra("gc_id", list.get(position).getGc_id() + "");
                intent.putExtra("gc_name", list.get(position).getGc_name());
                context.startActivity(intent);

            }
        });
    }

    /**
     * Broadcasts the given text under the action COMMODITY_ID_TO_BE_DELETED with the extra key
     * deletedList, for any receiver registered for that action.
     */
    private void sendBrodcastReceiver(String deletedList) {
        Intent intent = new Intent("COMMODITY_ID_TO_BE_DELETED");
        intent.putExtra("deletedList", deletedList);
        context.sendBroadcast(intent);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView shopping_name_tv;
        public ImageView shopping_pic_iv;

        public ViewHolder(View view) {
            super(view);
            shopping_name_tv = (TextView) view.findViewById(R.id.shopping_name_tv);
            shopping_pic_iv = (ImageView) view.findViewById(R.id.shopping_pic_iv);
        }
    }
}
