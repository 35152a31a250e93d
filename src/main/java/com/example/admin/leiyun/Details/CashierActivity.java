/*
 * Drives a checkout screen: it reads order details from the launching Intent, asks the server for
 * an order's payment parameters, and then pays by account balance with a six-digit password, by
 * WeChat, or by Alipay. onCreate reads the extras and then calls initView, which sends exactly one
 * of three requests. That choice depends on whether order_sn or goods_sku is present. Every
 * successful response fills the shared payment fields and sets Success to "ture", and the confirm
 * button does nothing useful until that has happened. The selected method then leads to the
 * password sheet and payPwdInfo, to WxPay, or to payByAlipay. WxPay and payByAlipay do their work
 * on worker threads and report back through the main-thread handler using message codes 3 and 4.
 */
package com.example.admin.leiyun.Details;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.admin.leiyun.Base.BaseActivity;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.Details.Bean.CashierBean;
import com.example.admin.leiyun.Details.Bean.cashyueBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.PayResult;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.example.admin.leiyun.utils.ToastUtils;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Call;

import qiu.niorgai.StatusBarCompat;

/**
 * Listens for clicks on the method rows, the tick icons, the confirm button and the password
 * sheet's close button. All of these are routed through one switch in onClick.
 */
public class CashierActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the amount string from the "money" extra exactly as it was passed, with no formatting.
     */
    private TextView money_tv;
    /**
     * Logged-in user taken from the application singleton in initView. It supplies the device id
     * and token that every request sends.
     */
    private UserLoginBean userLoginBean;
    /**
     * Tapping a row selects its payment method, the same as tapping that row's tick icon.
     */
    private LinearLayout yue_llyt, weixin_llyt, zhifubao_llyt;
    /**
     * A new sheet is built on each mima call. The keypad, the finish button and the close button
     * all dismiss it. The close button only gets a listener inside mima, so this field is set
     * before that click can arrive.
     */
    private BottomSheetDialog dialog;
    /**
     * The selected method's icon shows the selection_hook drawable and the other two show
     * circular_icon.
     */
    private ImageView selection_hook, selection_hook_wechat, selection_hook_alipay;
    private Button back_btn, confirm_payment_btn;


    /**
     * Each value comes from an Intent extra and stays null if that extra is missing. initView uses
     * goods_sku to choose between the buy-now request and the cart request.
     */
    private String goods_sku, quantity, cart_id, address_id;

    /**
     * Filled from the login bean and left null when there is no bean.
     */
    private String nickname;
    /**
     * Sent as device_id on every request.
     */
    private String deviceid;
    /**
     * Sent as user_token on every request.
     */
    private String usertoken;
    /**
     * Selection flags: each selection click sets one of them to 1 and the other two to 0. Balance
     * starts selected, and the confirm handler tests yue, then weixin, then zhifubao.
     */
    private int yue = 1;
    private int weixin = 0;
    private int zhifubao = 0;

    /**
     * Order string from the response's alipay_str, passed unchanged to PayTask.pay.
     */
    private String alipayStr;

    /**
     * Shown on this screen, shown with a "￥" prefix in the password sheet, and passed as the
     * "money" extra to the success screen and to a restarted cashier.
     */
    private String money;
    /**
     * Taken from the response's blance_info. Balance payment sends it, and a failed Alipay payment
     * restarts this screen with it as the order_sn extra.
     */
    private String orderSn;
    /**
     * The order number received as an extra. When it is non-empty, initView loads the existing
     * order instead of creating one.
     */
    private String order_sn;

    /**
     * paymentPassword holds the digits typed so far, from 0 to 6 characters. pay_pwd holds the
     * value handed to payPwdInfo.
     */
    private String paymentPassword = "",   //密码
            pay_pwd = "";             //密码
    /**
     * True selects the light-status-bar flag in setAndroidNativeLightStatusBar.
     */
    private boolean seet = true;


    /**
     * Most recent parsed order response. It is replaced by each response that parses.
     */
    private CashierBean cashierBean;
    /**
     * Parsed balance-payment response. Its code is read as a string and compared with "200".
     */
    private cashyueBean cashyueBean;

    /**
     * WeChat parameters copied from the response's wxpay_str. WxPay reads prepayid, noncestr and
     * timestamp as arguments, and its worker reads Sign directly from the field.
     */
    private String noncestr;
    private String prepayid;
    private String appid;
    private String partnerid;
    private int timestamp;
    private String packages;
    private String Sign;
    /**
     * paySn and orderType come from blance_info and are sent with the balance payment.
     */
    private String paySn;
    private String orderType;



    /**
     * Starts at 1000 and is overwritten by each successful order response. Balance payment
     * proceeds only when it is 1 or 200, so it keeps its starting value until a response arrives.
     */
    private int code = 1000;
    /**
     * Set to "ture" by a successful order response. onClick compares against the same literal, so
     * both places must change together.
     */
    private String Success = "";

    public IWXAPI mWxApi;
    /**
     * Public and static, so they outlive this instance and can be set from outside it. onCreate
     * clears them, and onResume reads and clears them.
     */
    public static boolean mWxPaySucessFlag, mWxPayFailFlag;
    /**
     * Handler bound to the main thread, used only for the delayed post in onResume.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call below or in initView.
        setContentView(R.layout.cashier_acty);
        StatusBarCompat.translucentStatusBar(this);  //设置沉浸式
        // With seet true the status bar gets the light flag, which gives dark icons over the
        // translucent bar set just above.
        setAndroidNativeLightStatusBar(this, seet);
        mWxPaySucessFlag = false;
        mWxPayFailFlag = false;
        // A launch through a URI only logs it. The order data comes from the extras read below.
        Uri uri = getIntent().getData();
        if (uri != null) {
            dispatchUri(uri);
        } else {
            Log.e(TAG, "Uri is null");
        }

        // Must exist before onResume runs, because onResume posts to it.
        mHandler = new Handler();

        confirm_payment_btn = (Button) findViewById(R.id.confirm_payment_btn);
        confirm_payment_btn.setOnClickListener(this);


        // The extras are read before initView, because initView shows money and branches on
        // order_sn and goods_sku.
        Intent intent = getIntent();
        goods_sku = intent.getStringExtra("goods_sku");
        quantity = intent.getStringExtra("quantity");
        cart_id = intent.getStringExtra("cart_id");//    	购物车id
        address_id = intent.getStringExtra("address_id");// 地址id

        money = intent.getStringExtra("money");
        order_sn = intent.getStringExtra("order_sn");  // 订单编号
        initView();
    }


    /**
     * Only logs the full URI and its scheme, and changes no state.
     */
    private void dispatchUri(Uri uri) {
        String result = uri.toString();//获得完整数据信息
        Log.e(TAG, "dispatchUri: 39---" + result);
        String scheme = uri.getScheme();//scheme
        Log.e(TAG, "dispatchUri: 40---" + scheme);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Logs the new URI only. It neither reads the new extras nor calls setIntent, so every
        // field keeps the values from the first launch.
        super.onNewIntent(intent);
        //用于接收第二次或者多次启动传递的数据
        Uri uri = intent.getData();
        Log.e(TAG, "onNewIntent: 48--------" + String.valueOf(uri));
    }


    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        // Both branches add LAYOUT_FULLSCREEN so content can extend under the status bar. Only
        // dark=true adds LIGHT_STATUS_BAR, and dark=false adds LAYOUT_STABLE instead.
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }


    private void initView() {
        //选择支付方式
        yue_llyt = (LinearLayout) findViewById(R.id.yue_llyt);
        // The rows and the tick icons share onClick cases, so each pair selects the same method.
        yue_llyt.setOnClickListener(this);

        weixin_llyt = (LinearLayout) findViewById(R.id.weixin_llyt);
        weixin_llyt.setOnClickListener(this);

        zhifubao_llyt = (LinearLayout) findViewById(R.id.zhifubao_llyt);
        zhifubao_llyt.setOnClickListener(this);


        // When no user is logged in, nickname, deviceid and usertoken stay null and are passed as
        // null request parameters.
        userLoginBean = BaseApplication.getInstance().getUserVO();
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            nickname = userLoginBean.getData().getNickname();
            Logger.e("nickname--->>:" + nickname);

            deviceid = userLoginBean.getData().getDevice_id();
            Logger.e("response-22-deviceid--->>:" + deviceid);

            usertoken = userLoginBean.getData().getUser_token();
        }

        //支付的总金额
        money_tv = (TextView) findViewById(R.id.money_tv);
        // money may be null if the extra was not supplied.
        money_tv.setText(money);


        //对钩图片
        selection_hook = (ImageView) findViewById(R.id.selection_hook);
        selection_hook.setOnClickListener(this);

        selection_hook_wechat = (ImageView) findViewById(R.id.selection_hook_wechat);
        selection_hook_wechat.setOnClickListener(this);

        selection_hook_alipay = (ImageView) findViewById(R.id.selection_hook_alipay);
        selection_hook_alipay.setOnClickListener(this);


        //返回按钮
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing only closes this screen. A request still in flight is not cancelled.
                CashierActivity.this.finish();

            }
        });


        //判断订单编号
        if ("".equals(order_sn) || order_sn == null) {
            if ("".equals(goods_sku) || goods_sku == null) {
                AlipayInfos();
            } else {
                AlipayInfo();
            }
        } else {
            OrdersnInfos(order_sn);
            Logger.d("response-22-order_sn>>:" + order_sn);
        }


    }


    /**
     * 待支付（订单列表）
     *
     * @param ordersnInfo
     */
    private void OrdersnInfos(String ordersnInfo) {

        // The wait dialog opens before the request, and both onError and onResponse close it.
        ProgressDialogManager.getInstance().showWait(this, "正在加载...");
        // GET request that fetches payment parameters for an order that already exists, identified
        // by its order number.
        OkHttpUtils.get().
                addParams("device_id", deviceid).              //设备id
                        addParams("user_token", usertoken).       //访问标识
                        addParams("orderSn", ordersnInfo).               //订单编号
                        url("https://mapi.shop.example/Order/appPayOrder").
                        build().
                        execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Only logs the error. Success keeps its old value, so the confirm
                                // button keeps showing the input_cashorder_strg toast.
                                Logger.d("response-22-提交订单错误>>:" + e);
                                ProgressDialogManager.getInstance().dissmiss();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Logger.d("response-22-提交订单--订单列表>>:" + response);
                                ProgressDialogManager.getInstance().dissmiss();
                                try {
                                    // Unlike the two order-creation requests, this path judges
                                    // success by a code of 200 rather than by the message text.
                                    cashierBean = GsonQuick.toObject(response, CashierBean.class);
                                    if (200 == cashierBean.getCode()) {

                                        // Success is set before the fields are copied. If any
                                        // getter in the chain below throws, the catch is reached
                                        // with Success already "ture" and only the earlier fields
                                        // updated.
                                        Success = "ture";

                                        // Set to 200 here, which meets the balance-payment check
                                        // in onClick.
                                        code = cashierBean.getCode();
                                        alipayStr = cashierBean.getData().getAlipay_str();
                                        Toast.makeText(CashierActivity.this, cashierBean.getMsg(), Toast.LENGTH_SHORT).show();


                                        noncestr = cashierBean.getData().getWxpay_str().getNoncestr();

                                        prepayid = cashierBean.getData().getWxpay_str().getPrepayid();

                                        appid = cashierBean.getData().getWxpay_str().getAppid();

                                        partnerid = cashierBean.getData().getWxpay_str().getPartnerid();

                                        timestamp = cashierBean.getData().getWxpay_str().getTimestamp();

                                        packages = cashierBean.getData().getWxpay_str().getPackageX();

                                        Sign = cashierBean.getData().getWxpay_str().getSign();

                                        // Balance payment sends orderSn, paySn and orderType.
                                        orderSn = cashierBean.getData().getBlance_info().getOrderSn();

                                        paySn = cashierBean.getData().getBlance_info().getPaySn();

                                        orderType = cashierBean.getData().getBlance_info().getOrderType();

                                    } else {
                                        // The server's message is shown as-is.
                                        ToastUtils.showToast(cashierBean.getMsg());
                                    }

                                } catch (Exception e) {
                                    // This path only prints the stack trace. The two creation
                                    // paths also show a toast.
                                    e.printStackTrace();
                                }

                            }
                        });

    }

    /**
     * 购物车支付  提交订单
     */
    private void AlipayInfos() {

        // Creates an order from cart items. It is used when there is no order_sn and no goods_sku.
        Logger.d("response-22-cart_id-->>:" + cart_id);
        ProgressDialogManager.getInstance().showWait(this, "正在加载...");
        // GET request with cart_id and address_id. AlipayInfo calls the same endpoint with extra
        // buy-now parameters.
        OkHttpUtils.get().
                addParams("device_id", deviceid).              //设备id
                        addParams("user_token", usertoken).       //访问标识
                        addParams("cart_id", cart_id).               //购物车id
                        addParams("address_id", address_id).     //地址id
                        url("https://mapi.shop.example/Buy/creatOrder").
                        build().
                        execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Logger.d("response-22-提交订单错误>>:" + e);
                                ProgressDialogManager.getInstance().dissmiss();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Logger.d("response-22-提交订单--购物车>>:" + response);
                                ProgressDialogManager.getInstance().dissmiss();
                                try {
                                    // Success requires the message to equal the exact string
                                    // "创建成功". The code is only copied into the code field for
                                    // onClick's balance check.
                                    cashierBean = GsonQuick.toObject(response, CashierBean.class);
                                    if ("创建成功".equals(cashierBean.getMsg())) {
                                        Success = "ture";

                                        // Whatever code arrives with a success message is kept.
                                        // Balance payment still requires it to be 1 or 200.
                                        code = cashierBean.getCode();
                                        Toast.makeText(CashierActivity.this, cashierBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        alipayStr = cashierBean.getData().getAlipay_str();

                                        noncestr = cashierBean.getData().getWxpay_str().getNoncestr();

                                        prepayid = cashierBean.getData().getWxpay_str().getPrepayid();

                                        appid = cashierBean.getData().getWxpay_str().getAppid();

                                        partnerid = cashierBean.getData().getWxpay_str().getPartnerid();

                                        timestamp = cashierBean.getData().getWxpay_str().getTimestamp();

                                        packages = cashierBean.getData().getWxpay_str().getPackageX();

                                        Sign = cashierBean.getData().getWxpay_str().getSign();

                                        orderSn = cashierBean.getData().getBlance_info().getOrderSn();
                                        Logger.d("response-22-orderSn-->>:" + orderSn);

                                        paySn = cashierBean.getData().getBlance_info().getPaySn();
                                        Logger.d("response-22-paySn-->>:" + paySn);

                                        orderType = cashierBean.getData().getBlance_info().getOrderType();
                                        Logger.d("response-22-orderType-->>:" + orderType);
                                    } else {
                                        // A code of 0 shows the server's message, and any other
                                        // failure code shows the input_cashorder_strg string.
                                        if (cashierBean.getCode() == 0) {
                                            ToastUtils.showToast(cashierBean.getMsg());
                                        } else {
                                            ToastUtils.showToast(R.string.input_cashorder_strg);
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Also covers a response that does not parse or a data block
                                    // that is missing.
                                    ToastUtils.showToast(R.string.data_exception_string);
                                }

                            }
                        });
    }

    @Override
    public void onClick(View v) {
        // Empty case labels fall through, so a row and its tick icon run the same branch.
        switch (v.getId()) {
            case R.id.yue_llyt:   //余额
            case R.id.selection_hook:
                // The flags stay one-hot: exactly one is 1 after this branch and after each of the
                // other two selection branches.
                yue = 1;
                weixin = 0;
                zhifubao = 0;
                // All three icons are reset each time, so only the chosen method shows the tick.
                selection_hook.setBackgroundDrawable(getResources().getDrawable(R.mipmap.selection_hook));
                selection_hook_wechat.setBackgroundDrawable(getResources().getDrawable(R.mipmap.circular_icon));
                selection_hook_alipay.setBackgroundDrawable(getResources().getDrawable(R.mipmap.circular_icon));
                break;

            case R.id.weixin_llyt:   //微信
            case R.id.selection_hook_wechat:
                yue = 0;
                weixin = 1;
                zhifubao = 0;
                selection_hook.setBackgroundDrawable(getResources().getDrawable(R.mipmap.circular_icon));
                selection_hook_wechat.setBackgroundDrawable(getResources().getDrawable(R.mipmap.selection_hook));
                selection_hook_alipay.setBackgroundDrawable(getResources().getDrawable(R.mipmap.circular_icon));
                break;

            case R.id.zhifubao_llyt:   //支付宝
            case R.id.selection_hook_alipay:
                yue = 0;
                weixin = 0;
                zhifubao = 1;
                selection_hook.setBackgroundDrawable(getResources().getDrawable(R.mipmap.circular_icon));
                selection_hook_wechat.setBackgroundDrawable(getResources().getDrawable(R.mipmap.circular_icon));
                selection_hook_alipay.setBackgroundDrawable(getResources().getDrawable(R.mipmap.selection_hook));
                break;


            case R.id.confirm_payment_btn:   //确认支付
                // Nothing is paid until an order response has set Success. Until then every method
                // gets the same toast.
                if ("ture".equals(Success)) {
                    if (yue == 1) {
                        //余额
                        if (code == 1 || code == 200) {
                            mima();
                        } else {
                            ToastUtils.showToast(R.string.input_cashorder_strg);
                        }

                    } else {
                        if (weixin == 1) {
                            //微信
                            WxPay(prepayid, noncestr, timestamp);

                        } else {
                            //支付宝
                            if (zhifubao == 1) {
                                // alipayStr comes from the same response that set Success.
                                payByAlipay(alipayStr);

                            }
                        }
                    }

                } else {
                    ToastUtils.showToast(R.string.input_cashorder_strg);
                }
                break;


            // Reached from the password sheet's close button, which mima wires to this listener.
            // Clearing paymentPassword discards the partly typed digits.
            case R.id.close_login_btn:
                paymentPassword = "";
                dialog.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * 支付宝调用接口
     *
     * @param info
     */
    private void payByAlipay(final String info) {

        //完成支付宝支付功能
        Runnable payRunnable = new Runnable() {

            // PayTask.pay returns the result string directly, so the call runs on this worker
            // thread and the result goes back through handler.
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(CashierActivity.this);
                //调用支付宝支付,此处需要传入上面获取的支付的参数
                String result = alipay.pay(info, true);

                // what 4 routes the message to the Alipay-result case in handler.
                Message msg = new Message();
                msg.what = 4;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        //开启线程操作，因为需要调用支付宝接口，需要联网操作
        Thread payThread = new Thread(payRunnable);
        // A new thread is started for each confirm tap.
        payThread.start();
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there. This
     * keeps the toasts and startActivity off the worker threads. what 3 carries a WeChat PayReq
     * and what 4 carries an Alipay result string.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    // The PayReq built by WxPay's worker.
                    PayReq req = (PayReq) msg.obj;
                    Logger.d("response-22-req1-->>:" + req);
                    //在支付之前，先将应用注册到微信
                    BaseApplication.getInstance().mWxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                    BaseApplication.getInstance().mWxApi.registerApp("YOUR_WECHAT_APP_ID");
                    // Nothing in this class receives the WeChat outcome directly. onResume only
                    // looks at the static flags.
                    BaseApplication.getInstance().mWxApi.sendReq(req);

                    break;
                case 4:
                    // PayResult splits the raw string so that its status can be compared below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // Only the status decides the branch, and any status not listed falls to the
                    // network_error toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.showToast(R.string.pay_success);
                        Logger.d("response-22-支付宝支付成>>:支付宝支付成");

                        // This screen stays open after launching the success screen. The balance
                        // path, by contrast, finishes it.
                        Intent intent = new Intent(CashierActivity.this, SuccessfulPaymentActivity.class);
                        intent.putExtra("money", money);
                        startActivity(intent);

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为“8000”则代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态
                        ToastUtils.showToast(R.string.ali_pay_processing);
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        // 判断resultStatus 为“4000”则代表支付失败
                        ToastUtils.showToast(R.string.pay_fail);
                        // Starts a new cashier with order_sn set to orderSn, so the new instance
                        // takes the OrdersnInfos path and reloads that order's parameters.
                        startActivity(new Intent(CashierActivity.this, CashierActivity.class)
                                .putExtra("order_sn", orderSn).putExtra("money", money));

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // Cancelling only shows a toast, and the current parameters remain usable
                        // for another attempt.
                        ToastUtils.showToast(R.string.pay_canceled);

                    } else {
                        ToastUtils.showToast(R.string.network_error);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume. Each flag is cleared as soon as it is seen, so a later resume
        // does not react again.
        if (mWxPaySucessFlag) {
            mWxPaySucessFlag = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1000);
        } else if (mWxPayFailFlag) {
            // Clearing the flag first means one failure produces one toast.
            mWxPayFailFlag = false;
            ToastUtils.showToast(R.string.pay_fail);
        }
    }

    /**
     * 微信支付方式
     *
     * @param prepayid
     * @param noncestr
     * @param timestamp
     */
    private void WxPay(final String prepayid, final String noncestr, final int timestamp) {
        //完成微信支付功能
        Runnable payRunnable1 = new Runnable() {

            // Builds the request off the main thread and hands it to handler as what 3. Sign is
            // read from the field when this runs, not when WxPay is called.
            @Override
            public void run() {
                // Example: timestamp 1234567890 becomes timeStamp "1234567890" in the request.
                PayReq req = CashierActivity.getPayReq(prepayid, noncestr, timestamp);
                // The signature comes from the order response and is attached after the other
                // request fields are set.
                req.sign = Sign;

                Message msg1 = new Message();
                msg1.what = 3;
                msg1.obj = req;
                handler.sendMessage(msg1);

            }
        };

        //在子线程中构造支付请求，再交给handler发起微信支付
        Thread payThread1 = new Thread(payRunnable1);
        payThread1.start();
    }

    /**
     * appId, partnerId and packageValue are fixed constants. Only prepayId, nonceStr and timeStamp
     * come from the arguments, with the int timestamp converted to its decimal string.
     */
    private static PayReq getPayReq(String prepayId, String noncestr, int timestamp) {
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = noncestr;
        req.timeStamp = String.valueOf(timestamp);
        return req;
    }

    /**
     * 立即购买支付
     */
    private void AlipayInfo() {

        // Creates a buy-now order. It is used when goods_sku is present and there is no order_sn.
        Logger.e("response-22-cart_id--->>:" + cart_id);
        Logger.e("response-22-quantity--->>:" + quantity);
        Logger.e("response-22-address_id--->>:" + address_id);
        Logger.e("response-22-goods_sku--->>:" + goods_sku);
        ProgressDialogManager.getInstance().showWait(this, "正在加载...");
        // Same endpoint as AlipayInfos, with quantity, goods_sku and type "buynow" added.
        OkHttpUtils.get().
                addParams("device_id", deviceid).           //设备id
                        addParams("user_token", usertoken).       //访问标识
                        addParams("cart_id", cart_id).               //购买商品的id
                        addParams("quantity", quantity).             //商品数量
                        addParams("goods_sku", goods_sku).             //规格
                        addParams("type", "buynow").           //购买类型
                        addParams("address_id", address_id).     //地址id
                        url("https://mapi.shop.example/Buy/creatOrder").
                        build().
                        execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Logger.d("response-22-提交订单错误>>:" + e);
                                ProgressDialogManager.getInstance().dissmiss();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Logger.d("response-22-提交订单ljgm>>:" + response);
                                ProgressDialogManager.getInstance().dissmiss();
                                try {
                                    // Success again requires the exact message "创建成功".
                                    cashierBean = GsonQuick.toObject(response, CashierBean.class);
                                    if ("创建成功".equals(cashierBean.getMsg())) {
                                        Success = "ture";

                                        code = cashierBean.getCode();
                                        Toast.makeText(CashierActivity.this, cashierBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        alipayStr = cashierBean.getData().getAlipay_str();


                                        noncestr = cashierBean.getData().getWxpay_str().getNoncestr();

                                        prepayid = cashierBean.getData().getWxpay_str().getPrepayid();

                                        appid = cashierBean.getData().getWxpay_str().getAppid();

                                        partnerid = cashierBean.getData().getWxpay_str().getPartnerid();

                                        timestamp = cashierBean.getData().getWxpay_str().getTimestamp();

                                        packages = cashierBean.getData().getWxpay_str().getPackageX();

                                        Sign = cashierBean.getData().getWxpay_str().getSign();

                                        orderSn = cashierBean.getData().getBlance_info().getOrderSn();

                                        paySn = cashierBean.getData().getBlance_info().getPaySn();

                                        orderType = cashierBean.getData().getBlance_info().getOrderType();

                                    } else {
                                        // Both branches show the server's message, whatever the
                                        // code.
                                        if (cashierBean.getCode() == 0) {
                                            Toast.makeText(CashierActivity.this, cashierBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(CashierActivity.this, cashierBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Reached when parsing fails or a data block is missing.
                                    Toast.makeText(CashierActivity.this, "订单创建失败！", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
    }


    /**
     * 密码输入
     */
    private void mima() {

        paymentPassword = "";  //每次打开都从空密码开始
        // A new sheet and view are built on each call, so the digit slots start blank every time.
        dialog = new BottomSheetDialog(this);
        // Inflated with no parent because the sheet supplies the container in setContentView
        // below.
        View view = LayoutInflater.from(this).inflate(R.layout.payment_window_details, null);
        Button close_login_btn = (Button) view.findViewById(R.id.close_login_btn);

        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_price.setText("￥" + money);

        TextView tv_number_0 = (TextView) view.findViewById(R.id.tv_number_0);
        TextView tv_number_1 = (TextView) view.findViewById(R.id.tv_number_1);
        TextView tv_number_2 = (TextView) view.findViewById(R.id.tv_number_2);
        TextView tv_number_3 = (TextView) view.findViewById(R.id.tv_number_3);
        TextView tv_number_4 = (TextView) view.findViewById(R.id.tv_number_4);
        TextView tv_number_5 = (TextView) view.findViewById(R.id.tv_number_5);
        TextView tv_number_6 = (TextView) view.findViewById(R.id.tv_number_6);
        TextView tv_number_7 = (TextView) view.findViewById(R.id.tv_number_7);
        TextView tv_number_8 = (TextView) view.findViewById(R.id.tv_number_8);
        TextView tv_number_9 = (TextView) view.findViewById(R.id.tv_number_9);

        // The slots are final because the anonymous listeners below write to them.
        final TextView pwd_tv_1 = (TextView) view.findViewById(R.id.pwd_tv_1);
        final TextView pwd_tv_2 = (TextView) view.findViewById(R.id.pwd_tv_2);
        final TextView pwd_tv_3 = (TextView) view.findViewById(R.id.pwd_tv_3);
        final TextView pwd_tv_4 = (TextView) view.findViewById(R.id.pwd_tv_4);
        final TextView pwd_tv_5 = (TextView) view.findViewById(R.id.pwd_tv_5);
        final TextView pwd_tv_6 = (TextView) view.findViewById(R.id.pwd_tv_6);

        //隐藏（设置密文）
        pwd_tv_1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwd_tv_2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwd_tv_3.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwd_tv_4.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwd_tv_5.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwd_tv_6.setTransformationMethod(PasswordTransformationMethod.getInstance());


        // The close button is handled by this activity's onClick, which clears the digits and
        // dismisses the sheet.
        close_login_btn.setOnClickListener(this);

        LinearLayout llyt_del = (LinearLayout) view.findViewById(R.id.llyt_del);
        // With n digits typed, slot n is cleared and the last character is removed. Example: "123"
        // clears pwd_tv_3 and leaves "12". With 0 digits nothing happens.
        llyt_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (paymentPassword.length() == 1) {
                    pwd_tv_1.setText("");
                    paymentPassword = paymentPassword.substring(0, paymentPassword.length() - 1);
                } else if (paymentPassword.length() == 2) {
                    pwd_tv_2.setText("");
                    paymentPassword = paymentPassword.substring(0, paymentPassword.length() - 1);
                } else if (paymentPassword.length() == 3) {
                    pwd_tv_3.setText("");
                    paymentPassword = paymentPassword.substring(0, paymentPassword.length() - 1);
                } else if (paymentPassword.length() == 4) {
                    pwd_tv_4.setText("");
                    paymentPassword = paymentPassword.substring(0, paymentPassword.length() - 1);
                } else if (paymentPassword.length() == 5) {
                    pwd_tv_5.setText("");
                    paymentPassword = paymentPassword.substring(0, paymentPassword.length() - 1);
                } else if (paymentPassword.length() == 6) {
                    pwd_tv_6.setText("");
                    paymentPassword = paymentPassword.substring(0, paymentPassword.length() - 1);
                }

            }
        });
        // The digit is appended only below six. At six the sheet closes, the value moves to
        // pay_pwd and is submitted, and paymentPassword is reset. Example: "12345" plus 0 gives
        // "123450", which is submitted. The length is then 0, so no slot branch below matches.
        tv_number_0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (paymentPassword.length() < 6) {
                    paymentPassword = paymentPassword + "0";
                }

                if (paymentPassword.length() == 6) {

                    dialog.dismiss();
                    pay_pwd = paymentPassword;
                    paymentPassword = "";
                    payPwdInfo(pay_pwd);
                }

                // The slot to fill is chosen by the length after appending. Example: "12" plus 0
                // gives length 3 and writes "0" into pwd_tv_3.
                if (1 == (paymentPassword.length())) {
                    pwd_tv_1.setText("0");
                } else if (2 == (paymentPassword.length())) {
                    pwd_tv_2.setText("0");
                } else if (3 == (paymentPassword.length())) {
                    pwd_tv_3.setText("0");
                } else if (4 == (paymentPassword.length())) {
                    pwd_tv_4.setText("0");
                } else if (5 == (paymentPassword.length())) {
                    pwd_tv_5.setText("0");
                } else if (6 == (paymentPassword.length())) {
                    pwd_tv_6.setText("0");
                }

            }
        });
        // Same steps as the 0 key with the digit 1, and keys 2 to 9 below follow the same pattern.
        tv_number_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (paymentPassword.length() < 6) {
                    paymentPassword = paymentPassword + "1";
                }

                if (paymentPassword.length() == 6) {

                    dialog.dismiss();
                    pay_pwd = paymentPassword;
                    paymentPassword = "";
                    payPwdInfo(pay_pwd);
                }

                if (1 == (paymentPassword.length())) {
                    pwd_tv_1.setText("1");
                } else if (2 == (paymentPassword.length())) {
                    pwd_tv_2.setText("1");
                } else if (3 == (paymentPassword.length())) {
                    pwd_tv_3.setText("1");
                } else if (4 == (paymentPassword.length())) {
                    pwd_tv_4.setText("1");
                } else if (5 == (paymentPassword.length())) {
                    pwd_tv_5.setText("1");
                } else if (6 == (paymentPassword.length())) {
                    pwd_tv_6.setText("1");
                }

            }
        });
        tv_number_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (paymentPassword.length() < 6) {
                    paymentPassword = paymentPassword + "2";
                }

                if (paymentPassword.length() == 6) {

                    dialog.dismiss();
                    pay_pwd = paymentPassword;
                    paymentPassword = "";
                    payPwdInfo(pay_pwd);
                }

                if (1 == (paymentPassword.length())) {
                    pwd_tv_1.setText("2");
                } else if (2 == (paymentPassword.length())) {
                    pwd_tv_2.setText("2");
                } else if (3 == (paymentPassword.length())) {
                    pwd_tv_3.setText("2");
                } else if (4 == (paymentPassword.length())) {
                    pwd_tv_4.setText("2");
                } else if (5 == (paymentPassword.length())) {
                    pwd_tv_5.setText("2");
                } else if (6 == (paymentPassword.length())) {
                    pwd_tv_6.setText("2");
                }

            }
        });
        tv_number_3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (paymentPassword.length() < 6) {
                    paymentPassword = paymentPassword + "3";
                }

                if (paymentPassword.length() == 6) {

                    dialog.dismiss();
                    pay_pwd = paymentPassword;
                    paymentPassword = "";
                    payPwdInfo(pay_pwd);
                }

                if (1 == (paymentPassword.length())) {
                    pwd_tv_1.setText("3");
                } else if (2 == (paymentPassword.length())) {
                    pwd_tv_2.setText("3");
                } else if (3 == (paymentPassword.length())) {
                    pwd_tv_3.setText("3");
                } else if (4 == (paymentPassword.length())) {
                    pwd_tv_4.setText("3");
                } else if (5 == (paymentPassword.length())) {
                    pwd_tv_5.setText("3");
                } else if (6 == (paymentPassword.length())) {
                    pwd_tv_6.setText("3");
                }

            }
        });
        tv_number_4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (paymentPassword.length() < 6) {
                    paymentPassword = paymentPassword + "4";
                }

                if (paymentPassword.length() == 6) {

                    dialog.dismiss();
                    pay_pwd = paymentPassword;
                    paymentPassword = "";
                    payPwdInfo(pay_pwd);
                }

                if (1 == (paymentPassword.length())) {
                    pwd_tv_1.setText("4");
                } else if (2 == (paymentPassword.length())) {
                    pwd_tv_2.setText("4");
                } else if (3 == (paymentPassword.length())) {
                    pwd_tv_3.setText("4");
                } else if (4 == (paymentPassword.length())) {
                    pwd_tv_4.setText("4");
                } else if (5 == (paymentPassword.length())) {
                    pwd_tv_5.setText("4");
                } else if (6 == (paymentPassword.length())) {
                    pwd_tv_6.setText("4");
                }

            }
        });
        tv_number_5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (paymentPassword.length() < 6) {
                    paymentPassword = paymentPassword + "5";
                }

                if (paymentPassword.length() == 6) {

                    dialog.dismiss();
                    pay_pwd = paymentPassword;
                    paymentPassword = "";
                    payPwdInfo(pay_pwd);
                }

                if (1 == (paymentPassword.length())) {
                    pwd_tv_1.setText("5");
                } else if (2 == (paymentPassword.length())) {
                    pwd_tv_2.setText("5");
                } else if (3 == (paymentPassword.length())) {
                    pwd_tv_3.setText("5");
                } else if (4 == (paymentPassword.length())) {
                    pwd_tv_4.setText("5");
                } else if (5 == (paymentPassword.length())) {
                    pwd_tv_5.setText("5");
                } else if (6 == (paymentPassword.length())) {
                    pwd_tv_6.setText("5");
                }

            }
        });
        tv_number_6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (paymentPassword.length() < 6) {
                    paymentPassword = paymentPassword + "6";
                }

                if (paymentPassword.length() == 6) {

                    dialog.dismiss();
                    pay_pwd = paymentPassword;
                    paymentPassword = "";
                    payPwdInfo(pay_pwd);
                }

                if (1 == (paymentPassword.length())) {
                    pwd_tv_1.setText("6");
                } else if (2 == (paymentPassword.length())) {
                    pwd_tv_2.setText("6");
                } else if (3 == (paymentPassword.length())) {
                    pwd_tv_3.setText("6");
                } else if (4 == (paymentPassword.length())) {
                    pwd_tv_4.setText("6");
                } else if (5 == (paymentPassword.length())) {
                    pwd_tv_5.setText("6");
                } else if (6 == (paymentPassword.length())) {
                    pwd_tv_6.setText("6");
                }

            }
        });
        tv_number_7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (paymentPassword.length() < 6) {
                    paymentPassword = paymentPassword + "7";
                }

                if (paymentPassword.length() == 6) {

                    dialog.dismiss();
                    pay_pwd = paymentPassword;
                    paymentPassword = "";
                    payPwdInfo(pay_pwd);
                }

                if (1 == (paymentPassword.length())) {
                    pwd_tv_1.setText("7");
                } else if (2 == (paymentPassword.length())) {
                    pwd_tv_2.setText("7");
                } else if (3 == (paymentPassword.length())) {
                    pwd_tv_3.setText("7");
                } else if (4 == (paymentPassword.length())) {
                    pwd_tv_4.setText("7");
                } else if (5 == (paymentPassword.length())) {
                    pwd_tv_5.setText("7");
                } else if (6 == (paymentPassword.length())) {
                    pwd_tv_6.setText("7");
                }

            }
        });
        tv_number_8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (paymentPassword.length() < 6) {
                    paymentPassword = paymentPassword + "8";
                }

                if (paymentPassword.length() == 6) {

                    dialog.dismiss();
                    pay_pwd = paymentPassword;
                    paymentPassword = "";
                    payPwdInfo(pay_pwd);
                }

                if (1 == (paymentPassword.length())) {
                    pwd_tv_1.setText("8");
                } else if (2 == (paymentPassword.length())) {
                    pwd_tv_2.setText("8");
                } else if (3 == (paymentPassword.length())) {
                    pwd_tv_3.setText("8");
                } else if (4 == (paymentPassword.length())) {
                    pwd_tv_4.setText("8");
                } else if (5 == (paymentPassword.length())) {
                    pwd_tv_5.setText("8");
                } else if (6 == (paymentPassword.length())) {
                    pwd_tv_6.setText("8");
                }

            }
        });
        // The last digit key. Every key submits through payPwdInfo as soon as the sixth digit is
        // typed.
        tv_number_9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (paymentPassword.length() < 6) {
                    paymentPassword = paymentPassword + "9";
                }

                if (paymentPassword.length() == 6) {

                    dialog.dismiss();
                    pay_pwd = paymentPassword;
                    paymentPassword = "";
                    payPwdInfo(pay_pwd);
                }

                if (1 == (paymentPassword.length())) {
                    pwd_tv_1.setText("9");
                } else if (2 == (paymentPassword.length())) {
                    pwd_tv_2.setText("9");
                } else if (3 == (paymentPassword.length())) {
                    pwd_tv_3.setText("9");
                } else if (4 == (paymentPassword.length())) {
                    pwd_tv_4.setText("9");
                } else if (5 == (paymentPassword.length())) {
                    pwd_tv_5.setText("9");
                } else if (6 == (paymentPassword.length())) {
                    pwd_tv_6.setText("9");
                }

            }
        });

        TextView tv_finish = (TextView) view.findViewById(R.id.tv_finish);
        // Closes the sheet and clears every slot before deciding. The digit keys already submit
        // and reset at six, so with fewer than six digits typed the toast branch runs.
        tv_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                pay_pwd = paymentPassword;
                paymentPassword = "";
                pwd_tv_1.setText("");
                pwd_tv_2.setText("");
                pwd_tv_3.setText("");
                pwd_tv_4.setText("");
                pwd_tv_5.setText("");
                pwd_tv_6.setText("");
                if (!"".equals(pay_pwd) && pay_pwd.length() == 6) {
                    payPwdInfo(pay_pwd);
                } else {
                    ToastUtils.showToast(R.string.input_pwdcash_strg);
                }

            }
        });


        // The view must be set on the sheet before show so its content appears.
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 支付密码
     *
     * @param pay_pwd
     */
    public void payPwdInfo(String pay_pwd) {
        // POST carrying the order references from the last order response plus the six-digit
        // password. It depends on orderSn, paySn and orderType having been filled.
        ProgressDialogManager.getInstance().showWait(this, "正在加载...");
        OkHttpUtils.post().
                addParams("device_id", deviceid).           //设备id
                        addParams("user_token", usertoken).       //访问标识
                        addParams("orderSn", orderSn).               //订单编号
                        addParams("paySn", paySn).                     //支付单号
                        addParams("orderType", orderType).            //订单类型
                        addParams("payPwd", pay_pwd).               //支付密码
                        url("https://pay.shop.example/pay/payAppOrder").
                        build().
                        execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Only logs, and the sheet is already closed, so the user has to
                                // press confirm again to retry.
                                Logger.d("response-22-余额支付>>:" + e);
                                ProgressDialogManager.getInstance().dissmiss();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                ProgressDialogManager.getInstance().dissmiss();
                                Logger.d("response-22-余额支付成>>:" + response);
                                try {
                                    // Here the code is compared as the string "200", whereas
                                    // CashierBean's code is compared as an int.
                                    cashyueBean = GsonQuick.toObject(response, cashyueBean.class);
                                    if ("200".equals(cashyueBean.getCode())) {
                                        ToastUtils.showToast(R.string.input_yuecashs_strg);
                                        Intent intent = new Intent(CashierActivity.this, SuccessfulPaymentActivity.class);
                                        intent.putExtra("money", money);
                                        startActivity(intent);
                                        // Finishing after starting the success screen removes the
                                        // cashier from the back stack.
                                        CashierActivity.this.finish();

                                    } else {
                                        // A wrong password or any other server refusal shows the
                                        // server's message.
                                        ToastUtils.showToast(cashyueBean.getMsg());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Covers a response that cannot be parsed.
                                    ToastUtils.showToast(R.string.data_exception_string);
                                }
                            }
                        });
    }


}
