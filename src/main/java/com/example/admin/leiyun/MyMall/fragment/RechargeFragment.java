/*
 * Shows the signed-in member's balance top-up records in a vertical RecyclerView. onCreateView
 * inflates the layout, reads the device id and user token from the login object held by
 * BaseApplication, and wires up the list in initView. It then creates allList and starts
 * BillListInfo. That GET request sends the two credentials, and its callback parses the JSON into
 * BalanceDetailsBean. When the message matches the success text and at least one record comes
 * back, the records are appended to allList and a BalanceAdapter over them replaces the
 * RecordAdapter that initView installed.
 */
package com.example.admin.leiyun.MyMall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.MyMall.adapter.BalanceAdapter;
import com.example.admin.leiyun.MyMall.adapter.RecordAdapter;
import com.example.admin.leiyun.MyMall.bean.BalanceDetailsBean;
import com.example.admin.leiyun.MyMall.entity.RecordEntity;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ToastUtils;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 *  用于展示 “充值”（其他） Fragment 的界面
 *  充值明细
 */

public class RechargeFragment extends Fragment {


    /**
     * Assigned in initView; the response callback later sets a new adapter on it, so initView must
     * run before BillListInfo.
     */
    public RecyclerView allOrdersRv;
    /**
     * Backs the RecordAdapter attached in initView; only initData adds rows to it.
     */
    private ArrayList<RecordEntity> recordEntityList = new ArrayList<>();
    private View view;
    private UserLoginBean userLoginBean;
    private String nickname;
    private String deviceid;
    private String usertoken;
    private BalanceDetailsBean balanceDetailsBean;
    private List<BalanceDetailsBean.DataBean.ListBean> list;
    /**
     * Holds the records taken from the response. It is created in onCreateView after initView and
     * before BillListInfo, so the callback's addAll always has a list to append to.
     */
    private ArrayList<BalanceDetailsBean.DataBean.ListBean> allList;
    private BalanceAdapter balanceAdapter;
    private RecordAdapter recordAdapter;

    public RechargeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.all_orders_fragment, container, false);
        userLoginBean = BaseApplication.getInstance().getUserVO();
        // Credentials are read only when a login object exists; otherwise deviceid and usertoken
        // stay null when the request is built.
        if (!"".equals(userLoginBean) && userLoginBean != null) {

            deviceid = userLoginBean.getData().getDevice_id();
            Logger.e("response-22-deviceid--->>:" + deviceid);
            usertoken = userLoginBean.getData().getUser_token();
        }
        initView();

        allList = new ArrayList<>();
        BillListInfo();
        return view;
    }

    /**
     * Asks the server for this member's recharge records. Nothing changes on screen if the call
     * fails, the body is empty, the message differs from the success text, the data or list is
     * null, or the list is empty.
     */
    private void BillListInfo() {
        OkHttpUtils.get()
                .addParams("device_id", deviceid)
                .addParams("user_token", usertoken)
                .url("https://mapi.mall.example/Member/getMemberBalanceRecharge")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("response-22-账单充值明细列表>>:" + response);
                        try {
                            if (!"".equals(response)) {
                                balanceDetailsBean = GsonQuick.toObject(response, BalanceDetailsBean.class);
                                // The data object is checked for null before getList is called on
                                // it, so a response without data is skipped quietly rather than
                                // throwing.
                                if ("请求成功".equals(balanceDetailsBean.getMsg()) && !"".equals(balanceDetailsBean.getData()) && balanceDetailsBean.getData() != null) {
                                    if ( !"".equals(balanceDetailsBean.getData().getList()) && balanceDetailsBean.getData().getList() != null) {
                                        if (balanceDetailsBean.getData().getList().size() >=1){


                                            list = balanceDetailsBean.getData().getList();
                                            // Records are appended, not replaced; one request per
                                            // onCreateView means allList holds exactly one
                                            // response's records.
                                            allList.addAll(list);
                                            // A fresh adapter is built over allList rather than
                                            // refilling the existing one, because the adapter from
                                            // initView is a RecordAdapter over a different list
                                            // type.
                                            balanceAdapter = new BalanceAdapter(getActivity(), allList);

                                            //设置适配器
                                            allOrdersRv.setAdapter(balanceAdapter);


                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from parsing or from touching the views ends here and
                            // shows the generic data-error toast instead of crashing the fragment.
                            ToastUtils.showToast(R.string.data_exception_string);
                        }
                    }
                });

    }

    /**
     * Appends ten RecordEntity rows, with i from 0 to 9. The price is string concatenation, so i =
     * 3 gives "1003", not 103.
     */
    private void initData() {

        for (int i = 0; i < 10; i++) {
            RecordEntity recordEntity = new RecordEntity();
            recordEntity.setName("福利商城自营店" + i);
            recordEntity.setPrice("100" + i);
            recordEntityList.add(recordEntity);
        }
    }

    /**
     * Finds the RecyclerView in the inflated view, so onCreateView must assign view before calling
     * this. It attaches a RecordAdapter over recordEntityList, a vertical LinearLayoutManager and
     * a divider between rows.
     */
    private void initView() {
        allOrdersRv = (RecyclerView) view.findViewById(R.id.all_recyclerView);

        //设置适配器
        recordAdapter = new RecordAdapter(getActivity(), recordEntityList);
        allOrdersRv.setAdapter(recordAdapter);
        //设置布局管理器 必须设
        allOrdersRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        //添加分割线
        allOrdersRv.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        //点击事件
        recordAdapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, RecordEntity data) {
                // Clicking a row shows a short fixed toast; the clicked entity is not used.
                Toast.makeText(getActivity(), "我是item", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
