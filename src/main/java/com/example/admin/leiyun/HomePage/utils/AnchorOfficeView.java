/*
 * Builds the office-goods floor of the home page: a LinearLayout that inflates view_anchor_office
 * into itself, then wires a two-column grid, two three-column grids, two ad images and the
 * dapai_llyt container. All three constructors chain to the last, whose init call fills every view
 * field, so the public setters can be called right after construction. Each grid setter reveals
 * its grid and attaches a newly built adapter for the given bean list. The two image setters each
 * reveal an ImageView and hand the URL to Glide. Each adapter field keeps only the latest adapter
 * built for its grid.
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
import com.example.admin.leiyun.Details.adapter.ShoppingCartSizeAdapter;
import com.example.admin.leiyun.HomePage.adapter.NewProductsGridAdapter;
import com.example.admin.leiyun.HomePage.adapter.OfficeGoodiesAdapter;
import com.example.admin.leiyun.HomePage.adapter.OfficeGoodiesDownAdapter;
import com.example.admin.leiyun.HomePage.adapter.OfficeGoodiesSixAdapter;
import com.example.admin.leiyun.HomePage.adapter.OfficeGoodiesThreeAdapter;
import com.example.admin.leiyun.HomePage.adapter.OfficeGoodiesTwelveAdapter;
import com.example.admin.leiyun.HomePage.adapter.OfficeGoodiesUpAdapter;
import com.example.admin.leiyun.HomePage.bean.OfficeGoodiesBean;
import com.example.admin.leiyun.R;

import java.util.List;

public class AnchorOfficeView extends LinearLayout {

    private ShoppingCartSizeAdapter attributeSizeAdapter;
    private NewProductsGridAdapter newProductsGridAdapter;

    private MySelfRecycleView attribute_gv;//零食饮料
    private MySelfRecycleView attribute_office_gv;//6个品牌
    private MySelfRecycleView attribute_offices_gv;//精选办公
    private TextView tvAnchor;

    private ImageView pic_iv;//广告位一
    private ImageView pic_iv_t;//广告位二
    private OfficeGoodiesAdapter officeGoodiesAdapter;
    private OfficeGoodiesDownAdapter officeGoodiesDownAdapter;
    private OfficeGoodiesUpAdapter officeGoodiesUpAdapter;
    private OfficeGoodiesSixAdapter officeGoodiesSixAdapter;//零食饮料
    private OfficeGoodiesTwelveAdapter officeGoodiesTwelveAdapter;//6个品牌
    private OfficeGoodiesThreeAdapter officeGoodiesThreeAdapter;//精选办公
    private LinearLayout dapai_llyt;


    public AnchorOfficeView(Context context) {
        this(context, null);
    }

    public AnchorOfficeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorOfficeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With this as parent and attachToRoot true, the layout's children are added to this view
        // and the returned view is this one, so findViewById searches them.
        View view = LayoutInflater.from(context).inflate(R.layout.view_anchor_office, this, true);

        tvAnchor = (TextView) view.findViewById(R.id.tv_anchor);//楼层

        attribute_gv = (MySelfRecycleView) view.findViewById(R.id.attribute_gv);//零食饮料
        // Nested scrolling off lets the outer scroll container handle drags instead of this grid.
        attribute_gv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Only one layout manager is kept, so the two-column grid set next replaces this linear
        // one.
        attribute_gv.setLayoutManager(layoutmanager);
        // Two columns: a list of six snack and drink entries lays out as three rows of two.
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        attribute_gv.setLayoutManager(manager);

        attribute_office_gv = (MySelfRecycleView) view.findViewById(R.id.attribute_office_gv);//6个品牌
        // Same setup as above, but this grid ends up with three columns.
        attribute_office_gv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutmanager1 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        attribute_office_gv.setLayoutManager(layoutmanager1);
        // Three columns: a list of six brands lays out as two rows of three.
        GridLayoutManager manager1 = new GridLayoutManager(context, 3);
        attribute_office_gv.setLayoutManager(manager1);

        attribute_offices_gv = (MySelfRecycleView) view.findViewById(R.id.attribute_offices_gv);//精选办公
        attribute_offices_gv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutmanager3 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        attribute_offices_gv.setLayoutManager(layoutmanager3);
        // Three columns again; the linear manager above is replaced by this grid.
        GridLayoutManager manager3 = new GridLayoutManager(context, 3);
        attribute_offices_gv.setLayoutManager(manager3);

        pic_iv = (ImageView) view.findViewById(R.id.pic_iv);//广告位一
        pic_iv_t = (ImageView) view.findViewById(R.id.pic_iv_t);//广告位二
        dapai_llyt = (LinearLayout) view.findViewById(R.id.dapai_llyt);//大牌位

    }

    public void setAnchorTxt(String str) {//楼层
        tvAnchor.setVisibility(VISIBLE);
        tvAnchor.setText(str);
    }

    //6张图
    //零食饮料
    public void setAttribute_gv(Context context, List<OfficeGoodiesBean.DataBean.FloorBean.Data6Bean.ListBean> list) {
        // Each call builds a new adapter, so repeated calls replace, rather than add to, the
        // grid's items.
        attribute_gv.setVisibility(VISIBLE);
        officeGoodiesSixAdapter = new OfficeGoodiesSixAdapter(context, list);
        attribute_gv.setAdapter(officeGoodiesSixAdapter);
    }

    public void setAttribute_office_gv(Context context, List<OfficeGoodiesBean.DataBean.FloorBean.Data12Bean.BrandBean> list) {//6个品牌
        attribute_office_gv.setVisibility(VISIBLE);
        // The adapter is rebuilt from the given list each time; the field keeps only the newest
        // one.
        officeGoodiesTwelveAdapter = new OfficeGoodiesTwelveAdapter(context, list);
        attribute_office_gv.setAdapter(officeGoodiesTwelveAdapter);
    }

    public void setAttribute_offices_gv(Context context, List<OfficeGoodiesBean.DataBean.FloorBean.Data3Bean.ListBean> list) {//精选办公
        attribute_offices_gv.setVisibility(View.VISIBLE);
        officeGoodiesThreeAdapter = new OfficeGoodiesThreeAdapter(context, list);
        attribute_offices_gv.setAdapter(officeGoodiesThreeAdapter);
    }

    public void setPic_iv(Context context, String str) {//广告
        // Only this setter reveals dapai_llyt; setPic_iv_t changes only its own ImageView, not the
        // container.
        dapai_llyt.setVisibility(VISIBLE);
        pic_iv.setVisibility(VISIBLE);
        Glide.with(context).load(str).into(pic_iv);
    }

    public void setPic_iv_t(Context context, String str) {//广告
        pic_iv_t.setVisibility(VISIBLE);
        // Glide loads the URL asynchronously and binds the request to the context's lifecycle.
        Glide.with(context).load(str).into(pic_iv_t);
    }

}
