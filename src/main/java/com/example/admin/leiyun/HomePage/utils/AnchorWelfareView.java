/*
 * A compound LinearLayout that inflates view_anchor_welfare and shows one label, three images and
 * three product grids. The grids have 2, 3 and 3 columns, and each takes a different floor list of
 * WelfareMallBean through its own adapter. init finds the views, sets the grids' layout managers
 * and builds an inner broadcast receiver. The public setters can then be called in any order; each
 * makes its part visible and, for a grid, installs a fresh adapter. The receiver keeps the
 * Goods_sku extra of a matching broadcast in a field.
 */
package com.example.admin.leiyun.HomePage.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.HomePage.adapter.WelfareEleRvAdapter;
import com.example.admin.leiyun.HomePage.adapter.WelfareMallAdapter;
import com.example.admin.leiyun.HomePage.adapter.WelfareMallSixAdapter;
import com.example.admin.leiyun.HomePage.adapter.WelfareRvTenAdapter;
import com.example.admin.leiyun.HomePage.bean.WelfareMallBean;
import com.example.admin.leiyun.R;
import com.orhanobut.logger.Logger;

import java.util.List;

public class AnchorWelfareView extends LinearLayout implements View.OnClickListener {
    private TextView tvAnchor;
    private ImageView pic_iv1;
    private MySelfRecycleView attribute_gv;
    private RecyclerView attribute_rv_gv10;
    private MySelfRecycleView attribute_parent_gv11;
    private WelfareRvTenAdapter welfareRvTenAdapter;
    private WelfareEleRvAdapter welfareEleRvAdapter;
    private WelfareMallSixAdapter welfareMallSixAdapter;
    private WelfareMallAdapter welfareMallAdapter;
    private LinearLayout dapai_llyt;
    private ImageView pic_iv_t1;
    private ImageView pic_iv_t8;
    /**
     * The last sku string taken by InnerBroadcastReceiver; it stays null until a matching intent
     * arrives.
     */
    private String Goods_sku;

    public AnchorWelfareView(Context context) {
        this(context, null);
    }

    public AnchorWelfareView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorWelfareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_anchor_welfare, this, true);
        tvAnchor = rootView.findViewById(R.id.tv_anchor);
        pic_iv1 = rootView.findViewById(R.id.pic_iv1);
        // This view listens to taps on pic_iv1 and sorts them by view id in onClick.
        pic_iv1.setOnClickListener(this);
        pic_iv_t1 = rootView.findViewById(R.id.pic_iv_t1);
        pic_iv_t8 = rootView.findViewById(R.id.pic_iv_t8);

        dapai_llyt = rootView.findViewById(R.id.dapai_llyt);

        attribute_gv = rootView.findViewById(R.id.attribute_gv);
        attribute_gv.setNestedScrollingEnabled(false);
        // The GridLayoutManager set on the next line replaces this one, so the items are laid out
        // in two columns.
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        attribute_gv.setLayoutManager(manager);
        attribute_gv.setLayoutManager(new GridLayoutManager(context, 2));

        attribute_rv_gv10 = rootView.findViewById(R.id.attribute_rv_gv10);
        attribute_rv_gv10.setNestedScrollingEnabled(false);
        LinearLayoutManager manager1 = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        attribute_rv_gv10.setLayoutManager(manager1);
        // The grid manager set here replaces manager1, so this list shows three columns.
        attribute_rv_gv10.setLayoutManager(new GridLayoutManager(context, 3));

        attribute_parent_gv11 = rootView.findViewById(R.id.attribute_parent_gv11);
        attribute_parent_gv11.setNestedScrollingEnabled(false);
        LinearLayoutManager manager2 = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        attribute_parent_gv11.setLayoutManager(manager2);
        // As above, the three-column grid manager replaces manager2.
        attribute_parent_gv11.setLayoutManager(new GridLayoutManager(context, 3));

        // Builds an IntentFilter for BROADCASTING_WELFARE_MALL_SHOPPING_ID and creates the
        // receiver object.
        this.registerReceiver();
    }

    public void setAnchorTxt(String anchorTxt) {
        this.tvAnchor.setVisibility(VISIBLE);
        this.tvAnchor.setText(anchorTxt);
    }

    /**
     * There is no null or empty check here. The grid is shown whatever the list holds, and each
     * call replaces any earlier WelfareMallSixAdapter.
     */
    public void setAttribute_gv(Context context, List<WelfareMallBean.DataBean.FloorBean.Data6Bean.ListBeanXX> listBeans1) {
        attribute_gv.setVisibility(VISIBLE);
        welfareMallSixAdapter = new WelfareMallSixAdapter(context, listBeans1);
        attribute_gv.setAdapter(welfareMallSixAdapter);
    }

    /**
     * Feeds the Data10 list into the three-column attribute_rv_gv10 grid through a new
     * WelfareRvTenAdapter.
     */
    public void setAttribute_rv_gv (Context context,List<WelfareMallBean.DataBean.FloorBean.Data10Bean.ListBean> listBeans3){
        attribute_rv_gv10.setVisibility(VISIBLE);
        Logger.e("response-22-deviceid--->>:"+"11111");
        welfareRvTenAdapter = new WelfareRvTenAdapter(context, listBeans3);
        attribute_rv_gv10.setAdapter(welfareRvTenAdapter);
    }

    /**
     * Feeds the Data11 list into the three-column attribute_parent_gv11 grid through a new
     * WelfareEleRvAdapter.
     */
    public void setAttribute_parent_gv (Context context,List<WelfareMallBean.DataBean.FloorBean.Data11Bean.ListBeanX> listBeans4){
        attribute_parent_gv11.setVisibility(VISIBLE);
        welfareEleRvAdapter = new WelfareEleRvAdapter(context, listBeans4);
        attribute_parent_gv11.setAdapter(welfareEleRvAdapter);
    }

    /**
     * This setter also shows the dapai_llyt container, so calling it is what makes that container
     * visible.
     */
    public void setPic_iv(Context context, String path1) {
        dapai_llyt.setVisibility(VISIBLE);
        pic_iv1.setVisibility(VISIBLE);
        Glide.with(context).load(path1).into(pic_iv1);
    }

    /**
     * Each image setter reveals its own view and lets Glide load the path into it asynchronously.
     */
    public void setPic_iv_t8(Context context, String path) {
        pic_iv_t8.setVisibility(VISIBLE);
        Glide.with(context).load(path).into(pic_iv_t8);
    }
    public void setPic_iv_t1(Context context, String path) {
        pic_iv_t1.setVisibility(VISIBLE);
        Glide.with(context).load(path).into(pic_iv_t1);
    }

    @Override
    public void onClick(View v) {
        // Only pic_iv1 is given this listener in init, and its case takes no action.
        switch (v.getId()) {
            case R.id.pic_iv1:
            break;
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCASTING_WELFARE_MALL_SHOPPING_ID");

        receiver = new InnerBroadcastReceiver();
    }

    InnerBroadcastReceiver receiver;
    class InnerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Putting the constant first lets an intent with a null action fall through without an
            // exception.
            if ("BROADCASTING_WELFARE_MALL_SHOPPING_ID".equals(intent.getAction())){
                // getStringExtra returns null when the extra is missing, so such a broadcast
                // clears any earlier sku.
                Goods_sku = intent.getStringExtra("Goods_sku");
                Logger.d("response-Goods_sku-1>>:" + Goods_sku);
            }
        }
    }
}
