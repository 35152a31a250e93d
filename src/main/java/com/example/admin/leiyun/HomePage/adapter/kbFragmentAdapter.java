/*
 * Builds a page of floors in which each floor's type selects one of five layouts: a single banner
 * image, a swiping banner strip that advances by itself, or one of three nested product grids.
 * onBindViewHolder first refreshes the API host from the logged-in user. It then shows exactly one
 * section for the floor at the position, hides the other four, and attaches a new inner adapter
 * over a fresh copy of that floor's list. MyHolder sets up every section once per holder,
 * including a snapping horizontal banner list and a background scheduler that scrolls it forward
 * every two seconds until the activity is destroyed.
 */
package com.example.admin.leiyun.HomePage.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.UserLoginBean;
import com.example.admin.leiyun.HomePage.bean.WordMouthSelectionBean;
import com.example.admin.leiyun.HomePage.utils.MySelfRecycleView;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.utils.SmoothLinearLayoutManager;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class kbFragmentAdapter extends RecyclerView.Adapter<kbFragmentAdapter.MyHolder> {
    Context context;
    List<WordMouthSelectionBean.DataBean.FloorBean> list;
    private ArrayList<WordMouthSelectionBean.DataBean.FloorBean.Data11Bean.ListBean> allList11;
    private List<WordMouthSelectionBean.DataBean.FloorBean.Data11Bean.ListBean> list11;
    private kbFragmentAdapterData11 kbFragmentAdapterData11;
    private ArrayList<WordMouthSelectionBean.DataBean.FloorBean.Data5Bean.ListBean> allList5;
    private List<WordMouthSelectionBean.DataBean.FloorBean.Data5Bean.ListBean> list5;
    private kbFragmentAdapterData5 kbFragmentAdapterData5;
    private List<WordMouthSelectionBean.DataBean.FloorBean.Data8Bean.BannerBean> list8;
    private ArrayList<WordMouthSelectionBean.DataBean.FloorBean.Data8Bean.BannerBean> allList8;
    private BannerAdapter bannerAdapter;
    private ArrayList<WordMouthSelectionBean.DataBean.FloorBean.Data6Bean.ListBeanX> allList6;
    private List<WordMouthSelectionBean.DataBean.FloorBean.Data6Bean.ListBeanX> list6;
    private kbFragmentAdapterData6 kbFragmentAdapterData6;

    /**
     * userLoginBean and url are shared by all binds. url is set only when a login bean exists, so
     * it keeps the last host read and stays null until one has been seen.
     */
    UserLoginBean userLoginBean;
    String url;



    public kbFragmentAdapter(Context context, List<WordMouthSelectionBean.DataBean.FloorBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public kbFragmentAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kb_fragment, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        Logger.d("response--position-->>:" + position);
        userLoginBean = BaseApplication.getInstance().getUserVO();

        // equals on an empty String is false for any object that is not a String, so this
        // condition comes down to a non-null check on the bean; getData() must then be non-null.
        if (!"".equals(userLoginBean) && userLoginBean != null) {
            url = userLoginBean.getData().getApi_url();
        }

        // Types 1, 5, 8, 11 and 6 each set all five section visibilities, so exactly one section
        // shows. Any other type sets nothing and leaves a recycled holder as it was last bound.
        if (list.get(position).getType() == 1) {

            holder.data1_iv.setVisibility(View.VISIBLE);
            holder.llyt_fragment.setVisibility(View.GONE);
            holder.data5_rv.setVisibility(View.GONE);
            holder.data11_rv.setVisibility(View.GONE);
            holder.data6_rv.setVisibility(View.GONE);

            // Only the first banner entry is used, so the banner list must not be empty and its
            // image string needs at least four characters for substring. The check is
            // case-sensitive and also matches https: an https path loads unchanged, while a path
            // such as upload/a.jpg gets a host prepended.
            if ("http".equals(list.get(position).getData1().getBanner().get(0).getImg().substring(0, 4))) {

                Glide.with(context).load(list.get(position).getData1().getBanner().get(0).getImg()).into(holder.data1_iv);

            } else {
                // Relative image paths are resolved against the user's API host, or the default host
                if (!"".equals(url) && url != null) {
                    Glide.with(context).load(url + list.get(position).getData1().getBanner().get(0).getImg()).into(holder.data1_iv);
                } else {
                    Glide.with(context).load("https://mapi.mall.example/" + list.get(position).getData1().getBanner().get(0).getImg()).into(holder.data1_iv);
                }

            }



        } else if (list.get(position).getType() == 5) {
            allList5 = new ArrayList<>();
            holder.data1_iv.setVisibility(View.GONE);
            holder.llyt_fragment.setVisibility(View.GONE);
            holder.data5_rv.setVisibility(View.VISIBLE);
            holder.data11_rv.setVisibility(View.GONE);
            holder.data6_rv.setVisibility(View.GONE);

            list5 = list.get(position).getData5().getList();

            // Type 5 fills the one-column data5 grid, and the copied list gives the inner adapter
            // a list of its own.
            allList5.addAll(list5);
            kbFragmentAdapterData5 = new kbFragmentAdapterData5(context, allList5);
            holder.data5_rv.setAdapter(kbFragmentAdapterData5);
        } else if (list.get(position).getType() == 8) {
            allList8 = new ArrayList<>();
            holder.data1_iv.setVisibility(View.GONE);
            // Type 8 shows the llyt_fragment container that holds the horizontal banner list, fed
            // by a new BannerAdapter over the floor's banner entries.
            holder.llyt_fragment.setVisibility(View.VISIBLE);
            holder.data5_rv.setVisibility(View.GONE);
            holder.data11_rv.setVisibility(View.GONE);
            holder.data6_rv.setVisibility(View.GONE);
            list8 = list.get(position).getData8().getBanner();
            allList8.addAll(list8);
            bannerAdapter = new BannerAdapter(context, allList8);
            holder.recyclerView.setAdapter(bannerAdapter);
        } else if (list.get(position).getType() == 11) {
            allList11 = new ArrayList<>();
            holder.data1_iv.setVisibility(View.GONE);
            holder.llyt_fragment.setVisibility(View.GONE);
            holder.data5_rv.setVisibility(View.GONE);
            // Type 11 uses the three-column data11 grid.
            holder.data11_rv.setVisibility(View.VISIBLE);
            holder.data6_rv.setVisibility(View.GONE);
            list11 = list.get(position).getData11().getList();
            allList11.addAll(list11);
            kbFragmentAdapterData11 = new kbFragmentAdapterData11(context, allList11);
            holder.data11_rv.setAdapter(kbFragmentAdapterData11);
        } else if (list.get(position).getType() == 6) {
            allList6 = new ArrayList<>();
            holder.data1_iv.setVisibility(View.GONE);
            holder.llyt_fragment.setVisibility(View.GONE);
            holder.data5_rv.setVisibility(View.GONE);
            holder.data11_rv.setVisibility(View.GONE);
            // Type 6 uses the two-column data6 grid, whose entries are ListBeanX rather than
            // ListBean.
            holder.data6_rv.setVisibility(View.VISIBLE);
            list6 = list.get(position).getData6().getList();
            allList6.addAll(list6);
            kbFragmentAdapterData6 = new kbFragmentAdapterData6(context, allList6);
            holder.data6_rv.setAdapter(kbFragmentAdapterData6);
        }


    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        MySelfRecycleView data5_rv;
        MySelfRecycleView data6_rv;
        MySelfRecycleView data11_rv;
        ImageView data1_iv;
        LinearLayout llyt_fragment;
        RecyclerView recyclerView;


        public MyHolder(View itemView) {
            super(itemView);

            // Every holder looks up all six views, so item_kb_fragment must contain each of these
            // ids.
            data5_rv = itemView.findViewById(R.id.data5_rv);
            data11_rv = itemView.findViewById(R.id.data11_rv);
            data6_rv = itemView.findViewById(R.id.data6_rv);
            data1_iv = itemView.findViewById(R.id.data1_iv);
            llyt_fragment = itemView.findViewById(R.id.llyt_fragment);
            recyclerView = itemView.findViewById(R.id.recycler);


            // The banner list scrolls horizontally, and setHasFixedSize tells RecyclerView that
            // adapter changes do not change its size, so it can skip measuring again.
            final SmoothLinearLayoutManager layoutManager = new SmoothLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);

            // PagerSnapHelper settles each fling on one banner, so the first visible position the
            // scheduler reads matches the banner on screen.
            PagerSnapHelper helper = new PagerSnapHelper();
            helper.attachToRecyclerView(recyclerView);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView rv, int state) {
                    if (state == RecyclerView.SCROLL_STATE_IDLE) {
                        int currentPosition = layoutManager.findFirstVisibleItemPosition();
                        int currentindex = currentPosition % list.size();
                    }
                }
            });

            // Auto-advance the banner every two seconds
            final ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
            // Each holder starts its own scheduler, first tick after 2000 ms, and shuts it down at
            // the first tick after its screen is destroyed. The target is one past the first
            // visible banner; with nothing laid out that position is -1, so the target becomes 0.
            scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // The cast requires context to be an Activity. isDestroyed is checked on the
                    // scheduler thread before any view work is posted.
                    if (((Activity) context).isDestroyed()) {
                        scheduledExecutorService.shutdown();
                        return;
                    }
                    // Views may only be touched on the main thread.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // For example, with banner 2 first visible, the list smooth-scrolls to
                            // position 3.
                            recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + 1);
                        }
                    });
                }
            }, 2000, 2000, TimeUnit.MILLISECONDS);



            data5_rv.setNestedScrollingEnabled(true);
            LinearLayoutManager layoutManager5 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            data5_rv.setLayoutManager(layoutManager5);
            // The GridLayoutManager set last replaces the linear one, so data5 lays out in one
            // column.
            data5_rv.setLayoutManager(new GridLayoutManager(context, 1));


            data11_rv.setNestedScrollingEnabled(true);
            LinearLayoutManager layoutManager11 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            data11_rv.setLayoutManager(layoutManager11);
            // The GridLayoutManager set last replaces the linear one, so data11 lays out in three
            // columns.
            data11_rv.setLayoutManager(new GridLayoutManager(context, 3));

            data6_rv.setNestedScrollingEnabled(true);
            LinearLayoutManager linearLayoutManager6 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            data6_rv.setLayoutManager(linearLayoutManager6);
            // The GridLayoutManager set last replaces the linear one, so data6 lays out in two
            // columns.
            data6_rv.setLayoutManager(new GridLayoutManager(context, 2));

        }
    }
}
