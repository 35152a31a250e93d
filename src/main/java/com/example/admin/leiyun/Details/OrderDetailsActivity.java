/*
 * Confirms an order before payment, either for one product bought at once or for items from the
 * shopping cart. onCreate reads the product, quantity and cart ids from the intent, and initView
 * sends two requests at the same time: the order confirmation and the user's address list. A
 * successful confirmation fills the price labels and lists the items of every store. The default
 * address fills the address block and sets address_id and addressIsDefault. Choosing another
 * address through ModifyAddressActivity applies it and asks for confirmation again with that
 * address. The order button checks that confirmation and address are set, then passes ids,
 * quantity and money to CashierActivity.
 */
package com.example.admin.leiyun.Details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserAddressListBean;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.Details.Bean.OrderBuyBean;
import com.example.admin.leiyun.Details.adapter.OrderDetailsAdapter;
import com.example.admin.leiyun.HomePage.utils.MySelfRecycleView;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.example.admin.leiyun.utils.StringUtil;
import com.example.admin.leiyun.utils.ToastUtils;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.GetBuilder;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import qiu.niorgai.StatusBarCompat;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout modify_address_llyt;
    private int flag = 0;
    private Button place_order;
    private LinearLayout address_llyt;
    private TextView set_tv_address;
    private TextView address_name_tv;
    private TextView address_phone_tv;
    private TextView address_region_tv;
    private TextView total_price_tv;
    private TextView payment_required_tv;
    private TextView freight_tv;
    private TextView tv_total;
    private Button back_btn;
    // 声明列表对象
    private RecyclerView order_buy_rv;
    /**
     * Item list of the store copied most recently; only used as a step when filling allList.
     */
    private List<OrderBuyBean.DataBean.CartListBean.ListBean> list;
    /**
     * Items of all stores in the latest confirmation, in store order; the adapter is built on this
     * list.
     */
    private ArrayList<OrderBuyBean.DataBean.CartListBean.ListBean> allList;
    private OrderDetailsAdapter adapter;
    private OrderBuyBean orderBuyBean;
    private UserAddressListBean userAddressListBean;
    /**
     * Comes from the "sku_id" extra; if it is non-empty and there is no cart id, the buy-now
     * request is used.
     */
    private String goods_sku;
    /**
     * Comes from the "cart_id" extra; if it is non-empty, the cart request is used, even when
     * goods_sku is also set.
     */
    private String shopping_cart_id;
    private String quantity;
    /**
     * price_num from the last successful confirmation; it is null until then, so the order button
     * checks it.
     */
    private String money;
    private String moneys;
    /**
     * Set only by setAddressUi; when it is non-empty, both confirmation requests add it as a
     * parameter.
     */
    private String address_id;
    private double goodsTotal;
    private double d;
    /**
     * Filled from the "goods_id" extra, yet the buy-now request sends it as "cart_id".
     */
    private String cart_id;
    private String nickname;
    private UserLoginBean userLoginBean;
    /**
     * deviceid and usertoken come from the logged-in user and are sent with every request; with no
     * user they stay null.
     */
    private String deviceid;
    private String usertoken;
    /**
     * Empty until setAddressUi has applied an address; the order button refuses to continue while
     * it is "".
     */
    private String addressIsDefault = "";
    private boolean seet = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_details_acty);
        StatusBarCompat.translucentStatusBar(this);
        Intent intent = getIntent();
        // The extra keys do not match the field names: "goods_id" goes into cart_id and "cart_id"
        // goes into shopping_cart_id.
        goods_sku = intent.getStringExtra("sku_id");
        quantity = intent.getStringExtra("quantity");
        cart_id = intent.getStringExtra("goods_id");
        shopping_cart_id = intent.getStringExtra("cart_id");
        Logger.e("response-22-shopping_cart_id--->>:" + shopping_cart_id);

        // initView starts network requests. Their callbacks use address_llyt, which is bound
        // below, after initView returns.
        initView();
        place_order = findViewById(R.id.place_order);
        place_order.setOnClickListener(this);
        address_llyt = findViewById(R.id.address_llyt);
        modify_address_llyt = findViewById(R.id.modify_address_llyt);
        modify_address_llyt.setOnClickListener(this);
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both branches keep LAYOUT_FULLSCREEN. dark adds LIGHT_STATUS_BAR, which gives dark status
     * bar icons; otherwise LAYOUT_STABLE is added.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * 初始化布局控件
     */
    private void initView() {
        // If there is no user, the credential fields stay null and the requests go out without
        // real values.
        userLoginBean = BaseApplication.getInstance().getUserVO();
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            nickname = userLoginBean.getData().getNickname();
            Logger.e("nickname--->>:" + nickname);
            deviceid = userLoginBean.getData().getDevice_id();
            Logger.e("response-22-deviceid--->>:" + deviceid);
            usertoken = userLoginBean.getData().getUser_token();
        }
        freight_tv = findViewById(R.id.freight_tv);
        tv_total = findViewById(R.id.tv_total);
        total_price_tv = findViewById(R.id.total_price_tv);
        payment_required_tv = findViewById(R.id.payment_required_tv);
        set_tv_address = findViewById(R.id.set_tv_address);
        // Nested scrolling is turned off so the list moves with its scrolling parent.
        order_buy_rv = (MySelfRecycleView) findViewById(R.id.order_buy_rv);
        order_buy_rv.setNestedScrollingEnabled(false);
        //线性布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        order_buy_rv.setLayoutManager(manager);
        // This one-column grid manager replaces the linear manager set just above, so the items
        // lay out as a single column.
        order_buy_rv.setLayoutManager(new GridLayoutManager(this, 1));
        allList = new ArrayList<>();
        address_name_tv = findViewById(R.id.address_name_tv);
        address_phone_tv = findViewById(R.id.address_phone_tv);
        address_region_tv = findViewById(R.id.address_region_tv);
        // The cart path is checked first. If both ids are empty, no confirmation is requested and
        // money stays null.
        if (!"".equals(shopping_cart_id) && shopping_cart_id != null) {
            OrderBuyImmeInfoShop();
        } else if (!"".equals(goods_sku) && goods_sku != null) {
            //立即购买接口
            OrderBuyImmeInfo();
        }
        //用户地址
        AddressListInfo();

    }

    /**
     * 立即购买接口
     */
    private void OrderBuyImmeInfo() {
        // Buy-now confirmation. Only this path sends type "buynow" and the goods_sku.
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("device_id", deviceid);
        builder.addParams("user_token", usertoken);
        builder.addParams("type", "buynow");
        builder.addParams("goods_sku", goods_sku);
        builder.addParams("quantity", quantity);
        builder.addParams("cart_id", cart_id);
        // On the first load address_id is still empty, so it is left out; the repeat call from
        // onActivityResult carries it.
        if (!TextUtils.isEmpty(address_id)) {
            builder.addParams("address_id", address_id);
        }
        // The wait dialog is dismissed in both onError and onResponse, so a failed request does
        // not leave it open.
        ProgressDialogManager.getInstance().showWait(this, "正在加载...");
        builder.url("https://mapi.shop.example/buy/confirmOrder")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.d("response-22-报错>>:" + e);
                        ProgressDialogManager.getInstance().dissmiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("response-22-立即购买>>:" + response);
                        ProgressDialogManager.getInstance().dissmiss();
                        try {
                            orderBuyBean = GsonQuick.toObject(response, OrderBuyBean.class);
                            // Any other msg is ignored without a message, and the labels keep
                            // their old values.
                            if ("请求成功".equals(orderBuyBean.getMsg())) {
                                // This shows the goods_total of the first item of the first store
                                // only, and the freight of the first store only. The cart path
                                // below sums every store instead.
                                tv_total.setText("￥" + orderBuyBean.getData().getCart_list().get(0).getList().get(0).getGoods_total());
                                total_price_tv.setText("￥" + orderBuyBean.getData().getPrice_num());
                                money = orderBuyBean.getData().getPrice_num();
                                payment_required_tv.setText("￥" + orderBuyBean.getData().getPrice_num());
                                freight_tv.setText("￥" + orderBuyBean.getData().getCart_list().get(0).getFreight());
                                // Clearing first makes a repeated confirmation replace the list
                                // rather than add to it.
                                allList.clear();
                                if (orderBuyBean.getData().getCart_list().size() > 0) {
                                    //将商品数据存入容器内
                                    for (int j = 0; j < orderBuyBean.getData().getCart_list().size(); j++) {
                                        list = orderBuyBean.getData().getCart_list().get(j).getList();
                                        allList.addAll(list);
                                        //数据适配器
                                        adapter = new OrderDetailsAdapter(context, allList);
                                        order_buy_rv.setAdapter(adapter);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(R.string.data_exception_string);
                        }
                    }
                });
    }

    /**
     * 购物车进入的确认订单接口
     */
    private void OrderBuyImmeInfoShop() {
        // Cart confirmation. It sends no type and sends shopping_cart_id as "cart_id"; quantity is
        // whatever the intent carried, possibly null.
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("device_id", deviceid);
        builder.addParams("user_token", usertoken);
        builder.addParams("quantity", quantity);
        if (!TextUtils.isEmpty(address_id)) {
            builder.addParams("address_id", address_id);
        }
        builder.addParams("cart_id", shopping_cart_id);
        ProgressDialogManager.getInstance().showWait(this, "正在加载...");
        builder.url("https://mapi.shop.example/buy/confirmOrder")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.d("response-22-报错>>:" + e);
                        ProgressDialogManager.getInstance().dissmiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("response-22-购物车立即购买>>:" + response);
                        ProgressDialogManager.getInstance().dissmiss();
                        try {
                            orderBuyBean = GsonQuick.toObject(response, OrderBuyBean.class);
                            if ("请求成功".equals(orderBuyBean.getMsg())) {
                                // Sums goods_total and freight over every store's items.
                                // Example: "12.50" and "7.5" give 20.0. A non-numeric total throws
                                // and is caught below.
                                goodsTotal = 0;
                                // freight lives only in this response; goodsTotal is a field and
                                // is reset to zero just above.
                                double freight = 0;
                                for (OrderBuyBean.DataBean.CartListBean store : orderBuyBean.getData().getCart_list()) {
                                    freight = freight + Double.parseDouble(store.getFreight());
                                    for (int i = 0; i < store.getList().size(); i++) {
                                        // This local d hides the field of the same name, which
                                        // stays unchanged.
                                        double d = Double.parseDouble(store.getList().get(i).getGoods_total());
                                        goodsTotal = goodsTotal + d;
                                        Logger.d("response-22-sdsd>>:" + goodsTotal);
                                    }
                                }
                                tv_total.setText("￥" + StringUtil.formatDouble(goodsTotal));
                                // The payable amount is price_num exactly as the server sent it,
                                // not the goods and freight sums worked out above.
                                total_price_tv.setText("￥" + orderBuyBean.getData().getPrice_num());
                                money = orderBuyBean.getData().getPrice_num();
                                payment_required_tv.setText("￥" + orderBuyBean.getData().getPrice_num());
                                freight_tv.setText("￥" + StringUtil.formatDouble(freight));
                                // The same list rebuild as the buy-now path, so tapping the order
                                // button reflects only the latest confirmation.
                                allList.clear();
                                if (orderBuyBean.getData().getCart_list().size() > 0) {
                                    //将商品数据存入容器内
                                    for (int j = 0; j < orderBuyBean.getData().getCart_list().size(); j++) {
                                        list = orderBuyBean.getData().getCart_list().get(j).getList();
                                        allList.addAll(list);
                                        //数据适配器
                                        adapter = new OrderDetailsAdapter(context, allList);
                                        order_buy_rv.setAdapter(adapter);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(R.string.data_exception_string);
                        }
                    }
                });
    }


    /**
     * Asks for the first list of up to 20 saved addresses, with an empty page parameter.
     */
    private void AddressListInfo() {
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("device_id", deviceid);
        builder.addParams("user_token", usertoken);
        builder.addParams("list_rows", "20");
        builder.addParams("page", "");
        builder.url("https://mapi.shop.example/Member/getAddressList")
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored. The address block then stays as the layout left it,
                    // and ordering is refused until an address is chosen.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("response-22-用户地址信息order>>:" + response);
                        try {
                            if (!"".equals(response)) {
                                userAddressListBean = GsonQuick.toObject(response, UserAddressListBean.class);
                                // The response must have the success msg and at least one address
                                // before any is applied.
                                if ("请求成功".equals(userAddressListBean.getMsg()) && userAddressListBean.getData().getData().size() >= 1) {
                                    for (int i = 0; i < userAddressListBean.getData().getData().size(); i++) {
                                        // Every address marked "1" is applied in turn, so if
                                        // several are marked, the last one in the list wins.
                                        if ("1".equals(userAddressListBean.getData().getData().get(i).getIs_default())) {
                                            //设置地址
                                            address_llyt.setVisibility(View.VISIBLE);
                                            setAddressUi(userAddressListBean.getData().getData().get(i));
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * INVISIBLE hides the prompt but keeps its space. addressIsDefault takes the is_default value and is
     * what place_order checks for non-empty. address_id is the id sent to the server and the
     * cashier.
     */
    private void setAddressUi(UserAddressListBean.DataBeanX.DataBean dataBean) {
        set_tv_address.setVisibility(View.INVISIBLE);
        addressIsDefault = dataBean.getIs_default();
        address_name_tv.setText(dataBean.getTrue_name());
        address_phone_tv.setText(dataBean.getMob_phone());
        address_region_tv.setText("地址：" + dataBean.getArea_info() + dataBean.getAddress());
        // Adding "" turns the id into a string, whatever type the bean returns.
        address_id = dataBean.getAddress_id() + "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request code 272. onActivityResult does not check it and switches only on
            // resultCode.
            case R.id.modify_address_llyt:
                //修改地址
                flag = 1;
                Intent intent = new Intent(this, ModifyAddressActivity.class);
                // The boolean extra "flag" set to true is handed to ModifyAddressActivity.
                intent.putExtra("flag", true);
                startActivityForResult(intent, 272);
                break;
            case R.id.place_order:
                // Three gates: a confirmation must have succeeded (money, the payable total, is
                // null until then), addressIsDefault must be non-empty (an address was applied) and
                // address_id must be non-empty.
                if (money == null) {
                    ToastUtils.showToast(R.string.input_cashorder_strg);
                    break;
                }
                if (!"".equals(addressIsDefault)) {
                    Intent order = new Intent(this, CashierActivity.class);
                    if (!"".equals(address_id) && address_id != null) {
                        // Cart checkout also sends goods_sku, which may be null in this path.
                        if (!"".equals(shopping_cart_id) && shopping_cart_id != null) {
                            order.putExtra("goods_sku", goods_sku);
                            order.putExtra("cart_id", shopping_cart_id);
                            order.putExtra("quantity", quantity);
                            order.putExtra("address_id", address_id);
                            order.putExtra("money", money);
                            startActivity(order);
                        } else if (!"".equals(goods_sku) && goods_sku != null) {
                            order.putExtra("goods_sku", goods_sku);
                            order.putExtra("cart_id", cart_id);
                            order.putExtra("address_id", address_id);
                            order.putExtra("quantity", quantity);
                            order.putExtra("money", money);
                            startActivity(order);
                        }
                    } else {
                        // Reached when an address was applied but its id came out empty.
                        Toast.makeText(this, "请填写收货地址！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached when no address has been applied, from the list or from the address
                    // screen.
                    ToastUtils.showToast(R.string.input_not_strg);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled address screen leaves address and totals as they
        // were.
        switch (resultCode) {
            case RESULT_OK:
                // This expects the result intent to carry a Parcelable "bean"; a null data intent
                // would throw here.
                UserAddressListBean.DataBeanX.DataBean bean = data.getParcelableExtra("bean");
                address_llyt.setVisibility(View.VISIBLE);
                setAddressUi(bean);
                // Confirms again now that address_id is set, so the totals and freight come from
                // the newly chosen address.
                if (!"".equals(shopping_cart_id) && shopping_cart_id != null) {
                    OrderBuyImmeInfoShop();
                } else if (!"".equals(goods_sku) && goods_sku != null) {
                    //立即购买接口
                    OrderBuyImmeInfo();
                }
                break;
        }
    }

}
