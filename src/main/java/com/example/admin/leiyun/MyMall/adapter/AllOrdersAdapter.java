/*
 * Shows a user's orders in a RecyclerView and carries out the per-order actions. onBindViewHolder
 * picks a single-goods or multi-image layout for each order, then uses order_state to set the
 * status text and which action buttons are visible. The buttons either open another screen
 * (cashier, logistics, evaluation, order details) or start a network flow. Confirming receipt and
 * cancelling or refunding go through a dialog, send a GET request, and on a 200 reply remove the
 * row through removeData. Buying again sends one addCart POST per goods and counts the replies in
 * the shared loop field before switching to the cart. The cancel reason (reason_id) and the
 * credentials for addCart (device_id, user_token) are fields that a click handler writes and a
 * later request reads.
 */
package com.example.admin.leiyun.MyMall.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.Details.CashierActivity;
import com.example.admin.leiyun.MyMall.EvaluateActivity;
import com.example.admin.leiyun.MyMall.UnpackingViewLogiticsActivity;
import com.example.admin.leiyun.MyMall.bean.OrderListBean;
import com.example.admin.leiyun.MyMall.bean.OrderResonBean;
import com.example.admin.leiyun.MyMall.bean.OrderResonCancelBean;
import com.example.admin.leiyun.MyMall.order.OrderDetailsActivity;
import com.example.admin.leiyun.R;
import android.support.v4.content.LocalBroadcastManager;
import com.example.admin.leiyun.login.MainActivity;
import com.example.admin.leiyun.utils.CtmBottomSheetDialog;
import com.example.admin.leiyun.utils.GsonQuick;
import com.example.admin.leiyun.utils.ProgressDialogManager;
import com.example.admin.leiyun.utils.ScreenUtils;
import com.example.admin.leiyun.utils.ToastUtils;
import com.heigo.http.okhttp.OkHttpUtils;
import com.heigo.http.okhttp.builder.GetBuilder;
import com.heigo.http.okhttp.builder.PostFormBuilder;
import com.heigo.http.okhttp.callback.StringCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Each row is one OrderListBean.DataBean.ListBean. Click handlers close over the position they
 * were bound with and read list.get(position) when tapped, which is why removeData rebinds every
 * row.
 */
public class AllOrdersAdapter extends RecyclerView.Adapter<AllOrdersAdapter.myViewHodler>{

    /**
     * Used to load images, inflate dialogs, start activities and show toasts, so it must be able
     * to start activities and host dialogs.
     */
    private Context context;
    /**
     * The caller's list object itself, not a copy. removeData removes entries from it, so the
     * caller sees those removals.
     */
    private ArrayList<OrderListBean.DataBean.ListBean> list;
    private OnItemClickListener onItemClickListener;
    private List<OrderResonBean.DataBean.ListBean> resonList;
    private ArrayList<OrderResonBean.DataBean.ListBean> resonAllList;
    /**
     * Cancel reason from 1 to 5, written by the bottom-sheet rows and sent by its confirm button.
     * It is a field, so it is not reset when a new sheet opens; the previous choice, or 1 at
     * first, is sent if no row is tapped.
     */
    private int reason_id=1;
    /**
     * Running total of goods_num for one multi-goods row. It is set back to 0 right after use, so
     * the next bind starts from zero.
     */
    private int znum=0;
    private OrderResonBean orderResonBean;
    /**
     * Holds the most recently parsed reply from confirm-receipt or cancel. Only its code is
     * checked.
     */
    private OrderResonCancelBean orderResonCancelBean;
    /**
     * The cancel/refund sheet that is currently open. Each CancellationOrder call replaces it, and
     * the request callbacks dismiss whatever sheet this field holds when the reply arrives.
     */
    private BottomSheetDialog dialog;//底部弹出框
    /**
     * Endpoint chosen by order state when the cancel sheet is confirmed. It keeps its last value
     * between calls.
     */
    private String url;
    /**
     * Filled by the buy-again click from the logged-in user just before the AddToCartInfo calls
     * that read it.
     */
    private String device_id;
    private String user_token;
    private UserLoginBean userLoginBean;
    /**
     * Scratch value for the buy-again loop; each iteration overwrites it and passes it straight to
     * AddToCartInfo.
     */
    private String sku;
    /**
     * Counts addCart replies in the current buy-again run. The click resets it to 0, and when it
     * reaches the order's goods count the app switches to the cart.
     */
    private int loop=0;
    private int quantity;
    private String goods_sku;

    /**
     * Keeps references only. After changing the list itself, the caller must call the notify
     * methods.
     */
    public AllOrdersAdapter(Context context, ArrayList<OrderListBean.DataBean.ListBean> list){

        this.context=context;
        this.list=list;
    }

    @Override
    public myViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the parent for layout params and attachToRoot false, because RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_orders,parent,false);
        return new myViewHodler(view);
    }

    @Override
    public void onBindViewHolder(myViewHodler holder, final int position) {

        final OrderListBean.DataBean.ListBean data = list.get(position);

        // One goods uses the detailed single layout; more than one uses the image grid. With zero
        // goods neither branch runs, so the recycled row keeps its previous goods content.
        if(data.getOrder_goods().size()==1){
            holder.mItemGoodsImg.setVisibility(View.VISIBLE);
            holder.one_shopping_rlyt.setVisibility(View.VISIBLE);
            holder.dyone_shopping_rlty.setVisibility(View.GONE);
            Glide.with(context).load(data.getOrder_goods().get(0).getGoods_image()).into(holder.mItemGoodsImg);
            holder.mItemGoodsName.setText(data.getOrder_goods().get(0).getGoods_name());
            holder.tv_name.setText(data.getStore_name());
            holder.order_goods_num.setText("共 "+data.getOrder_goods().get(0).getGoods_num()+" 件宝贝");
            // The "" + turns the int goods_id into a String. setText(int) would otherwise treat
            // the number as a resource id.
            holder.mItemSpecifications.setText(""+data.getOrder_goods().get(0).getGoods_id());
            holder.pirce_tv.setText("合计：￥"+data.getOrder_amount());
        }else if(data.getOrder_goods().size()>1){
            holder.mItemGoodsImg.setVisibility(View.GONE);
            holder.one_shopping_rlyt.setVisibility(View.GONE);
            holder.dyone_shopping_rlty.setVisibility(View.VISIBLE);
            holder.pirce_tvs.setText("合计：￥"+data.getOrder_amount());
            holder.tv_name.setText(data.getStore_name());

            // Holders are recycled, so grid slots this order doesn't fill are cleared; otherwise
            // they would keep images from the previous order. Two goods clear slots 3 and 4, three
            // goods clear slot 4.
            if(data.getOrder_goods().size()==2){
                Glide.with(context).load(data.getOrder_goods().get(0).getGoods_image()).into(holder.pic_1);
                Glide.with(context).load(data.getOrder_goods().get(1).getGoods_image()).into(holder.pic_2);
                Glide.with(context).clear(holder.pic_3);
                Glide.with(context).clear(holder.pic_4);
            }
            if(data.getOrder_goods().size()==3){
                Glide.with(context).load(data.getOrder_goods().get(0).getGoods_image()).into(holder.pic_1);
                Glide.with(context).load(data.getOrder_goods().get(1).getGoods_image()).into(holder.pic_2);
                Glide.with(context).load(data.getOrder_goods().get(2).getGoods_image()).into(holder.pic_3);
                Glide.with(context).clear(holder.pic_4);
            }
            // Only the first four images are shown; goods after the fourth appear only in the
            // total count.
            if(data.getOrder_goods().size()>=4){
                Glide.with(context).load(data.getOrder_goods().get(0).getGoods_image()).into(holder.pic_1);
                Glide.with(context).load(data.getOrder_goods().get(1).getGoods_image()).into(holder.pic_2);
                Glide.with(context).load(data.getOrder_goods().get(2).getGoods_image()).into(holder.pic_3);
                Glide.with(context).load(data.getOrder_goods().get(3).getGoods_image()).into(holder.pic_4);
            }
            // Adds up quantities across all goods. For example, goods_num values 2, 1 and 3 give
            // "共 6 件宝贝".
            for(int i=0;i<data.getOrder_goods().size();i++){
                int goods_num = data.getOrder_goods().get(i).getGoods_num();
                znum = znum+goods_num;
            }
            holder.order_goods_nums.setText("共 "+znum+" 件宝贝");
            znum=0;
        }

        // Every state branch sets each button's visibility explicitly because rows are recycled.
        // States 0, 10, 20, 30 and 40 are handled. Any other value leaves the buttons as the
        // previous order bound to this holder had them.
        if(data.getOrder_state()==0){
            holder.tv_state.setText("已取消");
            holder.tv_merchandise_button_1.setVisibility(View.GONE);
            holder.tv_cancellation_order_2.setVisibility(View.GONE);
            holder.tv_view_logistics_3.setVisibility(View.GONE);
            holder.tv_confirmation_receipt_4.setVisibility(View.GONE);
            holder.tv_evaluate_6.setVisibility(View.GONE);
            holder.tv_adresse_modify_7.setVisibility(View.GONE);
        }else if(data.getOrder_state()==10){
            holder.tv_state.setText(data.getOrder_desc());
            holder.tv_merchandise_button_1.setVisibility(View.VISIBLE);
            holder.tv_merchandise_button_1.setText("去支付");
            holder.tv_cancellation_order_2.setVisibility(View.VISIBLE);
            holder.tv_cancellation_order_2.setText("取消订单");
            holder.tv_view_logistics_3.setVisibility(View.GONE);
            holder.tv_confirmation_receipt_4.setVisibility(View.GONE);
            holder.tv_evaluate_6.setVisibility(View.GONE);
            holder.tv_adresse_modify_7.setVisibility(View.GONE);

            // A state-10 order whose description is "已取消" is shown as cancelled. Its cancel button
            // is made INVISIBLE rather than GONE, so it still takes up its space.
            if("已取消".equals(data.getOrder_desc())){
                holder.tv_state.setText(data.getOrder_desc());
                holder.tv_merchandise_button_1.setVisibility(View.GONE);
                holder.tv_merchandise_button_1.setText("去支付");
                holder.tv_cancellation_order_2.setVisibility(View.INVISIBLE);
                holder.tv_cancellation_order_2.setText("取消订单");
                holder.tv_view_logistics_3.setVisibility(View.GONE);
                holder.tv_confirmation_receipt_4.setVisibility(View.GONE);
                holder.tv_evaluate_6.setVisibility(View.GONE);
                holder.tv_adresse_modify_7.setVisibility(View.GONE);
            }

        }else if(data.getOrder_state()==20){

            // State 20 offers only the cancel button, which leads to the refund endpoint in
            // CancellationOrder. It is hidden once refund_state is above 0, so a refund cannot be
            // requested twice from the list.
            holder.tv_state.setText(data.getOrder_desc());
            holder.tv_merchandise_button_1.setVisibility(View.GONE);
            holder.tv_cancellation_order_2.setVisibility(View.VISIBLE);
            holder.tv_cancellation_order_2.setText("取消订单");
            if(data.getRefund_state()>0){
                //申请退款
                holder.tv_cancellation_order_2.setVisibility(View.INVISIBLE);
            }
            holder.tv_view_logistics_3.setVisibility(View.GONE);
            holder.tv_confirmation_receipt_4.setVisibility(View.GONE);
            holder.tv_evaluate_6.setVisibility(View.GONE);
            holder.tv_adresse_modify_7.setVisibility(View.GONE);
            
        }else if(data.getOrder_state()==30){

            // State 30 shows logistics and confirm receipt. Confirm goes through
            // ConfirReceiptDialog, which removes the row on success.
            holder.tv_state.setText("待收货");
            holder.tv_merchandise_button_1.setVisibility(View.GONE);
            holder.tv_cancellation_order_2.setVisibility(View.GONE);
            holder.tv_view_logistics_3.setVisibility(View.VISIBLE);
            holder.tv_view_logistics_3.setText("查看物流");
            holder.tv_confirmation_receipt_4.setVisibility(View.VISIBLE);
            holder.tv_confirmation_receipt_4.setText("确认收货");
            holder.tv_evaluate_6.setVisibility(View.GONE);
            holder.tv_adresse_modify_7.setVisibility(View.GONE);
        }else if(data.getOrder_state()==40){

            // State 40 shows logistics and "再次购买" (buy again). The buy-again button adds every
            // goods of the order back to the cart.
            holder.tv_state.setText("已完成");
            holder.tv_merchandise_button_1.setVisibility(View.GONE);
            holder.tv_cancellation_order_2.setVisibility(View.GONE);
            holder.tv_view_logistics_3.setVisibility(View.VISIBLE);
            holder.tv_view_logistics_3.setText("查看物流");
            holder.tv_confirmation_receipt_4.setVisibility(View.GONE);
            holder.tv_evaluate_6.setVisibility(View.GONE);
            holder.tv_adresse_modify_7.setVisibility(View.VISIBLE);
            holder.tv_adresse_modify_7.setText("再次购买");
        }

        //去支付
        holder.tv_merchandise_button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.d("position---position>>:"+position);
                // The cashier screen gets the order number and total amount as extras.
                Intent intent = new Intent(context, CashierActivity.class);
                intent.putExtra("order_sn",list.get(position).getOrder_sn());
                intent.putExtra("money",list.get(position).getOrder_amount());
                context.startActivity(intent);
            }
        });

        //取消订单、申请退款
        holder.tv_cancellation_order_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("position---position>>:"+position);
                // order_state is passed along because it decides whether the request cancels (10)
                // or applies for a refund (20).
                CancellationOrder(data.getOrder_state(),position);
            }
        });
        
        //查看物流
        holder.tv_view_logistics_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.d("position---position>>:"+position);
                Intent intent = new Intent(context, UnpackingViewLogiticsActivity.class);
                intent.putExtra("order_sn",list.get(position).getOrder_sn());
                context.startActivity(intent);
            }
        });
        
        //评价晒单
        holder.tv_evaluate_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, EvaluateActivity.class);
                intent.putExtra("order_sn",list.get(position).getOrder_sn());
                context.startActivity(intent);
            }
        });
        
        //确认收货
        holder.tv_confirmation_receipt_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.d("position---position>>:"+position);
                ConfirReceiptDialog(position);
            }
        });
        
        //再次购买
        holder.tv_adresse_modify_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.d("position---position>>:"+position);
                // Credentials are copied into fields here because AddToCartInfo reads them from
                // the fields, not from parameters.
                userLoginBean = BaseApplication.getInstance().getUserVO();
                if(!"".equals(userLoginBean)&&userLoginBean!=null){
                    device_id = userLoginBean.getData().getDevice_id();
                    user_token = userLoginBean.getData().getUser_token();
                }

                //每次再次购买重新计数已返回的加购请求
                loop = 0;

                // One addCart request per goods line. The requests run at the same time, and their
                // replies are counted in loop.
                for (int i=0;i<list.get(position).getOrder_goods().size();i++) {

                    String w_good_sku = list.get(position).getOrder_goods().get(i).getGoods_sku();

                    // The cart sku is a prefix of goods_sku: 12 characters when it starts with
                    // "ZY", otherwise 10. For example, "ZY0123456789RED" gives "ZY0123456789".
                    // goods_sku must be at least that long.
                    if("ZY".equals(w_good_sku.substring(0,2))){
                        sku = w_good_sku.substring(0,12);
                    }else {
                        sku = w_good_sku.substring(0,10);
                    }
                    Logger.d("response-22--sku-->>:"+sku);
                    quantity = list.get(position).getOrder_goods().get(i).getGoods_num();
                    goods_sku = list.get(position).getOrder_goods().get(i).getGoods_sku();

                    // The full goods_sku is sent as well as the shortened sku. position lets the
                    // reply handler look up how many replies to wait for.
                    AddToCartInfo(sku,quantity,goods_sku,position);
                }
            }
        });
        
        //整体点击（视图）
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order detail screen keyed by order_sn.
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("order_sn",list.get(position).getOrder_sn());
                context.startActivity(intent);
            }
        });

    }

    /*确认收货*/
    private void ConfirReceiptDialog(final int position) {
        // The order is kept, not its position: another reply may remove a row above it first.
        final OrderListBean.DataBean.ListBean order = list.get(position);

        // Inflated with no parent because it becomes the content view of a standalone Dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_com_receiving, null);
        final Dialog updateDialog = new Dialog(context, R.style.LodingDialog);
        //内容
        TextView content = (TextView) view.findViewById(R.id.dailog_my_content);
        content.setText("为保障售后权益，请保证收到货确认无误后，再确认收货\n");
        Button btn_cancel = (Button) view.findViewById(R.id.dailog_my_cancel);
        btn_cancel.setText("取消");
        Button btn_confirm = (Button) view.findViewById(R.id.dailog_my_confirm);
        btn_confirm.setText("确认");
        //确认的点击事件
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read from the captured order when confirm is tapped, so the values belong to the
                // order the dialog was opened for.
                String order_sn = order.getOrder_sn();
                int order_id = order.getOrder_id();

                // Credentials are read fresh at tap time, and a logged-in user with data is
                // assumed.
                userLoginBean = BaseApplication.getInstance().getUserVO();

                GetBuilder builder = OkHttpUtils.get();
                builder.addParams("device_id",userLoginBean.getData().getDevice_id());
                builder.addParams("user_token",userLoginBean.getData().getUser_token());
                builder.addParams("order_sn",order_sn);
                builder.addParams("order_id",order_id+"");
                builder.addParams("username",userLoginBean.getData().getUsername());
                String url="https://mapi.shop.example/member/SaveCompleteOrder";
                // GET with device_id, user_token, order_sn, order_id and username as query
                // parameters.
                builder.url(url)
                        .build()
                        .execute(new StringCallback() {
                            // A failed request does nothing: the dialog is already dismissed and
                            // the row stays.
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Logger.d("response-22-确认收货>>:"+response);
                                try {
                                    if(!"".equals(response)){
                                        orderResonCancelBean = GsonQuick.toObject(response,OrderResonCancelBean.class);
                                        // Only code 200 removes the row. The row is found with
                                        // indexOf, so it matches even if earlier rows were removed
                                        // meanwhile; if the order is already gone, indexOf gives
                                        // -1, remove throws inside the try, and the toast is
                                        // skipped.
                                        if(200==orderResonCancelBean.getCode()){

                                            removeData(list.indexOf(order));
                                            ToastUtils.showToast(R.string.order_confir_string);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                // Dismissed right after the request is queued, without waiting for the reply.
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
            }
        });

        //让dialog显示
        updateDialog.setContentView(view);
        // Outside taps and the back key do not close it; only the two buttons do.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay();
        Window dialogWindow = updateDialog.getWindow();
        // Removing the decor padding makes the width set below apply to the visible content.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int screenWidth = ScreenUtils.getScreenSize(BaseApplication.getInstance())[0];
        // Dialog width is three fifths of the screen width; for example, 1080 px gives 648 px.
        // Height stays as the window's attributes already have it.
        lp.width = screenWidth * 3 / 5;
        dialogWindow.setAttributes(lp);

        updateDialog.show();

    }

    /*取消订单、申请退款*/
    private void CancellationOrder(final int status, final int position) {
        // The order is kept, not its position: another reply may remove a row above it first.
        final OrderListBean.DataBean.ListBean order = list.get(position);

        // A new sheet is created on every call and stored in the shared dialog field that the
        // callbacks dismiss.
        dialog = new CtmBottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.payment_window, null);
        dialog.getWindow().setWindowAnimations(R.style.animation_third);
        // One indicator per reason row. Exactly one is shown as the hook after a tap, so the rows
        // act like radio buttons.
        final ImageView iv_1 = view.findViewById(R.id.iv_1);
        final ImageView iv_2 = view.findViewById(R.id.iv_2);
        final ImageView iv_3 = view.findViewById(R.id.iv_3);
        final ImageView iv_4 = view.findViewById(R.id.iv_4);
        final ImageView iv_5 = view.findViewById(R.id.iv_5);
        final LinearLayout one_llyt = view.findViewById(R.id.one_llyt);
        final LinearLayout two_llyt = view.findViewById(R.id.two_llyt);
        final LinearLayout three_llyt = view.findViewById(R.id.three_llyt);
        final LinearLayout four_llyt = view.findViewById(R.id.four_llyt);
        final LinearLayout five_llyt = view.findViewById(R.id.five_llyt);
        TextView colose_tv = view.findViewById(R.id.colose_tv);
        TextView confirm_tv = view.findViewById(R.id.confirm_tv);


        // Each row writes its number (1 to 5) into reason_id, shows the hook on its own icon and
        // the circle on the other four. The value is only read when confirm is tapped.
        one_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reason_id = 1;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));

            }
        });
        two_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reason_id = 2;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));

            }
        });
        three_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reason_id = 3;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));

            }
        });
        four_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reason_id = 4;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));

            }
        });
        five_llyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reason_id = 5;
                iv_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.circular_icon));
                iv_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.selection_hook));

            }
        });
        // Closes the sheet without sending anything. reason_id keeps any choice made.
        colose_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The order number comes from the captured order, which stays right even if the
                // list has shifted.
                String order_sn = order.getOrder_sn();

                userLoginBean = BaseApplication.getInstance().getUserVO();

                GetBuilder builder = OkHttpUtils.get();
                builder.addParams("device_id",userLoginBean.getData().getDevice_id());
                builder.addParams("user_token",userLoginBean.getData().getUser_token());
                builder.addParams("order_sn",order_sn);
                builder.addParams("reason_id",reason_id+"");
                /*取消订单、申请退款*/
                if(status==20){
                    url="https://mapi.shop.example/Order/applyWattingRefund";
                }else if(status==10){
                    url="https://mapi.shop.example/Order/preSaleCancle";
                }
                builder.url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                                // On network failure the sheet closes with no message.
                                dialog.dismiss();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Logger.d("response-22-取消订单>>:"+response);
                                // The sheet is dismissed before parsing, so it closes whatever the
                                // reply contains. An empty reply does nothing more.
                                dialog.dismiss();
                                try {
                                    if(!"".equals(response)){
                                        orderResonCancelBean = GsonQuick.toObject(response,OrderResonCancelBean.class);
                                        // 200 shows the success toast and then removes the row,
                                        // found by identity. Any other code shows the failure
                                        // toast, and a parse exception shows the data-exception
                                        // toast.
                                        if(200==orderResonCancelBean.getCode()){

                                            ToastUtils.showToast(R.string.order_cancle_string);
                                            removeData(list.indexOf(order));

                                        }else {
                                            ToastUtils.showToast(R.string.order_fail_string);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showToast(R.string.data_exception_string);
                                }
                            }
                        });
                
            }
        });

        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Takes an index into list; callers pass list.indexOf(order).
     */
    public void removeData(int position){
            list.remove(position);
            // notifyItemRemoved animates the removal. notifyDataSetChanged then rebinds every row,
            // so click handlers pick up the new positions instead of the indexes captured before
            // the removal.
            notifyItemRemoved(position);
            notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Read from the live list, so it reflects removals made by removeData.
        return list.size();
    }

    /**
     * Looks up every row view once so that binding only sets content and visibility.
     */
    class myViewHodler extends RecyclerView.ViewHolder{

        private RelativeLayout one_shopping_rlyt;
        private RelativeLayout dyone_shopping_rlty;
        private ImageView mItemGoodsImg;
        private TextView mItemGoodsName;
        private TextView mItemSpecifications;
        private TextView pirce_tvs;
        private ImageView pic_1;
        private ImageView pic_2;
        private ImageView pic_3;
        private ImageView pic_4;
        private TextView order_goods_num;
        private TextView order_goods_nums;
        private TextView pirce_tv;
        private TextView tv_state;
        private TextView tv_name;
        private TextView tv_merchandise_button_1;//去支付
        private TextView tv_view_logistics_3;//查看物流
        private TextView tv_cancellation_order_2;//取消订单、申请退款
        private TextView tv_confirmation_receipt_4;//确认收货
        private TextView tv_delete_orders_5;//删除订单
        private TextView tv_evaluate_6;//评价
        private TextView tv_adresse_modify_7;//再次购买

        /**
         * View ids map to differently named fields, for example tv_merchandise_button to
         * tv_merchandise_button_1. Binding code uses the field names.
         */
        public myViewHodler(View itemView) {
            super(itemView);

            one_shopping_rlyt = itemView.findViewById(R.id.one_shopping_rlyt);
            dyone_shopping_rlty = itemView.findViewById(R.id.dyone_shopping_rlty);
            pic_1 = itemView.findViewById(R.id.pic_1);
            pic_2 = itemView.findViewById(R.id.pic_2);
            pic_3 = itemView.findViewById(R.id.pic_3);
            pic_4 = itemView.findViewById(R.id.pic_4);
            pirce_tvs = itemView.findViewById(R.id.pirce_tvs);
            mItemGoodsImg=itemView.findViewById(R.id.item_goods_img);
            mItemGoodsName=itemView.findViewById(R.id.item_goods_name);
            mItemSpecifications=itemView.findViewById(R.id.item_goods_price);
            order_goods_num = itemView.findViewById(R.id.order_goods_num);
            order_goods_nums = itemView.findViewById(R.id.order_goods_nums);
            pirce_tv = itemView.findViewById(R.id.pirce_tv);
            tv_state = itemView.findViewById(R.id.tv_state);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_merchandise_button_1 = itemView.findViewById(R.id.tv_merchandise_button);
            tv_view_logistics_3 = itemView.findViewById(R.id.tv_view_logistics);
            tv_cancellation_order_2 = itemView.findViewById(R.id.tv_cancellation_order);
            tv_confirmation_receipt_4 = itemView.findViewById(R.id.tv_confirmation_receipt);
            tv_evaluate_6 = itemView.findViewById(R.id.tv_evaluate);
            tv_adresse_modify_7 = itemView.findViewById(R.id.tv_adresse_modify);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onItemClickListener != null) {

                        // getLayoutPosition reads the holder's current position at tap time, not
                        // the position from when it was created.
                        onItemClickListener.OnItemClick(view, list.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    /**
     * Stores the callback that the holder's item listener checks for null before calling.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Hands the tapped order object, not its index, to the listener.
     */
    public interface OnItemClickListener{

        void OnItemClick(View view, OrderListBean.DataBean.ListBean single_goods_list);
    }

    /**
     * Adds one goods line to the cart through a form POST built from the shared credential fields
     * and the given sku, quantity and goods_sku.
     */
    private void AddToCartInfo(final String sku, final int quantity, final String goodsSku, final int position){
        Map<String,String> map = new HashMap<>();
        map.put("device_id",device_id);
        map.put("user_token",user_token);

        map.put("sku",sku);
        map.put("quantity",""+quantity);
        map.put("goods_sku",goodsSku);

        // Each call shows the shared wait dialog, and each reply, success or error, dismisses it.
        ProgressDialogManager.getInstance().showWait(context,"正在加载...");

        String addcart_url = "https://mapi.shop.example/Cart/addCart";//请求网络
        post(map, addcart_url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                ProgressDialogManager.getInstance().dissmiss();
                Log.e("response-error",e.getMessage()+"");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("response-22-再次购物车->>>", response);

                ProgressDialogManager.getInstance().dissmiss();
                try {
                    if (!"".equals(response)){
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        // code comes as a string and is parsed to int; a non-numeric code throws
                        // and is caught below without counting toward loop.
                        if (200 == Integer.parseInt(jsonObject.getString("code"))){
                            // loop is incremented on success and on a non-200 reply, so a rejected
                            // goods still counts toward finishing the run.
                            loop+=1;
                            Toast.makeText(context, "已加入购物车", Toast.LENGTH_SHORT).show();
                        }else {
                            loop+=1;
                            Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                        // Navigation happens once the reply count equals the order's goods count;
                        // for example, with three goods it happens on the third counted reply. A
                        // network error never increments loop, so that run never navigates.
                        if(loop==list.get(position).getOrder_goods().size()){

                            ProgressDialogManager.getInstance().dissmiss();
                            Intent intent = new Intent(context, MainActivity.class);
                            // The same intent with action "shopcart" is sent as a local broadcast
                            // and used to start MainActivity, which gets the action either way.
                            intent.setAction("shopcart");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            context.startActivity(intent);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Form-encoded POST helper. A null params map sends an empty body.
     */
    public void post(Map<String,String> params, String url, StringCallback callback) {

        PostFormBuilder builder = OkHttpUtils.post();
        builder.url(url);
        if (params != null) {
            builder.params(params);
            Logger.d("response-params:" + GsonQuick.paramsToJson(params));
        }
        // The request is tagged with this adapter instance, so it can be grouped with this
        // adapter's other requests.
        builder.tag(AllOrdersAdapter.this)
                .build()
                .execute(callback);
    }

}
