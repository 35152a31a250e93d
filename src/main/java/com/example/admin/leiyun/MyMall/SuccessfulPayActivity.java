/*
 * Shows a payment-success screen with the amount from the "amount" intent extra, shown after a
 * yuan sign. The back icon and the checking_balance button both simply finish the activity.
 */
package com.example.admin.leiyun.MyMall;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.R;

import qiu.niorgai.StatusBarCompat;

public class SuccessfulPayActivity extends BaseActivity {


    private Button checking_balance;
    private TextView suc_price_tv;
    private String amount;
    private TextView voucherCenter;
    private TextView titleView;
    private ImageView tv_left;
    private boolean seet = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.successful_payment_acty);
        StatusBarCompat.translucentStatusBar(this);
        setAndroidNativeLightStatusBar(this, seet);
        // If the extra is absent, amount is null and string concatenation shows it as "￥ null".
        amount = getIntent().getStringExtra("amount");
        titleView = (TextView) findViewById(R.id.head_title);
        titleView.setText("支付成功");
        initView();
    }

    private void initView() {
        suc_price_tv = (TextView) findViewById(R.id.suc_price_tv);
        suc_price_tv.setText("￥ " + amount);
        tv_left = (ImageView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        checking_balance = (Button) findViewById(R.id.checking_balance);
        // This button does not open another screen; it only closes this one, like the back icon.
        checking_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Same flag choice as the other screens: true gives a full-screen layout with dark status-bar
     * icons.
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
