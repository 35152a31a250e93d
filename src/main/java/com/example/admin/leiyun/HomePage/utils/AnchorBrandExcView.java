/*
 * Builds one brand floor of the home page as a LinearLayout that inflates view_anchor_brandexcl
 * into itself and wires four grids and three ad images. Every constructor funnels into the
 * three-argument one, which calls init, so the view fields are set before any setter runs. Callers
 * then push data in through the public setters: a floor title, a two-column grid, up to three
 * three-column brand grids chosen by a row number, and three image URLs loaded with Glide. Each
 * grid setter builds a fresh adapter on every call, so calling it again replaces what that grid
 * showed before.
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
import com.example.admin.leiyun.HomePage.adapter.BrandExclusiveAdapter;
import com.example.admin.leiyun.HomePage.adapter.NewBrandExclThrAdapter;
import com.example.admin.leiyun.HomePage.bean.BrandExclusiveBean;
import com.example.admin.leiyun.R;

import java.util.List;

public class AnchorBrandExcView extends LinearLayout {

    private TextView tvAnchor;
    private BrandExclusiveAdapter brandExclusiveAdapter;
    private NewBrandExclThrAdapter newBrandExclThrAdapter;

    private MySelfRecycleView attribute_gv;//六张品牌图
    private MySelfRecycleView attribute_brand1_gv;//品牌一展示
    private MySelfRecycleView attribute_brand2_gv;//品牌二展示
    private MySelfRecycleView attribute_brand3_gv;//品牌三展示
    private ImageView pic_iv;//广告位
    private ImageView pics_iv;
    private ImageView picss_iv;



    public AnchorBrandExcView(Context context) {
        this(context, null);
    }

    public AnchorBrandExcView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorBrandExcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // Passing this with attachToRoot true adds the inflated children to this layout and
        // returns this same view, so the lookups below search this view's own children.
        View view= LayoutInflater.from(context).inflate(R.layout.view_anchor_brandexcl,this,true);
        tvAnchor= view.findViewById(R.id.tv_anchor); //楼层

        pics_iv = view.findViewById(R.id.pics_iv);//广告一
        pic_iv = view.findViewById(R.id.pic_iv);//广告二
        picss_iv = view.findViewById(R.id.picss_iv);//广告三

        attribute_gv = view.findViewById(R.id.attribute_gv);//六张品牌图
        // Turning off nested scrolling keeps the grid from scrolling on its own, so drags move the
        // enclosing scroll container instead.
        attribute_gv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutmanager=new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        // A view holds one layout manager at a time, so the GridLayoutManager set two lines down
        // replaces this linear one and is what lays out the items.
        attribute_gv.setLayoutManager(layoutmanager);
        // Two columns: the six brand images fill three rows of two.
        GridLayoutManager manager=new GridLayoutManager(context,2);
        attribute_gv.setLayoutManager(manager);

        attribute_brand1_gv = view.findViewById(R.id.attribute_brand1_gv);//品牌一
        attribute_brand1_gv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutmanager1=new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        attribute_brand1_gv.setLayoutManager(layoutmanager1);
        // Three columns for each brand grid: six items make two rows, and a seventh item would
        // start a third row.
        GridLayoutManager manager1=new GridLayoutManager(context,3);
        attribute_brand1_gv.setLayoutManager(manager1);

        attribute_brand2_gv = view.findViewById(R.id.attribute_brand2_gv);//品牌二
        attribute_brand2_gv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutmanager2=new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        attribute_brand2_gv.setLayoutManager(layoutmanager2);
        GridLayoutManager manager2=new GridLayoutManager(context,3);
        attribute_brand2_gv.setLayoutManager(manager2);

        attribute_brand3_gv = view.findViewById(R.id.attribute_brand3_gv);//品牌三
        attribute_brand3_gv.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutmanager3=new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        attribute_brand3_gv.setLayoutManager(layoutmanager3);
        GridLayoutManager manager3=new GridLayoutManager(context,3);
        attribute_brand3_gv.setLayoutManager(manager3);

    }

    //楼层
    public void setAnchorTxt(String str){
        // The setters in this class only ever make views visible; no code here hides them again.
        tvAnchor.setVisibility(VISIBLE);
        tvAnchor.setText(str);
    }


    //六张品牌图
    public void setAttribute_gv(Context context, List<BrandExclusiveBean.DataBean.FloorBean.Data6Bean.ListBeanX> list){
        // A new adapter per call: calling again with another list swaps the grid's content instead
        // of adding to it.
        brandExclusiveAdapter = new BrandExclusiveAdapter(context,list);
        attribute_gv.setAdapter(brandExclusiveAdapter);
    }

    //品牌 前六张
    public void setAttribute_brand_gv(Context context, List<BrandExclusiveBean.DataBean.FloorBean.Data3Bean.ListBean> list, int row){
        // row picks the grid. 1, 2 or 3 puts the adapter on attribute_brand1_gv,
        // attribute_brand2_gv or attribute_brand3_gv, and any other value builds the adapter but
        // attaches it nowhere. The field keeps only the latest adapter.
        attribute_brand1_gv.setVisibility(View.VISIBLE);
        newBrandExclThrAdapter = new NewBrandExclThrAdapter(context, list);
        if (row == 1) {
            attribute_brand1_gv.setAdapter(newBrandExclThrAdapter);
        }else if(row == 2){
            attribute_brand2_gv.setAdapter(newBrandExclThrAdapter);
        }else if (row == 3){
            attribute_brand3_gv.setAdapter(newBrandExclThrAdapter);
        }
    }

    public void setPic_iv(Context context,String str){
        pic_iv.setVisibility(VISIBLE);
        // Glide fetches the image asynchronously and ties the request to the given context's
        // lifecycle, so the image may appear after this method returns.
        Glide.with(context).load(str).into(pic_iv);
    }

    public void setPics_iv(Context context,String str){
        pics_iv.setVisibility(VISIBLE);
        Glide.with(context).load(str).into(pics_iv);
    }

    public void setPicss_iv(Context context,String str){
        picss_iv.setVisibility(VISIBLE);
        Glide.with(context).load(str).into(picss_iv);
    }


}
