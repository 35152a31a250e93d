/*
 * Shows one type of member message as a scrolling list paged in from the getMsgList endpoint, with
 * pull-to-refresh and load-more. onCreate reads the message type from the intent's "flag" extra
 * and the device id and token of the logged-in user. initView then wires the views and fetches
 * page 1 through activeListInfo. That first fetch replaces allList and installs a new adapter over
 * it. activeListInfoAdd later appends the page named by the shared page counter and notifies that
 * same adapter, so it depends on a first page having arrived.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.MyMall.adapter.MessageListActiveAdapter;
import com.example.admin.leiyun.MyMall.bean.MessageListActiveBean;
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
 * 消息列表
 */

public class MessageListActiveActivity extends BaseActivity {
    private Button back_btn;
    private RecyclerView class_rv;
    private MessageListActiveAdapter messageListActiveAdapter;
    /**
     * Passed as the dark argument to setAndroidNativeLightStatusBar and never changed, so the
     * light-status-bar branch is the one taken.
     */
    private boolean seet = true;
    private RefreshLayout swipeRefresh;
    /**
     * Number of the page the next load-more asks for: 1 until a first page arrives, then 2, 3 and
     * so on after each non-empty page.
     */
    private int page = 1;
    private MessageListActiveBean messageListActiveBean;
    private List<MessageListActiveBean.DataBeanX.ListBean> list;
    /**
     * Every row shown so far, in page order; activeListInfo hands this list to each new adapter,
     * and activeListInfoAdd appends to it before notifying.
     */
    private ArrayList<MessageListActiveBean.DataBeanX.ListBean> allList;
    static {
        // Runs once when the class is loaded and sets process-wide defaults for every
        // SmartRefreshLayout created afterwards: a classic header, and a classic footer with
        // size-20 icons and a finish duration of 0.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                ClassicsFooter classicsFooter = new ClassicsFooter(context).setDrawableSize(20);
                classicsFooter.setFinishDuration(0);
                return classicsFooter;
            }
        });
        // Blanks the text the classic footer shows when loading finishes; because the field is
        // static, footers on every screen get the blank text.
        ClassicsFooter.REFRESH_FOOTER_FINISH = "";
    }
    private UserLoginBean userLoginBean;
    private String usertoken, deviceid,flag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list_acty);
        StatusBarCompat.translucentStatusBar(this);
        // With seet true this asks for dark status-bar icons and lets the layout extend under the
        // translucent status bar set just above.
        setAndroidNativeLightStatusBar(this, seet);
        // Sent as the request's type field; it is read once here, so each instance of the screen
        // lists a single type.
        flag = getIntent().getStringExtra("flag");
        Log.d("response--flag---->>>",flag);
        userLoginBean = BaseApplication.getInstance().getUserVO();
        // Without a logged-in user, deviceid and usertoken stay null and go into every request map
        // as null values.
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
        allList = new ArrayList<>();
        class_rv = (RecyclerView) findViewById(R.id.class_rv);
        class_rv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        class_rv.setLayoutManager(layoutManager);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        // The one-span grid manager replaces the linear manager set just before, so rows still
        // stack in a single column.
        class_rv.setLayoutManager(gridLayoutManager);

        RefreshLayout swipeRefresh = (RefreshLayout) findViewById(R.id.swipe_refresh);

        // Lets the library start a load-more by itself when the list is scrolled to its end, which
        // runs the load-more listener below.
        swipeRefresh.setEnableAutoLoadMore(true);

        swipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // The request is sent 2000 ms after the pull, from a runnable posted to the layout
                // view; finishRefresh is called in that same runnable right after sending, not
                // from the response callback.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is left as it is: a refresh that fails or comes back empty keeps
                        // the rows shown and the page after them, and one that succeeds sets it
                        // to 2.
                        activeListInfo();
                        refreshLayout.finishRefresh();
                        // Clears any no-more-data state on the footer so load-more can run again
                        // after a refresh.
                        refreshLayout.resetNoMoreData();
                    }
                }, 2000);
            }
        });
        swipeRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Sends a request for the page held in page; the footer is finished
                        // straight after sending, before any rows come back.
                        activeListInfoAdd();
                        refreshLayout.finishLoadMore();
                    }
                }, 2000);
            }
        });
        activeListInfo();
    }

    /**
     * Fetches page 1 as a fresh start. On a non-empty result it clears allList, fills it with that
     * page, sets page to 2 and puts a new adapter on the list. An empty body, null data or an
     * empty list leaves the rows shown and page as they were.
     */
    private void activeListInfo() {
        String url = "https://api.mall.example/member/getMsgList";
        Map<String, String> map = new HashMap<String, String>();
        map.put("device_id", deviceid);
        map.put("user_token", usertoken);
        map.put("page", "1");
        map.put("type", flag);

        post(map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Only closes the shared progress dialog and logs; allList, the adapter and page
                // keep their values.
                ProgressDialogManager.getInstance().dissmiss();
                Log.e("response-error", e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.d("response-22-消息->>>", response);
                try {
                    if (!"".equals(response)) {
                        messageListActiveBean = GsonQuick.toObject(response, MessageListActiveBean.class);
                        // Goes on only when data and its list are non-null and the list holds at
                        // least one row.
                        if (!"".equals(messageListActiveBean.getData()) && messageListActiveBean.getData() != null
                                && !"".equals(messageListActiveBean.getData().getList()) && messageListActiveBean.getData().getList() != null
                                && messageListActiveBean.getData().getList().size() >= 1 ) {
                            allList.clear();
                            // Since this request always asks for page 1, the next load-more asks
                            // for page 2, whatever page held before.
                            page = 2;


                            list = messageListActiveBean.getData().getList();
                            allList.addAll(list);

                            // A new adapter is built on each success, so the one activeListInfoAdd
                            // notifies is always the latest one set on the list.
                            messageListActiveAdapter = new MessageListActiveAdapter(context, allList);
                            class_rv.setAdapter(messageListActiveAdapter);
                        }

                    }

                } catch (Exception e) {
                    // Parse errors and any other exception thrown while handling the body end
                    // here, with the data-exception toast.
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }
    /**
     * Fetches the page numbered by page and appends its rows. For example, with page at 2 it sends
     * "2" and, if rows come back, leaves page at 3. A failed or empty response leaves page alone,
     * so the next load-more asks for the same number again.
     */
    private void activeListInfoAdd() {
        String url = "https://api.mall.example/member/getMsgList";
        Map<String, String> map = new HashMap<String, String>();
        map.put("device_id", deviceid);
        map.put("user_token", usertoken);
        map.put("page", ""+page);
        map.put("type", flag);

        post(map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.e("response-error", e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.d("response-22-消息->>>", response);
                try {
                    if (!"".equals(response)) {
                        messageListActiveBean = GsonQuick.toObject(response, MessageListActiveBean.class);
                        if (!"".equals(messageListActiveBean.getData()) && messageListActiveBean.getData() != null
                                && !"".equals(messageListActiveBean.getData().getList()) && messageListActiveBean.getData().getList() != null
                                && messageListActiveBean.getData().getList().size() >= 1 ) {
                            page = page + 1;

                            list = messageListActiveBean.getData().getList();
                            allList.addAll(list);

                            // Relies on activeListInfo having built the adapter. If no first page
                            // ever arrived, the adapter is still null, this call throws, and the
                            // catch below shows the toast.
                            messageListActiveAdapter.notifyDataSetChanged();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }
    /**
     * Replaces the decor view's system UI flags. dark=true sets LIGHT_STATUS_BAR with
     * LAYOUT_FULLSCREEN, giving dark icons on a light bar. false sets LAYOUT_FULLSCREEN with
     * LAYOUT_STABLE. Either way, content lays out under the status bar.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
