/*
 * Lays out label TextViews in rows, left to right, starting a new row when the next label would
 * pass the right edge. onMeasure counts rows to derive the height when no exact height is given,
 * and onLayout places children with the same wrap rule; both take row height from child heights.
 * setLables builds single-choice labels whose selection resets the others through textViewList.
 * setLablesNo builds labels that toggle on their own and report every tap. The style chosen in the
 * constructor fixes colors, backgrounds and padding for labels created afterwards.
 */
package com.example.admin.leiyun.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.admin.leiyun.HomePage.bean.LabelBean;
import com.example.admin.leiyun.R;

import java.util.ArrayList;
import java.util.List;

public class LineBreakLayout extends ViewGroup {
    /**
     * 每个view左右空隙
     */
    private int LEFT_RIGHT_SPACE;
    /**
     * 每行view的行间距
     */
    private int ROW_SPACE;

    private static final String TAG = "LineBreakLayout";

    /**
     * Labels built by setLables, walked by clear() to reset selection; labels from setLablesNo are
     * not added here.
     */
    private List<TextView> textViewList;
    /**
     * 普通文字颜色
     */
    private int normalColor;
    /**
     * 选中文字颜色
     */
    private int selectColor;
    /**
     * 选中的textview背景
     */
    private int selectDrawable;
    /**
     * 普通的textview背景
     */
    private int normalDrawable;

    /**
     * Label padding in dp, set by setStyle and converted to pixels in createTextView.
     */
    private int bottom, top, right, left;

    /**
     * Labels appended on each selecting tap in setLables; emptied by removeAllViews.
     */
    private List<LabelBean> lableSelected = new ArrayList<>();

    private onSelectedListener onSelectedListener;

    /**
     * 普通样式
     */
    public static final int STYLE_PRICE = 0;
    /**
     * 搜索样式
     */
    public static final int STYLE_SEARCH = 1;

    /**
     * Applies only to labels created after the call; existing labels keep their size.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * text的size
     */
    private int textSize = 12;
    /**
     * 限定一行的标签
     */
    private int maxLine = 1;

    private List<LabelBean> lables;

    public LineBreakLayout(Context context) {
        this(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LineBreakLayout);
        LEFT_RIGHT_SPACE = ta.getDimensionPixelSize(R.styleable.LineBreakLayout_left_right_space, 10);
        ROW_SPACE = ta.getDimensionPixelSize(R.styleable.LineBreakLayout_row_space, 10);
        // Defaults to STYLE_SEARCH when the attribute is absent.
        int style = ta.getInteger(R.styleable.LineBreakLayout_style, STYLE_SEARCH);
        maxLine = ta.getInteger(R.styleable.LineBreakLayout_maxline, 1);
        ta.recycle();

        // Runs before any label exists, so every label gets this style's colors and padding.
        setStyle(style);

        textViewList = new ArrayList<>();
    }

    public void setOnSelectedListener(LineBreakLayout.onSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    /**
     * Values other than the two constants leave colors, backgrounds and padding unchanged, which
     * is zero in the constructor. Under STYLE_SEARCH both states share color and background, so a
     * selected label looks like an unselected one.
     */
    public void setStyle(int style) {
        switch (style) {
            case STYLE_PRICE:
                normalColor = getResources().getColor(R.color.black_color);
                selectColor = getResources().getColor(R.color.white);
                selectDrawable = R.drawable.yellow_radius_3dp;
                normalDrawable = R.drawable.gray_radius_3dp;

                bottom = top = 5;
                left = right = 20;
                break;
            case STYLE_SEARCH:
                normalColor = getResources().getColor(R.color.black_color);
                selectColor = getResources().getColor(R.color.black_color);
                selectDrawable = R.drawable.gray_radius_3dp;
                normalDrawable = R.drawable.gray_radius_3dp;

                left = right = 10;
                bottom = top = 3;
                break;
        }
    }

    /**
     * 布局设置完成后的回调
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //下一个子view的左边
        int cl = 0;
        //当前所在行
        int row = 0;
        //根据子view的宽高，在给定的父view中逐行设置布局
        for (int i = 0; i < getChildCount(); i++) {
            // Each child's bottom comes from its own height times the row index; with height 40
            // and ROW_SPACE 10, a child in row 2 spans 100 to 140.
            View child = getChildAt(i);
            //计算得知子view的宽、高
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            int cr = cl + cWidth;
            int cb = (ROW_SPACE + cHeight) * row + cHeight;
            //如果右边超出父view的宽度，则换行（与onMeasure的计算一致）
            if (cr > r - l) {
                row++;
                cb = (ROW_SPACE + cHeight) * row + cHeight;
                cr = cWidth;
            }
            //最终根据计算得到的四个顶点，设置子控件的布局
            child.layout(cr - cWidth, cb - cHeight, cr, cb);
            // The next child starts one gap to the right of this one.
            cl = cr + LEFT_RIGHT_SPACE;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first, because the row count here and onLayout both use measured
        // sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // With an EXACTLY height the parent's size is kept. Otherwise rows are counted: with width
        // 300, three children 100 wide and a gap of 10, the remaining width goes 300, 200, 190,
        // 90, 80, the third child does not fit, and two rows give 2 × child height + 10.
        if (heightMode != MeasureSpec.EXACTLY) {//非精确模式时按行数计算高度
            int row = 1;
            int childCount = getChildCount();
            if (childCount > 0) {
                int remainWidth = widthSize;
                int childWidth;
                for (int i = 0; i < childCount; i++) {
                    childWidth = getChildAt(i).getMeasuredWidth();
                    if (remainWidth >= childWidth) {
                        remainWidth -= childWidth;
                    } else {
                        row += 1;
                        remainWidth = widthSize - childWidth;
                    }
                    remainWidth -= LEFT_RIGHT_SPACE;
                }
                // Row height comes from the first child only.
                int cHeight = getChildAt(0).getMeasuredHeight();

                heightSize = cHeight * row + (row - 1) * ROW_SPACE;
            } else {
                // With no children the height is zero.
                heightSize = 0;
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public void removeAllViews() {
        if (textViewList != null) {
            textViewList.clear();
        }
        if (lables != null) {
            lables.clear();
        }
        if (lableSelected != null) {
            lableSelected.clear();
        }
        super.removeAllViews();
    }

    /**
     * @param lables
     * @param isFirstDefaultSet 是否使第一个为默认选中
     */
    public void setLables(final List<LabelBean> lables, boolean isFirstDefaultSet, boolean isAddItem) {
        // Null or empty input changes nothing, even when isAddItem is false.
        if (lables == null || lables.isEmpty()) return;
        if (this.lables == null) {
            this.lables = new ArrayList<>();
        }
        if (lables != null && lables.size() > 0) {
            // With isAddItem the new labels are appended after the existing rows; otherwise
            // existing views are removed first.
            if (isAddItem) {
                this.lables.addAll(lables);
            } else {
                this.lables.clear();
                this.lables.addAll(lables);
                removeAllViews();
            }
            int size = lables.size();
            for (int i = 0; i < size; i++) {
                final LabelBean lable = lables.get(i);

                final TextView tv = createTextView();
                tv.setTag(lable.getValue());
                textViewList.add(tv);
                tv.setText(lable.getValue());
                // The default selection styles the first label of this call and reports it to the
                // listener before any tap.
                if (isFirstDefaultSet) {
                    if (i == 0) {
                        tv.setSelected(true);
                        tv.setTextColor(selectColor);
                        tv.setBackgroundResource(selectDrawable);

                        if (onSelectedListener != null) {
                            onSelectedListener.onSelected(lable);
                        }
                    }
                }
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // clear() first unselects every label in textViewList, so the toggle that
                        // follows always selects the tapped label and at most one stays selected.
                        clear();

                        tv.setSelected(!tv.isSelected());
                        if (tv.isSelected()) {
                            if (onSelectedListener != null) {
                                onSelectedListener.onSelected(lable);
                            }
                            tv.setTextColor(selectColor);
                            tv.setBackgroundResource(selectDrawable);
                            lableSelected.add(lable);
                        } else {
                            tv.setTextColor(normalColor);
                            tv.setBackgroundResource(normalDrawable);
                            lableSelected.remove(lable);
                        }
                    }
                });
                addView(tv);
            }
        }
    }

    /**
     * 清空选中状态
     */
    private void clear() {
        // Restores the normal color, background and unselected state on every label in
        // textViewList.
        for (TextView tv : textViewList) {
            tv.setSelected(false);
            tv.setTextColor(normalColor);
            tv.setBackgroundResource(normalDrawable);
        }
    }

    private TextView createTextView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView tv = new TextView(getContext());
        tv.setLayoutParams(layoutParams);
        // Padding from setStyle, converted from dp to pixels.
        tv.setPadding(dp2px(getContext(), left), dp2px(getContext(), top), dp2px(getContext(), right), dp2px(getContext(), bottom));
        tv.setTextColor(normalColor);
        tv.setTextSize(textSize);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(normalDrawable);
        tv.setMaxLines(1);
        return tv;
    }

    /**
     * Converts dp to pixels by display density and truncates: 10 dp at density 2.625 is 26.25,
     * returned as 26.
     */
    private int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources()
                .getDisplayMetrics());
    }

    public void setLablesNo(List<LabelBean> lables, boolean isAddItem) {
        // Same as the three-argument form with an empty prefix.
        setLablesNo(lables, "", isAddItem);
    }

    public void setLablesNo(List<LabelBean> lables, String startString, boolean isAddItem) {
        // Null or empty input leaves the current labels in place.
        if (lables == null || lables.isEmpty()) return;
        if (this.lables == null) {
            this.lables = new ArrayList<>();
        }
        if (isAddItem) {
            this.lables.addAll(lables);
        } else {
            removeAllViews();
            this.lables.clear();
            this.lables.addAll(lables);
        }

        if (lables != null && lables.size() > 0) {
            int size = lables.size();
            for (int i = 0; i < size; i++) {
                final LabelBean lable = lables.get(i);

                final TextView tv = createTextView();
                // Only the first label of this call carries startString; its tag still holds the
                // bare value.
                if (i == 0) {
                    tv.setText(startString + lable.getValue());
                } else {
                    tv.setText(lable.getValue());
                }
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap flips only this label's selected state, without changing colors or
                        // other labels, and reports the label whether it became selected or not.
                        tv.setSelected(!tv.isSelected());
                        if (onSelectedListener != null) {
                            onSelectedListener.onSelected(lable);
                        }
                    }
                });
                tv.setTag(lable.getValue());
                addView(tv);
            }
        }


    }

    /**
     * Called with the chosen LabelBean on the default selection and on taps.
     */
    public interface onSelectedListener {
        void onSelected(LabelBean lable);
    }


}
