/*
 * Loads one order's goods for a logistics view. onCreate reads order_sn from the intent and the
 * session credentials, and initView prepares the RecyclerView and calls OrderDetailInfo once.
 * OrderDetailInfo shows a progress dialog while getOrderInfo runs and dismisses it in both
 * callbacks. On success it keeps only the goods whose shipping_title_num equals 1 and hands them,
 * with the order's outer_source and yggc_sku, to UnpackingViewLogiticsAdapter. Nothing reloads the
 * list after this first request.
 */
package com.example.admin.leiyun.MyMall;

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
import com.example.admin.leiyun.MyMall.adapter.UnpackingViewLogiticsAdapter;
import com.example.admin.leiyun.MyMall.order.UnpackingViewLogiticsBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.example.admin.leiyun.utils.ToastUtils;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.GetBuilder;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import qiu.niorgai.StatusBarCompat;

public class UnpackingViewLogiticsActivity extends BaseActivity {

    private Button back_btn;
    private String device_id;
    private String user_token;
    private String order_sn;
    private UserLoginBean userLoginBean;
    private UnpackingViewLogiticsBean unpackingViewLogiticsBean;
    /**
     * Collects the goods that pass the filter; allList is the adapter's own list and is filled
     * from it in one step.
     */
    private List<UnpackingViewLogiticsBean.DataBean.GoodsInfoBean> list;
    private UnpackingViewLogiticsAdapter adapter;
    private RecyclerView rv;
    /**
     * Backing list given to the adapter; created in initView before the request so the callback
     * can fill it.
     */
    private ArrayList<UnpackingViewLogiticsBean.DataBean.GoodsInfoBean> allList;
    private boolean seet = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unpacking_view_logitics_acty);
        StatusBarCompat.translucentStatusBar(this);
        setAndroidNativeLightStatusBar(this, seet);
        order_sn = getIntent().getStringExtra("order_sn");
        userLoginBean = BaseApplication.getInstance().getUserVO();
        // With no logged-in user, device_id and user_token stay null and go out as null
        // parameters.
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            device_id = userLoginBean.getData().getDevice_id();
            user_token = userLoginBean.getData().getUser_token();
        }
        initView();
    }

    private void initView() {
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rv = (RecyclerView) findViewById(R.id.rv);
        // Turns off nested scrolling, so the list does not scroll on its own inside a scrolling
        // parent.
        rv.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(mLayoutManager);
        // This grid manager with a span count of 1 replaces the linear manager set just above, so
        // the items still stack in a single column.
        rv.setLayoutManager(new GridLayoutManager(this, 1));
        // Both lists must exist before OrderDetailInfo, because its callback adds to them.
        allList = new ArrayList<>();
        list = new ArrayList<>();
        OrderDetailInfo();
    }

    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
    /**
     * Fetches the order by order_sn with the session credentials and fills the list on success.
     * Network errors and unreadable replies each show a toast and leave the list empty.
     */
    private void OrderDetailInfo() {
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("device_id", device_id);
        builder.addParams("user_token", user_token);
        builder.addParams("order_sn", order_sn);
        Logger.d("response-22--order_sn-->>:" + order_sn);

        // The dialog opens before the request; each callback dismisses it first, so it closes
        // after an error, a success or a parse failure.
        ProgressDialogManager.getInstance().showWait(UnpackingViewLogiticsActivity.this, "正在加载...");
        builder.url("https://mapi.shop.example/Order/getOrderInfo").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                ToastUtils.showToast(R.string.network_error);
            }

            @Override
            public void onResponse(String data, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Logger.d("response-22--订单详情查看物流>>:" + data);
                try {
                    if (!"".equals(data)) {
                        unpackingViewLogiticsBean = GsonQuick.toObject(data, UnpackingViewLogiticsBean.class);
                        // Any message other than the success text leaves the screen without an
                        // adapter and shows no toast.
                        if ("请求成功".equals(unpackingViewLogiticsBean.getMsg())) {
                            // An empty goods_info list skips the loop and sets no adapter, so the
                            // screen stays blank.
                            if (unpackingViewLogiticsBean.getData().getGoods_info().size() >= 1) {
                                // Worked case: goods with shipping_title_num values 1, 2 and 1
                                // keep the first and third items, in their original order.
                                for (int i = 0; i < unpackingViewLogiticsBean.getData().getGoods_info().size(); i++) {
                                    // 只保留 shipping_title_num 为 1 的商品
                                    if (1 == (unpackingViewLogiticsBean.getData().getGoods_info().get(i).getShipping_title_num())) {
                                        list.add(unpackingViewLogiticsBean.getData().getGoods_info().get(i));
                                    }
                                }
                                // These two order-level values go to the adapter unchanged
                                // alongside the filtered goods.
                                String outer_source = unpackingViewLogiticsBean.getData().getOuter_source();
                                String yggc_sku = unpackingViewLogiticsBean.getData().getYggc_sku();

                                allList.addAll(list);
                                // The adapter is created only once, here, because the request runs
                                // a single time per screen.
                                adapter = new UnpackingViewLogiticsAdapter(context, allList, outer_source, yggc_sku);
                                rv.setAdapter(adapter);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON or a null data or goods_info field lands here, so the user
                    // sees the data-error toast instead of a crash.
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }
}
