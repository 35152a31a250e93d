/*
 * Loads the shopping-cart JSON stored as the raw resource getcart, turns each element of
 * info.group into a ShopBean, and passes the list to the registered ICallback. getJSONByVolley
 * reads and decodes the text, then hands the root object to getcartJson, which builds and delivers
 * the list. Call setCallback before getJSONByVolley, or the list is built but delivered to no one.
 */
package com.example.admin.leiyun.ShoppingCartNew.business;

import android.content.Context;
import android.util.Log;

import com.example.admin.leiyun.R;
import com.example.admin.leiyun.ShoppingCartNew.bean.ShopBean;
import com.example.admin.leiyun.ShoppingCartNew.ipresenter.ICallback;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonByVolley {
    public static final String TAG = "ZHANSY";
    private ICallback mCallback;
    Context mContext;

    public JsonByVolley(Context mContext) {
        this.mContext = mContext;
    }

    public void setCallback(ICallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * 从 raw 资源 getcart 读取购物车 JSON 数据并解析
     */
    public void getJSONByVolley() {
        try {

            InputStream inputStream = mContext.getResources().openRawResource(R.raw.getcart);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);

            //用 UTF-8 编码，不然中文会乱码
            String data = new String(buffer, "UTF-8");
            JSONObject jsonObject = new JSONObject(data);
            getcartJson(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getcartJson(JSONObject jsonObject) {
        List<ShopBean> shopBeanList = new ArrayList<>();
        try {
            //获得 json 文件的数据数组
            JSONArray group = jsonObject.getJSONObject("info").getJSONArray("group");
            for (int i = 0; i < group.length(); i++) {
                JSONObject object = group.getJSONObject(i);
                ShopBean shopBean = new ShopBean(object);
                shopBeanList.add(shopBean);
                Log.d(TAG, "shopBeanList-----> " + object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mCallback != null) {
            mCallback.getDat(shopBeanList);
        }
    }


}
