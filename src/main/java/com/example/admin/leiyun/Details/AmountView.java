/*
 * Builds, in code, a horizontal row of a minus button, a count text and a plus button, and keeps
 * amount between 1 and goods_storage. Each click moves amount by one within those bounds, redraws
 * through show and then notifies the listener. setGoods_storage resets amount to the new cap and
 * redraws, but does not notify.
 */
package com.example.admin.leiyun.Details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量加减器：－ 数量 ＋，数量在 1 到库存之间
 */
public class AmountView extends LinearLayout implements View.OnClickListener {

    private int amount = 1; //购买数量
    private int goods_storage = 1; //商品库存
    private OnAmountChangeListener mListener;
    private TextView etAmount;
    private Button btnDecrease;
    private Button btnIncrease;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        btnDecrease = new Button(context);
        btnDecrease.setText("－");
        etAmount = new TextView(context);
        etAmount.setGravity(Gravity.CENTER);
        etAmount.setMinEms(2);
        btnIncrease = new Button(context);
        btnIncrease.setText("＋");
        addView(btnDecrease);
        addView(etAmount);
        addView(btnIncrease);
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        // show must run after the three views exist, since it writes to all of them.
        show();
    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        this.mListener = onAmountChangeListener;
    }

    /**
     * 设置库存（上限）；调用方的数量从上限开始，所以显示上限
     */
    public void setGoods_storage(int goods_storage) {
        // A stock of 0 or less is raised to 1 so the range from 1 to goods_storage is never empty.
        // For example, setGoods_storage(0) shows 1 with both buttons disabled.
        this.goods_storage = Math.max(goods_storage, 1);
        amount = this.goods_storage;
        show();
    }

    @Override
    public void onClick(View v) {
        // A tap that would leave the range returns early, so the listener hears only real changes.
        // At amount 1 a minus tap changes nothing.
        if (v == btnDecrease && amount > 1) {
            amount--;
        } else if (v == btnIncrease && amount < goods_storage) {
            amount++;
        } else {
            return;
        }
        show();
        // The listener is optional; with none set, the count still changes on screen.
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }

    private void show() {
        etAmount.setText(amount + "");
        // The buttons are disabled at the bounds: with storage 5 and amount 5, only minus stays
        // enabled.
        btnDecrease.setEnabled(amount > 1);
        btnIncrease.setEnabled(amount < goods_storage);
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
