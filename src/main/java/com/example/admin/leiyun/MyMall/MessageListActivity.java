/*
 * Shows member messages of the type named by the intent's "flag" extra, paged in from the
 * getMsgList endpoint with pull-to-refresh and load-more. The flag picks one of two parallel
 * pipelines. "system" parses MessageListBean into allList behind a MessageListAdapter, and "order"
 * parses MessageListTranceBean into allListTrance behind a MessageListTranceAdapter; any other
 * value, "activity" among them, loads nothing. In each pipeline, the first-page method resets its
 * list and installs a new adapter, and the Add method appends the page named by the shared page
 * counter and notifies that adapter. Refresh sets page back to 1 before refetching, and each
 * non-empty response raises page by one.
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
import com.example.admin.leiyun.MyMall.adapter.MessageListAdapter;
import com.example.admin.leiyun.MyMall.adapter.MessageListTranceAdapter;
import com.example.admin.leiyun.MyMall.bean.MessageListBean;
import com.example.admin.leiyun.MyMall.bean.MessageListTranceBean;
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

public class MessageListActivity extends BaseActivity {

    private Button back_btn;
    private RecyclerView class_rv;
    private MessageListAdapter messageListAdapter;
    /**
     * Passed as the dark argument to setAndroidNativeLightStatusBar and never changed, so only the
     * light-status-bar branch runs.
     */
    private boolean seet = true;
    private RefreshLayout swipeRefresh;
    /**
     * Next page number for load-more, shared by both pipelines; this works because flag, fixed in
     * onCreate, lets only one pipeline run per instance.
     */
    private int page = 1;
    private MessageListBean messageListBean;
    private MessageListTranceBean messageListTranceBean;
    private List<MessageListBean.DataBeanX.ListBean> list;
    private List<MessageListTranceBean.DataBeanX.ListBean> listTrance;
    /**
     * Rows of the "system" pipeline, handed to each new MessageListAdapter and appended to by
     * systemListInfoAdd.
     */
    private ArrayList<MessageListBean.DataBeanX.ListBean> allList;
    /**
     * Rows of the "order" pipeline, handed to each new MessageListTranceAdapter and appended to by
     * TranceListInfoAdd.
     */
    private ArrayList<MessageListTranceBean.DataBeanX.ListBean> allListTrance;
    private MessageListTranceAdapter messageListTranceAdapter;

    static {
        // Runs once at class load and sets process-wide defaults for every SmartRefreshLayout: a
        // classic header and a classic footer with size-20 icons and no finish delay.
        // MessageListActiveActivity registers the same creators, so whichever class loads later
        // leaves equal settings.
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
        // Blanks the classic footer's finished text for every footer in the process, since the
        // field is static.
        ClassicsFooter.REFRESH_FOOTER_FINISH="";
    }

    private UserLoginBean userLoginBean;
    private String usertoken, deviceid,flag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list_acty);
        StatusBarCompat.translucentStatusBar(this);
        // With seet true this asks for dark status-bar icons over the translucent status bar set
        // just above.
        setAndroidNativeLightStatusBar(this, seet);
        // Chooses the pipeline in every dispatch below and is sent as the request's type field; it
        // is read only here.
        flag = getIntent().getStringExtra("flag");
        Log.d("response--flag---->>>",flag);
        userLoginBean = BaseApplication.getInstance().getUserVO();
        // Without a logged-in user, deviceid and usertoken stay null and go into each request map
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
        allListTrance = new ArrayList<>();
        class_rv = (RecyclerView) findViewById(R.id.class_rv);
        class_rv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        class_rv.setLayoutManager(layoutManager);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        // The one-span grid manager replaces the linear manager set just before, so rows still
        // stack in one column.
        class_rv.setLayoutManager(gridLayoutManager);

        RefreshLayout swipeRefresh = (RefreshLayout) findViewById(R.id.swipe_refresh);

        // Lets the library trigger load-more by itself when the list reaches its end, which runs
        // the load-more listener below.
        swipeRefresh.setEnableAutoLoadMore(true);

        swipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // Waits 2000 ms, then sends the request from a runnable posted to the layout view;
                // finishRefresh runs in the same runnable, right after sending, not from the
                // response callback.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reset so the first-page method's page + 1 yields 2. If that request
                        // fails or returns no rows, page stays 1 and the next load-more sends page
                        // 1.
                        page = 1;
                        if ("system".equals(flag)) {
                            systemListInfo();
                        } else if ("order".equals(flag)) {
                            TranceListInfo();
                        }

                        refreshLayout.finishRefresh();
                        // Clears any no-more-data state so load-more can run again after a
                        // refresh.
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
                        // Same flag dispatch as refresh; for any other flag nothing is requested
                        // and the footer is simply finished.
                        if ("system".equals(flag)) {
                            systemListInfoAdd();
                        } else if ("order".equals(flag)) {
                            TranceListInfoAdd();
                        }

                        refreshLayout.finishLoadMore();
                    }
                }, 2000);
            }
        });
        // Initial load with page at its starting value of 1, so a non-empty reply leaves it at 2.
        // For "activity" or an unknown flag the list stays empty.
        if ("system".equals(flag)) {
            systemListInfo();
        } else if ("order".equals(flag)) {
            TranceListInfo();
        } else if ("activity".equals(flag)) {
            // 此类型在这里不加载
        }
    }

    /**
     * Always asks for page 1. On a non-empty reply it clears allList, refills it, installs a new
     * MessageListAdapter and adds one to page. That increment relies on page being 1 on entry,
     * which the initial load and the refresh runnable ensure: 1 becomes 2.
     */
    private void systemListInfo() {
        String url = "https://api.mall.example/member/getMsgList";
        Map<String, String> map = new HashMap<String, String>();
        map.put("device_id", deviceid);
        map.put("user_token", usertoken);
        map.put("page", "1");
        map.put("type", flag);

        post(map, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Only closes the shared progress dialog and logs; rows, adapter and page stay as
                // they were.
                ProgressDialogManager.getInstance().dissmiss();
                Log.e("response-error", e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                ProgressDialogManager.getInstance().dissmiss();
                Log.d("response-22-消息->>>", response);
                try {
                    if (!"".equals(response)) {
                        messageListBean = GsonQuick.toObject(response, MessageListBean.class);
                        // Goes on only when data and its list are non-null and the list holds at
                        // least one row; otherwise the response changes nothing.
                        if (!"".equals(messageListBean.getData()) && messageListBean.getData() != null
                                && !"".equals(messageListBean.getData().getList()) && messageListBean.getData().getList() != null
                                && messageListBean.getData().getList().size() >= 1 ) {
                            allList.clear();
                            page = page + 1;


                            list = messageListBean.getData().getList();
                            allList.addAll(list);

                            messageListAdapter = new MessageListAdapter(context, allList);
                            // A new adapter on each success means systemListInfoAdd always
                            // notifies the one now on the list.
                            class_rv.setAdapter(messageListAdapter);
                        }

                    }

                } catch (Exception e) {
                    // Parse errors and any other exception thrown while handling the body land
                    // here and show the data-exception toast.
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }

    /**
     * Requests the page held in page and appends its rows to allList. For example, with page at 2
     * it sends "2" and, on rows, leaves page at 3. A failed or empty reply keeps page, so the next
     * attempt repeats that number.
     */
    private void systemListInfoAdd() {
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
                        messageListBean = GsonQuick.toObject(response, MessageListBean.class);
                        if (!"".equals(messageListBean.getData()) && messageListBean.getData() != null
                                && !"".equals(messageListBean.getData().getList()) && messageListBean.getData().getList() != null
                                && messageListBean.getData().getList().size() >= 1 ) {
                            page = page + 1;

                            list = messageListBean.getData().getList();
                            allList.addAll(list);

                            // Needs the adapter built by systemListInfo. If no first page ever
                            // arrived, it is null, this throws, and the catch shows the toast.
                            messageListAdapter.notifyDataSetChanged();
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
     * Order-type counterpart of systemListInfo. It asks for page 1, and on a non-empty
     * MessageListTranceBean reply it clears allListTrance, refills it, installs a new
     * MessageListTranceAdapter and adds one to page.
     */
    private void TranceListInfo() {
        String url = "https://api.mall.example/member/getMsgList";
        Map<String, String> map = new HashMap<String, String>();
        map.put("device_id", deviceid);
        map.put("user_token", usertoken);
        map.put("page", "1");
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
                        messageListTranceBean = GsonQuick.toObject(response, MessageListTranceBean.class);
                        if (!"".equals(messageListTranceBean.getData()) && messageListTranceBean.getData() != null
                                && !"".equals(messageListTranceBean.getData().getList()) && messageListTranceBean.getData().getList() != null
                                && messageListTranceBean.getData().getList().size() >= 1 ) {
                            allListTrance.clear();
                            // As in systemListInfo, this yields 2 only because page is 1 on entry
                            // from the initial load or a refresh.
                            page = page + 1;


                            listTrance = messageListTranceBean.getData().getList();
                            allListTrance.addAll(listTrance);

                            messageListTranceAdapter = new MessageListTranceAdapter(context, allListTrance);
                            // Replaces whatever adapter the list held, so TranceListInfoAdd
                            // notifies this latest one.
                            class_rv.setAdapter(messageListTranceAdapter);
                        }

                    }

                } catch (Exception e) {
                    // Any exception while parsing or handling the body ends here with the
                    // data-exception toast.
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }

    /**
     * Order-type counterpart of systemListInfoAdd. It sends the current page, appends non-empty
     * results to allListTrance and raises page by one, so page 3 becomes 4. An empty or failed
     * reply keeps page.
     */
    private void TranceListInfoAdd() {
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
                        messageListTranceBean = GsonQuick.toObject(response, MessageListTranceBean.class);
                        if (!"".equals(messageListTranceBean.getData()) && messageListTranceBean.getData() != null
                                && !"".equals(messageListTranceBean.getData().getList()) && messageListTranceBean.getData().getList() != null
                                && messageListTranceBean.getData().getList().size() >= 1 ) {
                            page = page + 1;

                            listTrance = messageListTranceBean.getData().getList();
                            allListTrance.addAll(listTrance);

                            // Needs the adapter created by TranceListInfo. If it was never set,
                            // this throws and the catch shows the toast.
                            messageListTranceAdapter.notifyDataSetChanged();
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
     * Overwrites the decor view's system UI flags. dark=true sets LIGHT_STATUS_BAR with
     * LAYOUT_FULLSCREEN; false sets LAYOUT_FULLSCREEN with LAYOUT_STABLE. Both keep content laid
     * out under the status bar.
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
