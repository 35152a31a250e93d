/*
 * Shows the shipment tracking for one ordered item. onCreate takes the courier name, tracking
 * code, sku, outer, image and goods name from the launching Intent. It also takes the device id
 * and token from the logged-in user held by BaseApplication, and the avatar URL from the stored
 * personal info. initView then binds the header views and calls OrderDetailInfo, which sends those
 * values as GET parameters. On a reply whose msg equals the success text, it shows the order state
 * and hands the track entries to the single RecyclerView. The Intent and user fields must be set
 * before initView, because both the header and the request read them.
 */
package com.example.admin.leiyun.MyMall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.Bean.UserPersonalInfoBean;
import com.example.admin.leiyun.HomePage.utils.MySelfRecycleView;
import com.example.admin.leiyun.MyMall.adapter.LogisticsAdapter;
import com.example.admin.leiyun.MyMall.adapter.LogisticsAdapters;
import com.example.admin.leiyun.MyMall.bean.ViewLogiticsBean;
import com.example.admin.leiyun.MyMall.order.OrderDetailsBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.CopyButtonLibrary;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.example.admin.leiyun.utils.ToastUtils;
import com.example.admin.leiyun.views.CircleImageView;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.GetBuilder;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import qiu.niorgai.StatusBarCompat;

/**
 * 查看物流
 */
public class ViewLogisticsActivity extends BaseActivity {
	private LogisticsAdapter logisticsAdapter;//自定义适配器
	private LogisticsAdapters logisticsAdapters;//自定义适配器
	private MySelfRecycleView logistics_rv;//展示列表
	/**
	 * Track entries from the reply's OrderTrack list; they are copied into AllShoppingList, which
	 * backs LogisticsAdapters.
	 */
	private List<ViewLogiticsBean.DataBeanX.OrderTrackBean> shoppingList;//第一个列表
	/**
	 * Track entries from the reply's OrderTrack_two list; they are copied into allList, which
	 * backs LogisticsAdapter.
	 */
	private List<ViewLogiticsBean.DataBeanX.OrderTrackTwoBean> list;//第二个列表
	private ArrayList<ViewLogiticsBean.DataBeanX.OrderTrackTwoBean> allList;//所有数据
	private ArrayList<ViewLogiticsBean.DataBeanX.OrderTrackBean> AllShoppingList;//第一个所有数据
	private ViewLogiticsBean viewLogiticsBean;//查看物流
	private UserPersonalInfoBean userPersonalInfoBean;//用户个人中心基本信息地址
	private ImageView pic_iv;//图片
	private TextView shopping_tv;//商品名称
	private TextView express_delivery_tv;//快递公司
	private TextView express_number_tv;//快递单号
	private TextView order_status_tv;//订单状态
	private  OrderDetailsBean orderDetailsBean;//订单详情
	private Button copyButton;//复制按钮
	private Button search_btn;//搜索
	private ImageView tv_left;

	private String sku;//商品属性
	private String outer;
	private String shipping_time;//寄送时间
	private String order_sn;//订单编号
	private String shipping_code;//物流编号
	private String goods_name;//商品名称
	private String goods_image;//图片
	private CircleImageView iv_user_icon;//用户头像
	private String txdz;//头像地址
	private String e_name;//快递公司
	private String e_url;//快递地址
	/**
	 * Passed to setAndroidNativeLightStatusBar; true picks the branch that adds the
	 * light-status-bar flag, so the status bar icons are drawn dark.
	 */
	private boolean seet = true;//状态栏字体是否为深色
	private String name;//快递公司
	private String code;//物流单号
	private String AcceptTime;//时间
	private String AcceptStation;//地址
	private String state;//状态
	private String device_id;//设备id
	private String user_token;//用户唯一标识
	private Button back_btn;//返回
	private UserLoginBean userLoginBean;//登陆基本信息地址

	@Override
	protected void onCreate( @Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_logistics_acty);
		//透明状体栏
		StatusBarCompat.translucentStatusBar(this);
		//更改状态栏字体为黑色
		setAndroidNativeLightStatusBar(this, seet);

		// getStringExtra gives null for any extra the caller left out, and such nulls flow on into
		// the header and the request parameters.
		Intent intent=getIntent();
		 name= intent.getStringExtra("name");
		 code= intent.getStringExtra("code");
		 sku= intent.getStringExtra("sku");
		 outer= intent.getStringExtra("outer");
		 goods_image= intent.getStringExtra("image");
		 goods_name= intent.getStringExtra("goods_name");

		//用户基本信息
		userLoginBean = BaseApplication.getInstance().getUserVO();
		// When no user is logged in, device_id and user_token stay null and are sent that way by
		// OrderDetailInfo.
		if(!"".equals(userLoginBean)&&userLoginBean!=null){
			device_id = userLoginBean.getData().getDevice_id();
			user_token = userLoginBean.getData().getUser_token();
		}
		//获取个人基本信息
		userPersonalInfoBean = BaseApplication.getInstance().getUserPersonalInfoBean();
		// The avatar URL is read here so initView can load it into the round user icon.
		txdz = userPersonalInfoBean.getData().getMember_avatar();

		// Runs last because it reads every field set above and starts the network request.
		initView();
	}
	/**
	 * 设置状态栏字体颜色，dark为true时为深色字体
	 */
	private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
		// setSystemUiVisibility replaces the whole flag set. Both branches keep LAYOUT_FULLSCREEN
		// so content draws under the translucent status bar, and only the dark branch adds
		// LIGHT_STATUS_BAR.
		View decor = activity.getWindow().getDecorView();
		if (dark) {
			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} else {
			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		logistics_rv = findViewById(R.id.logistics_rv);
		// Nested scrolling is turned off so this list does not take part in nested scrolling with
		// a scrolling parent.
		logistics_rv.setNestedScrollingEnabled(false);
		LinearLayoutManager manage = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		logistics_rv.setLayoutManager(manage);
		//设置LayoutManager为GridLayoutManager
		logistics_rv.setLayoutManager(new GridLayoutManager(this, 1));
		// Created here, before the request starts, so onResponse can append to them with addAll.
		allList = new ArrayList<>();
		AllShoppingList = new ArrayList<>();
		pic_iv = findViewById(R.id.pic_iv);
		shopping_tv = findViewById(R.id.shopping_tv);
		express_delivery_tv = findViewById(R.id.express_delivery_tv);
		express_number_tv = findViewById(R.id.express_number_tv);
		order_status_tv = findViewById(R.id.order_status_tv);
		iv_user_icon = (CircleImageView) findViewById(R.id.iv_user_icon);
		if(txdz!=null){
			Glide.with(context).load(txdz).into(iv_user_icon);
		}
		// The header is filled only when the Intent carried a goods name; otherwise these views
		// keep their layout defaults. The empty-string concatenation turns a null code into the
		// text "null".
		if(!"".equals(goods_name)&&goods_name!=null){
			Glide.with(context).load(goods_image).into(pic_iv);
			shopping_tv.setText(goods_name);
			express_delivery_tv.setText(name);
			express_number_tv.setText(""+code);
		}
		//退出
		back_btn = findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//复制按钮
		copyButton = findViewById(R.id.bbb);
		copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//复制快递单号
				CopyButtonLibrary copyButtonLibrary = new CopyButtonLibrary(getApplicationContext(), express_number_tv);
				copyButtonLibrary.init();
			}
		});
		search_btn=findViewById(R.id.search_btn);
		search_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ViewLogisticsActivity.this,MessageCenterActivity.class);
				startActivity(intent);
			}
		});
		// Called after all views are bound, because the callback writes to order_status_tv and
		// logistics_rv.
		OrderDetailInfo();
	}
	/**
	 * 查看物流
	 */
	private void OrderDetailInfo() {
		// A GET request with six query parameters. The reply is handled on the callback object
		// below.
		GetBuilder builder = OkHttpUtils.get();
		builder.addParams("device_id", device_id);
		builder.addParams("user_token", user_token);
		builder.addParams("code", code);
		builder.addParams("name", name);
		builder.addParams("sku", sku);
		builder.addParams("outer", outer);
		// The wait dialog is dismissed in both onError and onResponse, so it closes whether or not
		// the call succeeds.
		ProgressDialogManager.getInstance().showWait(this, "正在加载...");
		builder.url("https://mapi.shop.example/Order/getExpress")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						//查看物流失败返回的数据
						ProgressDialogManager.getInstance().dissmiss();
					}

					@Override
					public void onResponse(String response, int id) {
						ProgressDialogManager.getInstance().dissmiss();
						Logger.d("response-22--查看物流>>:" + response);
						try {
							// An empty body is dropped silently, after the dialog is already gone.
							if(!"".equals(response)) {
								//查看物流
								viewLogiticsBean = GsonQuick.toObject(response, ViewLogiticsBean.class);
								// Success is detected by comparing the msg text with a fixed
								// string, not by a status code.
								if ("请求成功".equals(viewLogiticsBean.getMsg())) {
									//订单状态
									order_status_tv.setText(viewLogiticsBean.getData().getType());
									//第一个列表
									if(viewLogiticsBean.getData().getOrderTrack().size()>0) {
										shoppingList = viewLogiticsBean.getData().getOrderTrack();
										AllShoppingList.addAll(shoppingList);
										logisticsAdapters=new LogisticsAdapters(context, AllShoppingList);
										logistics_rv.setAdapter(logisticsAdapters);
									}
									if(viewLogiticsBean.getData().getOrderTrack_two().size()>0) {
										//第二个列表
										list = viewLogiticsBean.getData().getOrderTrack_two();
										allList.addAll(list);
										logisticsAdapter = new LogisticsAdapter(context, allList);
										logistics_rv.setAdapter(logisticsAdapter);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							//程序异常给出吐丝
							ToastUtils.showToast(R.string.data_exception_string);
						}
					}
				});
	}
}
