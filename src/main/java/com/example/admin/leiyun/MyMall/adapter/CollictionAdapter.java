/*
 * Shows the user's favourite goods in rows that slide open to reveal delete and add-to-cart
 * buttons. Each row view is a RecyclerItemView that reports to this adapter as its sliding
 * listener. The adapter keeps the single open row in a field, so touching another row, tapping row
 * content or deleting closes it first. Delete passes the goods sku and favourite type to an
 * outside listener, then drops the row locally. The cart button posts one unit to the cart, and
 * tapping a row opens the goods details screen with the sku.
 */
package com.example.admin.leiyun.MyMall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.Details.CommodityDetailsActivity;
import com.example.admin.leiyun.MyMall.bean.CollectionBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.RecyclerItemView;
import com.example.admin.leiyun.utils.RecyclerUtils;

import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.PostFormBuilder;
import com.heigo.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class CollictionAdapter extends RecyclerView.Adapter<CollictionAdapter.MyHolder> implements RecyclerItemView.onSlidingButtonListener{
    Context context;
    List<CollectionBean.DataBean.ListBean> list;
    /**
     * Holds the row whose menu is open, or null when none is. menuIsOpen reads only this field.
     */
    private RecyclerItemView recyclers;
    /**
     * 自定义一个接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position,String goodsSku,String favType);

    }
    /**
     * This must be set before any delete tap, because the delete handler calls it without a null
     * check.
     */
    private OnItemClickListener mOnItemClickListener;
    public CollictionAdapter(Context context, List<CollectionBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public CollictionAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_list_rv,
                parent, false);
        return new MyHolder(view);

    }

    @Override
    public void onBindViewHolder(final CollictionAdapter.MyHolder holder, final int position) {
        holder.tx_title_a.setText(list.get(position).getGoods_name());
        holder.price_tv.setText("￥"+list.get(position).getLog_price());
        Glide.with(context).load(list.get(position).getGoods_image()).into(holder.imageView1);
        holder.tx_title_a1.setText(list.get(position).getMember_id()+"收藏");

        // The content part is sized to the screen width on every bind.
        holder.layout_left.getLayoutParams().width = RecyclerUtils.getScreenWidth(context);
        holder.layout_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While any row is open, a tap on content only closes that menu and does not open
                // the goods page.
                if (menuIsOpen()) {
                    closeMenu();
                } else {
                    holder.itemView.performClick(); // opens the goods page
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before remove, so list.get(position) still returns this row's
                // sku and favourite type.
                mOnItemClickListener.onItemClick(v, position,list.get(position).getGoods_sku(),list.get(position).getFav_type()); // 调用接口
                remove(position);
            }
        });
        holder.shoppcart_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. remove's full refresh keeps it matching
                // the list.
                AddToCartInfo(list.get(position).getGoods_sku());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,CommodityDetailsActivity.class);
                intent.putExtra("goodid",list.get(position).getGoods_sku());
                context.startActivity(intent);
            }
        });

    }
    /**
     * 加入购物车: one of the goods, sent as the cart's sku (its first 12 characters for "ZY" goods,
     * else 10) with the full goods_sku.
     */
    private void AddToCartInfo(String goodsSku) {
        // Needs a logged-in user. If getUserVO returns null, getData throws here, before any
        // request is built.
        UserLoginBean userLoginBean = BaseApplication.getInstance().getUserVO();
        PostFormBuilder builder = OkHttpUtils.post();
        builder.addParams("device_id", userLoginBean.getData().getDevice_id());
        builder.addParams("user_token", userLoginBean.getData().getUser_token());
        // For example, "ZY0123456789AB" is sent as "ZY0123456789" and "12345678901234" as
        // "1234567890". A shorter sku makes substring throw.
        builder.addParams("sku", goodsSku.substring(0, goodsSku.startsWith("ZY") ? 12 : 10));
        builder.addParams("quantity", "1");
        builder.addParams("goods_sku", goodsSku);
        builder.url("https://mapi.mall.example/Cart/addCart").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("response-error", e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    // fastjson's getIntValue gives 0 for a missing code, so that case shows the
                    // "msg" toast rather than the success text.
                    Toast.makeText(context, 200 == jsonObject.getIntValue("code") ? "已加入购物车" : jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 一个对外的公共方法，让外界自己可以设置监听
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    /**
     * 移除方法（删除）
     * @param position
     */
    public void remove(int position) {
        // notifyDataSetChanged rebinds the remaining rows so the positions captured by their
        // delete and click listeners match the shortened list. The open row is closed first,
        // as its view is bound again to the next item.
        if (menuIsOpen()) {
            closeMenu();
        }
        list.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView imageView1;
        TextView tx_title_a,tx_title_a1,price_tv,delete,shoppcart_btn,sunam_num_tv;
        LinearLayout layout_left;
        /**
         * The cast on the root view requires item_collection_list_rv's root to be a
         * RecyclerItemView; any other root throws ClassCastException when a holder is created.
         */
        public MyHolder(View view) {
            super(view);
            imageView1 = (ImageView) view.findViewById(R.id.imageView1);
            tx_title_a = (TextView) view.findViewById(R.id.tx_title_a);
            tx_title_a1 = (TextView) view.findViewById(R.id.tx_title_a1);
            price_tv = (TextView) view.findViewById(R.id.price_tv);
            delete = (TextView) view.findViewById(R.id.delete);
            shoppcart_btn = (TextView) view.findViewById(R.id.shoppcart_btn);
            layout_left = (LinearLayout) view.findViewById(R.id.layout_left);
            ((RecyclerItemView) view).setSlidingButtonListener(CollictionAdapter.this);
        }
    }
    @Override
    public void onMenuIsOpen(View view) {
        // Called when a row finishes opening. That row becomes the one closeMenu will shut.
        recyclers = (RecyclerItemView) view;
    }
    @Override
    public void onDownOrMove(RecyclerItemView slidingButtonVieww) {
        // A touch on a row other than the open one closes the open one. Touching the open row
        // itself leaves it open.
        if (menuIsOpen()) {
            if (recyclers != slidingButtonVieww) {
                closeMenu();
            }
        }
    }
    /**
     * 判断是否有菜单打开
     *
     * @return
     */
    public Boolean menuIsOpen() {
        if (recyclers != null) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Needs an open row, since a null field throws NullPointerException. Every call in this
        // adapter checks menuIsOpen first. Clearing the field afterwards makes menuIsOpen return
        // false.
        recyclers.closeMenu();
        recyclers = null;
    }
}
