/*
 * Shows an after-sale case in which the buyer must ship goods back, and lets the buyer submit the
 * courier company and tracking number. onCreate reads the login credentials from the application
 * and the order and refund numbers from the launching intent, then binds the views and requests
 * the refund detail to fill in the goods, return-recipient and application rows. The submit button
 * checks both inputs and posts them with the refund number. A 200 reply closes the screen; any
 * other reply toasts the server message. Both requests read the same credential and number fields,
 * so those fields must be set before initView runs.
 */
package com.example.admin.leiyun.MyMall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

//售后，买家发货中...
public class AfterConsignmentActivity extends BaseActivity {
    private EditText et_content;
    private TextView dian1,dian2,dian3,dian4,dian5,dian1_right,dian1_tv,dian2_right,dian2_tv,dian3_right,dian3_tv,dian4_right,dian4_tv,dian5_tv,dian2_left,dian3_left,dian4_left,dian5_left,technological_process_tv,goods_name_tv,num_tv,goods_price_tv,name_tv,phone_id_et,return_address_tv,order_information_tv_one,order_information_tv_two,order_information_tv_thr,order_information_tv_four,order_information_tv_five;
//    功能类
    private UserLoginBean userLoginBean;
    /**
     * Holds the most recently parsed reply. The detail request and the submit request both
     * overwrite it with the same bean type.
     */
    private ApplyAfterSaleDetailBean applyAfterSaleDetailBean;
    private ImageView goods_pic_iv;
    private EditText order_no_et,company_et;
    private Button place_order_s;
//头部
    private boolean seet=true;
//    接口参数字段
    private String device_id,user_token,ordersn,refundsn,express_name,express_no;
    /**
     * Credentials and intent extras are read before initView, because initView immediately sends
     * the detail request that puts them into its parameters.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after_consignment_acty);
        StatusBarCompat.translucentStatusBar(this);
        // seet is true, so the status bar gets the light-status-bar flag and draws dark icons over
        // the translucent bar set on the line above.
        setAndroidNativeLightStatusBar(this,seet);
        userLoginBean= BaseApplication.getInstance().getUserVO();
        if (!"".equals(userLoginBean)){
            // Without a logged-in user, device_id and user_token stay null and are still put into
            // every request map as null values.
            if(userLoginBean!=null){
                device_id=userLoginBean.getData().getDevice_id();
                user_token=userLoginBean.getData().getUser_token();
            }
        }
        Intent intent=getIntent();
        // The extras are read under the keys "order_sn" and "refund_sn"; an extra missing from the
        // intent leaves its field null.
        ordersn=intent.getStringExtra("order_sn");
        refundsn=intent.getStringExtra("refund_sn");
        initView();
    }

    private void initView() {
        goods_name_tv=(TextView)findViewById(R.id.goods_name_tv);
        num_tv=(TextView)findViewById(R.id.num_tv);
        goods_price_tv=(TextView)findViewById(R.id.goods_price_tv);
        goods_pic_iv=(ImageView)findViewById(R.id.goods_pic_iv);
        name_tv=(TextView)findViewById(R.id.name_tv);
        phone_id_et=(TextView)findViewById(R.id.phone_id_et);
        return_address_tv=(TextView)findViewById(R.id.return_address_tv);
        order_information_tv_four=(TextView)findViewById(R.id.order_information_tv_four);
        order_information_tv_thr=(TextView)findViewById(R.id.order_information_tv_thr);
        order_information_tv_two=(TextView)findViewById(R.id.order_information_tv_two);
        order_information_tv_one=(TextView)findViewById(R.id.order_information_tv_one);
        order_information_tv_five=(TextView)findViewById(R.id.order_information_tv_five);
        company_et=(EditText)findViewById(R.id.company_et);
        order_no_et=(EditText)findViewById(R.id.order_no_et);
        place_order_s=(Button)findViewById(R.id.place_order_s);
        place_order_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The inputs are read again on each tap, so the values sent are whatever is in the
                // fields at that moment.
                express_name=company_et.getText().toString();
                express_no= order_no_et.getText().toString();
                // The company is checked before the tracking number, so if both are empty only the
                // company prompt is shown.
                if (express_name!=null&&!"".equals(express_name)){
                    if (express_no!=null&&!"".equals(express_no)){
                        CommitInfo();
                    }else{
                        Toast.makeText(AfterConsignmentActivity.this,getResources().getString(R.string.input_express_no_strg),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(AfterConsignmentActivity.this, getResources().getString(R.string.input_express_name_strg),Toast.LENGTH_SHORT).show();
                }
            }
        });
        //售后详情获取
        BusinessAuditInfo();
    }

    /**
     * Sends only the refund number plus the courier fields; the order number is not part of this
     * request.
     */
    private void CommitInfo() {
        Map<String,String> params= new HashMap<>();
        params.put("device_id",device_id);
        params.put("user_token",user_token);
        params.put("refund_sn",refundsn);
        params.put("express_name",express_name );
        params.put("express_no",express_no);
        post(params, "https://mapi.mall.example/Member/buyerDelivery", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only dismisses the progress dialog and logs the message; the
                // user sees no toast and stays on the screen.
                ProgressDialogManager.getInstance().dissmiss();
                Log.e("response-error",e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.d("response-22-售后买家发货->>>",response);
                try {
                    // An empty body is ignored without feedback. A parse failure, or a null inside
                    // the reply, falls into the catch and shows the generic data-error toast.
                    if (!"".equals(response)){
                        applyAfterSaleDetailBean= GsonQuick.toObject(response, ApplyAfterSaleDetailBean.class);
                        if (applyAfterSaleDetailBean.getCode()==200){
                            // Closing the activity is the only success signal; nothing is passed
                            // back to the caller.
                            finish();
                        }else {
                            ToastUtils.showToast(applyAfterSaleDetailBean.getMsg());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }

    //售后详情--买家发货中
    private void BusinessAuditInfo() {
        // Unlike the submit request, this one sends both the order number and the refund number.
        Map<String,String> params= new HashMap<>();
        params.put("device_id",device_id);
        params.put("user_token",user_token);
        params.put("order_sn",ordersn);
        params.put("refund_sn",refundsn);
        post(params, "https://mapi.mall.example/Member/refundDetail", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.e("response-error",e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.d("response-22-已申请售后->>>",response);
                try {
                    if (!"".equals(response)){
                        applyAfterSaleDetailBean= GsonQuick.toObject(response, ApplyAfterSaleDetailBean.class);
                        // A reply whose code is not 200 leaves every view as laid out, with no
                        // message to the user.
                        if (applyAfterSaleDetailBean.getCode()==200){
//                            商品信息
                            goods_name_tv.setText(applyAfterSaleDetailBean.getData().getGoods_info().getGoods_name());
                            num_tv.setText("X "+applyAfterSaleDetailBean.getData().getGoods_info().getGoods_num());
                            goods_price_tv.setText("￥"+applyAfterSaleDetailBean.getData().getGoods_info().getGoods_pay_price());
                            Glide.with(context).load(applyAfterSaleDetailBean.getData().getGoods_info().getGoods_image()).into(goods_pic_iv);
//                            收件人信息
                            name_tv.setText(applyAfterSaleDetailBean.getData().getService_info().getReceive_info().getReceive_name());
                            phone_id_et.setText(applyAfterSaleDetailBean.getData().getService_info().getReceive_info().getTelphone());
                            return_address_tv.setText(applyAfterSaleDetailBean.getData().getService_info().getReceive_info().getAddress());
//                            订单信息
                            String mills=String.valueOf(applyAfterSaleDetailBean.getData().getGoods_info().getAdd_time());
                            String YearMonth= TimeUtils.YearMon(mills);
                            String year_mon = YearMonth.substring(0,5);
                            String M = TimeUtils.MonthDay(mills);
                            String h = TimeUtils.Hourmin(mills);
                            order_information_tv_one.setText(year_mon+M+h);//申请时间
                            order_information_tv_two.setText(applyAfterSaleDetailBean.getData().getService_info().getRefund_type());//售后类型
                            order_information_tv_thr.setText(applyAfterSaleDetailBean.getData().getService_info().getReason_info());//售后原因
                            order_information_tv_four.setText(applyAfterSaleDetailBean.getData().getService_info().getBuyer_question());//问题描述
                            // This row always shows the same literal text, whatever the reply
                            // contains.
                            order_information_tv_five.setText("原返");//预计退款
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }

    /**
     * When dark is true, the window gets layout-fullscreen plus the light-status-bar flag, which
     * draws dark icons. When it is false, it gets layout-fullscreen plus layout-stable. Each call
     * replaces the whole system UI visibility value, so flags set earlier elsewhere are dropped.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else
        {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
