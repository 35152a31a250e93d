/*
 * Runs a two-step reset of either the payment password or the login password: the user first
 * proves identity with an SMS code, then enters a new password twice. The "payment" intent extra
 * picks the mode and, through initView, fixes the request codes: "1" (also the default when the
 * extra is absent) sends type "4" and types "2", and "0" sends type "3" and types "1". Tapping
 * forget_pwd starts a 60-second countdown and asks for a code through SendMessageInfo. address_btn
 * checks that code with ConfirmModifyPwdInfo, which swaps in the new-password panel when the
 * server accepts it. address_btns validates both entries and calls SubmissionInfo, which
 * broadcasts and closes the screen on success. Device id and user token are read once in onCreate
 * and sent with each request.
 */
package com.example.admin.leiyun.MyMall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.MyMall.bean.SendPayLoginPwdBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ToastUtils;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.GetBuilder;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import okhttp3.Call;

import qiu.niorgai.StatusBarCompat;

public class SettingPaymentPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Mode flag taken from the intent: "1" is payment password and "0" is login password; any
     * other value sets neither type nor types nor the title.
     */
    private String payment;
    private EditText user_name_et, message_et, new_pwd_et, new_pwds_et;
    private Button back_btn, address_btn, address_btns;
    private TextView forget_pwd, charge_iv;
    private String phones;
    private String deviceid;
    private String usertoken;
    private UserLoginBean userLoginBean;
    private SendPayLoginPwdBean sendPayLoginPwdBean;
    private LinearLayout llyt_setnewpwd, llyt_shenfenyanzheng;
    private TextView shenfen_tv, new_pwd_tv;
    /**
     * type goes to the code request and the code check; types goes only to the password update.
     */
    private String type, types;
    private String verifyCode;
    private String nickname;
    /**
     * Passed to setAndroidNativeLightStatusBar; true requests dark status-bar icons.
     */
    private boolean seet = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_payment_login_password);
        StatusBarCompat.translucentStatusBar(this);
        setAndroidNativeLightStatusBar(this, seet);
        payment = getIntent().getStringExtra("payment");
        // A missing extra falls back to payment-password mode.
        if (payment == null) {
            payment = "1";
        }

        // With no logged-in user these credential fields stay null and are sent as null
        // parameters.
        userLoginBean = BaseApplication.getInstance().getUserVO();
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            phones = userLoginBean.getData().getUsername();
            deviceid = userLoginBean.getData().getDevice_id();
            Logger.e("response-22-deviceid--->>:" + deviceid);
            usertoken = userLoginBean.getData().getUser_token();
        }
        // Runs after the fields above are set, because it copies phones into the user-name box and
        // branches on payment.
        initView();


    }

    private void initView() {
        user_name_et = (EditText) findViewById(R.id.user_name_et);
        user_name_et.setText(phones);
        message_et = (EditText) findViewById(R.id.message_et);
        new_pwd_et = (EditText) findViewById(R.id.new_pwd_et);
        new_pwds_et = (EditText) findViewById(R.id.new_pwds_et);
        forget_pwd = (TextView) findViewById(R.id.forget_pwd);
        forget_pwd.setOnClickListener(this);
        charge_iv = (TextView) findViewById(R.id.charge_iv);
        // Worked case: payment "0" gives the title text for login password, type "3" and types
        // "1".
        if ("1".equals(payment)) {
            charge_iv.setText("支付密码");
            type = "4";
            types = "2";
        } else if ("0".equals(payment)) {
            charge_iv.setText("登录密码");
            type = "3";
            types = "1";
        }
        shenfen_tv = (TextView) findViewById(R.id.shenfen_tv);
        new_pwd_tv = (TextView) findViewById(R.id.new_pwd_tv);
        llyt_setnewpwd = (LinearLayout) findViewById(R.id.llyt_setnewpwd);
        llyt_shenfenyanzheng = (LinearLayout) findViewById(R.id.llyt_shenfenyanzheng);
        // Both modes start with the identity step highlighted and the new-password step dimmed;
        // ConfirmModifyPwdInfo reverses this later.
        if ("1".equals(payment)) {
            shenfen_tv.setBackgroundColor(getResources().getColor(R.color.yelllowd));
            shenfen_tv.setTextColor(getResources().getColor(R.color.white));
            new_pwd_tv.setBackgroundColor(getResources().getColor(R.color.bg));
            new_pwd_tv.setTextColor(getResources().getColor(R.color.wuse));
        } else if ("0".equals(payment)) {
            shenfen_tv.setBackgroundColor(getResources().getColor(R.color.yelllowd));
            shenfen_tv.setTextColor(getResources().getColor(R.color.white));
            new_pwd_tv.setBackgroundColor(getResources().getColor(R.color.bg));
            new_pwd_tv.setTextColor(getResources().getColor(R.color.wuse));
        }
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        address_btn = (Button) findViewById(R.id.address_btn);
        address_btn.setOnClickListener(this);
        address_btns = (Button) findViewById(R.id.address_btns);
        address_btns.setOnClickListener(this);
    }

    //状态栏字体颜色
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Locks forget_pwd for the length of the countdown and shows the remaining seconds, so a new
     * code cannot be requested until it ends.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            forget_pwd.setClickable(false);//设置不可点击
            // Integer division drops the remainder, so 59500 ms remaining shows as 59 seconds.
            forget_pwd.setText("重发(" + millisUntilFinished / 1000 + "秒)");//设置倒计时时间
        }

        @Override
        public void onFinish() {
            // At the end the label changes to a resend prompt and the view becomes clickable
            // again.
            forget_pwd.setText("重新获取");

            forget_pwd.setClickable(true);//重新获得点击
        }

    }

    @Override
    public void onClick(View view) {
        String new_pwd;
        String new_pwds;
        switch (view.getId()) {
            case R.id.forget_pwd:
                // 60000 ms total with 1000 ms ticks. The timer starts before the request, so the
                // button stays locked even if sending the code fails.
                SettingPaymentPasswordActivity.MyCountDownTimer times = new SettingPaymentPasswordActivity.MyCountDownTimer(60000, 1000);
                times.start();
                SendMessageInfo();
                break;
            case R.id.address_btn:
                verifyCode = message_et.getText().toString();
                // An empty box shows a prompt toast; only non-empty input reaches the server.
                if (verifyCode == null || "".equals(verifyCode)) {
                    ToastUtils.showToast(R.string.input_mesg_strg);
                } else {
                    ConfirmModifyPwdInfo(verifyCode);
                }
                break;
            case R.id.address_btns:
                // Checks run in order: first box empty, second box empty, the two boxes differ,
                // and only then is the password submitted.
                new_pwd = new_pwd_et.getText().toString();
                new_pwds = new_pwds_et.getText().toString();
                if (new_pwd == null || "".equals(new_pwd)) {
                    ToastUtils.showToast(R.string.input_newpwd_strg);
                } else {
                    if (new_pwds == null || "".equals(new_pwds)) {
                        ToastUtils.showToast(R.string.input_newpwds_strg);
                    } else {
                        if (!new_pwd.equals(new_pwds)) {
                            ToastUtils.showToast(R.string.input_newpwdstwo_strg);
                        } else {
                            SubmissionInfo(new_pwd);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sends the new password with types as the mode code. Success means the JSON "code" field
     * reads as 200; any other code leaves the screen unchanged with no message.
     */
    private void SubmissionInfo(final String new_pwd) {
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("device_id", deviceid);
        builder.addParams("user_token", usertoken);
        builder.addParams("type", types);
        builder.addParams("new_password", new_pwd);
        builder.url("https://mapi.shop.example/Member/updPassword").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String data, int id) {
                Logger.d("response-22提交密码->>:" + data);
                try {
                    // A missing or non-numeric code makes parseInt throw, which the catch below
                    // turns into the data-error toast.
                    if (200 == (Integer.parseInt(JSONObject.parseObject(data).getString("code")))) {
                        Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                        // Broadcasts the change under PersonalActivity's ACTION_UPDATA action
                        // before finishing, so receivers registered for it can react.
                        sendBroadcast(new Intent(PersonalActivity.ACTION_UPDATA));
                        finish();
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }

    //确认短信验证码
    private void ConfirmModifyPwdInfo(final String verifyCocde) {
        // Sends the entered code with type. The screen moves to the second step only if msg equals
        // the expected success text and data is true; any other reply keeps the user on step one
        // with no message.
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("device_id", deviceid);
        builder.addParams("user_token", usertoken);
        builder.addParams("type", type);
        builder.addParams("verifyCode", verifyCocde);
        builder.url("https://mapi.shop.example/Member/verifyAppMember").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String data, int id) {
                Logger.d("response-22确认短信->>:" + data);
                try {
                    sendPayLoginPwdBean = GsonQuick.toObject(data, SendPayLoginPwdBean.class);
                    if (!"".equals(data)) {
                        if ("请求成功".equals(sendPayLoginPwdBean.getMsg())) {
                            if (true == sendPayLoginPwdBean.isData()) {
                                // Moves to step two: the new-password panel replaces the identity
                                // panel, the highlight moves from shenfen_tv to new_pwd_tv, and
                                // address_btns replaces address_btn.
                                llyt_setnewpwd.setVisibility(View.VISIBLE);
                                llyt_shenfenyanzheng.setVisibility(View.GONE);
                                shenfen_tv.setBackgroundColor(getResources().getColor(R.color.bg));
                                shenfen_tv.setTextColor(getResources().getColor(R.color.wuse));
                                new_pwd_tv.setBackgroundColor(getResources().getColor(R.color.yelllowd));
                                new_pwd_tv.setTextColor(getResources().getColor(R.color.white));
                                address_btn.setVisibility(View.GONE);
                                address_btns.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }

    /**
     * Requests an SMS code for phones using type. The reply is parsed, but nothing happens on
     * success; only a parse failure shows the data-error toast.
     */
    private void SendMessageInfo() {
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("device_id", deviceid);
        builder.addParams("user_token", usertoken);
        builder.addParams("type", type);
        builder.addParams("phone", phones);
        builder.url("https://mapi.shop.example/Member/getVerifyCode").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String data, int id) {
                Logger.d("response-22发送短信->>:" + data);
                try {
                    sendPayLoginPwdBean = GsonQuick.toObject(data, SendPayLoginPwdBean.class);
                    if (!"".equals(data)) {
                        if ("请求成功".equals(sendPayLoginPwdBean.getMsg())) {
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(R.string.data_exception_string);
                }
            }
        });
    }

}
