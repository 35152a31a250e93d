/*
 * Product search screen. It takes a device id and user token from the logged-in user or from
 * cached navigation data, and shows saved search history as tappable labels. It queries the goods
 * search endpoint by keyword or category, with sort and price-range options. filterOperation
 * fetches the first page and records keyword, sort, sortField and ev, which pull-to-refresh,
 * load-more and later searches reuse. ClassSelectionInfoAdd appends later pages to allList, which
 * either a linear list adapter or a two-column grid adapter displays. History is a JSON array
 * under "search" in the default shared preferences, newest first.
 */
package com.example.admin.leiyun.HomePage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.NavigationBean;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.ClassIfication.adapter.ClassSelectionAdapter;
import com.example.admin.leiyun.ClassIfication.bean.ClassSelectionBean;
import com.example.admin.leiyun.HomePage.adapter.SearchGridAdapter;
import com.example.admin.leiyun.HomePage.bean.LabelBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ToastUtils;
import com.example.admin.leiyun.views.FilterPopupWind;
import com.example.admin.leiyun.views.LineBreakLayout;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;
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

public class SearchActivity extends BaseActivity implements View.OnClickListener
{
    private ClassSelectionBean       classSelectionBean;
    private ClassSelectionAdapter    classSelectionAdapter;
    private RecyclerView             class_rv;
    /**
     * Holds every loaded goods item across pages. The list adapter receives it at construction and
     * the grid adapter through setList, so both show the same data and switching layout needs no
     * reload.
     */
    private ArrayList<ClassSelectionBean.DataBean.GoodsListBean> allList;
    /**
     * Goods of the most recently received page, before they are copied into allList.
     */
    private List<ClassSelectionBean.DataBean.GoodsListBean>      list;
    private NavigationBean           navigationBean;          //缓存对象
    private UserLoginBean            userLoginBean;           //实体对象
    private boolean                  seet          = true;    //状态栏文字颜色
    private String                   device_id;
    private String                   user_token;
    /**
     * Category id sent as "id". It is normalized to an empty string and cleared by filterOperation
     * once a non-empty keyword is searched.
     */
    private String                   gc_id         = "";
    private int                      page          = 1;       //页码 默认第一页
    private boolean                  isDesc        = false;   //是否降序 默认否
    /**
     * True while the two-column grid with gridAdapter is shown, and false for the linear list.
     */
    private boolean                  isVertical    = false;   //是否垂直显示
    private View                     back_btn;
    private RefreshLayout            swipeRefresh;
    private EditText                 searchEditText;
    /**
     * Text of the last submitted search. It stays null until onSearch runs, and the sort tabs pass
     * it on as the keyword.
     */
    private String                   searchContent;
    private SharedPreferences        pref;
    private View                     historyLayout;
    private LineBreakLayout          lineBreakLayout;
    private List<LabelBean>          labelBeanList;
    /**
     * Parsed search history, newest first. It is mirrored into labelBeanList for the label view
     * and written back to preferences as JSON.
     */
    private JSONArray                arrayContent;
    private View                     sortLayout;
    private TextView                 noDataTx;
    private TextView                 comprehensiveTx;
    private TextView                 saleTx;
    private TextView                 priceTx;
    private TextView                 filterTx;
    private ImageView                ascBtn;
    private ImageView                descBtn;
    private String                   gc_name;
    private FilterPopupWind          filterPopupWind;
    private SearchGridAdapter        gridAdapter;
    private ImageView                sortUiBtn;
    private String                   newText;
    /**
     * Keyword of the last request after null was turned into an empty string; refresh and
     * load-more repeat it.
     */
    private String                   lastKeyword;
    private ImageView                background_tv;
    private ScrollView               scrollview;
    /**
     * sort, sortField and ev hold the last query's options so refresh, load-more and new searches
     * send the same ones.
     */
    private String                   sort          = "asc";   //当前排序
    private String                   sortField     = "";
    private String                   ev            = "";      //价格区间

    static {
        // 设置全局默认配置
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // These creators are registered statically when the class loads, so they become the
            // default for every SmartRefreshLayout created afterwards in the process, not only
            // this screen's.
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //指定为经典Header
                return new ClassicsHeader(context);
            }
        });
        // The footer uses a 20-size drawable and a zero finish duration, so it closes as soon as
        // loading is finished.
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                ClassicsFooter classicsFooter = new ClassicsFooter(context).setDrawableSize(20);
                classicsFooter.setFinishDuration(0);
                return classicsFooter;
            }
        });
        // This is a static field of ClassicsFooter, so the replaced finish text applies to every
        // classic footer in the app.
        ClassicsFooter.REFRESH_FOOTER_FINISH = "";
    }

    /**
     * Credentials are resolved first, then the intent extras are read, then views are built. pref
     * and gc_id must be set before initView, and initView must run before initList because
     * initList fills lineBreakLayout.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_search_acty);
        StatusBarCompat.translucentStatusBar(this);
        labelBeanList = new ArrayList<>();
        // seet is true, so this takes the light-status-bar branch, which draws dark icons on the
        // translucent status bar.
        setAndroidNativeLightStatusBar(this, seet);
        //实体类对象
        userLoginBean = BaseApplication.getInstance().getUserVO();
        //缓存中获取存在的 对象
        navigationBean = BaseApplication.getInstance().getNavigationBean();
        //判断用户是否登录  没登录 获取缓存id  ；  登陆了 获取实体对象id
        if ("".equals(userLoginBean) || userLoginBean == null) {
            if (!"".equals(navigationBean) && navigationBean != null) {
                device_id = navigationBean.getData().getDevice_id();
                user_token = navigationBean.getData().getUser_token();
                Logger.d("response-22-搜索-device_id>>:" + device_id);
            }
        } else {
            if ("".equals(userLoginBean.getData().getDevice_id()) || userLoginBean.getData().getDevice_id() == null) {
                if (!"".equals(navigationBean) && navigationBean != null) {
                    device_id = navigationBean.getData().getDevice_id();
                    user_token = navigationBean.getData().getUser_token();
                }
            } else {
                device_id = userLoginBean.getData().getDevice_id();
                user_token = userLoginBean.getData().getUser_token();
            }
        }
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent = getIntent();
        gc_id = intent.getStringExtra("gc_id");
        // A missing extra becomes an empty string, so the "id" parameter is never null.
        if ("".equals(gc_id) || gc_id == null) {
            gc_id = "";
        }
        // A non-null, non-empty gc_name makes initView run an immediate category listing with no
        // keyword.
        gc_name = intent.getStringExtra("gc_name");
        initView();
        initList();
    }

    /**
     * Rebuilds labelBeanList from the "search" preference. An empty or missing array returns early
     * without touching lineBreakLayout, so labels removed by clear history stay removed.
     */
    private void initList() {
        labelBeanList.clear();
        // The default "[]" makes a first run parse to an empty array.
        arrayContent = JSONArray.parseArray(pref.getString("search", "[]"));
        if (arrayContent == null || arrayContent.isEmpty()) {
            return;
        }
        LabelBean labelBean;
        for (int i = 0; i < arrayContent.size(); i++) {
            labelBean = new LabelBean();
            labelBean.setValue(arrayContent.getString(i));
            labelBeanList.add(labelBean);
        }
        lineBreakLayout.setLablesNo(labelBeanList, false);
    }

    private void initView() {
        class_rv = findViewById(R.id.class_rv);
        class_rv.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.VERTICAL, false);
        class_rv.setLayoutManager(linearLayoutManager);
        allList = new ArrayList<>();
        sortUiBtn = findViewById(R.id.sortUiBtn);
        // The first tap, with isVertical false, switches to a two-column GridLayoutManager with
        // gridAdapter; the next tap goes back to the linear list with classSelectionAdapter.
        // Layout manager, icon and adapter change together.
        sortUiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVertical) {
                    isVertical = false;
                    class_rv.setLayoutManager(new LinearLayoutManager(context));
                    sortUiBtn.setImageResource(R.mipmap.icon_search_flow_vertical);
                    class_rv.setAdapter(classSelectionAdapter);
                } else {
                    class_rv.setLayoutManager(new GridLayoutManager(context, 2));
                    sortUiBtn.setImageResource(R.mipmap.icon_search_flow_horizontal);
                    isVertical = true;
                    class_rv.setAdapter(gridAdapter);
                }
            }
        });
        // The grid adapter starts empty and receives allList only in filterOperation's response
        // handler.
        gridAdapter = new SearchGridAdapter(this);
        noDataTx = findViewById(R.id.noDataTx);
        comprehensiveTx = findViewById(R.id.comprehensiveTx);
        saleTx = findViewById(R.id.saleTx);
        priceTx = findViewById(R.id.priceTx);
        filterTx = findViewById(R.id.filterTx);
        sortLayout = findViewById(R.id.sortLayout);
        ascBtn = findViewById(R.id.ascBtn);
        descBtn = findViewById(R.id.descBtn);
        // Built over allList, so later additions to allList appear once the adapter is notified.
        classSelectionAdapter = new ClassSelectionAdapter(context, allList);
        class_rv.setAdapter(classSelectionAdapter);
        // Each sort tab resets all tabs through setSortUi, highlights itself, restarts at page 1
        // and queries with searchContent. A null searchContent becomes an empty keyword, which
        // keeps gc_id, so a screen opened from a category can be re-sorted without typing.
        comprehensiveTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSortUi();
                comprehensiveTx.setTextColor(getResources().getColor(R.color.yelllowd));
                page = 1;
                // Default ordering sends empty sort, sortField and price range.
                filterOperation(searchContent, "", "", "");
            }
        });
        saleTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSortUi();
                saleTx.setTextColor(getResources().getColor(R.color.yelllowd));
                page = 1;
                // Sales ordering sets sortField to "salenum" with an empty sort and clears any
                // price range.
                filterOperation(searchContent, "", "salenum", "");
            }
        });
        findViewById(R.id.priceLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSortUi();
                priceTx.setTextColor(getResources().getColor(R.color.yelllowd));
                // setSortUi has reset both arrows, so only the arrow for the new direction is lit.
                // With isDesc false, the first tap sends "desc" and lights descBtn; the next tap
                // sends "asc" and lights ascBtn.
                if (!isDesc) {
                    isDesc = true;
                    descBtn.setImageResource(R.mipmap.icon_asc_press);
                } else {
                    isDesc = false;
                    ascBtn.setImageResource(R.mipmap.icon_asc_press);
                }
                page = 1;
                filterOperation(searchContent, isDesc ? "desc" : "asc", "price", "");
            }
        });
        findViewById(R.id.filterLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSortUi();
                filterTx.setTextColor(getResources().getColor(R.color.yelllowd));
                filterTx.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_filter_press, 0);
                // The popup is created on the first tap and reused afterwards, keeping the same
                // listener.
                if (filterPopupWind == null) {
                    filterPopupWind = new FilterPopupWind(SearchActivity.this);
                    filterPopupWind.setListener(new FilterPopupWind.OnBtnClickListener() {
                        @Override
                        public void onCancel() {
                            // Cancel re-queries through ClassSelectionInfo, which resets to
                            // ascending order with no sort field and no price range.
                            page = 1;
                            ClassSelectionInfo(searchContent);
                        }

                        @Override
                        public void onConfirm(String minEv, String maxEv) {
                            page = 1;
                            // The range is sent as "min-max": minEv "10" and maxEv "50" give ev
                            // "10-50", with empty sort and sortField.
                            filterOperation(searchContent, "", "", minEv + "-" + maxEv);
                        }
                    });
                }
                filterPopupWind.show();
            }
        });
        lineBreakLayout = findViewById(R.id.historyLabelLayout);
        swipeRefresh = (RefreshLayout) findViewById(R.id.swipe_refresh);
        searchEditText = findViewById(R.id.charge_iv);
        historyLayout = findViewById(R.id.historyLayout);
        findViewById(R.id.clearHistoryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the in-memory label list and array, removes the label views and
                // overwrites the stored history with an empty JSON array; commit writes
                // synchronously.
                if (labelBeanList != null) {
                    labelBeanList.clear();
                }
                if (arrayContent != null) {
                    arrayContent.clear();
                }
                lineBreakLayout.removeAllViews();
                pref.edit().putString("search", "[]").commit();
            }
        });
        lineBreakLayout.setOnSelectedListener(new LineBreakLayout.onSelectedListener() {
            @Override
            public void onSelected(LabelBean model) {
                // A tapped label is trimmed, placed in the field with the cursor at its end, and
                // searched, which also moves it to the front of the history.
                String searchText = model.getValue().trim();
                searchEditText.setText(searchText);
                searchEditText.setSelection(searchText.length());
                onSearch();
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch();
                hideSoftKeyboard();
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search; returning true consumes it, and
                // other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearch();
                    hideSoftKeyboard();
                    return true;
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Emptying the field reloads history from preferences and swaps the result list
                // and sort bar for the history panel.
                if (charSequence.length() < 1) {
                    initList();
                    sortLayout.setVisibility(View.GONE);
                    swipeRefresh.getLayout().setVisibility(View.GONE);
                    historyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //刷新
        swipeRefresh.setEnableAutoLoadMore(true);
        swipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // After a fixed 2000 ms delay, the last query is repeated from page 1 with the
                // saved sort, field and price range. finishRefresh runs right after the request is
                // sent, not when its response arrives.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        filterOperation(lastKeyword, sort, sortField, ev);
                        refreshLayout.finishRefresh();
                        // Re-enables load-more for the new first page.
                        refreshLayout.resetNoMoreData();//恢复上拉状态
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
                        // Advances the page and appends the next page for lastKeyword; the
                        // indicator also closes right after the request is sent.
                        page += 1;
                        ClassSelectionInfoAdd(lastKeyword, page);
                        refreshLayout.finishLoadMore();
                    }
                }, 2000);
            }
        });

        // When the screen is opened with a category name, it lists that category (an empty keyword
        // keeps gc_id) and shows results instead of history. gc_name is then cleared.
        if (!"".equals(gc_name) && gc_name != null) {
            filterOperation("", "", "", "");
            gc_name = "";
            sortLayout.setVisibility(View.VISIBLE);
            swipeRefresh.getLayout().setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns every tab to the normal color and icons so the caller can highlight just one.
     */
    private void setSortUi() {
        comprehensiveTx.setTextColor(getResources().getColor(R.color.ninenine));
        saleTx.setTextColor(getResources().getColor(R.color.ninenine));
        filterTx.setTextColor(getResources().getColor(R.color.ninenine));
        priceTx.setTextColor(getResources().getColor(R.color.ninenine));
        filterTx.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_filter_normal, 0);
        ascBtn.setImageResource(R.mipmap.icon_asc_normal);
        descBtn.setImageResource(R.mipmap.icon_asc_normal);
    }

    /**
     * With dark true, LIGHT_STATUS_BAR draws dark icons over a light status bar; otherwise
     * LAYOUT_STABLE is set instead. Both let content extend under the status bar.
     */
    static private void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void onSearch() {
        searchContent = searchEditText.getText().toString();
        // Rejects empty text and the literal text "null" with a toast.
        if (TextUtils.isEmpty(searchContent) || searchContent.equals("null")) {
            Toast.makeText(SearchActivity.this, "亲~搜索内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        page = 1;
        // The keyword is removed if present so it appears once, then inserted at index 0. The trim
        // runs before the insert, so history holds at most 11 entries: at size 10 nothing is
        // removed and the add makes 11; at 11 the last entry is dropped and the add restores 11.
        if (arrayContent != null) {
            if (arrayContent.contains(searchContent)) {
                arrayContent.remove(searchContent);
            }
            if (arrayContent.size() > 10) {
                arrayContent.remove(arrayContent.size() - 1);
            }
            arrayContent.add(0, searchContent);
            pref.edit().putString("search", arrayContent.toJSONString()).commit();
        }
        historyLayout.setVisibility(View.GONE);
        sortLayout.setVisibility(View.VISIBLE);
        swipeRefresh.getLayout().setVisibility(View.VISIBLE);
        // A new keyword reuses the sort and price range of the previous query and restarts at page
        // 1.
        filterOperation(searchContent, sort, sortField, ev);
    }

    private void filterOperation(String keyword, String sort, String sortField, String ev) {
        // Null becomes an empty string. A non-empty keyword drops the category id so the search
        // spans all categories, while an empty keyword keeps the category.
        keyword = keyword == null ? "" : keyword;
        if (!"".equals(keyword)) {
            gc_id = "";
        }
        Map<String, String> params = new HashMap<>();
        //加载网络接口
        params.put("device_id", device_id);
        params.put("user_token", user_token);
        params.put("id", gc_id);
        params.put("keyword", keyword);
        params.put("page", page + "");
        params.put("sort", sort);
        params.put("sortField", sortField);
        params.put("ev", ev);
        // Stored so refresh, load-more and onSearch repeat the same options; lastKeyword gets the
        // normalized keyword.
        this.sort = sort;
        this.sortField = sortField;
        this.ev = ev;
        lastKeyword = keyword;
        post(params, "https://mapi.shop.example/Search/searchGoods", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("response-error", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response, final int id) {
                Logger.d("response-22-分类接口>>:" + response);
                try {
                    // Only a non-empty response whose msg equals the expected success text is
                    // used; anything else leaves the current list unchanged.
                    if (!"".equals(response)) {//不为空
                        classSelectionBean = GsonQuick.toObject(response, ClassSelectionBean.class);
                        if ("请求成功".equals(classSelectionBean.getMsg())) {//返回结果正确
                            // A non-empty page replaces allList and is handed to both adapters. An
                            // empty page hides the results and shows noDataTx. Parse errors or a
                            // missing data block land in the catch and show the data-error toast.
                            if (classSelectionBean.getData().getGoods_list().size() >= 1) {
                                allList.clear();
                                noDataTx.setVisibility(View.GONE);
                                swipeRefresh.getLayout().setVisibility(View.VISIBLE);
                                list = classSelectionBean.getData().getGoods_list();
                                allList.addAll(list);
                                classSelectionAdapter.addData(allList);
                                gridAdapter.setList(allList);
                            } else {
                                swipeRefresh.getLayout().setVisibility(View.GONE);
                                noDataTx.setVisibility(View.VISIBLE);
                            }
                        }//返回结果正确
                    }//不为空
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }

    /**
     * 获取分类信息
     */
    private void ClassSelectionInfo(String keyword) {
        // Queries the keyword in ascending order with no sort field and no price range.
        filterOperation(keyword, "asc", "", "");
    }

    /**
     * 获取分类信息
     */
    private void ClassSelectionInfoAdd(String keyword, int page) {
        // Later pages are requested as a GET with the sort and price range of the first page.
        OkHttpUtils.get()
                .addParams("device_id", device_id)
                .addParams("user_token", user_token)
                .addParams("id", gc_id)
                .addParams("keyword", keyword)
                .addParams("page", page + "")
                .addParams("sort", sort)
                .addParams("sortField", sortField)
                .addParams("ev", ev)
                .url("https://mapi.shop.example/Search/searchGoods")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.d("response-22-搜索接口>>:" + e);
                    }

                    @Override
                    public void onResponse(String response, final int id) {
                        Logger.d("response-22-搜索接口>>:" + response);
                        try {
                            if (!"".equals(response)) {//不为空
                                // Overwrites the same classSelectionBean and list fields that
                                // filterOperation uses.
                                classSelectionBean = GsonQuick.toObject(response, ClassSelectionBean.class);
                                if ("请求成功".equals(classSelectionBean.getMsg())) {//返回结果正确
                                    // A non-empty page is appended to allList and both adapters
                                    // refresh from it; an empty page shows the no-more-data toast
                                    // and leaves the list unchanged.
                                    if (classSelectionBean.getData().getGoods_list().size() >= 1) {
                                        list = classSelectionBean.getData().getGoods_list();
                                        allList.addAll(list);
                                        classSelectionAdapter.notifyDataSetChanged();
                                        gridAdapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtils.showToast(R.string.data_no_more_string);
                                    }
                                }//返回结果正确
                            }//不为空
                        } catch (Exception e) {
                            ToastUtils.showToast(R.string.data_exception_string);
                        }
                    }
                });

    }
}
