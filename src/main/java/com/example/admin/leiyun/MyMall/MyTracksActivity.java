/*
 * Shows the signed-in user's browsing history of goods as a paged list from the server, with
 * pull-to-refresh, load-more, clear-all and multi-select delete. onCreate reads the device id and
 * token from the user held by the application, then init wires the views and requests the first
 * page. MyTracksInfo refills allList and builds a new adapter, while MyTracksInfoAdd appends to
 * allList and notifies that adapter, so load-more needs an earlier non-empty first page. The page
 * counter is shared by both loaders, and the edit flag drives each item's edit state and the
 * delete button.
 */
package com.example.admin.leiyun.MyMall;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.MyMall.adapter.MyTracksAdapter;
import com.example.admin.leiyun.MyMall.bean.MyTrancksBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.example.admin.leiyun.utils.ToastUtils;
import com.heigo.http.okhttp.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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

// 足迹页面
public class MyTracksActivity  extends BaseActivity implements View.OnClickListener {

    /**
     * Logged-in user taken from the application; its data supplies the device id and token sent
     * with every request.
     */
    private UserLoginBean userLoginBean;
    private String deviceid;
    private String usertoken;
    private Button back_btn;
    /**
     * Passed to setAndroidNativeLightStatusBar; true selects the light status bar with dark icons.
     */
    private boolean seet = true;
    private ImageView background_tv;
    private RecyclerView class_rv;
    private MyTrancksBean myTrancksBean;
    /**
     * Single list the adapter shows. Refresh replaces its contents, load-more appends to it,
     * clear-all empties it and each delete removes one entry.
     */
    private ArrayList<MyTrancksBean.DataBean.ListBean> allList;
    private MyTracksAdapter myTracksAdapter;
    /**
     * Items from the most recent non-empty page response.
     */
    private List<MyTrancksBean.DataBean.ListBean> list;
    private TextView search_btn;
    private TextView empty_btn;// 清空足迹按钮
    private TextView delete_btn;
    /**
     * Edit mode, flipped by search_btn. While true the batch delete button is visible and the edit
     * button reads "完成".
     */
    private boolean flag = false;

    /**
     * Next page to request. It advances only after a non-empty response: the first load sends
     * page=1 and on items moves to 2, so the next load-more sends page=2.
     */
    private int page = 1;// 第一页

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_tracks_acty);
        StatusBarCompat.translucentStatusBar(this);//沉浸式状态栏
        setAndroidNativeLightStatusBar(this, seet);
        userLoginBean = BaseApplication.getInstance().getUserVO();
        // With no user, deviceid and usertoken stay null and go into the request maps as null
        // values.
        if (!"".equals(userLoginBean) && null != userLoginBean) {
            deviceid = userLoginBean.getData().getDevice_id();
            usertoken = userLoginBean.getData().getUser_token();
        }
        init();
    }

    /**
     * 设置状态栏的浅色/深色模式
     *
     * @param activity
     * @param dark
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        // setSystemUiVisibility replaces all flags at once. Both branches keep LAYOUT_FULLSCREEN
        // so content draws under the translucent bar set in onCreate.
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    static {

            // Runs once at class load, before setContentView inflates the refresh layout. The
            // creators are global defaults, so layouts built later on other screens get them too.
            SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
                return new ClassicsHeader(context);//指定为经典Header
            });
            SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
                //指定为经典Footer
                ClassicsFooter footer = new ClassicsFooter(context).setDrawableSize(20);
                footer.setFinishDuration(0);
                return footer;
            });

        ClassicsFooter.REFRESH_FOOTER_FINISH = "";//修改经典Footer 的加载完成显示


    }

    private void init(){
        background_tv = (ImageView) findViewById(R.id.background_tv);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTracksActivity.this.finish();
            }
        });

        search_btn = (TextView) findViewById(R.id.search_btn);// 编辑按钮
        empty_btn = (TextView) findViewById(R.id.empty_btn);
        delete_btn = (TextView) findViewById(R.id.delete_btn);// 批量删除按钮


        search_btn.setOnClickListener(this);
        empty_btn.setOnClickListener(this);
        delete_btn.setOnClickListener(this);

        allList = new ArrayList<MyTrancksBean.DataBean.ListBean>();
        class_rv = (RecyclerView) findViewById(R.id.class_rv);
        class_rv.setNestedScrollingEnabled(false);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL,
                false);
        class_rv.setLayoutManager(mLinearLayoutManager);
        // Replaces the linear manager from the line above; a one-column grid also stacks items
        // vertically.
        class_rv.setLayoutManager(new GridLayoutManager(context, 1));

        final RefreshLayout swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setEnableAutoLoadMore(true);//开启自动加载功能
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // After a 2000 ms delay, the page resets and the request is sent. finishRefresh
                // runs right after sending, not when the response arrives.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Must be set before MyTracksInfo, which reads page when it builds the
                        // request map.
                        page = 1;// 第一页
                        MyTracksInfo();
                        refreshLayout.finishRefresh();
                        // Re-enables load-more if an earlier load marked the list as having no
                        // more data.
                        refreshLayout.resetNoMoreData();//恢复上拉状态
                    }
                }, 2000);
            }
        });
        //设置加载动作
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Asks for whatever page the last non-empty response advanced to.
                        MyTracksInfoAdd();
                        refreshLayout.finishLoadMore();
                    }
                }, 2000);
            }
        });
        // First load when the screen opens; it also creates the adapter that load-more and the
        // delete handlers use.
        MyTracksInfo();
    }

    /**
     * (下拉刷新)
     * 请求足迹列表并重建适配器
     */
    private void MyTracksInfo(){
        // The wait dialog is dismissed in both onError and onResponse.
        ProgressDialogManager.getInstance().showWait(this, "正在加载...");
        Map<String, String> map = new HashMap<String, String>();
        map.put("device_id", deviceid);
        map.put("user_token", usertoken);
        map.put("page", page + "");

        post(map, "https://api.mall.example/Browse/getGoodsBrowse", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.e("error", e.getMessage() + "");
            }

            @Override
            public void onResponse(String response, int i) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.d("response-22--足迹-->>>", response);

                try {
                    myTrancksBean = GsonQuick.toObject(response, MyTrancksBean.class);

                    // An empty page leaves the old items, adapter and page number as they were.
                    // The list is cleared only after the new page is known to be non-empty.
                    if (myTrancksBean.getData().getList().size() >= 1) {
                        allList.clear();
                        page = page + 1;
                        list = myTrancksBean.getData().getList();
                        allList.addAll(list);
                        // A new adapter on every successful refresh, bound to the same allList
                        // instance.
                        myTracksAdapter = new MyTracksAdapter(MyTracksActivity.this.context, allList);
                        class_rv.setAdapter(myTracksAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Also reached when data or its list is missing from the response and a getter
                    // returns null.
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }

    /**
     * (上拉获取更多 )
     * 请求下一页并追加到列表
     */
    private void MyTracksInfoAdd(){
        ProgressDialogManager.getInstance().showWait(this, "正在加载...");

        Map<String, String> map = new HashMap<String, String>();
        map.put("device_id", deviceid);
        map.put("user_token", usertoken);
        map.put("page", page + "");

        post(map, "https://api.mall.example/Browse/getGoodsBrowse", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.e("error", e.getMessage() + "");
            }

            @Override
            public void onResponse(String response, int i) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.d("response-22--足迹-++->>>", response);

                try {
                    myTrancksBean = GsonQuick.toObject(response, MyTrancksBean.class);
                    // An empty page appends nothing and keeps page, so the next load-more asks for
                    // the same page again.
                    if (myTrancksBean.getData().getList().size() >= 1) {
                        page = page + 1;
                        list = myTrancksBean.getData().getList();
                        allList.addAll(list);
                        // Works on the adapter created by MyTracksInfo; allList is the list it
                        // shows.
                        myTracksAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.empty_btn) {//清空按钮--删除足迹
            emptyData();
        } else if (i == R.id.search_btn) {//编辑按钮
            // Flipped before setActionBarEditor and setVisiable, which both read the new value.
            flag = !flag;
            setActionBarEditor();
            setVisiable();
        } else if (i == R.id.delete_btn) {//批量删除足迹按钮
            // 遍历集合，把选中商品对应的sku传给后台接口删除
            for(int x = 0; x < allList.size(); x++){
                Log.d("response-22--isChoosed-+->>>", allList.get(x).isChoosed() + "");
                // Each chosen item gets its own delete request, sent in list order. Removal
                // happens later in each response callback, so this loop's indices don't shift.
                if(allList.get(x).isChoosed()){
                    Log.d("response-22--isChoosed-+->>>", allList.get(x).getGoods_sku());
                        DelMyTracksInfo(allList.get(x).getGoods_sku());
                }
            }
        }
    }
    //清空所有足迹
    private void emptyData() {
        // Unlike the loaders, no wait dialog is shown here.
        Map<String, String> map = new HashMap<>();
        map.put("device_id", deviceid);
        map.put("user_token", usertoken);
        post(map, "https://api.mall.example/Browse/browseReset", new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int i) {
                Log.e("error", e.getMessage() + "");
            }

            @Override
            public void onResponse(String response, int i) {
                Log.d("response-22--清空足迹-->>>", response);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    // The code arrives as a string. A non-numeric or missing value throws and is
                    // caught below, leaving the list unchanged.
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    if (200 == code) {
                        // Only the local list is cleared; page keeps its value until the next
                        // refresh resets it.
                        allList.clear();
                        myTracksAdapter.notifyDataSetChanged();
                        Toast.makeText(context, "清空成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //批量编辑
    private void setActionBarEditor() {
        // For each item: if on, it turns off; if off, it turns on, unless flag is false. Leaving
        // edit mode (flag false) therefore turns every item off. Entering it (flag true) flips
        // each item, so items already on turn off.
        for (int x = 0; x < allList.size(); x++) {
            boolean mode = allList.get(x).isActionBarEditor();
            Log.d("response-22--ActionBarEditor-+->>>", mode + "");

            if (allList.get(x).isActionBarEditor()) {
                allList.get(x).setActionBarEditor(false);
            }else {
                Log.d("response-22--ActionBarEditor第一次来这里-+->>>", mode + "");
                allList.get(x).setActionBarEditor(true);
                if(!flag){
                    allList.get(x).setActionBarEditor(false);
                }
            }
        }
        if (myTracksAdapter != null) { // no adapter before a non-empty page came
myTracksAdapter.notifyDataSetChanged();
        }
        }
    //切换删除按钮显示和编辑按钮文字
    private void setVisiable() {
        // Must follow the flag toggle so the button label and visibility match the item states set
        // in setActionBarEditor.
        if(flag){
            delete_btn.setVisibility(View.VISIBLE);
            search_btn.setText("完成");
        }else{
            delete_btn.setVisibility(View.GONE);
            search_btn.setText("编辑");
        }
    }
        //删除
        private void DelMyTracksInfo(String goods_sku) {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", deviceid);
        map.put("user_token", usertoken);
        // One sku per request; batch delete calls this once for each chosen item.
        map.put("goods_sku", goods_sku);
        post(map, "https://api.mall.example/Browse/DelBrowse", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.e("response-error", e.getMessage() + "");
            }

            @Override
            public void onResponse(String response, int i) {
                Log.d("response-22--删除足迹-->>>", response);

                try {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    int code = Integer.parseInt(jsonObject.getString("code"));

                    if (200 == code) {
                        // 移除与已删除sku对应的条目
                        for (int x = 0; x < allList.size(); x++) {
                            // Removes only the first entry with this sku, then stops. Other
                            // entries sharing it stay until the next refresh.
                            if (goods_sku != null && goods_sku.equals(allList.get(x).getGoods_sku())) {
                                allList.remove(x);
                                break;
                            }
                        }
                        // Runs after every success response, even when no local entry matched the
                        // sku.
                        myTracksAdapter.notifyDataSetChanged();
                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
