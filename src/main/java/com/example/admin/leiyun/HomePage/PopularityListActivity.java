/*
 * Shows a ranking page with a horizontal strip of five fixed category labels. The selected index
 * lives in currentPostion. A tap on a label, or a vertical slide reported by SpringsScrollewView,
 * changes the index; the adapter's highlight is then updated and requestRightData builds sample
 * items for that label. Slides also play a slide-out animation on llyt_all.
 */
package com.example.admin.leiyun.HomePage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.ClassIfication.ChoiceLeftBean;
import com.example.admin.leiyun.ClassIfication.MostSeriesBean;
import com.example.admin.leiyun.ClassIfication.SpringsScrollewView;
import com.example.admin.leiyun.HomePage.adapter.WordMouthTopAdapter;
import com.example.admin.leiyun.R;

import java.util.ArrayList;
import java.util.List;

import qiu.niorgai.StatusBarCompat;

/**
 * 功能描述：人气榜
 **/
public class PopularityListActivity  extends BaseActivity implements View.OnClickListener, SpringsScrollewView.OnSlideListenerInterface  {
    private Button back_btn;
    private TextView charge_iv;
    private Button search_btn;
    private WordMouthTopAdapter leftAdapter;
    private RecyclerView top_list;
    SpringsScrollewView springsScrollewView;
    private LinearLayout llyt_all;
    Animation animation1;
    List<ChoiceLeftBean> mTitleList = new ArrayList<>();
    /**
     * Index of the selected label in mTitleList and in the adapter list. OnSlideListener keeps it
     * within 0 to size - 1.
     */
    int currentPostion = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popularity_list_acty);
        StatusBarCompat.translucentStatusBar(this);
        initView();
        // Needs leftAdapter, so initView must run first.
        getLeftName();
    }

    private void initView() {
        llyt_all = (LinearLayout) findViewById(R.id.llyt_all);
        top_list = (RecyclerView) findViewById(R.id.top_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        top_list.setLayoutManager(linearLayoutManager);
        leftAdapter = new WordMouthTopAdapter(this);
        top_list.setAdapter(leftAdapter);
        springsScrollewView = (SpringsScrollewView) findViewById(R.id.root_scroll_view);
        springsScrollewView.setOnSlideListener(this);
        charge_iv = (TextView) findViewById(R.id.charge_iv);
        charge_iv.setText("人气榜");
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        search_btn = (Button) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
    }
    private void getLeftName() {
        // Builds five labels in a fixed order; each index sets exactly one name.
        for (int i = 0; i < 5; i++) {
            ChoiceLeftBean titleBean = new ChoiceLeftBean();
            if (i == 0) {
                titleBean.setName("电脑办公");
            }
            if (i == 1) {
                titleBean.setName("手机通讯");
            }
            if (i == 2) {
                titleBean.setName("打印投影");
            }
            if (i == 3) {
                titleBean.setName("电视影音");
            }
            if (i == 4) {
                titleBean.setName("空调设备");
            }
            mTitleList.add(titleBean);
        }
        List<String> leftList = new ArrayList<>();
        for (ChoiceLeftBean titleBean : mTitleList) {
            leftList.add(titleBean.getName());
        }

        // The adapter and mTitleList hold the same five names in the same order, so an index means
        // the same label in both.
        leftAdapter.setList(leftList);
        // 请求右边的数据
        requestRightData(0);
        leftAdapter.notifyDataSetChanged();
        // 为分类标题设置点击事件
        leftAdapter.setOnItemClickListener(new WordMouthTopAdapter.MyItemClickListener() {

            @Override
            public void onItemClick(View v, int postion) {
                // A tap sets the index directly, while slides step it by one from here.
                currentPostion = postion;
                // 设置点击的位置
                leftAdapter.setPosition(currentPostion);
                // 通知adapter更新数据
                leftAdapter.notifyDataSetChanged();
                // 获取右边title对应的内容
                requestRightData(currentPostion);
            }
        });
    }

    /**
     * Reads the label at the given index from the adapter's list, so the index must be below that
     * list's size. It builds 15 sample items named by appending 0 to 14 to the label, each with a
     * price text built the same way.
     */
    private void requestRightData(int currentPostion) {
        String currentTitle = leftAdapter.getList().get(currentPostion); // 获取当前的标题
        // 加入假数据
        List<MostSeriesBean> list = new ArrayList<MostSeriesBean>();
        MostSeriesBean dateBean;
        // 模拟从网络获取到数据
        for (int i = 0; i < 15; i++) {
            dateBean = new MostSeriesBean();
            dateBean.setName(currentTitle + i);
            dateBean.setPrice("2000$" + i);
            list.add(dateBean);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.search_btn:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }

    @Override
    public void OnSlideListener(float rawY) {
        int temp = mTitleList.size();
        if (rawY > -50 && rawY < 600) {
            // Both index 0 and any index below the last step forward. At the last label the method
            // returns before the animation or the adapter update.
            if (currentPostion == 0) {
                currentPostion++;
            } else if (currentPostion < temp-1) {
                currentPostion++;
            } else if (currentPostion >= temp-1) {
                return;
            }
            setRightAnimation(R.anim.anim_slide_out_from_bottom);
            leftAdapter.setPosition(currentPostion);
            leftAdapter.notifyDataSetChanged();
            requestRightData(currentPostion);
        } else if (rawY > 1000.0f) {
            // At the first label an upward step returns early, so the index never goes below 0.
            if (currentPostion == 0) {
                return;
            } else {
                currentPostion--;
            }
            if (currentPostion >= temp) {
                return;
            }
            setRightAnimation(R.anim.anim_slide_out_from_top);
            leftAdapter.setPosition(currentPostion);
            leftAdapter.notifyDataSetChanged();
            requestRightData(currentPostion);
        }
        Log.i("currentPostion=", currentPostion + "");

    }
    /**
     * 右侧的title对应的内容动画
     */
    private void setRightAnimation(int type) {
        animation1 = AnimationUtils.loadAnimation(this, type);
        animation1.setInterpolator(new DecelerateInterpolator());
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        // A fresh animation is loaded on each call. clearAnimation stops any one still running, so
        // a quick second slide starts its own animation from the beginning.
        llyt_all.clearAnimation();
        llyt_all.startAnimation(animation1);
    }
}
