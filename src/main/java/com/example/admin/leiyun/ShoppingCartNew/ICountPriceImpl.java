/*
 * Implements ICountPrice over an ExpandableListViewAdapter's list. The two count methods only read
 * and return values. The two price methods post a "+" PayForTotalMoney event to the default
 * EventBus for the subscriber to add. The activity's select-all path calls setShopBeanNum as the
 * loop bound and setChooseShopBeanPrice once per group.
 */
package com.example.admin.leiyun.ShoppingCartNew;

import com.example.admin.leiyun.ShoppingCartNew.adapter.ExpandableListViewAdapter;
import com.example.admin.leiyun.ShoppingCartNew.eventbusc.PayForTotalMoney;

import de.greenrobot.event.EventBus;

public class ICountPriceImpl implements ICountPrice {

    private ExpandableListViewAdapter expandableListViewAdapter ;
    public ICountPriceImpl(ExpandableListViewAdapter expandableListViewAdapter) {
            this.expandableListViewAdapter = expandableListViewAdapter ;
    }

    @Override
    public int setChooseGoodsBeanNum(int groupPosition, int childPosition) {
        // Returns the child's getQty, not a checked flag; nothing in this method changes state.
        return expandableListViewAdapter.getmList().get(groupPosition).getGoodsList().get(childPosition).getQty();
    }

    @Override
    public void setChooseGoodsBeanPrice(int groupPosition, int childPostion) {
        EventBus.getDefault().post(new PayForTotalMoney("+",
                expandableListViewAdapter.getmList().get(groupPosition).getGoodsList().get(childPostion).getGoodsTotalPrice()));
    }

    @Override
        public int setShopBeanNum() {
        // Returns the number of all groups in the adapter, whether checked or not.
        return expandableListViewAdapter.getGroupCount() ;
    }

    @Override
    public void setChooseShopBeanPrice(int groupPosition) {
        // Posts the group's getGroup_price as a single addition, so the caller must reset the
        // total first or the group is counted twice.
        EventBus.getDefault().post(new PayForTotalMoney("+",
                expandableListViewAdapter.getmList().get(groupPosition).getGroup_price()));
    }
}
