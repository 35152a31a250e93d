/*
 * A menu screen that routes each of four rows to another activity. System and order messages both
 * open MessageListActivity, told apart by the "flag" extra ("system" or "order"). Promotions open
 * MessageListActiveActivity with flag "activity". Online service opens
 * CustomerServiceCenterActivity with no extra. The back button has its own listener that closes
 * the screen, so the shared onClick handles only the four rows.
 */
package com.example.admin.leiyun.MyMall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.R;

import qiu.niorgai.StatusBarCompat;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {
    private Button back_btn;
    private RelativeLayout msg_ry_id, trance_ry_id, active_ry_id, zaixian_kefu;
    private String deviceid, usertoken;
    private UserLoginBean userLoginBean;
    
    private boolean seet = true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made translucent after the layout is set, and the light-bar flags are
        // then applied to the same decor view.
        setContentView(R.layout.message_center_acty);
        StatusBarCompat.translucentStatusBar(this);
        setAndroidNativeLightStatusBar(this, seet);
        initView();
    }

    // 初始化控件
    private void initView() {
        msg_ry_id = (RelativeLayout) findViewById(R.id.msg_ry_id); // 系统消息
        trance_ry_id = (RelativeLayout) findViewById(R.id.trance_ry_id);  // 交易消息
        active_ry_id = (RelativeLayout) findViewById(R.id.active_ry_id);  // 促销活动
        zaixian_kefu = (RelativeLayout) findViewById(R.id.zaixian_kefu);   // 在线客服
        msg_ry_id.setOnClickListener(this);
        trance_ry_id.setOnClickListener(this);
        active_ry_id.setOnClickListener(this);
        zaixian_kefu.setOnClickListener(this);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * With dark true, the content is laid out under the status bar and dark status icons are
     * requested; with false, the full-screen layout is kept with stable insets instead.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    // 点击事件监听
    @Override
    public void onClick(View v) {
        // Only the four rows registered in initView reach this switch, and each case starts its
        // target through the base class's context.
        Intent intent;
        switch (v.getId()) {
            case R.id.msg_ry_id:   // 系统消息
                intent = new Intent (this,MessageListActivity.class);
                intent.putExtra("flag", "system");
                context.startActivity(intent);
                break;
            case R.id.trance_ry_id:  // 交易消息
                intent = new Intent (this,MessageListActivity.class);
                intent.putExtra("flag", "order");
                context.startActivity(intent);
                break;
            case R.id.active_ry_id:  // 促销活动
                intent = new Intent (this,MessageListActiveActivity.class);
                intent.putExtra("flag", "activity");
                context.startActivity(intent);
                break;
            case R.id.zaixian_kefu:  // 在线客服
                intent = new Intent (this,CustomerServiceCenterActivity.class);
                context.startActivity(intent);
                break;
        }
    }
}
