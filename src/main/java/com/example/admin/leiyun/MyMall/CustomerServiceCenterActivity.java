/*
 * Shows the customer service layout under a translucent status bar and gives it a working back
 * button; nothing is loaded, sent or kept.
 */
package com.example.admin.leiyun.MyMall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.R;

import qiu.niorgai.StatusBarCompat;

/**
 *   客服中心: the shop's service contact
 * */
public class CustomerServiceCenterActivity extends BaseActivity {

    private Button back_btn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_service_center_acty);
        StatusBarCompat.translucentStatusBar(this);
        // The layout is set first so findViewById can find back_btn; the button's only job is to
        // close this screen.
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
