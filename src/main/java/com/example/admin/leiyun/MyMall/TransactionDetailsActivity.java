/*
 * Displays eight strings passed as intent extras named "one" through "eight", each in the TextView
 * with the matching name, under a fixed title for transaction details. onCreate reads every extra
 * before initView runs, because initView writes the stored values into the views. The back icon
 * finishes the activity.
 */
package com.example.admin.leiyun.MyMall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.R;

import qiu.niorgai.StatusBarCompat;

public class TransactionDetailsActivity extends BaseActivity {

    /**
     * Each field holds the extra with the same name; a missing extra leaves it null, and that null
     * is handed to the matching view.
     */
    private String one, two, three, four, five, six, seven, eight;
    private TextView one_tv, two_tv, three_tv, four_tv, five_tv, six_tv, seven_tv, eight_tv;
    private TextView titleView;
    private ImageView tv_left;
    private boolean seet = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_detail_acty);
        StatusBarCompat.translucentStatusBar(this);
        setAndroidNativeLightStatusBar(this, seet);
        // The extras must be read here, before initView, or the views would receive null values.
        Intent intent = getIntent();
        one = intent.getStringExtra("one");
        two = intent.getStringExtra("two");
        three = intent.getStringExtra("three");
        four = intent.getStringExtra("four");
        five = intent.getStringExtra("five");
        six = intent.getStringExtra("six");
        seven = intent.getStringExtra("seven");
        eight = intent.getStringExtra("eight");
        initView();
    }

    /**
     * Pairs are fixed by name: one goes to one_tv, two to two_tv, and so on through eight to
     * eight_tv. The caller must pack the extras in the order this layout expects.
     */
    private void initView() {
        one_tv = (TextView) findViewById(R.id.one_tv);
        one_tv.setText(one);
        two_tv = (TextView) findViewById(R.id.two_tv);
        two_tv.setText(two);
        three_tv = (TextView) findViewById(R.id.three_tv);
        three_tv.setText(three);
        four_tv = (TextView) findViewById(R.id.four_tv);
        four_tv.setText(four);
        five_tv = (TextView) findViewById(R.id.five_tv);
        five_tv.setText(five);
        six_tv = (TextView) findViewById(R.id.six_tv);
        six_tv.setText(six);
        seven_tv = (TextView) findViewById(R.id.seven_tv);
        seven_tv.setText(seven);
        eight_tv = (TextView) findViewById(R.id.eight_tv);
        eight_tv.setText(eight);
        titleView = (TextView) findViewById(R.id.head_title);
        titleView.setText("交易详情");
        tv_left = (ImageView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * true gives a layout that extends under the status bar with dark status-bar icons; false
     * keeps the default light icons with stable insets.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
