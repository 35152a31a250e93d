/*
 * Lists the member's addresses and adds new ones. onCreate reads the pick-mode flag and the
 * login's device id and token, then loads the list. Each address becomes a tappable row, and in
 * pick mode a tap ends the page with that address as the result. Choosing a region fetches the
 * region tree and opens the picker, which reports three ids that are kept in fields until
 * addAddress sends them. A successful add clears the text fields and reloads the list.
 */
package com.example.admin.leiyun.Details;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserAddressListBean;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ToastUtils;
import com.example.admin.leiyun.views.AddressPopupWindow;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The member's addresses (Member/getAddressList); with extra "flag" a tapped address is returned as
 * Parcelable extra "bean". A new address is added with the region picker (Member/getAreaList,
 * Member/addAddress).
 */
public class ModifyAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True only when the caller asked to pick an address; otherwise tapping a row does nothing.
     */
    private boolean flag;
    private LinearLayout address_list_llyt;
    private EditText true_name_et;
    private EditText mob_phone_et;
    private EditText address_et;
    private TextView region_tv;
    private CheckBox default_cb;
    private String deviceid;
    private String usertoken;
    /**
     * Empty until the picker reports a region, so an add made before any pick sends empty ids.
     */
    private String province_id = "";
    private String city_id = "";
    private String area_id = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_address_acty);
        flag = getIntent().getBooleanExtra("flag", false);
        UserLoginBean userLoginBean = BaseApplication.getInstance().getUserVO();
        if (userLoginBean != null) {
            deviceid = userLoginBean.getData().getDevice_id();
            usertoken = userLoginBean.getData().getUser_token();
        }
        address_list_llyt = (LinearLayout) findViewById(R.id.address_list_llyt);
        true_name_et = (EditText) findViewById(R.id.true_name_et);
        mob_phone_et = (EditText) findViewById(R.id.mob_phone_et);
        address_et = (EditText) findViewById(R.id.address_et);
        region_tv = (TextView) findViewById(R.id.region_tv);
        default_cb = (CheckBox) findViewById(R.id.default_cb);
        region_tv.setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        AddressListInfo();
    }

    /**
     * 用户地址
     */
    private void AddressListInfo() {
        // Requests 20 rows with the page parameter left empty; no further pages are fetched.
        OkHttpUtils.get().url("https://mapi.shop.example/Member/getAddressList")
                .addParams("device_id", deviceid)
                .addParams("user_token", usertoken)
                .addParams("list_rows", "20")
                .addParams("page", "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(R.string.network_error);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("response-22-用户地址信息>>:" + response);
                UserAddressListBean userAddressListBean = GsonQuick.toObject(response, UserAddressListBean.class);
                // Success is judged by the msg text matching a fixed success string, not by a
                // code; any other message is toasted and the list stays as it was.
                if (!"请求成功".equals(userAddressListBean.getMsg())) {
                    ToastUtils.showToast(userAddressListBean.getMsg());
                    return;
                }
                // Old rows are removed first, so the reload after an add replaces the list rather
                // than appending to it.
                address_list_llyt.removeAllViews();
                for (final UserAddressListBean.DataBeanX.DataBean bean : userAddressListBean.getData().getData()) {
                    TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_address, address_list_llyt, false);
                    // Example: a default address shows its name and phone followed by [默认] on the
                    // first line, then area_info joined directly to the street address on the
                    // second; an is_default other than "1" adds no marker.
                    row.setText(bean.getTrue_name() + "  " + bean.getMob_phone() + ("1".equals(bean.getIs_default()) ? "  [默认]" : "")
                            + "\n" + bean.getArea_info() + bean.getAddress());
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each row captures its own bean, so the result is the address that
                            // was tapped.
                            if (flag) {
                                // setResult must come before finish for the caller to receive the
                                // address.
                                setResult(RESULT_OK, new Intent().putExtra("bean", bean));
                                finish();
                            }
                        }
                    });
                    address_list_llyt.addView(row);
                }
            }
        });
    }

    /**
     * Loads the region tree and opens the picker over it.
     */
    private void chooseRegion() {
        OkHttpUtils.get().url("https://mapi.shop.example/Member/getAreaList")
                .addParams("device_id", deviceid)
                .addParams("user_token", usertoken)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(R.string.network_error);
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                // Any code other than 200 shows msg and opens no picker.
                if (200 != jsonObject.getIntValue("code")) {
                    ToastUtils.showToast(jsonObject.getString("msg"));
                    return;
                }
                // The picker gets region_tv as its anchor view, the three level titles and the
                // whole parsed reply to build its lists from.
                AddressPopupWindow addressPopupWindow = new AddressPopupWindow(context, region_tv, "省,市,区", 0, jsonObject);
                addressPopupWindow.setListener(new AddressPopupWindow.OnFinshListener() {
                    @Override
                    public void onResultListener(String province, String city, String area) {
                        // Only the ids are stored here; each pick overwrites all three.
                        province_id = province;
                        city_id = city;
                        area_id = area;
                    }
                });
                // Opens at the bottom of the window that holds region_tv.
                addressPopupWindow.showAtLocation(region_tv, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * 新增地址
     */
    private void addAddress() {
        // Sends the three stored ids, area_info taken from region_tv's current text, and
        // is_default as 1 or 0 from the checkbox.
        Map<String, String> map = new HashMap<>();
        map.put("device_id", deviceid);
        map.put("user_token", usertoken);
        map.put("true_name", true_name_et.getText().toString());
        map.put("mob_phone", mob_phone_et.getText().toString());
        map.put("province_id", province_id);
        map.put("city_id", city_id);
        map.put("area_id", area_id);
        map.put("area_info", region_tv.getText().toString());
        map.put("address", address_et.getText().toString());
        map.put("is_default", default_cb.isChecked() ? "1" : "0");
        post(map, "https://mapi.shop.example/Member/addAddress", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(R.string.network_error);
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                // msg is toasted on success and failure alike.
                ToastUtils.showToast(jsonObject.getString("msg"));
                if (200 == jsonObject.getIntValue("code")) {
                    // Only the name, phone and street fields are cleared; the region ids, region
                    // text and default box keep their values for the next add.
                    true_name_et.setText("");
                    mob_phone_et.setText("");
                    address_et.setText("");
                    AddressListInfo();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.region_tv:
                chooseRegion();
                break;
            case R.id.save_btn:
                addAddress();
                break;
        }
    }
}
