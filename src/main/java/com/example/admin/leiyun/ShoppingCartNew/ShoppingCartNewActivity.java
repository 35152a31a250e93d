/*
 * Shopping cart screen. It shows groups of goods in an ExpandableListView and keeps two running
 * values on screen: ZONGJINE for money and ZONGSHU for a count. The checkbox listener classes and
 * DeleteDialog post PayForTotalMoney, PayForZongShu and CBoxAllChoose events. The
 * onEventMainThread methods receive them on the main thread while the activity is registered,
 * between onCreate and onDestroy, and rewrite the pay button label, the money text and the
 * select-all box. initwidget makes this activity JsonByVolley's callback, and getDat installs the
 * list it is given. The select-all click recomputes both values from zero instead of by events.
 */
package com.example.admin.leiyun.ShoppingCartNew;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.ShoppingCart.bean.ShoppingCartBean;
import com.example.admin.leiyun.ShoppingCartNew.adapter.ExpandableListViewAdapter;
import com.example.admin.leiyun.ShoppingCartNew.bean.ShopBean;
import com.example.admin.leiyun.ShoppingCartNew.bean.ShopBeanNew;
import com.example.admin.leiyun.ShoppingCartNew.business.JsonByVolley;
import com.example.admin.leiyun.ShoppingCartNew.eventbusc.CBoxAllChoose;
import com.example.admin.leiyun.ShoppingCartNew.eventbusc.PayForTotalMoney;
import com.example.admin.leiyun.ShoppingCartNew.eventbusc.PayForZongShu;
import com.example.admin.leiyun.ShoppingCartNew.ipresenter.ICallback;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.GetBuilder;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.util.List;

import okhttp3.Call;

public class ShoppingCartNewActivity extends BaseActivity implements ICallback, View.OnClickListener {

// EventBus 用来更细总价格
    public void onEventMainThread(PayForZongShu payForZongShu) {
        // "+" and "-" move ZONGSHU by exactly one and ignore getTemp; only "groupadd" adds
        // getTemp, so a count of 2 followed by "groupadd" with 3 gives 5. Any other message shows
        // an error toast and leaves the count unchanged, but the label is still rewritten.
        if (payForZongShu.getMsg().equals("+")) {
            ZONGSHU++;
        } else if (payForZongShu.getMsg().equals("-")) {
            ZONGSHU--;
        } else if (payForZongShu.getMsg().equals("groupadd")) {
            ZONGSHU = ZONGSHU + payForZongShu.getTemp();
        } else {
            Toast.makeText(ShoppingCartNewActivity.this, "总数出错", Toast.LENGTH_SHORT).show();
        }
        btn_pay.setText("结算(" + ZONGSHU + ")");
    }


    public void onEventMainThread(PayForTotalMoney payForTotalMoney) {
        // Any message other than "-" adds, so only "-" subtracts.
        if (payForTotalMoney.getMsg().equals("+")) {
            ZONGJINE = ZONGJINE + payForTotalMoney.getTemp();
        } else if (payForTotalMoney.getMsg().equals("-")) {
            ZONGJINE = ZONGJINE - payForTotalMoney.getTemp();
        } else {
            ZONGJINE = ZONGJINE + payForTotalMoney.getTemp();
        }
        // Shows the absolute value to two decimals, so a total of -1.5 appears as 1.50. Unlike the
        // select-all path, no prefix is written here.
        tvtotal_money.setText(String.format("%.2f", Math.abs(ZONGJINE)));
    }

    public void onEventMainThread(CBoxAllChoose cBoxAllChoose) {
        // Copies the event's flag onto the select-all box. setChecked does not fire the box's
        // OnClickListener, so this does not re-enter onClick.
        cball_choose.setChecked(cBoxAllChoose.isSelected());
    }

    /**
     * 购物车列表所有数据的实体类
     */
    private List<ShopBean> shopBeanList;
    /**
     * 扩展列表
     */
    private ExpandableListView epdablelistview;
    /**
     * 结算
     */
    private TextView btn_pay;
    /**
     * 合计金额
     */
    private double ZONGJINE = 0;
    /**
     * The count shown in the pay button label. PayForZongShu events change it, and the select-all
     * click resets and rebuilds it.
     */
    private int ZONGSHU = 0;

    private TextView tvtotal_money;
    /**
     * 全选
     */
    private CheckBox cball_choose;

    private ExpandableListViewAdapter expandableListViewAdapter;

    private ICountPriceImpl mICountPriceImpl;
    private UserLoginBean userLoginBean;
    private String nickname;
    private String usertoken;
    private String deviceid;
    private ShopBeanNew shopBeanNew;
    private ShoppingCartBean shoppingCartBean;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoppingchat_new_acty);
        // Registers before init starts any loading, so events posted by later callbacks are
        // received; onDestroy unregisters.
        EventBus.getDefault().register(this);
        init();
        initwidget();
    }

    private void init() {
        btn_pay = (TextView) findViewById(R.id.btn_pay);
        tvtotal_money = (TextView) findViewById(R.id.tvtotal_money);
        cball_choose = (CheckBox) findViewById(R.id.cball_choose);
        epdablelistview = (ExpandableListView) findViewById(R.id.expandablelistview);
        // The user bean can be null. In that case nickname, deviceid and usertoken stay null when
        // shoppingCartInfo builds its request.
        userLoginBean = BaseApplication.getInstance().getUserVO();
        if (!"".equals(userLoginBean)) {
            if (userLoginBean != null) {
                nickname = userLoginBean.getData().getNickname();
                Logger.e("nickname--->>:" + nickname);
                deviceid = userLoginBean.getData().getDevice_id();
                Logger.e("response-22-deviceid--->>:" + deviceid);
                usertoken = userLoginBean.getData().getUser_token();
                // 不在日志中输出令牌本身
                Logger.e("response-22-usertoken--->>:" + (usertoken != null ? "***" : null));
            }
        }

        shoppingCartInfo();

    }

    /*
    * 我的购物车信息*/
    private void shoppingCartInfo() {
        // The wait dialog is closed on error and after any response.
        ProgressDialogManager.getInstance().showWait(ShoppingCartNewActivity.this, "正在加载...");
        // The GET request carries device_id and user_token as parameters, and its outcome comes
        // back through the StringCallback.
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.addParams("device_id", deviceid);
        getBuilder.addParams("user_token", usertoken);
        getBuilder.url("https://api.shop.example/Cart/cart").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ProgressDialogManager.getInstance().dissmiss();
                Logger.d("response-22-购物车列表-报错>>:" + e);
            }

            @Override
            public void onResponse(String s, int i) {
                Logger.d("response-22-添加购物车列表>>:" + s);
                ProgressDialogManager.getInstance().dissmiss();
                // An empty body is not parsed, so shopBeanNew keeps its previous value.
                if (!"".equals(s)) {
                    shopBeanNew = GsonQuick.toObject(s, ShopBeanNew.class);
                }
            }
        });
    }


    @Override
    public void getDat(List<ShopBean> datlist) {
        // The select-all listener is attached only here, so the box does nothing until data has
        // arrived.
        cball_choose.setOnClickListener(this);
        shopBeanList = datlist;
        // Builds a new adapter over the received list and stores it in the field, so the
        // select-all and removal code work on this data.
        expandableListViewAdapter = new ExpandableListViewAdapter(this, shopBeanList);
        epdablelistview.setAdapter(expandableListViewAdapter);

        // 展开所有group
        int count = epdablelistview.getCount();
        for (int i = 0; i < count; i++) {
            epdablelistview.expandGroup(i);
        }
        epdablelistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {

                // Returning true consumes the group click, so tapping a group header does not
                // collapse it.
                return true;
            }
        });
    }

    private void initwidget() {
        // This adapter is built before any data arrives; getDat later replaces it with one over
        // the loaded list.
        expandableListViewAdapter = new ExpandableListViewAdapter(this, shopBeanList);
        JsonByVolley jsonByVolley = new JsonByVolley(this);
        jsonByVolley.setCallback(this);
        // Starts loading. The callback set on the line above must be in place before this call.
        jsonByVolley.getJSONByVolley();
        //去掉ExpandableListView左侧的箭头
        epdablelistview.setGroupIndicator(null);
        btn_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
//            结算
            case R.id.btn_pay:
                // Only a positive ZONGSHU counts as a selection; zero or less shows the prompt
                // toast instead.
                if (ZONGSHU > 0) {
                    Toast.makeText(ShoppingCartNewActivity.this, "哈哈是假的哦！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ShoppingCartNewActivity.this, "亲，请选择好宝贝再结算哦！", Toast.LENGTH_SHORT).show();
                }

                break;
//            全选
            case R.id.cball_choose:
                // Select-all recomputes from zero instead of applying changes. The count comes
                // from allTrue, and the money comes from one setChooseShopBeanPrice event per
                // group.
                ZONGJINE = 0;
                ZONGSHU = 0;
                if (cball_choose.isChecked()) {
                    allTrue();
                    mICountPriceImpl = new ICountPriceImpl(expandableListViewAdapter);
                    // Each pass posts one "+" event with that group's getGroup_price; for example,
                    // groups priced 20.0 and 15.5 add up to 35.5.
                    for (int i = 0; i < mICountPriceImpl.setShopBeanNum(); i++) {
                        mICountPriceImpl.setChooseShopBeanPrice(i);
                    }
                } else {
                    allFalse();
                }
                btn_pay.setText("结算(" + ZONGSHU + ")");
                // These labels are written directly because allTrue and allFalse post no events.
                tvtotal_money.setText("合计:" + String.format("%.2f", ZONGJINE));
                expandableListViewAdapter.notifyDataSetChanged();
                break;
        }
    }

    //    全选为真
    public void allTrue() {
        for (int i = 0; i < expandableListViewAdapter.getmList().size(); i++) {
            expandableListViewAdapter.getmList().get(i).setIsChecked(true);
            // Sets the group's getGoodsspecies to its full child count and adds that count to
            // ZONGSHU, so ZONGSHU ends equal to the number of goods entries across all groups.
            expandableListViewAdapter.getmList().get(i).setGoodsspecies(expandableListViewAdapter.getmList().get(i).getGoodsList().size());
            ZONGSHU = ZONGSHU + expandableListViewAdapter.getmList().get(i).getGoodsList().size();
            for (int j = 0; j < expandableListViewAdapter.getmList().get(i).getGoodsList().size(); j++) {
                expandableListViewAdapter.getmList().get(i).getGoodsList().get(j).setIsChecked(true);
            }
        }
    }

    //    全选为假
    public void allFalse() {
        for (int i = 0; i < expandableListViewAdapter.getmList().size(); i++) {
            expandableListViewAdapter.getmList().get(i).setIsChecked(false);
            // Clears getGoodsspecies and every child flag; the caller has already zeroed ZONGSHU
            // and ZONGJINE.
            expandableListViewAdapter.getmList().get(i).setGoodsspecies(0);
            for (int j = 0; j < expandableListViewAdapter.getmList().get(i).getGoodsList().size(); j++) {
                expandableListViewAdapter.getmList().get(i).getGoodsList().get(j).setIsChecked(false);

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this destroyed activity and its views.
        EventBus.getDefault().unregister(this);
    }
}
