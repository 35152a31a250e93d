/*
 * An account-security screen that reads the login bean and the personal-info bean from
 * BaseApplication. It labels two rows as "change" or "set" for the payment password and the login
 * password, based on the is_paypwd and is_pwd flags. Tapping the payment row or its button opens
 * SettingPaymentPasswordActivity with extra payment "1". The login row or its button sends "0". In
 * both cases this screen then finishes. onCreate must read the flags before initView, because
 * initView picks the labels from them.
 */
package com.example.admin.leiyun.MyMall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.Bean.UserPersonalInfoBean;
import com.example.admin.leiyun.R;

import qiu.niorgai.StatusBarCompat;

/**
 * describe: 账户安全
 */

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {
    private Button back_btn;
    private Button personal_info_btn;
    private Button personal_login_btn;
    private int is_pwd;
    private int is_paypwd;
    private UserPersonalInfoBean userPersonalInfoBean;
    private TextView set_1;
    private TextView set_2;
    /**
     * Passing true to setAndroidNativeLightStatusBar selects the light status bar flag, so the
     * system draws dark status icons.
     */
    private boolean seet= true;
    private RelativeLayout personal_info_btn_llyt;
    private RelativeLayout personal_login_btn_llyt;
    private String deviceid;
    private String usertoken;
    private UserLoginBean userLoginBean;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_security_acty);
        StatusBarCompat.translucentStatusBar(this);
        setAndroidNativeLightStatusBar(this,seet);
        //实例化UserLoginBean
        userLoginBean = BaseApplication.getInstance().getUserVO();
        // When there is no login bean, deviceid and usertoken stay null.
        if (!"".equals(userLoginBean)&&userLoginBean!=null){
            deviceid = userLoginBean.getData().getDevice_id();
            usertoken = userLoginBean.getData().getUser_token();
        }
        //实例化UserPersonalInfoBean
        userPersonalInfoBean = BaseApplication.getInstance().getUserPersonalInfoBean();
        // When there is no personal-info bean, both flags keep their default of 0, so both rows
        // ask the user to set a password.
        if (!"".equals(userPersonalInfoBean)&&userPersonalInfoBean!=null) {
            is_pwd = userPersonalInfoBean.getData().getIs_pwd();
            is_paypwd = userPersonalInfoBean.getData().getIs_paypwd();
        }
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This runs after the flags are read, since initView bases both labels on them.
        initView();
    }

    private void initView() {
        set_1 = (TextView) findViewById(R.id.set_1);
        set_2 = (TextView) findViewById(R.id.set_2);
        // Only the value 1 counts as already set and gets the change text. Any other value, 0
        // included, gets the set-password prompt.
        if (is_paypwd==1){
            set_1.setText("修改支付密码");
        }else {
            set_1.setText("请设置支付密码");
        }
        if (is_pwd==1){
            set_2.setText("修改登录密码");
        }else {
            set_2.setText("请设置登录密码");
        }
        personal_info_btn = (Button) findViewById(R.id.personal_info_btn);
        personal_info_btn.setOnClickListener(this);
        personal_login_btn = (Button) findViewById(R.id.personal_login_btn);
        personal_login_btn.setOnClickListener(this);
        personal_info_btn_llyt = (RelativeLayout) findViewById(R.id.personal_info_btn_llyt);
        personal_info_btn_llyt.setOnClickListener(this);
        personal_login_btn_llyt = (RelativeLayout) findViewById(R.id.personal_login_btn_llyt);
        personal_login_btn_llyt.setOnClickListener(this);
    }

    /**
     * Both branches keep SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN so content extends under the translucent
     * status bar. dark adds the light status bar flag, and otherwise the layout-stable flag is
     * used.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button and its surrounding row share one branch, so a tap on either opens the
            // same screen.
            case R.id.personal_info_btn:
            case R.id.personal_info_btn_llyt:
                Intent intent = new Intent(this,SettingPaymentPasswordActivity.class);
                intent.putExtra("payment","1");
                startActivity(intent);
                // finish closes this screen so it does not stay beneath the password screen.
                finish();
                break;
            case R.id.personal_login_btn:
            case R.id.personal_login_btn_llyt:
                Intent intent1 = new Intent(this,SettingPaymentPasswordActivity.class);
                // "0" tells the same activity to handle the login password instead of the payment
                // password.
                intent1.putExtra("payment","0");
                startActivity(intent1);
                finish();
                break;
            default:
                break;
        }
    }

}
