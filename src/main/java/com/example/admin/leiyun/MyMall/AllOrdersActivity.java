/*
 * Shows the user's orders as six paged fragments under a TabLayout, and can open on a chosen tab.
 * An optional string extra "itemIdNum" holds a page index and is parsed as an int. The back button
 * only finishes this activity.
 */
package com.example.admin.leiyun.MyMall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.MyMall.fragment.FourOrdersFragment;
import com.example.admin.leiyun.MyMall.fragment.NewAllOrderFragment;
import com.example.admin.leiyun.MyMall.fragment.NewFourOrderFragment;
import com.example.admin.leiyun.MyMall.fragment.NewOneOrderFragment;
import com.example.admin.leiyun.MyMall.fragment.NewThreeOrderFragment;
import com.example.admin.leiyun.MyMall.fragment.NewTwoOrderFragment;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.adapter.LiveFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import qiu.niorgai.StatusBarCompat;

/**
 * 我的订单：全部、待付款、待发货、待收货、已完成、待评价
 */
public class AllOrdersActivity extends BaseActivity {

    private Button back_btn;//返回
    private TabLayout tab_layout;
    private ViewPager view_pager;
    /**
     * Index i labels fragments.get(i), so title 5 ("待评价") goes with FourOrdersFragment.
     */
    private String[] titles = {"全部", "待付款", "待发货", "待收货", "已完成", "待评价"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_orders_acty);
        StatusBarCompat.translucentStatusBar(this);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list order defines the tab order and must match titles.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new NewAllOrderFragment());
        fragments.add(new NewOneOrderFragment());
        fragments.add(new NewTwoOrderFragment());
        fragments.add(new NewThreeOrderFragment());
        fragments.add(new NewFourOrderFragment());
        fragments.add(new FourOrdersFragment());
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        // With six fragments the offscreen limit below is 5, so every page stays alive from any
        // position.
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        //六个标签都保留，切换时不重新加载
        view_pager.setOffscreenPageLimit(fragments.size() - 1);
        view_pager.setAdapter(new LiveFragmentAdapter(getSupportFragmentManager(), fragments, titles));
        tab_layout.setupWithViewPager(view_pager);
        //"0"为第一个标签
        String itemIdNum = getIntent().getStringExtra("itemIdNum");
        // A missing extra leaves page 0 selected; a value such as "3" selects "待收货".
        if (itemIdNum != null) {
            // Integer.parseInt throws NumberFormatException on text like "abc", which would end
            // onCreate.
            view_pager.setCurrentItem(Integer.parseInt(itemIdNum));
        }
    }
}
