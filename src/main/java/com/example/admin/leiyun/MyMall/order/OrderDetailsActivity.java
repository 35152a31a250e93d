/*
 * Shows one order's details, looked up by the order number passed in the starting intent, and
 * offers the actions that fit the order's state. onCreate reads the logged-in user's device id and
 * token and sets up the goods list, then initView wires every button before it requests the
 * details. The response chooses the status text, the background and the visible buttons from
 * order_state, fills in the address, amounts and goods list, and stores several values in fields.
 * The click handlers read those fields later: cancel picks its endpoint from order_state,
 * confirm-receipt sends the order id, and repurchase sends one add-to-cart request per item,
 * counting responses in loop before it opens the cart. Most handlers that read orderDetailsBean
 * expect the details request to have finished first.
 */
package com.example.admin.leiyun.MyMall.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.Details.CashierActivity;
import com.example.admin.leiyun.HomePage.utils.MySelfRecycleView;
import com.example.admin.leiyun.MyMall.EvaluateActivity;
import com.example.admin.leiyun.MyMall.ViewLogisticsActivity;
import com.example.admin.leiyun.MyMall.bean.OrderResonCancelBean;
import com.example.admin.leiyun.R;
import android.support.v4.content.LocalBroadcastManager;
import com.example.admin.leiyun.login.MainActivity;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.example.admin.leiyun.utils.ScreenUtils;
import com.example.admin.leiyun.utils.TimeUtils;
import com.example.admin.leiyun.utils.ToastUtils;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.GetBuilder;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import qiu.niorgai.StatusBarCompat;

/**
 * 订单详情页面
 */

public class OrderDetailsActivity extends BaseActivity {


    /**
     * Despite its name, this is the button that opens the logistics screen; the details response
     * shows it only for state 30.
     */
    private Button total_price_tv;//查看物流
    private Button cancel_order;//取消订单
    private Button place_order;//确定收货
    private Button back_btn;//返回
    private Button evaluate_order;//评价
    private Button repurchase_order;//再次购买
    private Button to_pay_order;//立即支付

    private ImageView state_iv_bg;
    private TextView order_state_tv;
    private TextView shopping_time_tv;
    private TextView pay_price_tv;
    private TextView sqsh;
    private TextView address_name_tv;
    private TextView address_phone_tv;
    private TextView address_region_tv;
    private TextView tv_number;
    private TextView time_tv;
    private TextView times_tv;

    private TextView tv_total;
    private TextView payment_required_tv;
    private TextView tv_send_method;
    private TextView freight_tv;

    private BottomSheetDialog cancelDialog;
    /**
     * Cancellation reason sent as reason_id, 1 to 5, one per row of the cancel sheet. It starts at
     * 1, the first row, and keeps its last value from one opening of the sheet to the next,
     * because it is a field.
     */
    private int reason_id = 1;
    private String device_id;
    private String user_token;

    /**
     * Null until the details request succeeds in parsing. After that it is read by the click
     * handlers and also stored in BaseApplication.
     */
    private OrderDetailsBean orderDetailsBean;
    private OrderResonCancelBean orderResonCancelBean;

    private String order_sn;
    private OrderDetailsAdapter adapter;
    private List<OrderDetailsBean.DataBean.GoodsInfoBean> list;

    /**
     * Status code from the details response, as listed on OrderDetailInfo. It picks the cancel
     * endpoint and is passed to OrderDetailsAdapter.
     */
    private int order_state;
    private MySelfRecycleView rv;
    private UserLoginBean userLoginBean;

    private int quantity;
    private String goods_sku;
    private String sku;
    /**
     * Counts add-to-cart responses during a repurchase. When it equals the number of goods in the
     * order, the app moves to the cart.
     */
    private int loop = 0;
    private BottomSheetDialog attributeDialog;
    /**
     * Backing list for the goods adapter. It is created empty in initView and filled once from the
     * details response.
     */
    private ArrayList<OrderDetailsBean.DataBean.GoodsInfoBean> allList;

    /**
     * Logistics values captured from the details response, either the express block or the first
     * goods item. They are null until that response arrives and are passed as extras to
     * ViewLogisticsActivity.
     */
    private String e_name;
    private String shipping_code;
    private String goods_image;
    private String goods_name;

    /**
     * Endpoint for the cancel request, chosen in the confirm handler from order_state: 20 picks
     * the refund-application path and 10 the pre-sale cancel path.
     */
    private String url;
    private String shipping_time;
    private String AcceptTime;
    private String AcceptStation;

    private String e_url;
    private String bind_id;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_acty);
        StatusBarCompat.translucentStatusBar(this);

        // The key this screen depends on. Every request below sends it as order_sn.
        order_sn = getIntent().getStringExtra("order_sn");
        userLoginBean = BaseApplication.getInstance().getUserVO();
        // Without a logged-in user, device_id and user_token stay null and the requests are sent
        // without those values.
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            device_id = userLoginBean.getData().getDevice_id();
            user_token = userLoginBean.getData().getUser_token();
        }

        rv = (MySelfRecycleView) findViewById(R.id.rv_order);
        rv.setNestedScrollingEnabled(false);//禁止滑动
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(manager);
        // This replaces the LinearLayoutManager set just above. A one-column grid lays the goods
        // out in a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        rv.setLayoutManager(gridLayoutManager);
        initView();
    }

    private void initView() {
        state_iv_bg = (ImageView) findViewById(R.id.state_iv_bg);
        order_state_tv = (TextView) findViewById(R.id.order_state_tv);
        shopping_time_tv = (TextView) findViewById(R.id.shopping_time_tv);
        pay_price_tv = (TextView) findViewById(R.id.pay_price_tv);
        sqsh = (TextView) findViewById(R.id.sqsh);
        sqsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the details have loaded, or when they failed, the tap does nothing.
                if (orderDetailsBean == null || orderDetailsBean.getData() == null) {
                    return;
                }
                Intent intent = new Intent(context, ChoosingAfterSaleType.class);
                // Only the first item is passed; with no items the after-sale screen starts
                // without these extras.
                if (orderDetailsBean.getData().getGoods_info().size() >= 1) { //只传第一个商品
                    intent.putExtra("goods_name_tv", orderDetailsBean.getData().getGoods_info().get(0).getGoods_name());
                    // Appending "" turns the price into text; the extra is read as a string.
                    intent.putExtra("goods_price_tv", orderDetailsBean.getData().getGoods_info().get(0).getGoods_price() + "");
                    intent.putExtra("goods_pic_iv", orderDetailsBean.getData().getGoods_info().get(0).getGoods_image());
                    // The goods_num extra carries the item's is_refund value, converted to text.
                    intent.putExtra("goods_num", orderDetailsBean.getData().getGoods_info().get(0).getIs_refund() + "");
                }
                startActivity(intent);
            }
        });

        evaluate_order = (Button) findViewById(R.id.evaluate_order);
        //评价界面
        evaluate_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EvaluateActivity.class);
                // Reads the loaded details without a null check. The details response makes this
                // button visible only when the state is 40.
                intent.putExtra("order_sn", orderDetailsBean.getData().getOrder_sn());
                context.startActivity(intent);
            }
        });

        //再次购买
        repurchase_order = (Button) findViewById(R.id.repurchase_order);
        repurchase_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderDetailsBean != null) {
                    // Sends one add-to-cart request per goods item, one after another without
                    // waiting. The responses then come back asynchronously and are counted in
                    // AddToCartInfo.
                    for (int i = 0; i < orderDetailsBean.getData().getGoods_info().size(); i++) {
                        goods_sku = orderDetailsBean.getData().getGoods_info().get(i).getGoods_sku();
                        // The cart sku is a prefix of goods_sku: 12 characters when it starts with
                        // "ZY", otherwise 10. For example "ZY1234567890AB" gives "ZY1234567890",
                        // and "AB12345678CD" gives "AB12345678".
                        if ("ZY".equals(goods_sku.substring(0, 2))) {
                            sku = goods_sku.substring(0, 12);
                        } else {
                            sku = goods_sku.substring(0, 10);
                        }
                        Logger.d("response-22--sku-->>:" + sku);
                        quantity = orderDetailsBean.getData().getGoods_info().get(i).getGoods_num();
                        goods_sku = orderDetailsBean.getData().getGoods_info().get(i).getGoods_sku();
                        AddToCartInfo(sku, quantity, goods_sku);
                    }
                }
            }
        });

        //立即支付
        to_pay_order = (Button) findViewById(R.id.to_pay_order);
        to_pay_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CashierActivity.class);
                intent.putExtra("order_sn", order_sn);
                // money is the order_amount text from the loaded details; the cashier screen gets
                // the same order_sn this screen was opened with.
                intent.putExtra("money", orderDetailsBean.getData().getOrder_amount());
                startActivity(intent);
            }
        });

        //取消订单
        cancel_order = (Button) findViewById(R.id.cancel_order);
        cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds and shows a new bottom sheet on every tap; the endpoint is chosen only
                // when the user confirms.
                CancellationOrder();
            }
        });

        //确认收货
        place_order = (Button) findViewById(R.id.place_order);
        place_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirReceiptDialog();
            }
        });

        //点击查看物流
        total_price_tv = (Button) findViewById(R.id.total_price_tv);
        total_price_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewLogisticsActivity.class);
                // These hold whatever the details response stored and are null if it has not
                // arrived.
                intent.putExtra("name", e_name);
                intent.putExtra("code", shipping_code);
                intent.putExtra("image", goods_image);
                intent.putExtra("goods_name", goods_name);
                intent.putExtra("order_sn", order_sn);


                startActivity(intent);

            }
        });
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        address_name_tv = (TextView) findViewById(R.id.address_name_tv);
        address_phone_tv = (TextView) findViewById(R.id.address_phone_tv);
        address_region_tv = (TextView) findViewById(R.id.address_region_tv);
        tv_number = (TextView) findViewById(R.id.tv_number);
        time_tv = (TextView) findViewById(R.id.time_tv);
        times_tv = (TextView) findViewById(R.id.times_tv);

        tv_total = (TextView) findViewById(R.id.tv_total);
        payment_required_tv = (TextView) findViewById(R.id.payment_required_tv);
        tv_send_method = (TextView) findViewById(R.id.tv_send_method);
        freight_tv = (TextView) findViewById(R.id.freight_tv);

        allList = new ArrayList<>();
        // Runs last, after every view is bound, because its response writes to these views and
        // makes some of the buttons visible.
        OrderDetailInfo();
    }

    /**
     * 订单详情接口 订单状态说明,0-已取消;10-待付款;20-待发货;30-待收货;40-已完成;
     */
    private void OrderDetailInfo() {
        // GET request with device id, token and order number. The reply is parsed into
        // OrderDetailsBean and drives the whole screen.
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("device_id", device_id);
        builder.addParams("user_token", user_token);
        builder.addParams("order_sn", order_sn);
        builder.url("https://mapi.shop.example/Order/getOrderInfo").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On network failure only the progress dialog is dismissed. The views keep their
                // layout defaults and orderDetailsBean stays null.
                ProgressDialogManager.getInstance().dissmiss();
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Logger.d("response-22--订单详情>>:" + response);
                try {
                    if (!"".equals(response)) {
                        orderDetailsBean = GsonQuick.toObject(response, OrderDetailsBean.class);
                        // Success is decided by matching the message text; a reply with any other
                        // msg leaves the screen unfilled.
                        if ("请求成功".equals(orderDetailsBean.getMsg())) {
                            order_state = orderDetailsBean.getData().getOrder_state();

                            if (order_state == 0) {
                                order_state_tv.setText("已取消");
                                state_iv_bg.setBackground(getResources().getDrawable(R.mipmap.yiquxiao_bg));
                            } else if (10 == order_state) {
                                order_state_tv.setText("等待买家付款");
                                state_iv_bg.setBackground(getResources().getDrawable(R.mipmap.daifukuan_bg));
                                to_pay_order.setVisibility(View.VISIBLE);
                                cancel_order.setVisibility(View.VISIBLE);
                                pay_price_tv.setVisibility(View.VISIBLE);
                                // rest_time is shown exactly as the server sends it, between the
                                // prefix and the suffix.
                                shopping_time_tv.setText("剩余" + orderDetailsBean.getData().getRest_time() + "关闭");
                                pay_price_tv.setText("需支付：￥" + orderDetailsBean.getData().getOrder_amount());
                                // A state-10 order whose description reads as cancelled gets the
                                // cancelled background and text, and the pay and cancel controls
                                // are hidden again.
                                if ("已取消".equals(orderDetailsBean.getData().getOrder_desc())) {
                                    state_iv_bg.setBackground(getResources().getDrawable(R.mipmap.yiquxiao_bg));
                                    order_state_tv.setText(orderDetailsBean.getData().getOrder_desc());
                                    to_pay_order.setVisibility(View.GONE);
                                    cancel_order.setVisibility(View.GONE);
                                    pay_price_tv.setVisibility(View.GONE);
                                }
                            } else if (20 == order_state) {
                                order_state_tv.setText("等待卖家发货");
                                state_iv_bg.setBackground(getResources().getDrawable(R.mipmap.daifuhuo_bg));
                                cancel_order.setVisibility(View.VISIBLE);
                                // While a refund is in progress, cancel is hidden with INVISIBLE,
                                // so it still takes up its space. If both conditions below hold,
                                // the refund_del_state text wins, because it is set second.
                                if (orderDetailsBean.getData().getRefund_state() > 0) {
                                    cancel_order.setVisibility(View.INVISIBLE);
                                    int watting_admin_state = orderDetailsBean.getData().getWatting_admin_state();
                                    int watting_seller_state = orderDetailsBean.getData().getWatting_seller_state();
                                    int refund_del_state = orderDetailsBean.getData().getRefund_del_state();
                                    order_state_tv.setText(orderDetailsBean.getData().getOrder_desc());
                                    if (watting_seller_state == 1) {
                                        shopping_time_tv.setText("卖家待审核处理中");
                                    }
                                    if (refund_del_state == 2) {
                                        shopping_time_tv.setText("卖家提交到平台等待审核");
                                    }

                                }

                            } else if (30 == order_state) {
                                order_state_tv.setText("等待买家收货");
                                shopping_time_tv.setText("30分钟后自动确认");
                                state_iv_bg.setBackground(getResources().getDrawable(R.mipmap.cart_send));
                                total_price_tv.setVisibility(View.VISIBLE);
                                place_order.setVisibility(View.VISIBLE);
                            } else if (40 == order_state) {
                                order_state_tv.setText("已完成");
                                state_iv_bg.setBackground(getResources().getDrawable(R.mipmap.yiwancheng_bg));
                                evaluate_order.setVisibility(View.VISIBLE);
                                repurchase_order.setVisibility(View.VISIBLE);
                            }

                            // With an empty goods list no adapter is set, so the list stays blank.
                            if (orderDetailsBean.getData().getGoods_info().size() >= 1) {
                                list = orderDetailsBean.getData().getGoods_info();
                                allList.addAll(list);
                                // The state is handed to the adapter so each row can reflect the
                                // order's status.
                                adapter = new OrderDetailsAdapter(context, allList, order_state);
                                rv.setAdapter(adapter);
                            }

                            //地址信息
                            if (!"".equals(orderDetailsBean.getData().getReciver_info())) {
                                address_name_tv.setText(orderDetailsBean.getData().getReciver_info().getTrue_name());
                                address_phone_tv.setText(orderDetailsBean.getData().getReciver_info().getMob_phone());
                                address_region_tv.setText(orderDetailsBean.getData().getReciver_info().getArea_info() + orderDetailsBean.getData().getReciver_info().getAddress());
                            }
                            //商品信息
                            if (!"".equals(orderDetailsBean.getData().getGoods_info()) && orderDetailsBean.getData().getGoods_info() != null) {
                                goods_image = orderDetailsBean.getData().getGoods_info().get(0).getGoods_image();
                                goods_name = orderDetailsBean.getData().getGoods_info().get(0).getGoods_name();
                            }

                            tv_number.setText(orderDetailsBean.getData().getOrder_sn());
                            String add_time = String.valueOf(orderDetailsBean.getData().getAdd_time());
                            String yearMon = TimeUtils.YearMon(add_time);
                            // Keeps the first five characters of YearMon's result, then appends
                            // the month-day and hour-minute parts built from the same add_time.
                            String year = yearMon.substring(0, 5);
                            String orderTime = year + TimeUtils.MonthDay(add_time) + TimeUtils.Hourmin(add_time);
                            time_tv.setText(orderTime);
                            times_tv.setText(orderDetailsBean.getData().getPay_time());


                            tv_total.setText("￥" + orderDetailsBean.getData().getGoods_amount());
                            payment_required_tv.setText("￥" + orderDetailsBean.getData().getOrder_amount());
                            // Amounts arrive as text, and shipping is worked out as their
                            // difference. For example, order "25.00" minus goods "20.00" gives
                            // 5.0, which is shown as "5.0". A non-numeric amount throws into the
                            // catch.
                            double order_amount = Double.parseDouble(orderDetailsBean.getData().getOrder_amount());
                            double goods_amount = Double.parseDouble(orderDetailsBean.getData().getGoods_amount());
                            double freight = order_amount - goods_amount;
                            freight_tv.setText(freight + "");
                            // The express name becomes the delivery method text. The name and
                            // shipping code are also kept for the logistics screen.
                            if (!"".equals(orderDetailsBean.getData().getExpress()) && orderDetailsBean.getData().getExpress() != null) {
                                e_name = orderDetailsBean.getData().getExpress().getE_name();
                                tv_send_method.setText(e_name);
                                shipping_code = orderDetailsBean.getData().getExpress().getShipping_code();
                            }
                            // Shares the parsed order through the application object, where other
                            // screens can read it.
                            BaseApplication.getInstance().setOrderDetailsBean(orderDetailsBean);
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
     * 取消订单的弹框
     */
    private void CancellationOrder() {

        // A new sheet and a new view are built on every call. The row icons start from the layout,
        // not from reason_id.
        cancelDialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.payment_window, null);
        final ImageView iv_1 = (ImageView) view.findViewById(R.id.iv_1);
        final ImageView iv_2 = (ImageView) view.findViewById(R.id.iv_2);
        final ImageView iv_3 = (ImageView) view.findViewById(R.id.iv_3);
        final ImageView iv_4 = (ImageView) view.findViewById(R.id.iv_4);
        final ImageView iv_5 = (ImageView) view.findViewById(R.id.iv_5);

        LinearLayout one_llyt = (LinearLayout) view.findViewById(R.id.one_llyt);
        // Each of the five rows sets reason_id to its own number and shows the hook icon on its
        // own image and the circle icon on the other four, so only one row ever looks selected.
        one_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reason_id = 1;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));

            }
        });
        LinearLayout two_llyt = (LinearLayout) view.findViewById(R.id.two_llyt);
        two_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reason_id = 2;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
            }
        });
        LinearLayout three_llyt = (LinearLayout) view.findViewById(R.id.three_llyt);
        three_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reason_id = 3;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
            }
        });
        LinearLayout four_llyt = (LinearLayout) view.findViewById(R.id.four_llyt);
        four_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reason_id = 4;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
            }
        });
        LinearLayout five_llyt = (LinearLayout) view.findViewById(R.id.five_llyt);
        five_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reason_id = 5;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
            }
        });

        TextView colose_tv = (TextView) view.findViewById(R.id.colose_tv);
        colose_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
            }
        });
        TextView confirm_tv = (TextView) view.findViewById(R.id.confirm_tv);
        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The request is sent with the reason_id value at the moment of the tap.
                GetBuilder builder = OkHttpUtils.get();
                builder.addParams("device_id", device_id);
                builder.addParams("user_token", user_token);
                builder.addParams("order_sn", order_sn);
                builder.addParams("reason_id", reason_id + "");
                // Only states 20 and 10 choose an endpoint. The details response makes the cancel
                // button visible only for those two states.
                if (order_state == 20) {
                    url = "https://mapi.shop.example/Order/applyWattingRefund";

                    Logger.d("response-22-已付款取消订单>>:");
                } else if (order_state == 10) {
                    url = "https://mapi.shop.example/Order/preSaleCancle";
                    Logger.d("response-22-待付款取消订单>>:");

                }
                builder.url(url).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the sheet is closed and nothing is shown to the user.
                        cancelDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("response-22-取消订单>>:" + response);
                        cancelDialog.dismiss();
                        try {
                            if (!"".equals(response)) {
                                orderResonCancelBean = GsonQuick.toObject(response, OrderResonCancelBean.class);
                                // Only code 200 counts as success. The screen then closes, so the
                                // order list the user returns to is the place to see the change.
                                if (200 == orderResonCancelBean.getCode()) {
                                    ToastUtils.showToast(R.string.order_cancle_string);
                                    finish();
                                } else {
                                    ToastUtils.showToast(R.string.order_fail_string);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(R.string.data_exception_string);
                        }
                    }
                });
            }
        });
        cancelDialog.setContentView(view);
        cancelDialog.show();
    }

    /**
     * Shows a centred confirm-receipt dialog that cannot be dismissed by Back or by tapping
     * outside. The view with id dailog_my_cancel is relabelled "确定" and sends the request, and the
     * one with id dailog_my_confirm is relabelled "取消" and only closes the dialog.
     */
    private void ConfirReceiptDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_down_confir, null);
        final Dialog updateDialog = new Dialog(context, R.style.LodingDialog);
        TextView dailog_my_content = (TextView) view.findViewById(R.id.dailog_my_content);
        dailog_my_content.setText("为保障售后权益，请保证收到货确认你无误后，再确认收货\n");
        Button dailog_my_cancel = (Button) view.findViewById(R.id.dailog_my_cancel);
        dailog_my_cancel.setText("确定");
        Button dailog_my_confirm = (Button) view.findViewById(R.id.dailog_my_confirm);
        dailog_my_confirm.setText("取消");

        dailog_my_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the order id from the loaded details and the username from the login bean,
                // together with the usual device id, token and order number.
                GetBuilder builder = OkHttpUtils.get();
                builder.addParams("device_id", device_id);
                builder.addParams("user_token", user_token);
                builder.addParams("order_sn", order_sn);
                builder.addParams("order_id", orderDetailsBean.getData().getOrder_id() + "");
                builder.addParams("username", userLoginBean.getData().getUsername() + "");
                builder.url("https://mapi.shop.example/member/SaveCompleteOrder").build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("response-22-确认收货>>:" + response);
                        try {
                            if (!"".equals(response)) {
                                orderResonCancelBean = GsonQuick.toObject(response, OrderResonCancelBean.class);
                                // On code 200 the screen finishes and a toast confirms. Any other
                                // code, or an empty reply, does nothing visible.
                                if (200 == orderResonCancelBean.getCode()) {
                                    finish();
                                    ToastUtils.showToast(R.string.order_confir_string);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                // Closes the dialog as soon as the request is sent, without waiting for the reply.
                if (null != updateDialog && updateDialog.isShowing())
                    updateDialog.dismiss();

            }
        });
        dailog_my_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != updateDialog && updateDialog.isShowing())
                    updateDialog.dismiss();
            }
        });

        updateDialog.setContentView(view);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);

        WindowManager windowManager = (WindowManager) (context.getSystemService(Context.WINDOW_SERVICE));
        windowManager.getDefaultDisplay();
        Window window = updateDialog.getWindow();//得到对话框
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Dialog width is three fifths of screen size index 0, using integer division: a 1080 px
        // screen gives 1080 * 3 / 5 = 648 px.
        wl.width = ScreenUtils.getScreenSize(BaseApplication.getInstance())[0] * 3 / 5; //宽度为屏幕百分之60
        window.setAttributes(wl);
        updateDialog.show();
    }

    /**
     * 再次购买加入购物车
     *
     * @param sku
     */
    private void AddToCartInfo(String sku, int quantity, String goods_sku) {
        // The form holds the cart sku prefix worked out by the caller, the full goods_sku and the
        // quantity as text. It is sent through the post helper available to this class.
        Map<String, String> map = new HashMap<>();
        map.put("device_id", device_id);
        map.put("user_token", user_token);
        map.put("sku", sku);
        map.put("quantity", quantity + "");
        map.put("goods_sku", goods_sku);
        post(map, "https://mapi.shop.example/Cart/addCart", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request does not increment loop, so the move to the cart happens only
                // when every item's request gets a response.
                ProgressDialogManager.getInstance().dissmiss();
                Log.e("response-error", e.getMessage() + "");
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.d("response-22-再次购物车->>>", response);
                try {
                    if (!"".equals(response)) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        // code arrives as text and is parsed to an int; a non-numeric value throws
                        // into the catch below, and loop is not counted.
                        int code = Integer.parseInt(jsonObject.getString("code"));
                        if (200 == code) {
                            // Both branches count the response, so an item the server rejects
                            // still moves the counter toward the total, and its message is shown.
                            loop++;
                            Toast.makeText(context, "已加入购物车", Toast.LENGTH_SHORT).show();
                        } else {
                            loop++;
                            Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        // Once loop reaches the goods count, the same intent with action
                        // "shopcart" is sent as a local broadcast and also used to start
                        // MainActivity. This screen then finishes.
                        if (loop == orderDetailsBean.getData().getGoods_info().size()) {
                            Intent intent = new Intent(OrderDetailsActivity.this, MainActivity.class);
                            intent.setAction("shopcart");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            startActivity(intent);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
