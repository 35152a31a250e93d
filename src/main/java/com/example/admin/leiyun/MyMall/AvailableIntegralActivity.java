/*
 * Shows the available-points screen by inflating its layout and making the status bar translucent.
 */
package com.example.admin.leiyun.MyMall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.R;

import qiu.niorgai.StatusBarCompat;

/**
 *
 *   可用积分
 * */
public class AvailableIntegralActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.available_integral_acty);
        // The content is drawn behind a translucent status bar, and the icon colour is left at the
        // default.
        StatusBarCompat.translucentStatusBar(this);
    }

    @Override
    public void onClick(View v) {

    }
}
