/*
 * Collects an after-sales request for one goods entry of an order and posts it to the server.
 * onCreate reads the goods count, refund type and goods index from the launching intent, and takes
 * the logged-in user and the order details from the application singleton; initView fills the
 * goods and receiver views and wires the clicks. A bottom-sheet chosen by refund_type sets
 * reason_id, and picked gallery images are compressed to a file and uploaded one by one, their
 * returned URLs gathered in img and images. The place-order click checks the inputs, then
 * ApplicationSubmissionInfo sends the request as JSON and, on code 200, opens
 * AfterSaleRefundActivity and finishes.
 */
package com.example.admin.leiyun.MyMall.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.MyMall.AfterSaleRefundActivity;
import com.example.admin.leiyun.MyMall.bean.HeardBackgroundBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.ShoppingCartEnd.Utils.UtilsLog;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.PhotoUtils;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.example.admin.leiyun.utils.RegularUtils;
import com.example.admin.leiyun.utils.ToastUtils;
import com.google.gson.Gson;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.PostFormBuilder;
import com.heigo.http.okhttp.callback.StringCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import qiu.niorgai.StatusBarCompat;

/*
 *
 * 售后记录-申请售后界面
 *
 * */

public class DetailsServiceListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that cropPhoto starts the crop activity with; it differs from IMAGE_RESULT_CODE
     * (2), so onActivityResult sends crop results and gallery picks down separate branches.
     */
    private static final int CROP_REQUEST_CODE = 3;
    private TextView goods_name_tv, num, goods_price_tv, reson_tv;
    private ImageView goods_pic_iv;
    private TextView name_tv, phone_id_et, return_address_tv;
    private RelativeLayout personal_info_btn_llyt;
    /**
     * Despite the names, company_et is read as user_name and order_no_et as user_phone when
     * place-order is clicked, and et_content gives buyer_question.
     */
    private EditText company_et, order_no_et, et_content;
    /**
     * Preview slots filled in order by uploadedCount; llyt_second is made visible when the fourth
     * slot is first filled.
     */
    private ImageView iv_pic_1, iv_pic_2, iv_pic_3, iv_pic_4, iv_pic_5;
    private LinearLayout llyt_second;
    /**
     * Holds the reason sheet opened most recently; each opener replaces it, and the confirm
     * handlers dismiss whatever this field holds at that moment.
     */
    private BottomSheetDialog dialog;
    private TextView technological_process_tv;
    private ImageView upload_pictures;
    private Button place_order, back_btn;
    private String tags;
    private OrderDetailsBean orderDetailsBean;
    private Intent intents;
    private UserLoginBean userLoginBean;
    /**
     * device_id and user_token stay null when no user is stored; both are sent with every image
     * upload and with the final submission.
     */
    private String user_token;
    private String tag = "";
    /**
     * Array copy of img sent as the image field of the submission.
     */
    private String[] images;
    private HeardBackgroundBean heardBackgroundBean;
    private String device_id;
    /**
     * goodsnum and refund_type come from intent extras and are sent unchanged; user_name,
     * user_phone and buyer_question are overwritten from the form on each place-order click.
     */
    private String goodsnum, refund_type, user_name, user_phone, buyer_question;
    private int goodsindex; //所点商品在 goods_info 中的位置
    /**
     * Zero means no reason chosen, and place-order refuses to submit while it is zero. The first
     * sheet sets 1 to 6, the second 6 or 7, the third 8 to 12, so a number only has meaning
     * together with refund_type.
     */
    private int reason_id = 0; //退款原因ID
    /**
     * Never reassigned, so setAndroidNativeLightStatusBar takes its light branch.
     */
    private boolean seet = true;
    private AfterSalesChartBean afterSalesChartBean;
    private String imageUrl; //返回图片路径
    /**
     * URLs returned by successful uploads, in the order the server answered; created in initView.
     */
    private List<String> img;
    private final int IMAGE_RESULT_CODE = 2; //选择图片

    private Uri imageUri;
    /**
     * Number of uploads the server accepted with code 200; it picks the next preview slot and caps
     * picking at five.
     */
    private int uploadedCount = 0;

    /**
     * Launch extras and the shared session and order objects are read before initView, because
     * initView uses goodsindex, goodsnum and orderDetailsBean when it fills the views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_of_service_list_acty);
        StatusBarCompat.translucentStatusBar(this);
        setAndroidNativeLightStatusBar(this, seet);
        Intent intent = getIntent();
        goodsnum = intent.getStringExtra("goods_num");

        refund_type = intent.getStringExtra("refund_type");
        // Defaults to 0 when the extra is absent; it must be a valid index into goods_info, since
        // both the display and the submitted sku read that entry.
        goodsindex = intent.getIntExtra("goods_index", 0);
        // Write access is asked for up front because compressImage and saveImage write under the
        // external storage directory. The request is asynchronous, so onCreate carries on without
        // waiting for the user's answer.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);//自定义的code
        }
        userLoginBean = BaseApplication.getInstance().getUserVO();
        // The empty-string comparison is false for a bean, so only the null check decides; without
        // a stored user, device_id and user_token stay null.
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            device_id = userLoginBean.getData().getDevice_id();
            user_token = userLoginBean.getData().getUser_token();
        }
        // The order details are shared through the application object and may be null here;
        // initView and the place-order click both test for that.
        orderDetailsBean = BaseApplication.getInstance().getOrderDetailsBean();
        initView();
    }

    /**
     * img is created here, before any upload callback can add to it.
     */
    private void initView() {
        img = new ArrayList<>();
        upload_pictures = findViewById(R.id.upload_pictures);
        upload_pictures.setOnClickListener(this);
        reson_tv = findViewById(R.id.reson_tv);
        back_btn = findViewById(R.id.back_btn);
        // Leaves the screen without submitting; reason and uploads already made are dropped with
        // the activity.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without order details, the goods and receiver views are never filled and the place-order
        // check skips submission. The entry of goods_info at goodsindex is shown and later submitted.
        if (!"".equals(orderDetailsBean) && orderDetailsBean != null) {
            goods_name_tv = findViewById(R.id.goods_name_tv);
            goods_name_tv.setText(orderDetailsBean.getData().getGoods_info().get(goodsindex).getGoods_name());
            num = findViewById(R.id.num);
            // goodsnum is shown exactly as passed in the extra, after the "X " prefix; it is not
            // parsed or checked.
            num.setText("X " + goodsnum);
            goods_price_tv = findViewById(R.id.goods_price_tv);
            goods_price_tv.setText("￥" + orderDetailsBean.getData().getGoods_info().get(goodsindex).getGoods_price());
            goods_pic_iv = findViewById(R.id.goods_pic_iv);
            Glide.with(context).load(orderDetailsBean.getData().getGoods_info().get(goodsindex).getGoods_image()).into(goods_pic_iv);
            name_tv = (TextView) this.findViewById(R.id.name_tv);
            phone_id_et = (TextView) this.findViewById(R.id.phone_id_et);
            return_address_tv = (TextView) this.findViewById(R.id.return_address_tv);
            name_tv.setText(orderDetailsBean.getData().getReciver_info().getTrue_name());
            phone_id_et.setText(orderDetailsBean.getData().getReciver_info().getMob_phone());
            // Area text and street address are joined with no separator between them.
            return_address_tv.setText(orderDetailsBean.getData().getReciver_info().getArea_info() + orderDetailsBean.getData().getReciver_info().getAddress());
        }
        personal_info_btn_llyt = findViewById(R.id.personal_info_btn_llyt);
        // The sheet opened depends on refund_type: "all", "repair" or "barter". Any other value,
        // or null, opens nothing, so reason_id stays 0 and submission is blocked.
        personal_info_btn_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("all".equals(refund_type)) {
                    CancellationOrder();
                } else if ("repair".equals(refund_type)) {
                    repairOrder();
                } else if ("barter".equals(refund_type)) {
                    barterOrder();
                }
            }
        });
        // Handled in onClick together with upload_pictures.
        place_order = (Button) this.findViewById(R.id.place_order_btn);
        place_order.setOnClickListener(this);
        company_et = (EditText) this.findViewById(R.id.company_et);
        order_no_et = (EditText) this.findViewById(R.id.order_no_et);
        et_content = (EditText) this.findViewById(R.id.et_content);
        iv_pic_1 = (ImageView) this.findViewById(R.id.iv_pic_1);
        iv_pic_2 = (ImageView) this.findViewById(R.id.iv_pic_2);
        iv_pic_3 = (ImageView) this.findViewById(R.id.iv_pic_3);
        iv_pic_4 = (ImageView) this.findViewById(R.id.iv_pic_4);
        iv_pic_5 = (ImageView) this.findViewById(R.id.iv_pic_5);
        llyt_second = (LinearLayout) this.findViewById(R.id.llyt_second);
    }

    /**
     * setSystemUiVisibility replaces the whole flag set, so each branch states every flag it
     * needs. Both keep the layout fullscreen; the light branch adds LIGHT_STATUS_BAR for dark
     * status-bar icons, the other adds LAYOUT_STABLE.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean isLight) {
        View decor = activity.getWindow().getDecorView();
        if (isLight) {
            //如果为亮色,设置状态栏文字为黑色
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            //如果为暗色,设置状态栏文字为白色
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }


    //取消订单
    private void CancellationOrder() {
        // A new sheet is inflated on each opening. Tapping a row stores its reason number in
        // reason_id and marks that row's icon with selection_hook while resetting the other five
        // to circular_icon.
        dialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.apply_reason_window, null);
        dialog.getWindow().setWindowAnimations(R.style.animation_third);
        ImageView iv_1 = view.findViewById(R.id.iv_1);
        ImageView iv_2 = view.findViewById(R.id.iv_2);
        ImageView iv_3 = view.findViewById(R.id.iv_3);
        ImageView iv_4 = view.findViewById(R.id.iv_4);
        ImageView iv_5 = view.findViewById(R.id.iv_5);
        ImageView iv_6 = view.findViewById(R.id.iv_6);
        // Rows one to six set reason_id to 6, 3, 4, 2, 1 and 5, so row order and number order
        // differ. Example: tapping the fifth row sets 1, and confirm then shows the label for 1.
        LinearLayout one_llyt = view.findViewById(R.id.one_llyt);
        one_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason_id = 6;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_6.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
            }
        });
        LinearLayout two_llyt = view.findViewById(R.id.two_llyt);
        two_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason_id = 3;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_6.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
            }
        });
        LinearLayout three_llyt = (LinearLayout) view.findViewById(R.id.three_llyt);
        three_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason_id = 4;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_6.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
            }
        });
        LinearLayout four_llyt = (LinearLayout) view.findViewById(R.id.four_llyt);
        four_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason_id = 2;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_6.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
            }
        });
        LinearLayout five_llyt = view.findViewById(R.id.five_llyt);
        five_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason_id = 1;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
                iv_6.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
            }
        });
        LinearLayout six_llyt = (LinearLayout) view.findViewById(R.id.six_llyt);
        six_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason_id = 5;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_6.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
            }
        });
        // Confirm maps the number back to the label text shown in reson_tv; the number itself is
        // what gets submitted.
        TextView confirm_tvs = view.findViewById(R.id.confirm_tvs);
        confirm_tvs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reason_id is a field and is not reset when a sheet opens, so a choice from an
                // earlier opening still passes this check if the user confirms without tapping a
                // row.
                if (reason_id == 0) {
                    ToastUtils.showToast(R.string.data_reason_string);
                } else {
                    // The sheet closes before the label is set, and only when a reason exists; on
                    // zero it stays open behind the toast.
                    dialog.dismiss();
                    if (reason_id == 1) {
                        reson_tv.setText("缺少件");
                    } else if (reason_id == 2) {
                        reson_tv.setText("商品损坏");
                    } else if (reason_id == 3) {
                        reson_tv.setText("质量问题");
                    } else if (reason_id == 4) {
                        reson_tv.setText("商品与页面描述不符");
                    } else if (reason_id == 5) {
                        reson_tv.setText("其他原因");
                    } else if (reason_id == 6) {
                        reson_tv.setText("发错货");
                    }
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    //维修订单
    private void repairOrder() {
        // Two rows set reason_id to 6 or 7. The numbers overlap the first sheet: 6 here labels the
        // row as a quality problem, while in the first sheet 6 labels wrong goods sent.
        dialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.repair_reason_window, null);
        dialog.getWindow().setWindowAnimations(R.style.animation_third);
        ImageView iv_1 = view.findViewById(R.id.iv_1);
        ImageView iv_2 = view.findViewById(R.id.iv_2);
        LinearLayout one_llyt = view.findViewById(R.id.one_llyt);
        one_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason_id = 6;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
            }
        });
        LinearLayout two_llyt = view.findViewById(R.id.two_llyt);
        two_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason_id = 7;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
            }
        });
        // Only 6 and 7 have labels here; a number left over from another sheet passes the zero
        // check but leaves reson_tv unchanged.
        TextView confirm_tvs = view.findViewById(R.id.confirm_tvs);
        confirm_tvs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reason_id == 0) {
                    ToastUtils.showToast(R.string.data_reason_string);
                } else {
                    dialog.dismiss();
                    if (reason_id == 6) {
                        reson_tv.setText("质量问题");
                    } else if (reason_id == 7) {
                        reson_tv.setText("其他原因");
                    }
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    //换货订单
    private void barterOrder() {
        // Five rows set reason_id to 8 through 12, a range none of the other sheets use.
        dialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.barter_reason_window, null);
        dialog.getWindow().setWindowAnimations(R.style.animation_third);
        ImageView iv_1 = view.findViewById(R.id.iv_1);
        ImageView iv_2 = view.findViewById(R.id.iv_2);
        ImageView iv_3 = view.findViewById(R.id.iv_3);
        ImageView iv_4 = view.findViewById(R.id.iv_4);
        ImageView iv_5 = view.findViewById(R.id.iv_5);
        LinearLayout one_llyt = view.findViewById(R.id.one_llyt);
        one_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason_id = 8;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
            }
        });
        LinearLayout two_llyt = view.findViewById(R.id.two_llyt);
        two_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason_id = 9;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
            }
        });
        LinearLayout three_llyt = (LinearLayout) view.findViewById(R.id.three_llyt);
        three_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason_id = 10;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
            }
        });
        LinearLayout four_llyt = view.findViewById(R.id.four_llyt);
        four_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason_id = 11;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
            }
        });
        LinearLayout five_llyt = view.findViewById(R.id.five_llyt);
        five_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason_id = 12;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
            }
        });
        // Same confirm rule as the other sheets: zero shows a toast, any other number closes the
        // sheet and labels reson_tv for 8 to 12.
        TextView confirm_tvs = view.findViewById(R.id.confirm_tvs);
        confirm_tvs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reason_id == 0) {
                    ToastUtils.showToast(R.string.data_reason_string);
                } else {
                    dialog.dismiss();
                    if (reason_id == 8) {
                        reson_tv.setText("质量问题");
                    } else if (reason_id == 9) {
                        reson_tv.setText("商品与描述不符");
                    } else if (reason_id == 10) {
                        reson_tv.setText("误购（不喜欢/大小不合适）");
                    } else if (reason_id == 11) {
                        reson_tv.setText("卖家发错货");
                    } else if (reason_id == 12) {
                        reson_tv.setText("其他原因");
                    }
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Handles only the upload button and the place-order button; the back button and the reason
     * row have their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_pictures: //图片上传
                // The limit of five matches the five preview slots iv_pic_1 to iv_pic_5, since
                // uploadedCount counts successful uploads.
                if (uploadedCount < 5) {
                    // Opens the gallery picker; the chosen image comes back to onActivityResult
                    // under IMAGE_RESULT_CODE.
                    intents = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intents, IMAGE_RESULT_CODE);
                } else {
                    Toast.makeText(context, "不能上传更多了！！", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.place_order_btn:
                // Form values are read at click time and kept in fields because
                // ApplicationSubmissionInfo reads them from there.
                user_name = company_et.getText().toString();
                user_phone = order_no_et.getText().toString();
                buyer_question = et_content.getText().toString();
                // Checks run in order and the first failure shows its toast and stops. Example: a
                // non-empty phone that RegularUtils.checkMobile rejects shows the telephone_strg
                // message even when the description is empty.
                if (reason_id == 0) {
                    Toast.makeText(this, getResources().getString(R.string.input_reason_strg), Toast.LENGTH_SHORT).show();
                } else if (user_name == null || "".equals(user_name)) {
                    Toast.makeText(this, getResources().getString(R.string.input_people_strg), Toast.LENGTH_SHORT).show();
                } else if (user_phone == null || "".equals(user_phone)) {
                    Toast.makeText(this, getResources().getString(R.string.input_w_strg), Toast.LENGTH_SHORT).show();
                } else if (!RegularUtils.checkMobile(user_phone)) {
                    Toast.makeText(this, getResources().getString(R.string.telephone_strg), Toast.LENGTH_SHORT).show();
                } else if (buyer_question == null || "".equals(buyer_question)) {
                    Toast.makeText(this, getResources().getString(R.string.describe_the_reason_strg), Toast.LENGTH_SHORT).show();
                } else {
                    // Uploaded images are optional: submission proceeds with images null when no
                    // upload has succeeded.
                    if (orderDetailsBean != null) {
                        ApplicationSubmissionInfo();
                    }
                }
                break;
        }
    }

    /**
     * Two request codes are handled: gallery picks, which fill slots by uploadedCount, and crop
     * results, which fill the first slot.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE_RESULT_CODE:
                if (resultCode == RESULT_OK) {
                    Bitmap bmp = PhotoUtils.getBitmapFromUri(data.getData(), this);
                    Log.d("response-flagflag", "第" + uploadedCount + "张图");
                    // The slot is chosen from uploadedCount, the count of successful uploads, and
                    // the preview is set before the upload starts. Example: after two successes
                    // uploadedCount is 2, so the picked image goes to iv_pic_3.
                    if (uploadedCount == 0) {
                        iv_pic_1.setImageBitmap(bmp);
                    } else if (uploadedCount == 1) {
                        iv_pic_2.setImageBitmap(bmp);
                    } else if (uploadedCount == 2) {
                        iv_pic_3.setImageBitmap(bmp);
                    } else if (uploadedCount == 3) {
                        llyt_second.setVisibility(View.VISIBLE);
                        iv_pic_4.setImageBitmap(bmp);
                    } else if (uploadedCount == 4) {
                        iv_pic_5.setImageBitmap(bmp);
                    }
                    // Re-encodes the bitmap as JPEG and writes it to a file, returning its path
                    // for upload.
                    String compressImage = compressImage(bmp);

                    if (!"".equals(compressImage) && compressImage != null) {
                        File file = new File(compressImage);
                        // The wait dialog is shown before the request and dismissed in both
                        // callbacks, error or response.
                        ProgressDialogManager.getInstance().showWait(this, "上传图片...");
                        PostFormBuilder postFormBuilder = OkHttpUtils.post();
                        postFormBuilder.addParams("device_id", device_id);
                        postFormBuilder.addParams("user_token", user_token);
                        // Keeps the text after the last slash. Example:
                        // "/sdcard/qcjrHuaXia/123.jpg" gives "123.jpg".
                        String fileName = compressImage.substring(compressImage.lastIndexOf("/") + 1);
                        postFormBuilder.addFile("file", fileName, file);
                        String url = "https://api.mall.example/Member/uploadRefundImg";
                        postImage(postFormBuilder, url, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ProgressDialogManager.getInstance().dissmiss();
                                // An error is only logged; no toast is shown and uploadedCount
                                // stays unchanged.
                                Log.e("response->", e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                ProgressDialogManager.getInstance().dissmiss();
                                Log.d("response-", response);
                                try {
                                    if (!"".equals(response)) {
                                        // A parse failure or a null bean ends in the catch below
                                        // with the data_exception toast; a code other than 200
                                        // shows nothing.
                                        afterSalesChartBean = GsonQuick.toObject(response, AfterSalesChartBean.class);
                                        if (200 == afterSalesChartBean.getCode()) {
                                            imageUrl = afterSalesChartBean.getImgUrl();
                                            img.add(imageUrl);
                                            // images is rebuilt from img after every success, so it
                                            // always holds every uploaded URL in upload order. It
                                            // stays null until the first success.
                                            images = img.toArray(new String[img.size()]);

                                            show("图片上传成功");
                                            // uploadedCount advances only here, after the server answers
                                            // with code 200. A failed or rejected upload leaves it
                                            // unchanged, so the next picked image goes into the
                                            // same slot and overwrites the preview already shown
                                            // there.
                                            uploadedCount++;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showToast(R.string.data_exception_string);
                                }
                            }
                        }, file, "image");
                    }

                }
                break;
            case CROP_REQUEST_CODE:
                //对返回的data进行操作
                Bitmap bitmap = null;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //先根据Uri构造出InputStream对象来，然后调用BitmapFactory.decodeStream解析成Bitmap

                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                    } else {
                        Bundle extras = data.getExtras();
                        bitmap = extras.getParcelable("data");
                    }
                    // saveImage returns the written file's absolute path, or null when writing
                    // fails.
                    String saveImage = saveImage(bitmap);

                    File file = new File(saveImage);
                    ProgressDialogManager.getInstance().showWait(this, "上传图片...");
                    PostFormBuilder postFormBuilder = OkHttpUtils.post();
                    postFormBuilder.addParams("device_id", device_id);
                    postFormBuilder.addParams("user_token", user_token);
                    String fileName = saveImage.substring(saveImage.lastIndexOf("/") + 1);
                    postFormBuilder.addFile("file", fileName, file);
                    String url = "https://api.mall.example/Member/uploadRefundImg";
                    // Effectively final copy of bitmap so the anonymous callback can capture it.
                    Bitmap finalBitmap = bitmap;
                    postImage(postFormBuilder, url, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ProgressDialogManager.getInstance().dissmiss();
                            Log.e("response->", e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ProgressDialogManager.getInstance().dissmiss();
                            Log.d("response-", response);
                            try {
                                if (!"".equals(response)) {
                                    afterSalesChartBean = GsonQuick.toObject(response, AfterSalesChartBean.class);
                                    if (200 == afterSalesChartBean.getCode()) {
                                        imageUrl = afterSalesChartBean.getImgUrl();
                                        img.add(imageUrl);
                                        images = img.toArray(new String[img.size()]);
                                        // Crop results always show in the first slot and do not
                                        // advance uploadedCount, unlike picked images.
                                        iv_pic_1.setImageBitmap(finalBitmap);

                                        show("图片上传成功");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showToast(R.string.data_exception_string);
                            }
                        }
                    }, file, "image");

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                break;
        }

    }

    /*
     * 提交申请
     * */
    private void ApplicationSubmissionInfo() {
        // All values go in as strings except image, which is the array. Example: reason_id 3 is
        // sent as "3", and goodsnum as given in the extra.
        Map map = new HashMap();
        map.put("device_id", device_id);
        map.put("user_token", user_token);
        map.put("order_sn", orderDetailsBean.getData().getOrder_sn());
        map.put("sku", orderDetailsBean.getData().getGoods_info().get(goodsindex).getGoods_sku());
        map.put("goods_num", "" + goodsnum);
        map.put("refund_type", refund_type);
        map.put("reason_id", reason_id + "");
        map.put("buyer_question", buyer_question);
        // image carries images, the uploaded URLs as an array, which Gson writes as a JSON array
        // inside the request body.
        map.put("image", images);
        // The return method is fixed for every request type.
        map.put("return_way", "express");
        map.put("user_name", user_name);
        map.put("user_phone", user_phone);
        // The map is serialized to JSON and posted asynchronously; nothing here waits for the
        // answer.
        postRequestByObject(map, "https://api.mall.example/Member/applyRefund");
    }

    /**
     * Serializes any object with a fresh Gson and posts it as an application/json body. The call
     * is enqueued, so both callbacks run on an OkHttp worker thread rather than the main thread.
     */
    public void postRequestByObject(Object o, String url) {
        String json = new Gson().toJson(o);
        OkHttpClient mOkHttpClient = OkHttpUtils.getInstance().getOkHttpClient();

        final Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), json))
                .build();
        // 请求体含有 user_token，只记录地址
        Log.d("response-22-param->>>", url);

        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call is only logged; the screen stays open with its inputs.
                Log.e("response-error", e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so it is kept in a local string for
                // both the log and the parse.
                String string = response.body().string();
                Log.d("response-22-提交申请->>>", string);
                heardBackgroundBean = GsonQuick.toObject(string, HeardBackgroundBean.class);
                // Code 200 opens AfterSaleRefundActivity and finishes this screen so Back does not
                // return to the filled form; any other code shows the server's msg.
                if (heardBackgroundBean.getCode() == 200) {
                    Intent intent = new Intent(context, AfterSaleRefundActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.showToast(heardBackgroundBean.getMsg());
                }

            }
        });
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 and returns it as Base64 text with the DEFAULT
     * flag, which adds line breaks. A null bitmap or an IOException gives null. Closing a
     * ByteArrayOutputStream has no effect, so reading its bytes after close and closing again in
     * finally both work.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Starts the crop activity and stores in imageUri the URI that onActivityResult reads back. On
     * N and later it uses a FileProvider content URI with read and write grants and tells the crop
     * app to write there; the authority must match a provider declared as the package name plus
     * ".fileprovider". Earlier versions use a file URI and ask for the bitmap in the result
     * instead.
     */
    private void cropPhoto(File f) {
        //构建隐式Intent来启动裁剪程序
        Intent intent = new Intent("com.android.camera.action.CROP");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //设置数据uri和类型为图片类型
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", f);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("noFaceDetection", true);//去除人脸检测
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(imageUri, "image/*");
            //显示VIEW为可裁剪的
            intent.putExtra("crop", "true");
            // 裁剪的宽高的比例为1:1 可裁剪成正方形
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // 输出图片大小
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("scale", true);//黑边
            intent.putExtra("scaleUpIfNeeded", true);//黑边
            intent.putExtra("return-data", false);
            intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
            intent.putExtra("output", imageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        } else {
            imageUri = Uri.fromFile(f);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(imageUri, "image/*");
            //显示VIEW为可裁剪的
            intent.putExtra("crop", "true");
            // 裁剪的宽高的比例为1:1 可裁剪成正方形
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // 输出图片大小
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("return-data", true);
        }
        //直接启动
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * Writes the bitmap to the root of external storage under a name made from the current time in
     * milliseconds. Example: 123 gives "123.jpg". Returns the absolute path, or null when an
     * IOException occurs.
     */
    public String saveImage(Bitmap bmps) {
        File appDir = new File(Environment.getExternalStorageDirectory().getPath());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmps.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // 返回文件的绝对路径
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encodes as JPEG at quality 100, then re-encodes with options lowered by 100 each round while
     * the size is over the limit, and decodes the last bytes back to a Bitmap. The integer
     * division makes the limit 103,424 bytes: 103,423 bytes gives 100 and passes, 103,424 gives
     * 101.
     */
    private Bitmap compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset(); // 重置baos即清空baos
            options -= 100;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(bais, null, null);
        return bitmap;
    }

    /**
     * 根据图片的大小，对图片进行压缩
     *
     * @param image :bitmap对象
     * @return 返回同一图片，不同大小的临时路径
     */
    public String compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 50;
        while (baos.size() > 1500 * 1024) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
            Log.d("response-", "777777");
        }
        UtilsLog.e(options + " " + baos.size());
        String path = Environment.getExternalStorageDirectory() + "/qcjrHuaXia/";
        File f = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            String name = String.valueOf(System.currentTimeMillis());
            f = new File(path, name + ".jpg");
            FileOutputStream fos = new FileOutputStream(f);
            baos.writeTo(fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // f is assigned before the stream opens, so after a write failure the path is still
        // returned, naming a file that may be missing or empty.
        UtilsLog.e(" options123-->" + f.length());
        return f.getAbsolutePath();
    }

}
