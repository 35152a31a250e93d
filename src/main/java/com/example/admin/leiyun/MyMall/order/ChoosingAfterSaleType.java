/*
 * Lets the user pick an after-sale kind for one order item and how many units it covers. onCreate
 * reads the item's name, image URL, price, count and its position in the order from the extras
 * that OrderDetailsAdapter sends. initView shows these and seeds the amount picker. The picker
 * keeps num current, and each of the three service rows starts DetailsServiceListActivity with
 * num, a refund_type of all, repair or barter, and the position, then closes this screen. The
 * online service row opens the customer service center instead.
 */
package com.example.admin.leiyun.MyMall.order;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Details.AmountView;
import com.example.admin.leiyun.MyMall.CustomerServiceCenterActivity;
import com.example.admin.leiyun.R;

import qiu.niorgai.StatusBarCompat;

/**
 * 选择申请售后的类型
 */
public class ChoosingAfterSaleType extends BaseActivity {

    private boolean seet= true;
    private Button back_btn;
    private RelativeLayout personal_info_btn_llyt;
    private RelativeLayout personal_info_btn_llyt_a;
    private RelativeLayout personal_info_btn_llyt_b;
    private RelativeLayout snline_service_llyt;
    /**
     * Count sent on as goods_num: it starts at 1, is replaced by the goods_num extra when one is
     * present, and then follows every picker change.
     */
    private int num=1;
    //数量
    private AmountView mAmountView;
    //商品名称
    private TextView goods_name_tv;
    //商品金额
    private TextView goods_price_tv;
    //商品图片
    private ImageView goods_pic_iv;
    private String goodsname;
    private String goodspic;
    private String goodsprice;
    private String goodsnum;
    //所点商品在订单中的位置
    private int goodsindex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosing_after_sale_type_acty);
        StatusBarCompat.translucentStatusBar(this);
        setAndroidNativeLightStatusBar(this, seet);
        Intent intent = getIntent();
        goodsname = intent.getStringExtra("goods_name_tv");
        goodspic = intent.getStringExtra("goods_pic_iv");
        goodsprice = intent.getStringExtra("goods_price_tv");
        // Holds the item's refundable count as text, since OrderDetailsAdapter puts is_refund
        // under this key rather than the bought quantity.
        goodsnum= intent.getStringExtra("goods_num");
        goodsindex = intent.getIntExtra("goods_index", 0);
        initView();
    }
    /**
     * 默认显示签名栏为暗色
     * @param activity
     * @param dark   暗色文字为true，亮色文字为false
     */
    @TargetApi(23)
    private  static void setAndroidNativeLightStatusBar(final Activity activity, final boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {

            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

    }
    private void initView() {
        back_btn = (Button ) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        //商品名称
        goods_name_tv = (TextView ) findViewById(R.id.goods_name_tv);
        //商品金额
        goods_price_tv = (TextView ) findViewById(R.id.goods_price_tv);
        //商品图片
        goods_pic_iv = (ImageView ) findViewById(R.id.goods_pic_iv);
        // The name is set only when given, so a missing extra keeps whatever text the layout
        // holds.
        if (goodsname!=null){
            goods_name_tv.setText(goodsname);
        }
        // Price arrives as text and is shown after the yuan sign, e.g. "99.0" is displayed as
        // ￥99.0.
        goods_price_tv.setText("￥"+goodsprice);
        // Glide loads the image URL into the view asynchronously, after this method returns.
        Glide.with(context).load(goodspic).into(goods_pic_iv);
        //数量加减器
        mAmountView = (AmountView ) findViewById(R.id.amount_view);
        if (!"".equals(goodsnum)&&goodsnum!=null) {
            // An empty or missing count keeps num at 1; a non-numeric one makes parseInt throw
            // NumberFormatException.
            num=Integer.parseInt(goodsnum);
        }

        // The parsed count is handed to the picker as its storage value, e.g. a goods_num extra of
        // "3" passes 3.
        mAmountView.setGoods_storage(num);
        mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                // Keeps num in step with the picker, so whichever row is tapped later sends the
                // amount currently chosen.
                num=amount;

            }
        });

        //personal_info_btn_llyt
        personal_info_btn_llyt = (RelativeLayout ) findViewById(R.id.personal_info_btn_llyt);
        personal_info_btn_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailsServiceListActivity.class);
                // num is sent back as a String, matching the form in which goods_num was received
                // here.
                intent.putExtra("goods_num", num+"");
                intent.putExtra("refund_type","all");
                intent.putExtra("goods_index", goodsindex);

                startActivity(intent);
                // Finishing here means that pressing back on the next screen skips this type
                // choice.
                finish();

            }
        });
        //personal_info_btn_llyt_a
        personal_info_btn_llyt_a = (RelativeLayout ) findViewById(R.id.personal_info_btn_llyt_a);
        personal_info_btn_llyt_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailsServiceListActivity.class);
                intent.putExtra("goods_num",num+"");
                // Same extras as the row above, with refund_type set to repair.
                intent.putExtra("refund_type","repair");
                intent.putExtra("goods_index", goodsindex);
                startActivity(intent);
                finish();
            }
        });
        //personal_info_btn_llyt_b
        personal_info_btn_llyt_b = (RelativeLayout)findViewById(R.id.personal_info_btn_llyt_b);
        personal_info_btn_llyt_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailsServiceListActivity.class);
                intent.putExtra("goods_num", num+"");
                // Same extras again, with refund_type set to barter.
                intent.putExtra("refund_type","barter");
                intent.putExtra("goods_index", goodsindex);
                startActivity(intent);
                finish();
            }
        });

        //在线客服
        snline_service_llyt = (RelativeLayout ) findViewById(R.id.snline_service_llyt);
        snline_service_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,CustomerServiceCenterActivity.class);
                startActivity(intent);
                // This row also closes the screen after opening the service center.
                finish();
            }
        });
    }
}
