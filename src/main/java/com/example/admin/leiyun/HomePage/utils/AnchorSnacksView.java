/*
 * Builds the snacks floor of the home page: a LinearLayout that inflates view_anchor_snacks into
 * itself, with a head title, a tail text, a two-column grid, a three-column grid and two ad
 * images. Every constructor reaches init, which also paints the tail text's background a random
 * opaque color, so each new instance of the view gets its own color. The setters then bind data:
 * titles as text, grid lists through freshly built adapters, and image URLs through Glide.
 */
package com.example.admin.leiyun.HomePage.utils;

import android.content.Context;
import android.graphics.Color;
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
import com.example.admin.leiyun.HomePage.adapter.RecreationSnacksThreadAdapter;
import com.example.admin.leiyun.HomePage.adapter.RecreationalSnacksAdapter;
import com.example.admin.leiyun.HomePage.adapter.RecreationalSnacksSixAdapter;
import com.example.admin.leiyun.HomePage.adapter.RecreationalSnacksThrAdapter;
import com.example.admin.leiyun.HomePage.bean.RecreationalSnacksBean;
import com.example.admin.leiyun.R;

import java.util.List;
import java.util.Random;

public class AnchorSnacksView extends LinearLayout {

    private TextView tvAnchor;
    private TextView tvContent;
    private RecreationalSnacksAdapter recreationalSnacksAdapter;//休闲零食小食
    private RecreationSnacksThreadAdapter recreationSnacksThreadAdapter;//后三张
    private RecreationalSnacksSixAdapter recreationalSnacksSixAdapter;//六张图
    private RecreationalSnacksThrAdapter recreationalSnacksThrAdapter;//品牌

    private ShoppingCartSizeAdapter attributeSizeAdapter;
    private NewProductsGridAdapter newProductsGridAdapter;

    private MySelfRecycleView attribute_gv;//六张品牌图
    private MySelfRecycleView attribute_snacks_gv;//水果小食展示
    private ImageView pic_iv;//广告位
    private ImageView pics_iv;


    public AnchorSnacksView(Context context) {
        this(context, null);
    }

    public AnchorSnacksView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorSnacksView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root and attachToRoot true adds the children to this view and
        // returns it, so the lookups below find them.
        View view = LayoutInflater.from(context).inflate(R.layout.view_anchor_snacks, this, true);

        tvAnchor = view.findViewById(R.id.tv_anchor);//楼层头
        tvContent = view.findViewById(R.id.tv_content);//楼层尾

        attribute_gv = view.findViewById(R.id.attribute_gv);//六张品牌图
        // Nested scrolling off hands drag gestures to the outer scroll container.
        attribute_gv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Only one layout manager is kept, so the grid set next replaces this linear one.
        attribute_gv.setLayoutManager(layoutmanager);
        // Two columns: six brand images lay out as three rows of two.
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        attribute_gv.setLayoutManager(manager);

        pics_iv = view.findViewById(R.id.pics_iv);//广告位

        attribute_snacks_gv = view.findViewById(R.id.attribute_snacks_gv);
        attribute_snacks_gv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutmanager3 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        attribute_snacks_gv.setLayoutManager(layoutmanager3);
        // Three columns, so the three trailing items fill a single row.
        GridLayoutManager manager3 = new GridLayoutManager(context, 3);
        attribute_snacks_gv.setLayoutManager(manager3);

        pic_iv = view.findViewById(R.id.pic_iv);//广告位
        //尾部
        Random rad = new Random();
        int r = rad.nextInt(256);
        int g = rad.nextInt(256);
        int b = rad.nextInt(256);
        tvContent.setBackgroundColor(Color.rgb(r, g, b));

    }


    //楼层头
    public void setAnchorTxt(String str) {
        tvAnchor.setVisibility(VISIBLE);
        tvAnchor.setText(str);
    }

    //楼层尾
    public void setContentTxt(String str) {
        // Unlike setAnchorTxt, this changes only the text; tvContent's visibility stays as the
        // layout set it.
        tvContent.setText(str);
    }

    //品牌 前六张
    public void setAttribute_gv(Context context, List<RecreationalSnacksBean.DataBean.FloorBean.Data6Bean.ListBean> list) {
        // Unlike SetAttribute_snacks_gv, this does not touch attribute_gv's visibility, so the
        // grid shows only if the layout leaves it visible.
        recreationalSnacksSixAdapter = new RecreationalSnacksSixAdapter(context, list);
        attribute_gv.setAdapter(recreationalSnacksSixAdapter);
    }

    //后三张展示
    public void SetAttribute_snacks_gv(Context context, List<RecreationalSnacksBean.DataBean.FloorBean.Data7Bean.ListBean> list) {
        attribute_snacks_gv.setVisibility(VISIBLE);
        // Each call builds a new adapter from the list, replacing the grid's previous items.
        recreationSnacksThreadAdapter = new RecreationSnacksThreadAdapter(context, list);
        attribute_snacks_gv.setAdapter(recreationSnacksThreadAdapter);
    }

    public void setPic_iv(Context context, String str) {
        pic_iv.setVisibility(VISIBLE);
        // Glide loads the URL asynchronously into pic_iv, tied to the context's lifecycle.
        Glide.with(context).load(str).into(pic_iv);
    }

    public void setPics_iv(Context context, String str) {
        pics_iv.setVisibility(VISIBLE);
        Glide.with(context).load(str).into(pics_iv);
    }

}
