/*
 * A compound LinearLayout that inflates view_anchor and fills four parts: an anchor label, a
 * content label with a random background colour, a two-column product grid, and an image loaded
 * from a path. All constructors end in the three-argument one, which runs init once to find the
 * child views and colour the label. After that, the setters can be called in any order. The anchor
 * and image setters make their view visible, and setAttribute_gv shows or hides the grid depending
 * on the list it gets.
 */
package com.example.admin.leiyun.HomePage.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.Details.adapter.ShoppingCartSizeAdapter;
import com.example.admin.leiyun.HomePage.adapter.NewProductsGridAdapter;
import com.example.admin.leiyun.HomePage.adapter.NewProductsRvAdapter;
import com.example.admin.leiyun.HomePage.bean.NewProductsBean;
import com.example.admin.leiyun.R;

import java.util.List;
import java.util.Random;

public class AnchorView extends LinearLayout {
    private TextView tvAnchor;
    private TextView tvContent;
    /**
     * A MySelfRecycleView measures itself to its full content height, so every row of the grid is
     * laid out rather than scrolled.
     */
    private MySelfRecycleView attribute_gv;
    private NewProductsGridAdapter newProductsGridAdapter;
    private NewProductsRvAdapter newProductsRvAdapter;
    private ImageView pic_iv;
    private ShoppingCartSizeAdapter attributeSizeAdapter;

    public AnchorView(Context context) {
        this(context, null);
    }

    public AnchorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors pass null attrs and style 0 down to here, so init runs once for
     * each instance whichever constructor is used.
     */
    public AnchorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true, the layout's children are added under this view and the returned
        // root is this view, so the lookups below find them.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_anchor, this, true);
        tvAnchor = rootView.findViewById(R.id.tv_anchor);
        tvContent = rootView.findViewById(R.id.tv_content);
        attribute_gv = rootView.findViewById(R.id.attribute_gv);
        // Nested scrolling is off so the grid does not take part in an enclosing scroller's
        // gestures.
        attribute_gv.setNestedScrollingEnabled(false);
        attribute_gv.setLayoutManager(new GridLayoutManager(context, 2));

        pic_iv = rootView.findViewById(R.id.pic_iv);

        // 随机颜色
        Random random = new Random();
        // nextInt(256) gives 0 to 255 for each channel, for example (12, 200, 87). A new Random
        // per instance lets each view get its own colour.
        int red = random.nextInt(256);
        int green = random.nextInt(256);
        int blue = random.nextInt(256);
        tvContent.setBackgroundColor(Color.rgb(red, green, blue));
    }

    public void setAnchorTxt(String anchorTxt) {
        tvAnchor.setVisibility(VISIBLE);
        tvAnchor.setText(anchorTxt);
    }

    public void setContentTxt(String content) {
        tvContent.setText(content);
    }

    public void setAttribute_gv(Context context, List<NewProductsBean.DataBean.FloorBean.Data6Bean.ListBean> listBeans) {
        // A null or empty list sets the grid to GONE so it takes no space. Otherwise each call
        // builds a new adapter that replaces the earlier one.
        if (listBeans != null && listBeans.size() != 0) {
            attribute_gv.setVisibility(VISIBLE);
            newProductsRvAdapter = new NewProductsRvAdapter(context, listBeans);
            attribute_gv.setAdapter(newProductsRvAdapter);
        } else {
            attribute_gv.setVisibility(GONE);
        }
    }

    public void setPic_iv(Context context, String path) {
        pic_iv.setVisibility(VISIBLE);
        // Glide loads the image asynchronously and puts it into pic_iv once it arrives.
        Glide.with(context).load(path).into(pic_iv);
    }
}
