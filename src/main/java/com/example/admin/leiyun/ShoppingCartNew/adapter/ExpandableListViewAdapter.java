/*
 * Shows a cart in an expandable list, with each ShopBean in mList as a group row and each item in
 * its goodsList as a child row. Rows are reused through a ViewHolder kept in the view's tag.
 * Check-box clicks and delete taps are passed to ShopBeanCheckBox, GoodsBeanCheckBox and
 * DeleteDialog along with this adapter and the row positions. The plus and minus buttons change
 * the GoodsBean's qty directly. When the item is checked they also post a PayForTotalMoney event
 * through EventBus, carrying a sign and the unit price, and then call notifyDataSetChanged so
 * every row is bound again.
 */
package com.example.admin.leiyun.ShoppingCartNew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.ShoppingCartNew.DeleteDialog;
import com.example.admin.leiyun.ShoppingCartNew.GoodsBeanCheckBox;
import com.example.admin.leiyun.ShoppingCartNew.ShopBeanCheckBox;
import com.example.admin.leiyun.ShoppingCartNew.bean.GoodsBean;
import com.example.admin.leiyun.ShoppingCartNew.bean.ShopBean;
import com.example.admin.leiyun.ShoppingCartNew.eventbusc.PayForTotalMoney;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * @class describe  购物车适配器
 */

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Used to create the inflater, to start Glide loads and to show toasts.
     */
    private Context mContext;
    /**
     * The caller's list object is kept as is, not copied, so changes the caller makes show up
     * after the next notifyDataSetChanged.
     */
    private List<ShopBean> mList;
    private LayoutInflater mInflater;

    public Context getmContext() {
        return mContext;
    }

    public List<ShopBean> getmList() {
        return mList;
    }

    /**
     * Leaves mContext, mList and mInflater null, so an adapter built this way must not be given to
     * a list view.
     */
    public ExpandableListViewAdapter() {
    }
    //构造函数

    public ExpandableListViewAdapter(Context mContext, List<ShopBean> list) {
        this.mContext = mContext;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
    }


    // 判断父列表中对应item是否全选
    public boolean isGroupAllTrue() {
        // Returns true for an empty list because the loop never runs. For shops checked as [true,
        // false] it returns false at i = 1.
        for (int i = 0; i < getGroupCount(); i++) {
            if (!mList.get(i).getChecked()) {
//              没有全选
                return false;
            }
        }
//      全选
        return true;
    }


    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Reads the public goodsList field directly, so every shop needs a non-null goods list
        // before the list view asks for counts.
        return mList.get(i).goodsList.size();
    }

    @Override
    public Object getGroup(int i) {
        return mList.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return mList.get(i).goodsList.get(i1);
    }

    /**
     * Ids are just positions. Because hasStableIds returns false, the list view does not rely on
     * them staying the same after data changes.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int i, boolean b, View convertView, ViewGroup viewGroup) {
        // A recycled row may have shown another shop, so the name, click listener and checked
        // state are set again on every call, not only when the row is first inflated.
        ViewHolder viewHolder;
        final ShopBean shopBean = mList.get(i);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_group, null);
            viewHolder.tvshopname = (TextView) convertView.findViewById(R.id.tv_group);
            viewHolder.cbshop = (CheckBox) convertView.findViewById(R.id.cb_group);
            convertView.setTag(viewHolder);
            viewHolder.cbshop.setChecked(shopBean.getChecked());
            viewHolder.cbshop.setOnClickListener(new ShopBeanCheckBox(this, i));
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvshopname.setText(mList.get(i).getSeller_name());
        // The listener is rebuilt with the current position i, so a click on a reused row acts on
        // the shop it now shows.
        viewHolder.cbshop.setOnClickListener(new ShopBeanCheckBox(this, i));
        viewHolder.cbshop.setChecked(shopBean.getChecked());

        return convertView;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Captured as final so the button listeners below change this exact item. New listeners
        // are set on every bind, so a reused row never changes an earlier item.
        final GoodsBean goodsBean = mList.get(i).getGoodsList().get(i1);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            //加载购物车子类布局文件
            convertView = mInflater.inflate(R.layout.item_chlid, null);
            viewHolder.ivgoods = (ImageView) convertView.findViewById(R.id.item_chlid_image);
            viewHolder.tvgoodsname = (TextView) convertView.findViewById(R.id.tv_child);
            viewHolder.tvprice = (TextView) convertView.findViewById(R.id.item_chlid_money);
            viewHolder.tv_laji = (TextView) convertView.findViewById(R.id.tv_laji);
            viewHolder.tv_goods_num = (TextView) convertView.findViewById(R.id.item_chlid_num);
            viewHolder.cbgoods = (CheckBox) convertView.findViewById(R.id.cb_child);
            viewHolder.btn_reduce = (Button) convertView.findViewById(R.id.item_chlid_close);
            viewHolder.btn_add = (Button) convertView.findViewById(R.id.item_chlid_add);
            viewHolder.cbgoods.setChecked(goodsBean.getChecked());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An image load runs on every bind, because a reused ImageView may still hold another
        // item's picture.
        Glide.with(mContext)
                .load(mList.get(i).getGoodsList().get(i1).getGoods_img())
                .into(viewHolder.ivgoods);
        viewHolder.tvgoodsname.setText(goodsBean.getGoods_name());
        // The price is joined as a raw double after the yuan sign, so 12.5 is shown as "¥12.5"
        // with no rounding or fixed decimals.
        viewHolder.tvprice.setText("¥" + goodsBean.getPrice());
        viewHolder.tv_goods_num.setText(goodsBean.getQty() + "");
        viewHolder.cbgoods.setOnClickListener(new GoodsBeanCheckBox(this, i, i1));
        //子列表cb事件的设置
        viewHolder.cbgoods.setChecked(goodsBean.getChecked());

        // Tapping this text opens DeleteDialog with the group and child positions of this item.
        viewHolder.tv_laji.setOnClickListener(new DeleteDialog(this, i, i1));
//      产品减法的监听事件
        viewHolder.btn_reduce.setOnClickListener(new View.OnClickListener() {
            // Minus button. If qty is 3 it becomes 2, and if the item is checked ("-", price) is
            // posted so a listener can take one unit price off the total. If qty is 1 or less it
            // is set to 1 and a toast is shown, with no event posted.
            @Override
            public void onClick(View v) {
//                获取产品数量
                int num = goodsBean.getQty();
                if (num <= 1) {
                    num = 1;
                    Toast.makeText(mContext, "亲，宝贝不能再少了！", Toast.LENGTH_SHORT).show();
                } else {
//                   产品数量减一
                    num = num - 1;
                    if (goodsBean.getChecked()) {
//                         发送广播
                        EventBus.getDefault().post(new PayForTotalMoney("-",goodsBean.getPrice()));
                    }
                }
//                设置数量显示
                goodsBean.setQty(num);
                // The count is shown at once, and notifyDataSetChanged then rebinds all rows from
                // the updated beans.
                viewHolder.tv_goods_num.setText(num + "");
                ExpandableListViewAdapter.this.notifyDataSetChanged();
            }
        });
//       产品加法监听事件
        viewHolder.btn_add.setOnClickListener(new View.OnClickListener() {
            // Plus button, capped at stock_num. With stock 5, qty 4 becomes 5 and ("+", price) is
            // posted if the item is checked. If qty is 5 it stays 5 and a toast is shown. If qty
            // is already above stock, it is lowered to stock_num with no event posted.
            @Override
            public void onClick(View v) {
//               获取产品数量
                int num = goodsBean.getQty();
//                判断是否与库存相等
                if (num < goodsBean.getStock_num()) {
//                  数量加一
                    num = num + 1;
                    if (goodsBean.getChecked()) {
                        EventBus.getDefault().post(new PayForTotalMoney("+",goodsBean.getPrice()));
                    }
                } else {
//                   若等于库存数量则数量等于库存数，并发出吐司
                    num = goodsBean.getStock_num();
                    Toast.makeText(mContext, "现库存仅有" + goodsBean.getStock_num(), Toast.LENGTH_SHORT).show();

                }
//                设置数量显示
                goodsBean.setQty(num);
                viewHolder.tv_goods_num.setText(num + "");
                ExpandableListViewAdapter.this.notifyDataSetChanged();

            }
        });

        return convertView;

    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * One holder class serves both row types. Group rows fill only cbshop and tvshopname, and
     * child rows fill only the item fields.
     */
    class ViewHolder {
        public CheckBox cbshop;
        public TextView tvshopname;
        public CheckBox cbgoods;
        public ImageView ivgoods;
        public TextView tvgoodsname;
        public TextView tvprice;
        public TextView tvgoodsspecies;
        public TextView tvgoodsmsg;
        public TextView tv_goods_num;
        public TextView tv_laji;
        public Button btn_reduce;
        public Button btn_add;
        RelativeLayout home_discount;

    }

}
