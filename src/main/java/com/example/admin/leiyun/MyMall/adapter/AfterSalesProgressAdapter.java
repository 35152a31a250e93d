/*
 * Draws an after-sale progress timeline from a list of step entries, each with a step name, time
 * and station text. The first row has dark text and a filled dot, the other rows are grey, and the
 * last row has no connecting line. A row whose alert flag is "1" shows a button. The button reads
 * the detail bean held by BaseApplication and opens a dialog that lists the courier's tracking
 * entries through AfterSaleClickViewAdapter. The dialog's size is worked out from the screen size
 * each time it opens.
 */
package com.example.admin.leiyun.MyMall.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.MyMall.bean.ApplyAfterSaleDetailBean;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请售后物流适配器
 */

public class AfterSalesProgressAdapter extends RecyclerView.Adapter<AfterSalesProgressAdapter.MyHolder> {

    Context context;
    /**
     * Timeline entries. Index 0 is drawn as the current step.
     */
    List<ApplyAfterSaleDetailBean.DataBean.TracesBeanX> list;
    /**
     * Reloaded from BaseApplication on each alert tap, just before the dialog reads it.
     */
    private ApplyAfterSaleDetailBean applyAfterSaleDetailBean;
    /**
     * Created fresh each time the dialog opens and handed to that dialog's adapter, so each dialog
     * gets its own list of traces.
     */
    private ArrayList<ApplyAfterSaleDetailBean.DataBean.ExpressTracesBean.TracesBean> AllTracesList;
    private List<ApplyAfterSaleDetailBean.DataBean.ExpressTracesBean.TracesBean> TracesList;
    private AfterSaleClickViewAdapter afterSaleClickViewAdapter;

    public AfterSalesProgressAdapter(Context context, List<ApplyAfterSaleDetailBean.DataBean.TracesBeanX> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_after_sales_progress, parent, false);


        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.stepText.setText(list.get(position).getAcceptStep());
        holder.acceptTimeText.setText(list.get(position).getAcceptTime());
        holder.acceptStationText.setText(list.get(position).getAcceptStation());

        // The flag is compared with the string "1". Any other value, including null, hides the
        // button. Both branches set the visibility because holders are reused.
        if ("1".equals(list.get(position).getAlert_view())) {
            holder.alertButton.setVisibility(View.VISIBLE);
        } else {
            holder.alertButton.setVisibility(View.GONE);
        }

        // Both branches set the text colours and the dot drawable, so a recycled top row does not
        // keep its dark styling at a later position.
        if (position == 0) {
            holder.stepText.setTextColor(Color.parseColor("#333333"));
            holder.acceptStationText.setTextColor(Color.parseColor("#333333"));
            holder.statusDot.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.oval));
        } else {
            holder.stepText.setTextColor(Color.parseColor("#999999"));
            holder.acceptStationText.setTextColor(Color.parseColor("#999999"));
            holder.statusDot.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.oval_gray));
        }

        //最后一项隐藏连接线
        if (position == list.size() - 1) {
            // With a single entry, position 0 is both highlighted and last, so that row has a
            // filled dot and no line.
            holder.timelineLine.setVisibility(View.GONE);
        } else {
            holder.timelineLine.setVisibility(View.VISIBLE);
        }

        holder.alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read when the button is tapped, not when the row is bound. The
                // dialog therefore shows whatever detail BaseApplication holds at the moment of
                // the press.
                applyAfterSaleDetailBean = BaseApplication.getInstance().getApplyAfterSaleDetailBean();
                showLogisticsDialog();
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //申请售后-查看物流对话框
    private void showLogisticsDialog() {
        //将布局设置给Dialog
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_view_logistics, null);
        // Uses the R.style.LodingDialog theme. It receives the inflated view through
        // setContentView once the view has been filled below.
        final Dialog dialog = new Dialog(context, R.style.LodingDialog);

        TextView wldh = view.findViewById(R.id.wldh);
        TextView wlgs = view.findViewById(R.id.wlgs);//物流公司
        wlgs.setText(applyAfterSaleDetailBean.getData().getExpress_info().getExpress_name() + "：");

        // Adding "" makes the argument a String, so setText treats it as text. A null value is
        // shown as "null".
        wldh.setText(applyAfterSaleDetailBean.getData().getExpress_info().getExpress_no() + "");
        RecyclerView ckwl_rv = view.findViewById(R.id.ckwl_rv);
        ckwl_rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // This span-1 grid manager replaces the linear manager set just above. The list therefore
        // lays out as one vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        ckwl_rv.setLayoutManager(gridLayoutManager);
        AllTracesList = new ArrayList<>();

        if (!"".equals(applyAfterSaleDetailBean) && applyAfterSaleDetailBean != null) {
            // Copies the traces into AllTracesList and attaches a new AfterSaleClickViewAdapter to
            // the dialog's list.
            TracesList = applyAfterSaleDetailBean.getData().getExpress_traces().getTraces();
            AllTracesList.addAll(TracesList);
            afterSaleClickViewAdapter = new AfterSaleClickViewAdapter(context, AllTracesList);
            ckwl_rv.setAdapter(afterSaleClickViewAdapter);

        }

        dialog.setContentView(view);
        // Tapping outside the dialog or pressing back closes it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        //获取屏幕的宽和高
        @SuppressWarnings("deprecation")
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Window dialogWindow = dialog.getWindow();
        // With no decor padding and a transparent background, the inflated layout alone sets the
        // dialog's visible edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);

        //窗口的宽为屏幕宽的4/5，高为屏幕高的8/10
        lp.width = ((ScreenUtils.getScreenSize(BaseApplication.getInstance()))[0]) * 4 / 5;
        // The width comes from ScreenUtils and the height from the Display. Integer math
        // multiplies before it divides, so a 1080x1920 screen gives a 864 by 1536 dialog.
        lp.height = (display.getHeight()) * 8 / 10;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView statusDot;
        TextView stepText;
        TextView acceptTimeText;
        TextView acceptStationText;
        TextView alertButton;
        /**
         * A TextView used only as the connecting line, switched between visible and gone.
         */
        TextView timelineLine;

        public MyHolder(View itemView) {
            super(itemView);

            statusDot = (ImageView) itemView.findViewById(R.id.a);
            stepText = (TextView) itemView.findViewById(R.id.a1);
            acceptTimeText = (TextView) itemView.findViewById(R.id.a2);
            acceptStationText = (TextView) itemView.findViewById(R.id.a3);
            alertButton = (TextView) itemView.findViewById(R.id.a4);
            timelineLine = (TextView) itemView.findViewById(R.id.b);
        }
    }
}
