/*
 * Handles a click on a group checkbox. The group's flag is toggled, every child is set to match
 * it, the group's getGoodsspecies is rebuilt, and count and money events are posted for the
 * EventBus subscriber. checkChildBox first calls getGoodsSpecies to subtract each child that was
 * checked before the change. If the group is now checked, it then adds all children back as one
 * group amount, so a child that was already selected is not counted twice. Finally the select-all
 * state is posted and the adapter is refreshed.
 */
package com.example.admin.leiyun.ShoppingCartNew;

import android.view.View;

import com.example.admin.leiyun.ShoppingCartNew.adapter.ExpandableListViewAdapter;
import com.example.admin.leiyun.ShoppingCartNew.eventbusc.CBoxAllChoose;
import com.example.admin.leiyun.ShoppingCartNew.eventbusc.PayForTotalMoney;
import com.example.admin.leiyun.ShoppingCartNew.eventbusc.PayForZongShu;

import de.greenrobot.event.EventBus;

//* 商铺的选择框
public class ShopBeanCheckBox implements View.OnClickListener {
    private ExpandableListViewAdapter expandableListViewAdapter;
    private int groupPosition;

    public ShopBeanCheckBox(ExpandableListViewAdapter expandableListViewAdapter, int groupPosition) {
        this.expandableListViewAdapter = expandableListViewAdapter;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View v) {
        //        直接改编选中状态
        expandableListViewAdapter.getmList().get(groupPosition).toggle();
        checkChildBox();
        EventBus.getDefault().post(new CBoxAllChoose(expandableListViewAdapter.isGroupAllTrue()));
//        刷新列表
        expandableListViewAdapter.notifyDataSetChanged();
    }

    /**
     * 遍历子项类别，按照当前ShopBean的状态来
     */
    public void checkChildBox() {
//        获得商品的的种类数
        int size = expandableListViewAdapter.getmList().get(groupPosition).getGoodsList().size();
//           获得商店的选中状态
        boolean checked = expandableListViewAdapter.getmList().get(groupPosition).getChecked();
        // Called before the children are overwritten, because it relies on their previous checked
        // flags.
        getGoodsSpecies();
        for (int i = 0; i < size; i++) {
            expandableListViewAdapter.getmList().get(groupPosition).getGoodsList().get(i).setIsChecked(checked);
        }
        size = expandableListViewAdapter.getmList().get(groupPosition).getGoodsList().size();
        // Worked case: a group has 3 children, 1 of them checked, and the group becomes checked.
        // getGoodsSpecies posts one "-" with that child's price and lowers getGoodsspecies by one.
        // This branch then adds 3, posts "groupadd" with 3 and adds getGroup_price.
        if (checked) {
//            设置商品选择的种类
            expandableListViewAdapter.getmList().get(groupPosition).setGoodsspecies(size + expandableListViewAdapter.getmList().get(groupPosition).getGoodsspecies());
            EventBus.getDefault().post(new PayForZongShu("groupadd", size));
//            计算商品价格
            EventBus.getDefault().post(new PayForTotalMoney("+",
                    expandableListViewAdapter.getmList().get(groupPosition).getGroup_price()));
        } else {
            // When the group is unchecked, "groupadd" with 0 leaves the count unchanged, because
            // getGoodsSpecies already subtracted the children that were checked before.
            EventBus.getDefault().post(new PayForZongShu("groupadd", 0));
        }
    }

    /**
     * 重新计算商品种类树，按照当前ShopBean的状态来
     */
    public void getGoodsSpecies() {
        int size = expandableListViewAdapter.getmList().get(groupPosition).getGoodsList().size();
        for (int i = 0; i < size; i++) {
            if (expandableListViewAdapter.getmList().get(groupPosition).getGoodsList().get(i).getChecked()) {
//                商品种类减一
                int temp = expandableListViewAdapter.getmList().get(groupPosition).getGoodsspecies() - 1;
                expandableListViewAdapter.getmList().get(groupPosition).setGoodsspecies(temp);
                EventBus.getDefault().post(new PayForTotalMoney("-",
                        expandableListViewAdapter.getmList().get(groupPosition).getGoodsList().get(i).getGoodsTotalPrice()));
                EventBus.getDefault().post(new PayForZongShu("-", 1));
            }
        }
    }
}
