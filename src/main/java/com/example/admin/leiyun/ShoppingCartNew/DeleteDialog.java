/*
 * Confirms and then removes one goods entry from the cart adapter's data. A DeleteDialog is bound
 * to a group position and a child position and is used as a click listener. A click shows a
 * two-button AlertDialog, and only the positive button runs removeItem. removeItem changes the
 * adapter's list in place and posts PayForTotalMoney, PayForZongShu and CBoxAllChoose events to
 * the default EventBus, so the subscriber can adjust its totals and the select-all box; it then
 * calls notifyDataSetChanged. The positions are captured at construction, so they must still match
 * the list when the dialog is confirmed.
 */
package com.example.admin.leiyun.ShoppingCartNew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.example.admin.leiyun.ShoppingCartNew.adapter.ExpandableListViewAdapter;
import com.example.admin.leiyun.ShoppingCartNew.bean.GoodsBean;
import com.example.admin.leiyun.ShoppingCartNew.bean.ShopBean;
import com.example.admin.leiyun.ShoppingCartNew.eventbusc.CBoxAllChoose;
import com.example.admin.leiyun.ShoppingCartNew.eventbusc.PayForTotalMoney;
import com.example.admin.leiyun.ShoppingCartNew.eventbusc.PayForZongShu;

import de.greenrobot.event.EventBus;

public class DeleteDialog implements View.OnClickListener {
    private ExpandableListViewAdapter expandableListViewAdapter;
    private int groupPosition;
    private int childPosition;
    public DeleteDialog(ExpandableListViewAdapter expandableListViewAdapter, int groupPosition, int childPosition) {
        this.expandableListViewAdapter = expandableListViewAdapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(expandableListViewAdapter.getmContext());
        builder.setTitle("提示").setIcon(android.R.drawable.ic_dialog_info).setMessage("确定移除此商品？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        removeItem();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create().show();

    }
    /**
     * Order matters here. The money and count events are posted before the entry is removed,
     * because the price is read from that entry. childrenAllIsChecked also runs before the group
     * may be dropped, because it indexes the list by groupPosition.
     */
    private void removeItem() {
        ShopBean shopBean = expandableListViewAdapter.getmList().get(groupPosition);
        GoodsBean goodsBean = expandableListViewAdapter.getmList().get(groupPosition).getGoodsList().get(childPosition);
//		使用EventBus更新UI
        if (goodsBean.getChecked()) {
            EventBus.getDefault().post(new PayForTotalMoney("-",goodsBean.getGoodsTotalPrice()));
            shopBean.setGoodsspecies(shopBean.getGoodsspecies()-1);
            EventBus.getDefault().post(new PayForZongShu("-",0));
        }
//		更新数据源
        shopBean.getGoodsList().remove(childPosition);
//		判断商品列表里的数据是否全部选中
        childrenAllIsChecked();
//        如果移除商品后商品列表为空则移除店铺
        if (shopBean.getGoodsList().size() == 0) {
          // After this removal, groupPosition no longer points at the same group, so nothing below
          // reads the list by that index.
          expandableListViewAdapter.getmList().remove(groupPosition);
        }
        EventBus.getDefault().post(new CBoxAllChoose(expandableListViewAdapter.isGroupAllTrue()));

        //解决删除最后一个购物项时全部选择不勾选的 bug
        if (expandableListViewAdapter.getmList().size() == 0) {
            // When the list is empty, this second event overrides whatever isGroupAllTrue returned
            // just above, so the select-all box ends up unchecked.
            EventBus.getDefault().post(new CBoxAllChoose(false));
        }

//        刷新列表
        expandableListViewAdapter.notifyDataSetChanged();
    }

    /**
     * 判断商品列表里的数据是否全部选中
     */
    public void childrenAllIsChecked() {
        boolean isChecked ;
        // Recomputes the group's flag from its remaining children. The flag is true only if the
        // loop finds no unchecked child, so that i reaches size. An empty child list gives i == 0
        // == size, which marks the group checked.
        int size = expandableListViewAdapter.getmList().get(groupPosition).getGoodsList().size();
        int i = 0 ;
        for ( i = 0; i < size; i++) {
            GoodsBean goodsBean = expandableListViewAdapter.getmList().get(groupPosition).getGoodsList().get(i);
            if(!goodsBean.getChecked())
                break;
        }
        if(i == size) {
            isChecked = true;
        } else {
            isChecked = false;
        }
        expandableListViewAdapter.getmList().get(groupPosition).setIsChecked(isChecked);
    }
}
