/*
 * Top-up screen. The user types an amount and picks WeChat Pay or Alipay. The pay button checks
 * that the amount is present, numeric and at least 10, and that a method is chosen. It then asks
 * appCreatPdr to create a recharge order with the chosen payment_code. For WeChat, the reply's
 * prepay fields go into a PayReq built on a worker thread and posted to the handler as message 3,
 * which sends it through the WeChat API on the main thread. For Alipay, the reply's sdk string
 * goes to PayTask.pay on a worker thread, and its result comes back as message 4, which is mapped
 * to toasts. mWxPaySucessFlag, a field this class uses but does not declare, is cleared in
 * onCreate, set on an Alipay 9000 result, and checked in onResume, which then opens
 * SuccessfulPayActivity with the amount.
 */
package com.example.admin.leiyun.MyMall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.MyMall.bean.RechargeBalanceBean;
import com.example.admin.leiyun.MyMall.bean.RechargeWxBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.PayResult;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.example.admin.leiyun.utils.ToastUtils;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.GetBuilder;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Call;

import qiu.niorgai.StatusBarCompat;

/**
 * 充值中心界面
 */
public class VoucherCenterActivity extends BaseActivity implements View.OnClickListener{

	private Button back_btn;//返回按钮
	private boolean seet = true;
	private UserLoginBean userLoginBean;//用户基本信息地址
	private String deviceid;//设备id
	private LinearLayout weixin_llyt,zhifubao_llyt;
	private EditText price_et;
	private Button pay_btn;
	/**
	 * Text taken from price_et at the moment of the pay click. It is sent as the amount parameter
	 * and later passed to the success screen.
	 */
	private String amount;
	private TextView delete_price;
	private int yue=1;
	/**
	 * Payment choice flags. Both are 0 until the user picks a method; after that, the selection
	 * cases always leave exactly one of them at 1.
	 */
	private int weixin=0;
	private int zhifubao=0;
	private ImageView selection_hook_wechat,selection_hook_alipay,selection_hook;
	private String money;//充值金额
	/**
	 * Either "wxpay" or "alipay", set by the selection cases and sent as payment_code.
	 */
	private String type;//支付方式
	private String data_sign;
	/**
	 * Filled from the WeChat order reply. Of these, only prepayid, noncestr and sign reach the
	 * PayReq, alongside timestamp.
	 */
	private String appid, noncestr, partnerid, prepayid, packages, sign;
	private int timestamp;
	//---支付宝支付
	private String payInfo;
	private RechargeBalanceBean rechargeBalanceBean;//会用充值后台返回的信息
	private RechargeWxBean rechargeWxBean;//会用充值后台返回的信息
	private String usertoken;
	private String nickname;
	private boolean success;
	/**
	 * Built with no Looper argument during activity construction, so it is bound to the main
	 * thread. Messages 3 and 4 come from worker threads and are handled here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				//微信支付
				PayReq request = (PayReq)msg.obj;
				// The WeChat API object is created and registered again on every message 3, and is
				// kept in BaseApplication's mWxApi.
				BaseApplication.getInstance().mWxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
				BaseApplication.getInstance().mWxApi.registerApp("YOUR_WECHAT_APP_ID");
				BaseApplication.getInstance().mWxApi.sendReq(request);
				break;
				case 4:
					//支付宝返回的东西
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						ToastUtils.showToast(R.string.pay_success);
						// onResume reads this flag and moves on to the success screen.
						mWxPaySucessFlag = true;
					} else {
						// 判断resultStatus 为非9000则代表可能支付失败
						// 代表支付结果处理中（支付宝会在异步通知里明确此次交易是否最终支付成功）
						if (TextUtils.equals(resultStatus, "8000")) {
							//支付宝支付处理中，暂时不去处理
							ToastUtils.showToast(R.string.ali_pay_processing);
						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							// 代表支付失败
							if (TextUtils.equals(resultStatus, "4000")) {
								//支付失败
								ToastUtils.showToast(R.string.pay_fail);
							}else if(TextUtils.equals(resultStatus, "6001")){
								//支付取消
								ToastUtils.showToast(R.string.pay_canceled);
							}else{
								//未知
								ToastUtils.showToast(R.string.network_error);
							}
						}
					}
					break;
			default:
				break;
			}
		}

	};
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucher_center_acty);
		//重置支付成功标志
		mWxPaySucessFlag = false;
		//透明状体栏
		StatusBarCompat.translucentStatusBar(this);
		//更改状态栏字体为黑色
		setAndroidNativeLightStatusBar(this, seet);
		//用户基本信息
		userLoginBean = BaseApplication.getInstance().getUserVO();
		// If no user is logged in, deviceid and usertoken stay null and are sent as they are in
		// both order requests.
		if(!"".equals(userLoginBean)&&userLoginBean!=null){
			deviceid = userLoginBean.getData().getDevice_id();
			Logger.e("response-22-deviceid--->>:" + deviceid);
			usertoken = userLoginBean.getData().getUser_token();
		}
		pay_btn = findViewById(R.id.pay_btn);
		// The pay button, both payment rows and both hook icons share this activity's onClick
		// switch.
		pay_btn.setOnClickListener(this);
		initView();
	}
	/**
	 * 初始化控件选择的布局
	 */
	private void initView(){
		weixin_llyt = findViewById(R.id.weixin_llyt);//微信
		weixin_llyt.setOnClickListener(this);
		zhifubao_llyt = findViewById(R.id.zhifubao_llyt);//支付宝支付
		zhifubao_llyt.setOnClickListener(this);
		back_btn = findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//选择的钩
		selection_hook_wechat = findViewById(R.id.selection_hook_wechat);
		selection_hook_wechat.setOnClickListener(this);
		selection_hook_alipay = findViewById(R.id.selection_hook_alipay);
		// The Alipay row and its hook icon select the same method, just as the WeChat pair does.
		selection_hook_alipay.setOnClickListener(this);
		price_et = findViewById(R.id.price_et);
		delete_price = findViewById(R.id.delete_price);
		delete_price.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				price_et.setText("");
			}
		});
	}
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
		switch (v.getId()){
			case R.id.pay_btn:
				// The EditText is read only on the pay click, so edits made after a request has
				// started do not change the amount already sent.
				amount=price_et.getText().toString();
				if(amount==null||"".equals(amount)){
					//输入的金额不能为空
					Toast.makeText(VoucherCenterActivity.this,getResources().getString(R.string.input_price_strg),Toast.LENGTH_SHORT).show();
					return;
				}else{
					// The minimum top-up is 10: 9.99 stops here, 10 passes. Text that is no number,
					// such as a lone ".", is taken as no amount.
					try {
						if(Double.parseDouble(amount)<10.0){
							Toast.makeText(VoucherCenterActivity.this,getResources().getString(R.string.input_sprice_strg),Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (NumberFormatException e) {
						Toast.makeText(VoucherCenterActivity.this,getResources().getString(R.string.input_price_strg),Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// With no method chosen, only a toast is shown and no request is made.
				if(weixin==0&&zhifubao==0){
					//支付方式
					ToastUtils.showToast(R.string.input_modeprice_strg);
				}else{
					// The WeChat flag is checked first, but the selection cases never set both
					// flags to 1, so the order does not matter.
					if(weixin==1){
					RechargeBalanceInfoWx();
				}else	if(zhifubao==1){
					//支付宝支付
					RechargeBalanceInfo();
				}
				}
				break;
			case R.id.weixin_llyt:
			case R.id.selection_hook_wechat:
				weixin=1;
				zhifubao=0;
				type="wxpay";
				// The hook images are swapped so that only the chosen method shows the check mark.
				selection_hook_wechat.setBackgroundDrawable(getResources().getDrawable(R.mipmap.selection_hook));
				selection_hook_alipay.setBackgroundDrawable(getResources().getDrawable(R.mipmap.circular_icon));
				break;
			case R.id.zhifubao_llyt:
			case R.id.selection_hook_alipay:
				weixin=0;
				zhifubao=1;
				type="alipay";
				selection_hook_wechat.setBackgroundDrawable(getResources().getDrawable(R.mipmap.circular_icon));
				selection_hook_alipay.setBackgroundDrawable(getResources().getDrawable(R.mipmap.selection_hook));
				break;
		}
	}
	/**
	 * 充值中心-调用微信支付
	 */
	private void RechargeBalanceInfoWx() {
		// Uses the same endpoint and parameters as the Alipay path; only payment_code differs
		// ("wxpay").
		GetBuilder builder = OkHttpUtils.get();
		builder.addParams("device_id", deviceid);
		builder.addParams("user_token", usertoken);
		builder.addParams("payment_code", type);
		builder.addParams("amount", amount);
		ProgressDialogManager.getInstance().showWait(this, "正在加载...");
		builder.url("https://mapi.shop.example/order/appCreatPdr")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Logger.d("response-22-提交订单错误>>:" + e);
						//提交订单
						ProgressDialogManager.getInstance().dissmiss();
					}

					@Override
					public void onResponse(String response, int id) {
						Logger.d("response-22-充值提交订单>>:" + response);
						ProgressDialogManager.getInstance().dissmiss();
						try {
							//充值中心提交订单
							rechargeWxBean = GsonQuick.toObject(response, RechargeWxBean.class);
							// This path treats code 0 as success, while the Alipay path uses
							// isSuccess.
							if (rechargeWxBean.getCode()==0) {
								noncestr = rechargeWxBean.getData().getNoncestr();
								prepayid = rechargeWxBean.getData().getPrepayid();
								appid = rechargeWxBean.getData().getAppid();
								packages = rechargeWxBean.getData().getPackageX();
								partnerid = rechargeWxBean.getData().getPartnerid();
								timestamp = rechargeWxBean.getData().getTimestamp();
								sign = rechargeWxBean.getData().getSign();
								data_sign = rechargeWxBean.getData().getData_sign();
								//调起支付
								WxPay (prepayid, noncestr, timestamp);
							} else {
								//充值提交订单失败
								Toast.makeText(VoucherCenterActivity.this,getResources().getString(R.string.input_cashorder_strg),Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// Failures here are only printed; the user sees no toast.
							e.printStackTrace();
						}

					}
				});
	}
	/**
	 * 微信支付
	 * 在本类中的oncreate方法中重置支付成功标志，在本类的Resume方法中支付完成跳转成功支付界面
	 * @param prepayid 充值返回的prepayid
	 * @param noncestr 随机数
	 * @param timestamp 时间戳
	 */
	private void WxPay(final String prepayid, final String noncestr, final int timestamp) {
		// The PayReq is built off the main thread and handed back through the handler, so sendReq
		// runs on the main thread.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				//微信配置信息
				PayReq request = getPayReq(prepayid, noncestr, timestamp);
				// The signature comes from the server reply and is not computed on the device.
				request.sign = sign;
				Message msg = new Message();
				msg.what = 3;
				msg.obj = request;
				handler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	/**
	 * 微信支付的方法
	 * @param prepayid 充值返回的prepayid
	 * @param noncestr 随机数
	 * @param timestamp 时间戳
	 * @return 微信支付请求
	 */
	private static PayReq getPayReq(String prepayid, String noncestr, int timestamp) {
		// appId and partnerId come from fixed constants, not from the reply's appid and partnerid.
		// The package value is fixed, and the int timestamp becomes its decimal text, for example
		// 1234567890 becomes "1234567890".
		PayReq request = new PayReq();
		request.appId = "YOUR_WECHAT_APP_ID";
		request.partnerId = "YOUR_WECHAT_PARTNER_ID";
		request.prepayId = prepayid;
		request.packageValue = "Sign=WXPay";
		request.nonceStr = noncestr;
		request.timeStamp = String.valueOf(timestamp);
		return request;
	}
	/**
	 * 充值中心支付（支付宝支付）
	 */
	private void RechargeBalanceInfo() {
		// Same request as RechargeBalanceInfoWx, with type "alipay" as payment_code.
		GetBuilder builder = OkHttpUtils.get();
		builder.addParams("device_id", deviceid);
		builder.addParams("user_token", usertoken);
		builder.addParams("payment_code", type);
		builder.addParams("amount", amount);
		ProgressDialogManager.getInstance().showWait(this, "正在加载...");
		builder.url("https://mapi.shop.example/order/appCreatPdr")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Logger.d("response-22-提交订单错误>>:" + e);
						//提交订单
						ProgressDialogManager.getInstance().dissmiss();
					}

					@Override
					public void onResponse(String response, int id) {
						Logger.d("response-22-充值提交订单>>:" + response);
						ProgressDialogManager.getInstance().dissmiss();
						try {
							//充值中心提交订单
							rechargeBalanceBean = GsonQuick.toObject(response, RechargeBalanceBean.class);
							// On success, the reply's sdk_str is the order string handed on to the
							// Alipay SDK.
							if ((rechargeBalanceBean.isSuccess())) {
								payInfo = rechargeBalanceBean.getData().getSdk_str();
								AlipayInfo(payInfo);
							} else {
								//充值提交订单失败
								Toast.makeText(VoucherCenterActivity.this,getResources().getString(R.string.input_cashorder_strg),Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}
	/**
	 * 调起支付宝支付
	 * @param payInfo 后台返回的支付宝的支付参数
	 */
	private void AlipayInfo(final String payInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(VoucherCenterActivity.this);
				// pay blocks until the user leaves the Alipay flow, which is why it runs on a
				// worker thread; true asks the SDK to show its loading view.
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = 4;
				// The raw result string is parsed into a status by PayResult in the handler's
				// message 4 case.
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// When the flag is set, it is reset first, then the success screen opens with the typed
		// amount and this screen closes.
		if (mWxPaySucessFlag) {
			//重置标志
			mWxPaySucessFlag = false;
			Intent intent = new Intent(VoucherCenterActivity.this, SuccessfulPayActivity.class);
			intent.putExtra("amount", amount);
			startActivity(intent);
			finish();
		}
	}
}
