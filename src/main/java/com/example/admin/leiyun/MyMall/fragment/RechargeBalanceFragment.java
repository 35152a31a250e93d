/*
 * Shows the member's balance detail entries, fetched with the logged-in user's device id and
 * token. initView first installs a RecordAdapter over recordEntityList, with dividers and a tap
 * toast. BillListInfo then requests the balance detail list and, when it holds at least one row,
 * swaps in a BalanceAdapter over allList. Failed, empty or non-success responses leave the first
 * adapter in place.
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
import com.heigo.http.okhttp.builder.GetBuilder;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RechargeBalanceFragment extends Fragment {

    private View view;
    public RecyclerView allOrdersRv;
    private RecordAdapter recordAdapter;
    /**
     * Built from allList once balance rows arrive.
     */
    private BalanceAdapter balanceAdapter;
    /**
     * Backs the RecordAdapter installed by initView; it holds rows only after initData has filled
     * it.
     */
    private ArrayList<RecordEntity> recordEntityList = new ArrayList<>();
    private String nickname;
    private String deviceid;
    private String usertoken;
    private BalanceDetailsBean balanceDetailsBean;
    private UserLoginBean userLoginBean;
    private ArrayList<BalanceDetailsBean.DataBean.ListBean> allList;
    private List<BalanceDetailsBean.DataBean.ListBean> list;
    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.all_orders_fragment , container , false);

        userLoginBean = BaseApplication.getInstance().getUserVO();
        // Only the null check filters here; without a user object, deviceid and usertoken stay
        // null for the request.
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            deviceid = userLoginBean.getData().getDevice_id();
            Logger.e("response-22-deviceid--->>:" + deviceid);
            usertoken = userLoginBean.getData().getUser_token();
        }
        initView();
        // Must exist before BillListInfo runs, because the response callback appends to it; a null
        // list would throw inside the try and only show the data-exception toast.
        allList = new ArrayList<>();
        BillListInfo();
        return view;
    }

    /**
     * Sends only device_id and user_token, with no paging parameters. onError is empty, so a
     * failed request changes nothing on screen.
     */
    private void BillListInfo() {
        //账单余额明细列表
        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.addParams("device_id" , deviceid);//设备id
        getBuilder.addParams("user_token" , usertoken);//user_token
        getBuilder
                .url("https://mapi.shop.example/Member/getMemberBalanceDetail")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call , Exception e , int id) {
                    }
                    @Override
                    public void onResponse(String response , int id) {
                        Logger.d("response-22-账单余额列表>>:" + response);
                        try {
                            if (!"".equals(response)) {
                                balanceDetailsBean = GsonQuick.toObject(response, BalanceDetailsBean.class);
                                // Only a response whose msg equals this success text and whose
                                // data and list are non-null is used.
                                if ("请求成功".equals(balanceDetailsBean.getMsg()) && !"".equals(balanceDetailsBean.getData()) && balanceDetailsBean.getData() != null) {
                                    if (!"".equals(balanceDetailsBean.getData().getList()) && balanceDetailsBean.getData().getList() != null) {
                                        // An empty list leaves the RecordAdapter showing, and
                                        // nothing else changes.
                                        if (balanceDetailsBean.getData().getList().size() >= 1) {
                                            list = balanceDetailsBean.getData().getList();
                                            allList.addAll(list);
                                            // Replaces the RecordAdapter from initView; from here
                                            // on, the rows come from allList.
                                            balanceAdapter = new BalanceAdapter(getActivity(), allList);
                                            allOrdersRv.setAdapter(balanceAdapter);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or updating views only shows the
                            // data-exception toast.
                            ToastUtils.showToast(R.string.data_exception_string);
                        }
                    }
                });
    }
    /**
     * Adds ten sample rows numbered 0 to 9. The price comes from string concatenation, not
     * addition: for i = 3 it is "100" + 3 = "1003", so the prices run from "1000" to "1009".
     */
    private void initData() {
        for (int i = 0; i < 10; i++) {
            RecordEntity recordEntity = new RecordEntity();
            recordEntity.setName("示例店铺" + i);
            recordEntity.setPrice("100" + i);
            recordEntityList.add(recordEntity);
        }
    }

    private void initView() {
        allOrdersRv =(RecyclerView) view.findViewById(R.id.all_recyclerView);
        // Shows recordEntityList, which stays empty until initData fills it.
        recordAdapter = new RecordAdapter(getActivity(), recordEntityList);
        allOrdersRv.setAdapter(recordAdapter);
        allOrdersRv.setLayoutManager(new LinearLayoutManager(getActivity() , LinearLayoutManager.VERTICAL , false));
        allOrdersRv.addItemDecoration(new DividerItemDecoration(getActivity() , LinearLayoutManager.VERTICAL));
        // Tap listener on the RecordAdapter; it shows a short toast for any row.
        recordAdapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view , RecordEntity recordEntity) {
                Toast.makeText(getActivity() , "我是item" , Toast.LENGTH_SHORT).show();
            }
        });
    }
}
