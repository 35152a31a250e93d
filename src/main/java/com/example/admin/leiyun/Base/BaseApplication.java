package com.example.admin.leiyun.Base;

import android.app.Application;
import android.content.Context;

import com.example.admin.leiyun.Bean.NavigationBean;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.Bean.UserPersonalInfoBean;
import com.example.admin.leiyun.HomePage.bean.RecreationalSnacksBean;
import com.example.admin.leiyun.MyMall.bean.ApplyAfterSaleDetailBean;
import com.example.admin.leiyun.MyMall.order.OrderDetailsBean;
import com.example.admin.leiyun.utils.GsonQuick;
import com.heigo.http.okhttp.OkHttpUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the signed-in member and the beans that one screen hands to the next, and gives OkHttpUtils
 * its client.
 */
public class BaseApplication extends Application {

    /**
     * When this system property holds a base url (e.g. http://127.0.0.1:8086), every request goes to
     * its scheme, host and port, keeping path and query.
     */
    public static final String SERVER_PROPERTY = "mall.server";
    /**
     * Where the sign-in saves the login reply (JSON of UserLoginBean).
     */
    public static final String PREFS_USER = "user";
    public static final String KEY_LOGIN = "login";

    private static BaseApplication instance;
    public IWXAPI mWxApi;
    private NavigationBean navigationBean;
    private ApplyAfterSaleDetailBean applyAfterSaleDetailBean;
    private RecreationalSnacksBean recreationalSnacksBean;
    private OrderDetailsBean orderDetailsBean;
    private UserPersonalInfoBean userPersonalInfoBean;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(redirect(chain.request()));
            }
        }).build());
    }

    /**
     * Points request at the server the mall.server property names; unchanged when it is unset.
     */
    private static Request redirect(Request request) {
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl base = server == null ? null : HttpUrl.parse(server);
        if (base == null) {
            return request;
        }
        HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        return request.newBuilder().url(url).build();
    }

    /**
     * The signed-in member, or null as a guest.
     */
    public UserLoginBean getUserVO() {
        String json = getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE).getString(KEY_LOGIN, null);
        return json == null ? null : GsonQuick.toObject(json, UserLoginBean.class);
    }

    public NavigationBean getNavigationBean() {
        return navigationBean;
    }

    public void setNavigationBean(NavigationBean navigationBean) {
        this.navigationBean = navigationBean;
    }

    public ApplyAfterSaleDetailBean getApplyAfterSaleDetailBean() {
        return applyAfterSaleDetailBean;
    }

    public void setApplyAfterSaleDetailBean(ApplyAfterSaleDetailBean applyAfterSaleDetailBean) {
        this.applyAfterSaleDetailBean = applyAfterSaleDetailBean;
    }

    public OrderDetailsBean getOrderDetailsBean() {
        return orderDetailsBean;
    }

    public void setOrderDetailsBean(OrderDetailsBean orderDetailsBean) {
        this.orderDetailsBean = orderDetailsBean;
    }

    /**
     * The signed-in member's profile, as MainActivity last loaded it.
     */
    public UserPersonalInfoBean getUserPersonalInfoBean() {
        return userPersonalInfoBean;
    }

    public void setUserPersonalInfoBean(UserPersonalInfoBean userPersonalInfoBean) {
        this.userPersonalInfoBean = userPersonalInfoBean;
    }

    public RecreationalSnacksBean getRecreationalSnacksBean() {
        return recreationalSnacksBean;
    }

    public void setRecreationalSnacksBean(RecreationalSnacksBean recreationalSnacksBean) {
        this.recreationalSnacksBean = recreationalSnacksBean;
    }
}
