/*
 * Builds the parenting floor of the home page as a LinearLayout that inflates view_anchor_parent
 * into itself and also listens for clicks on its first ad image. Construction always ends in init,
 * which looks up a title, a two-column grid, two three-column grids, three ad images and the
 * dapai_llyt container. Outside code then fills the floor through the setters. Each grid setter
 * reveals its grid and attaches a new adapter built from the matching ParentingBean list, and each
 * image setter reveals its ImageView and loads the URL with Glide. setPic_iv is the only setter
 * that also reveals dapai_llyt.
 */
package com.example.admin.leiyun.HomePage.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.HomePage.adapter.Parenting12Adapter;
import com.example.admin.leiyun.HomePage.adapter.Parenting3Adapter;
import com.example.admin.leiyun.HomePage.adapter.ParentingSixAdapter;
import com.example.admin.leiyun.HomePage.adapter.ParentingThreeAdapter;
import com.example.admin.leiyun.HomePage.adapter.ParentingTwelveAdapter;
import com.example.admin.leiyun.HomePage.adapter.PraentingAdapter;
import com.example.admin.leiyun.HomePage.bean.ParentingBean;
import com.example.admin.leiyun.R;

import java.util.List;

public class AnchorParentingView extends LinearLayout implements View.OnClickListener {

    private TextView tvAnchor;
    private Parenting3Adapter parenting3Adapter;
    private ParentingTwelveAdapter parentingTwelveAdapter;
    private ParentingSixAdapter parentingSixAdapter;//图
    private Parenting12Adapter parenting12Adapter;//品牌
    private ParentingThreeAdapter parentingThreeAdapter;//甄选  母婴
    private PraentingAdapter praentingAdapter;//T

    private MySelfRecycleView attribute_gv;//六张图
    private MySelfRecycleView attribute_parent_gv12;//12格品牌
    private MySelfRecycleView attribute_parent_gv3;//甄选用品
    private ImageView pic_iv1;//广告位
    private ImageView pic_iv_t8;//广告位-
    private ImageView pic_iv_t1;//广告位+
    private LinearLayout dapai_llyt;//缺位



    public AnchorParentingView(Context context) {
        this(context, null);
    }

    public AnchorParentingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorParentingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot true makes the inflated children part of this view and returns this view
        // itself, so the findViewById calls below search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_anchor_parent, this, true);

        tvAnchor = view.findViewById(R.id.tv_anchor);//楼层

        attribute_gv = (MySelfRecycleView) view.findViewById(R.id.attribute_gv);//六张图
        // With nested scrolling off, drags over the grid scroll the enclosing container rather
        // than the grid.
        attribute_gv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // A single layout manager is kept per view, so the grid manager set next replaces this
        // one.
        attribute_gv.setLayoutManager(layoutmanager);
        // Two columns: six pictures make three rows of two.
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        attribute_gv.setLayoutManager(manager);

        attribute_parent_gv12 = (MySelfRecycleView) view.findViewById(R.id.attribute_parent_gv12);//12格品牌
        attribute_parent_gv12.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutmanager1 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        attribute_parent_gv12.setLayoutManager(layoutmanager1);
        // Three columns: twelve brands, as the field's note gives, fill four rows of three.
        GridLayoutManager manager1 = new GridLayoutManager(context, 3);
        attribute_parent_gv12.setLayoutManager(manager1);

        attribute_parent_gv3 = (MySelfRecycleView) view.findViewById(R.id.attribute_parent_gv3);//甄选用品
        attribute_parent_gv3.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutmanager3 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        attribute_parent_gv3.setLayoutManager(layoutmanager3);
        // Three columns for the selected-goods grid, replacing the linear manager set just above.
        GridLayoutManager manager3 = new GridLayoutManager(context, 3);
        attribute_parent_gv3.setLayoutManager(manager3);

        pic_iv1 = view.findViewById(R.id.pic_iv1);//广告位
        // This view is itself the click listener, and pic_iv1 is the only view registered with it,
        // so onClick receives taps from that image alone.
        pic_iv1.setOnClickListener(this);
        pic_iv_t8 = view.findViewById(R.id.pic_iv_t8);//广告位-
        pic_iv_t1 = view.findViewById(R.id.pic_iv_t1);//广告位+
        dapai_llyt = view.findViewById(R.id.dapai_llyt);//大牌位

    }

    //楼层
    public void setAnchorTxt(String str) {
        tvAnchor.setVisibility(VISIBLE);
        tvAnchor.setText(str);
    }

    //六张图
    public void setAttribute_gv(Context context, List<ParentingBean.DataBean.FloorBean.Data6Bean.ListBean> list) {
        attribute_gv.setVisibility(VISIBLE);
        parentingSixAdapter = new ParentingSixAdapter(context, list);
        attribute_gv.setAdapter(parentingSixAdapter);
    }

    //12格品牌
    public void setAttribute_office_gv(Context context, List<ParentingBean.DataBean.FloorBean.Data12Bean.BrandBean> list) {
        // This setter fills attribute_parent_gv12, the three-column brand grid, despite the office
        // in its name.
        attribute_parent_gv12.setVisibility(VISIBLE);
        parentingTwelveAdapter = new ParentingTwelveAdapter(context, list);
        attribute_parent_gv12.setAdapter(parentingTwelveAdapter);
    }

    //甄选用品
    public void setAttribute_parent_gv(Context context, List<ParentingBean.DataBean.FloorBean.Data3Bean.ListBeanXX> list) {
        attribute_parent_gv3.setVisibility(VISIBLE);
        // A new adapter per call replaces whatever list the grid showed before.
        parentingThreeAdapter = new ParentingThreeAdapter(context, list);
        attribute_parent_gv3.setAdapter(parentingThreeAdapter);
    }

    public void setPic_iv(Context context, String str) {//广告
        // Showing dapai_llyt here as well as pic_iv1 means the container appears only when this
        // first ad is set.
        dapai_llyt.setVisibility(VISIBLE);
        pic_iv1.setVisibility(VISIBLE);
        Glide.with(context).load(str).into(pic_iv1);
    }

    public void setPic_iv_t8(Context context, String str) {//广告
        // Glide loads asynchronously, so the image can appear after this call returns; the request
        // follows the context's lifecycle.
        pic_iv_t8.setVisibility(VISIBLE);
        Glide.with(context).load(str).into(pic_iv_t8);
    }

    public void setPic_iv_t1(Context context, String str) {//广告
        pic_iv_t1.setVisibility(VISIBLE);
        Glide.with(context).load(str).into(pic_iv_t1);
    }

    // 点击暂无处理
    @Override
    public void onClick(View v) {
        v.getId();
    }

}
