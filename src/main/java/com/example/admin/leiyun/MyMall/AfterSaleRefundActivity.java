/*
 * Shows the after-sale records screen: three fragments are paged by a ViewPager, and a TabLayout
 * linked to it provides the tab labels. The back button only finishes this activity.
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
import com.example.admin.leiyun.MyMall.fragment.AfterSaleFragmentOne;
import com.example.admin.leiyun.MyMall.fragment.AfterSaleFragmentThree;
import com.example.admin.leiyun.MyMall.fragment.AfterSaleFragmentTwo;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.adapter.LiveFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后记录：待审核、售后中、已完成
 */
public class AfterSaleRefundActivity extends BaseActivity {

    private Button back_btn;
    private TabLayout tab_layout;
    private ViewPager view_pager;
    private List<Fragment> fragments;
    /**
     * Order matters: entry i labels fragments.get(i), so adding a page means adding a title at the
     * same index.
     */
    private String[] titles = {"待审核", "售后中", "已完成"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after_sale_refund_acty);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment list and titles are handed to the adapter in matching order.
        fragments = new ArrayList<>();
        fragments.add(new AfterSaleFragmentOne());
        fragments.add(new AfterSaleFragmentTwo());
        fragments.add(new AfterSaleFragmentThree());
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        view_pager.setAdapter(new LiveFragmentAdapter(getSupportFragmentManager(), fragments, titles));
        // A limit of 2 with three pages keeps every page alive from any position; from page 0,
        // pages 1 and 2 are both within reach.
        view_pager.setOffscreenPageLimit(2);
        // Builds the tabs from the adapter set just above, so that adapter must already be
        // attached.
        tab_layout.setupWithViewPager(view_pager);
    }
}
