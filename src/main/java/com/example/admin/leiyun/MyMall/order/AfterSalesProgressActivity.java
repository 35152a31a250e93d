/*
 * Shows the progress trace list of one after-sale service order. onCreate sets a translucent
 * status bar with dark icons and reads the login device id and token. It then takes the after-sale
 * detail bean that PostSaleProcessingActivity stored in BaseApplication after its last successful
 * response. initView feeds that bean's traces into a vertical list. No request is made here, so
 * the list shows only what was last stored.
 */
package com.example.admin.leiyun.MyMall.order;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.MyMall.adapter.AfterSalesProgressAdapter;
import com.example.admin.leiyun.MyMall.bean.ApplyAfterSaleDetailBean;
import com.example.admin.leiyun.R;

import java.util.ArrayList;
import java.util.List;

import qiu.niorgai.StatusBarCompat;

/**
 * 售后 = 售后进度页面
 */
public class AfterSalesProgressActivity extends BaseActivity {

    /**
     * Backing list handed to the adapter; addAll copies the bean's trace entries into it, so the
     * adapter holds its own list rather than the bean's.
     */
    private ArrayList<ApplyAfterSaleDetailBean.DataBean.TracesBeanX> AllTracesList;
    private Button back_btn;
    /**
     * Passed as dark to setAndroidNativeLightStatusBar, so the status bar draws dark text and
     * icons over the translucent background.
     */
    private boolean seet= true;
    private AfterSalesProgressAdapter afterSalesProgressAdapter;
    private UserLoginBean userLoginBean;
    private RecyclerView logistics_rv;
    private String device_id;
    private String user_token;
    //已申请售后服务信息bean
    private ApplyAfterSaleDetailBean applyAfterSaleDetailBean;
    private List<ApplyAfterSaleDetailBean.DataBean.TracesBeanX> TracesList;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after_sales_progress_acty);
        StatusBarCompat.translucentStatusBar(this);
        setAndroidNativeLightStatusBar(this, seet);

        // When no user is stored, the block below is skipped and device_id and user_token stay
        // null.
        userLoginBean = BaseApplication.getInstance().getUserVO();
        //判断用户登录信息是否为空
        if (!"".equals(userLoginBean)&&userLoginBean!=null){
            device_id = userLoginBean.getData().getDevice_id();
            user_token = userLoginBean.getData().getUser_token();
        }

        // Null if this screen opens before any 200 response was stored, and then initView attaches
        // no adapter and the list stays empty.
        applyAfterSaleDetailBean = BaseApplication.getInstance().getApplyAfterSaleDetailBean();
        initView();
    }
    /**
     * 默认显示签名栏为暗色
     * @param activity
     * @param dark   暗色文字为true，亮色文字为false
     */
    @TargetApi(23)
    private  static void setAndroidNativeLightStatusBar(final Activity activity, final boolean dark) {
        // With dark true the content extends under the status bar and
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, an API 23 flag, makes its icons dark; with false that
        // flag is dropped and LAYOUT_STABLE keeps the insets steady.
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {

            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

    }
    private void initView() {
        AllTracesList=new ArrayList<>();
        logistics_rv = (RecyclerView ) findViewById(R.id.logistics_rv);
        //logistics_rv
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        logistics_rv.setLayoutManager(linearLayoutManager);
        // The last layout manager set is the one used, so rows are laid out by a one-column
        // GridLayoutManager.
        logistics_rv.setLayoutManager(new GridLayoutManager(this, 1));

        //判断物流信息是否为空
            if (!"".equals(applyAfterSaleDetailBean)&&applyAfterSaleDetailBean!=null){
                // getData() must be non-null here, and a null trace list would make addAll throw a
                // NullPointerException.
                TracesList=applyAfterSaleDetailBean.getData().getTraces();
                AllTracesList.addAll(TracesList);
                afterSalesProgressAdapter = new AfterSalesProgressAdapter(context, AllTracesList);
                logistics_rv.setAdapter(afterSalesProgressAdapter);

            }



        back_btn = (Button ) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
