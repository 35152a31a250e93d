/*
 * Shows the details of one submitted after-sale request and its current stage. onCreate reads the
 * login device id and token from BaseApplication and the order and refund numbers from the intent.
 * initView binds every view and then BusinessAuditInfo posts those four values. On a 200 response
 * the callback reveals the stage panels matching the seller, goods and refund states, and fills
 * the goods, contact, courier and service fields. It also stores the parsed bean in
 * BaseApplication, where AfterSalesProgressActivity reads it when opened from the progress row.
 */
package com.example.admin.leiyun.MyMall.order;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.MyMall.bean.ApplyAfterSaleDetailBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.example.admin.leiyun.utils.TimeUtils;
import com.example.admin.leiyun.utils.ToastUtils;
import com.heigo.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import qiu.niorgai.StatusBarCompat;

/**
 * 售后申请后 - 售后中
 */
public class PostSaleProcessingActivity extends BaseActivity {

    /**
     * Passed as dark to setAndroidNativeLightStatusBar, giving dark status bar icons.
     */
    private boolean seet = true;
    //服务单号
    private TextView order_information_tv_one;
    //服务类型
    private TextView order_information_tv_two;
    //售后原因
    private TextView order_information_tv_thr;
    //问题描述
    private TextView order_information_tv_four;
    //售后状态
    private TextView order_information_tv_five;

    /**
     * phone_id_et and name_tv are filled from the receive info of the service data, the same
     * source as the return address.
     */
    private TextView phone_id_et;
    private TextView return_address_tv;
    /**
     * Courier company and waybill number views, filled from the response's express info.
     */
    private TextView company_et;
    private TextView order_no_et;

    /**
     * Login data read in onCreate; device_id and user_token are taken from it only when it is
     * non-null.
     */
    private UserLoginBean userLoginBean;
    //商家未同意
    private LinearLayout llyt_1;
    //审核中
    private LinearLayout llyt_2;
    //已寄回
    private LinearLayout llyt_3;
    //商品价格
    private TextView goods_price_tv;
    //商品图片
    private ImageView goods_pic_iv;
    //商品名称
    private TextView goods_name_tv;
    //数量
    private TextView num_tv;
    //用于判断是否登录的设备号和用户的token值
    private String device_id;
    /**
     * Both stay null when no user is stored, and are then put into the request as null.
     */
    private String user_token;
    //已申请售后服务信息
    private ApplyAfterSaleDetailBean applyAfterSaleDetailBean;


    //返回到上一个界面按钮
    private Button back_btn;

    //技术流程
    private TextView technological_process_tv;

    private TextView mailing_name_tv;
    private TextView mailing_phone_id_et;
    private ImageView personal_info_iv;
    private TextView name_tv;
    //“售后进度”入口
    private RelativeLayout after_sales_progress;
    //订单号和退款单号
    private String ordersn;
    /**
     * Filled from the order_sn and refund_sn extras; a missing extra leaves the value null, and it
     * is sent that way.
     */
    private String refundsn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_sale_processing_acty);
        StatusBarCompat.translucentStatusBar(this);
        setAndroidNativeLightStatusBar(this, seet);

        // Read before initView because the request that initView starts sends these values.
        userLoginBean = BaseApplication.getInstance().getUserVO();
        //判断用户登录信息是否为空
        if (!"".equals(userLoginBean)&&userLoginBean!=null){
            device_id = userLoginBean.getData().getDevice_id();
            user_token = userLoginBean.getData().getUser_token();
        }
        Intent intent = getIntent();
        ordersn = intent.getStringExtra("order_sn");
        refundsn = intent.getStringExtra("refund_sn");
        // Must run after the extras and login data are read, since initView ends by sending the
        // request.
        initView();
    }

    /**
     * 默认显示签名栏为暗色
     * @param activity
     * @param dark   暗色文字为true，亮色文字为false
     */
    @TargetApi(23)
    private  static void setAndroidNativeLightStatusBar(final Activity activity, final boolean dark) {
        // With dark true the content extends under the status bar and its icons are drawn dark (an
        // API 23 flag); with false only the layout flags are set.
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {

            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

    }
    private void initView() {
        llyt_1 = (LinearLayout ) findViewById(R.id.llyt_1);
        llyt_2 = (LinearLayout ) findViewById(R.id.llyt_2);
        llyt_3 = (LinearLayout ) findViewById(R.id.llyt_3);

        //商品名称
        goods_name_tv = (TextView ) findViewById(R.id.goods_name_tv);
        //数量
        num_tv = (TextView ) findViewById(R.id.num_tv);
        //商品金额
        goods_price_tv = (TextView ) findViewById(R.id.goods_price_tv);
        //商品图片
        goods_pic_iv = (ImageView ) findViewById(R.id.goods_pic_iv);

        //退货 个人信息
        //个人姓名
         name_tv = (TextView ) findViewById(R.id.name_tv);
        //个人手机号
         phone_id_et = (TextView ) findViewById(R.id.phone_id_et);

        //寄回申请收货人信息
        //返回地址
        return_address_tv = (TextView ) findViewById(R.id.return_address_tv);
        //快递公司
        company_et = (TextView ) findViewById(R.id.company_et);
        //运单号
        order_no_et = (TextView ) findViewById(R.id.order_no_et);
        //技术人员的信息
        //技术人员名字
        mailing_name_tv = (TextView ) findViewById(R.id.mailing_name_tv);
        //技术人员电话
        mailing_phone_id_et = (TextView ) findViewById(R.id.mailing_phone_id_et);

        //订单信息
        //问题描述
        order_information_tv_four = (TextView ) findViewById(R.id.order_information_tv_four);
        //售后原因
        order_information_tv_thr = (TextView ) findViewById(R.id.order_information_tv_thr);
        //服务类型
        order_information_tv_two = (TextView ) findViewById(R.id.order_information_tv_two);
        //服务单号
        order_information_tv_one = (TextView ) findViewById(R.id.order_information_tv_one);
        //售后状态
        order_information_tv_five = (TextView ) findViewById(R.id.order_information_tv_five);

        // The progress screen makes no request of its own. It shows what the last successful
        // response here stored, so tapping before the response arrives shows an earlier stored
        // bean or an empty list.
        after_sales_progress = (RelativeLayout ) findViewById(R.id.after_sales_progress);
        after_sales_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AfterSalesProgressActivity.class);
                context.startActivity(intent);
            }
        });

        back_btn = (Button ) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //进行请求申请
        BusinessAuditInfo();
    }
//申请售后返回数据展示
    private void BusinessAuditInfo() {
        //获取用户的手机设备号和唯一标识token值
        Map<String, String> requestParams = new HashMap<>();
        // HashMap accepts null values, so missing login data or extras are still put under their
        // keys.
        requestParams.put("device_id", device_id);
        requestParams.put("user_token", user_token);
        requestParams.put("order_sn", ordersn);
        requestParams.put("refund_sn", refundsn);
        // post comes from BaseActivity; both callback paths dismiss the shared
        // ProgressDialogManager dialog before doing anything else.
        post(requestParams, "https://api.shop.example/Member/refundDetail" , new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.e("response-error", e.getMessage());

            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.d("response-22-已申请售后->>>", response);
                try {
                    // An empty body is ignored with no toast. Any other body is parsed, and a
                    // parse failure or a null anywhere along the getData chains lands in the catch
                    // below.
                    if (!"".equals(response)) {
                        applyAfterSaleDetailBean = GsonQuick.toObject(response, ApplyAfterSaleDetailBean.class);
                        // Any code other than 200 shows the server's msg instead of filling the
                        // page.
                        if (applyAfterSaleDetailBean.getCode() == 200) {
                            // The three checks are independent, so more than one panel can show,
                            // e.g. seller_state 2, goods_state 2 and refund_state 3 reveal both
                            // llyt_2 and llyt_3. No panel is hidden here, so otherwise each keeps
                            // its layout visibility.
                            if (applyAfterSaleDetailBean.getData().getSeller_state() == 1&& applyAfterSaleDetailBean.getData().getGoods_state() == 1) {
                                //商家未同意
                                llyt_1.setVisibility(View.VISIBLE);
                            }
                            if (applyAfterSaleDetailBean.getData().getSeller_state() == 2&& applyAfterSaleDetailBean.getData().getGoods_state() == 2) {
                                //审核中
                                llyt_2.setVisibility(View.VISIBLE);

                            }
                            if (applyAfterSaleDetailBean.getData().getRefund_state() == 3 ) {
                                //已寄回
                                llyt_3.setVisibility(View.VISIBLE);
                            }
                            //商品名称
                            goods_name_tv.setText(applyAfterSaleDetailBean.getData().getGoods_info().getGoods_name());
                            //售后件数（几件）
                            num_tv.setText("X "+applyAfterSaleDetailBean.getData().getGoods_info().getGoods_num());
                            //商品的金额
                            goods_price_tv.setText("￥"+applyAfterSaleDetailBean.getData().getGoods_info().getGoods_pay_price());
                            //商品缩略图
                            Glide.with(context).load(applyAfterSaleDetailBean.getData().getGoods_info().getGoods_image()).into(goods_pic_iv);
                            //个人姓名
                            name_tv.setText(applyAfterSaleDetailBean.getData().getService_info().getReceive_info().getReceive_name());
                            //个人手机号
                            phone_id_et.setText(applyAfterSaleDetailBean.getData().getService_info().getReceive_info().getTelphone());

                            //返回地址
                            return_address_tv.setText(applyAfterSaleDetailBean.getData().getService_info().getReceive_info().getAddress());
                            //快递公司
                            company_et.setText(applyAfterSaleDetailBean.getData().getExpress_info().getExpress_name());

                            //运单号
                            order_no_et.setText(applyAfterSaleDetailBean.getData().getExpress_info().getExpress_no());
                            //技术人员名字
                            mailing_name_tv.setText(applyAfterSaleDetailBean.getData().getService_info().getSend_info().getUser_name());
                            //技术人员电话
                            mailing_phone_id_et.setText(applyAfterSaleDetailBean.getData().getService_info().getSend_info().getUser_phone());

                            //服务单号
                            String add_time = String.valueOf(applyAfterSaleDetailBean.getData().getGoods_info().getAdd_time());
                            // Keeps the first five characters of YearMon's text and appends
                            // MonthDay and Hourmin of the same add_time. YearMon must return at
                            // least five characters, or substring throws and the catch shows the
                            // data-exception toast.
                            String year = TimeUtils.YearMon(add_time).substring(0,5);
                            order_information_tv_one.setText(year+ TimeUtils.MonthDay(add_time) + TimeUtils.Hourmin(add_time));
                            ///服务类型
                            order_information_tv_two.setText(applyAfterSaleDetailBean.getData().getService_info().getRefund_type());
                            //售后原因
                            order_information_tv_thr.setText(applyAfterSaleDetailBean.getData().getService_info().getReason_info());
                            //问题描述
                            order_information_tv_four.setText(applyAfterSaleDetailBean.getData().getService_info().getBuyer_question());
                            //售后状态
                            order_information_tv_five.setText("原返");
                            // Stored only after every field above was set without an exception, so
                            // a failed fill leaves the previously stored bean in place for the
                            // progress screen.
                            BaseApplication.getInstance().setApplyAfterSaleDetailBean(applyAfterSaleDetailBean);
                        } else {
                            // Reached only when the parsed code is not 200.
                            ToastUtils.showToast(applyAfterSaleDetailBean.getMsg());
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Shown for any exception raised while parsing the body or filling the views.
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }
}
