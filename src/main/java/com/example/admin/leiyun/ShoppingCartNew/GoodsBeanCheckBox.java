/*
 * Handles a click on one goods checkbox. It toggles that entry, keeps its group's getGoodsspecies
 * and checked flag in step, and posts events so the EventBus subscriber updates the count, the
 * money total and the select-all box. The count event follows the toggle, the group flag is then
 * recomputed from all children, and the price event uses the entry's new state; the adapter is
 * refreshed last. The group and child positions are fixed at construction and must still be valid
 * when the box is clicked.
 */
package com.example.admin.leiyun.ShoppingCartNew;

import android.view.View;

import com.example.admin.leiyun.ShoppingCartNew.adapter.ExpandableListViewAdapter;
import com.example.admin.leiyun.ShoppingCartNew.bean.GoodsBean;
import com.example.admin.leiyun.ShoppingCartNew.eventbusc.CBoxAllChoose;
import com.example.admin.leiyun.ShoppingCartNew.eventbusc.PayForTotalMoney;
import com.example.admin.leiyun.ShoppingCartNew.eventbusc.PayForZongShu;

import de.greenrobot.event.EventBus;

//* 商品选择框
public class GoodsBeanCheckBox implements View.OnClickListener  {
    private ExpandableListViewAdapter expandableListViewAdapter;
    private int groupPosition;
    private int childPosition ;
    public GoodsBeanCheckBox(ExpandableListViewAdapter expandableListViewAdapter, int groupPosition,  int childPosition) {
        this.expandableListViewAdapter= expandableListViewAdapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition ;
    }

    @Override
    public void onClick(View v) {

        GoodsBean goodsBean = expandableListViewAdapter.getmList().get(groupPosition).getGoodsList().get(childPosition);
//        计算商品价格（操作eventbus数据）
        goodsBean.toggle();

        // The state read here is the one after the toggle. A newly checked entry adds one to the
        // group's getGoodsspecies and posts "+"; an unchecked entry subtracts one and posts "-".
        if(goodsBean.getChecked()){         //选中时
//            商品种类数
              int tempsize =  expandableListViewAdapter.getmList().get(groupPosition).getGoodsspecies()+1;
//            种类加一种
            expandableListViewAdapter.getmList().get(groupPosition).setGoodsspecies(tempsize);
            EventBus.getDefault().post(new PayForZongShu("+",0));
        }else{                                         //没选中
            int tempsize =  expandableListViewAdapter.getmList().get(groupPosition).getGoodsspecies()-1;
            EventBus.getDefault().post(new PayForZongShu("-",0));
//                商品总量减一种
            expandableListViewAdapter.getmList().get(groupPosition).setGoodsspecies(tempsize);
        }
//        商品全部选中的判断
        boolean isChecked = true;
        // The group counts as checked only when every child is checked; the loop stops at the
        // first unchecked child.
        int size = expandableListViewAdapter.getmList().get(groupPosition).getGoodsList().size();
        for (int i = 0; i < size; i++) {
            if(!expandableListViewAdapter.getmList().get(groupPosition).getGoodsList().get(i).getChecked())
            {
                isChecked = false;
                break ;
            }
        }
//        更改商铺的选中状态
        expandableListViewAdapter.getmList().get(groupPosition).setIsChecked(isChecked);
//        选中时，更新商品价格
        if(expandableListViewAdapter.getmList().get(groupPosition).getGoodsList().get(childPosition).getChecked()){
            EventBus.getDefault().post(new PayForTotalMoney("+",goodsBean.getGoodsTotalPrice()));
        }else{                                                                  //移除
            EventBus.getDefault().post(new PayForTotalMoney("-",goodsBean.getGoodsTotalPrice()));

        }

        // isGroupAllTrue is called after this group's flag was updated, so the select-all box
        // reflects the click.
        EventBus.getDefault().post(new CBoxAllChoose(expandableListViewAdapter.isGroupAllTrue()));
        expandableListViewAdapter.notifyDataSetChanged();
    }

}
