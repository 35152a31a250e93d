/*
 * Shows the user's frequently bought goods in a pull-to-refresh list and lets them delete chosen
 * entries. FrequentShoppingInfo loads a page into the list and FrequentShoppingInfoAdd appends the
 * next one. Both share the page counter, allList and the adapter, and the first call is the one
 * that creates the adapter. Every request carries the device id and user token read from the
 * logged-in user in onCreate. Tapping the edit button flips flag, toggles each item's edit mode
 * and shows the delete button. That button sends one delete request per chosen item, and each row
 * is removed only after the server answers code 200.
 */
package com.example.admin.leiyun.MyMall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.MyMall.adapter.ArrivalNoticeAdapter;
import com.example.admin.leiyun.MyMall.bean.ArrivalNoticeBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.example.admin.leiyun.utils.ToastUtils;
import com.heigo.http.okhttp.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import qiu.niorgai.StatusBarCompat;

/**
 * 常购页面
 */
public class ArrivalNoticeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed as dark to setAndroidNativeLightStatusBar; true selects the light-status-bar flag,
     * which gives dark status-bar icons.
     */
    private boolean seet = true;
    private RecyclerView class_rv;
    private UserLoginBean userLoginBean;
    private String deviceid, usertoken;
    /**
     * Rows currently shown; the adapter is built on this same list, so later appends and removals
     * show once notifyDataSetChanged is called.
     */
    private ArrayList<ArrivalNoticeBean.DataBeanX.DataBean> allList;
    private ArrivalNoticeAdapter arrivalNoticeAdapter;
    private TextView search_btn, delete_btn;
    private Button back_btn;
    /**
     * Next page to request, starting at 1. Each non-empty response increments it, and
     * pull-to-refresh resets it to 1. For example, the first load sends 1 and leaves 2; a
     * load-more then sends 2 and leaves 3.
     */
    private int page = 1;
    private ArrivalNoticeBean arrivalNoticeBean;
    private List<ArrivalNoticeBean.DataBeanX.DataBean> list;
    /**
     * Edit mode: true while the delete button is visible; each tap on search_btn flips it.
     */
    private boolean flag = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arrival_notice_acty);
        StatusBarCompat.translucentStatusBar(this);
        setAndroidNativeLightStatusBar(this, seet);
        userLoginBean = BaseApplication.getInstance().getUserVO();
        // When no user object is stored, deviceid and usertoken stay null and are put into every
        // request map as null values.
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            deviceid = userLoginBean.getData().getDevice_id();
            usertoken = userLoginBean.getData().getUser_token();
        }
        initView();
    }

    private void initView() {
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search_btn = (TextView) findViewById(R.id.search_btn);
        delete_btn = (TextView) findViewById(R.id.delete_btn);
        search_btn.setOnClickListener(this);
        delete_btn.setOnClickListener(this);

        allList = new ArrayList<>();
        class_rv = findViewById(R.id.class_rv);
        class_rv.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        class_rv.setLayoutManager(manager);
        // This one-column grid replaces the linear manager set just above, so the list shows one
        // item per row.
        class_rv.setLayoutManager(new GridLayoutManager(context,1));

        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setEnableAutoLoadMore(true);//是否启用列表惯性滑动到底部时自动加载更多

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // The reload starts 2000 ms after the pull. finishRefresh runs right after the
                // request is sent, so the header closes without waiting for the response.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Restart from the first page, so FrequentShoppingInfo replaces allList
                        // instead of appending to it.
                        page = 1;
                        FrequentShoppingInfo();
                        refreshLayout.finishRefresh();
                        // Clears any no-more-data state on the footer, so loading more works again
                        // after a refresh.
                        refreshLayout.resetNoMoreData();
                    }
                }, 2000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Requests whatever page the counter holds now; the footer finishes right
                        // after the request is sent, not when the data arrives.
                        FrequentShoppingInfoAdd();
                        refreshLayout.finishLoadMore();
                    }
                }, 2000);
            }
        });

        // Initial load with page 1 when the screen opens.
        FrequentShoppingInfo();
    }

    /**
     * Loads the page held in page. On a non-empty result it replaces allList with that page,
     * advances page and binds a new adapter to the list. An empty result leaves the list, adapter
     * and page as they were. A parse failure or a missing data field lands in the catch and shows
     * the data-error toast.
     */
    private void FrequentShoppingInfo() {
        ProgressDialogManager.getInstance().showWait(this,"正在加载...");
        Map<String, String> map = new HashMap<>();
        map.put("device_id", deviceid);
        map.put("user_token", usertoken);
        map.put("page", page + "");
        post(map, "https://api.example/Goodsoften/goodsOftenList", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.e("-response-error--", "" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.d("response-22--常购物品-->>>", response);
                try {
                    arrivalNoticeBean = GsonQuick.toObject(response, ArrivalNoticeBean.class);
                    if (arrivalNoticeBean.getData().getData().size() >= 1) {
                        allList.clear();
                        page = page + 1;
                        list = arrivalNoticeBean.getData().getData();
                        allList.addAll(list);
                        // A new adapter is made on every non-empty load, and later appends and
                        // deletions notify the one made last.
                        arrivalNoticeAdapter = new ArrivalNoticeAdapter(context, allList);
                        class_rv.setAdapter(arrivalNoticeAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }

    /**
     * Appends the next page to allList and notifies the existing adapter, so it expects
     * FrequentShoppingInfo to have already created arrivalNoticeAdapter.
     */
    private void FrequentShoppingInfoAdd() {
        ProgressDialogManager.getInstance().showWait(this,"正在加载...");
        Map<String, String> map = new HashMap<>();
        map.put("device_id", deviceid);
        map.put("user_token", usertoken);
        map.put("page", page + "");
        post(map, "https://api.example/Goodsoften/goodsOftenList", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.e("error", "" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.d("response-22--常购物品-+->>>", response);
                try {
                    arrivalNoticeBean = GsonQuick.toObject(response, ArrivalNoticeBean.class);
                    // An empty page adds nothing and does not advance page, so the next load-more
                    // asks for the same page again.
                    if (arrivalNoticeBean.getData().getData().size() >= 1) {
                        page = page + 1;
                        list = arrivalNoticeBean.getData().getData();
                        allList.addAll(list);
                        arrivalNoticeAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }

    //字体颜色
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        // With dark true, SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is added; otherwise LAYOUT_STABLE is
        // used instead. Both branches keep content laid out behind the status bar.
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                // Flip edit mode first, because setActionBarEditor and setVisiable both read the
                // new flag value.
                flag = !flag;
                setActionBarEditor();
                setVisiable();
                break;
            case R.id.delete_btn:
                // Sends one delete request for each chosen row. Rows are removed only in each
                // request's success callback, so this loop does not change allList while it
                // iterates.
                for (int i = 0; i < allList.size(); i++) {
                    Log.d("response-22--isChoosed-+->>>", allList.get(i).isChoosed()+"");
                    if(allList.get(i).isChoosed()){
                        Log.d("response-22--isChoosed-+->>>", allList.get(i).getGoods_sku());
                        DelFrequentShoppingInfo(allList.get(i).getGoods_sku());
                    }
                }
                break;
        }
    }

    private void setActionBarEditor() {
        // Items already in edit mode leave it, and items not in it enter it only when flag is now
        // true. For example, when flag has just become true, false items become true; when it has
        // just become false, true items become false and false ones stay false.
        for (int i = 0; i < allList.size(); i++) {
            boolean actionBarEditor = allList.get(i).isActionBarEditor();
            Log.d("response-22--ActionBarEditor-+->>>", actionBarEditor+"");
            if (allList.get(i).isActionBarEditor()) {
                allList.get(i).setActionBarEditor(false);
            } else {
                Log.d("response-22--ActionBarEditor第一次来这里-+->>>", actionBarEditor+"");
                allList.get(i).setActionBarEditor(true);
                if(!flag){
                    allList.get(i).setActionBarEditor(false);
                }
            }
        }
        // the adapter exists only after a non-empty page was loaded
        if (arrivalNoticeAdapter != null) {
            arrivalNoticeAdapter.notifyDataSetChanged();
        }
    }

    private void setVisiable() {
        if(flag){
            delete_btn.setVisibility(View.VISIBLE);
            search_btn.setText("完成");
        }else{
            delete_btn.setVisibility(View.GONE);
            search_btn.setText("编辑");
        }

    }

    /**
     * Asks the server to delete one frequently bought entry by sku, without showing a progress
     * dialog. If the response code parses to 200, it removes the first row with that sku,
     * refreshes the list and shows a success toast. Any other code changes nothing on screen.
     */
    private void DelFrequentShoppingInfo(final String goods_sku) {
        //用Map封装请求参数
        Map<String, String> map = new HashMap<>();
        map.put("device_id", deviceid);
        map.put("user_token", usertoken);
        map.put("goods_sku", goods_sku);
        post(map, "https://api.example/Goodsoften/delGoodsOften", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("error", "" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("response-22--删除常购物品-->>>", response);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    // The code is read as a string and parsed, so a missing or non-numeric code
                    // throws and ends up in the catch below.
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    if (200 == code) {
                        // remove the entry whose sku was deleted
                        for (int j = 0; j < allList.size(); j++) {
                            if (TextUtils.equals(goods_sku, allList.get(j).getGoods_sku())) {
                                allList.remove(j);
                                // Only the first matching row is removed, even if the sku appears
                                // more than once.
                                break;
                            }
                        }
                        arrivalNoticeAdapter.notifyDataSetChanged();
                        Toast.makeText(context,"删除成功",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    static {//static静态代码块
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // These creators are registered once, when the class loads, as the app-wide defaults
            // for any SmartRefreshLayout that sets no header or footer of its own.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);//指定为经典Header
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                ClassicsFooter footer = new ClassicsFooter(context).setDrawableSize(20);
                // A zero finish duration closes the footer as soon as loading ends.
                footer.setFinishDuration(0);
                return footer;
            }
        });
        // Empty finish text means the footer shows no message when loading completes.
        ClassicsFooter.REFRESH_FOOTER_FINISH = "";
    }
}
