/*
 * Binds each ordered goods line to a review row in a RecyclerView. A line whose getEvaluateGoods
 * list has entries shows its first review read-only, with score, server pictures through
 * EvaluateSAdapter, and either a follow-up input or the follow-up already made. Any other line
 * shows an editable form with stars, text, upload and submit. Pictures picked on the device, held
 * on the line as bitmaps, are listed through EvaluatePAdapter. Taps go out through four listener
 * interfaces set by the caller, and typed text goes to the Context, which the watchers cast to
 * SaveEditListener and SaveEditListenerS.
 */
package com.example.admin.leiyun.MyMall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.admin.leiyun.MyMall.bean.EvaluateBean;
import com.example.admin.leiyun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评论
 */

public class EvaluateAdapter extends RecyclerView.Adapter<EvaluateAdapter.MyHolder> {

    Context context;
    /**
     * Shared with the caller, not copied: the review watcher writes typed text back into these
     * items, and getItemCount reads the size on every call.
     */
    List<EvaluateBean.DataBean.OrderGoodsBean> list;
    /**
     * Holds only the picture adapter of the most recent bind; each bind that shows pictures builds
     * a new one and replaces the one held here.
     */
    private EvaluateSAdapter adapter;
    /**
     * Like the field above, this holds only the local picture adapter made by the latest bind that
     * had bitmaps to show.
     */
    private EvaluatePAdapter adapters;
    private List<String> stringList;

    /**
     * The context must implement both SaveEditListener and SaveEditListenerS, because the watchers
     * cast it to each on the first text change in a row.
     */
    public EvaluateAdapter(Context context, List<EvaluateBean.DataBean.OrderGoodsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public EvaluateAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing the
        // parent still lets the layout's own size settings apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluate_list, parent, false);
        EvaluateAdapter.MyHolder holder = new EvaluateAdapter.MyHolder(view);
        // One watcher per input for the holder's life; each bind only moves the tag.
        holder.et_content.addTextChangedListener(new TextSwitcher(holder));
        // The follow-up input gets its own watcher, which reports to SaveEditListenerS but, unlike
        // the review watcher, writes nothing into the list.
        holder.et_content_s.addTextChangedListener(new TextSwitcherS(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(final EvaluateAdapter.MyHolder holder, final int position) {
        // Glide loads the goods image in the background and puts it into this row's view, so a
        // recycled row gets this line's picture.
        Glide.with(context).load(list.get(position).getGoods_image()).into(holder.merchandise_pictures);
        // The watcher reads the position from the tag each time the text changes, so it uses the
        // position of the latest bind. The tag is set first, so the text put back here is saved
        // against this line.
        holder.et_content.setTag(position);
        // A null content shows as empty text. setText fires the watcher, which writes the text
        // back into the line and calls SaveEdit, even when the user typed nothing.
        holder.et_content.setText(list.get(position).getContent());
        // This is set before the follow-up input gets its text further down, so the watcher
        // reports that text under this position and not the row's previous one.
        holder.et_content_s.setTag(position);
        // A line with at least one review is shown read-only. Only the first entry of
        // getEvaluateGoods is read.
        if (list.get(position).getEvaluateGoods().size() > 0) {
            holder.zhuiping_llyt.setVisibility(View.VISIBLE);
            holder.pingjia_tv.setVisibility(View.GONE);
            holder.upload_picture.setVisibility(View.GONE);
            holder.et_content_tv.setVisibility(View.VISIBLE);
            holder.et_content_tv.setText(list.get(position).getEvaluateGoods().get(0).getGeval_content());//评论内容
            holder.et_content.setVisibility(View.GONE);
            holder.time_y_tv.setVisibility(View.VISIBLE);//评价天数
            holder.time_y_tv.setText(list.get(position).getEvaluateGoods().get(0).getGeval_addtime());
            // The image URLs are copied into a new list for a fresh EvaluateSAdapter on each bind,
            // so a recycled row shows this line's pictures and not those of the line it held
            // before.
            if (list.get(position).getEvaluateGoods().get(0).getGeval_image().size() > 0) {
                holder.pic_rv.setVisibility(View.VISIBLE);
                List<String> list_s = new ArrayList<>();
                for (int i = 0; i < list.get(position).getEvaluateGoods().get(0).getGeval_image().size(); i++) {
                    list_s.add(list.get(position).getEvaluateGoods().get(0).getGeval_image().get(i));
                }
                adapter = new EvaluateSAdapter(context, list_s);
                holder.pic_rv.setAdapter(adapter);
            } else {
                holder.pic_rv.setVisibility(View.GONE);
            }
            // No follow-up time means no follow-up yet: the follow-up input and its submit button
            // show, prefilled with getGeval_content_again cast to text. With a time, the follow-up
            // text and time show read-only through toString, and the input is hidden.
            if (list.get(position).getEvaluateGoods().get(0).getGeval_addtime_again() == null) {
                holder.et_content_tv_s.setVisibility(View.GONE);
                holder.time_y_tv_s.setVisibility(View.GONE);
                holder.et_content_s.setVisibility(View.VISIBLE);
                holder.et_content_s.setText((CharSequence) list.get(position).getEvaluateGoods().get(0).getGeval_content_again());
                holder.zhuiping_tv.setVisibility(View.VISIBLE);
            } else {
                holder.et_content_tv_s.setVisibility(View.VISIBLE);
                holder.et_content_tv_s.setText(list.get(position).getEvaluateGoods().get(0).getGeval_content_again().toString());
                holder.time_y_tv_s.setVisibility(View.VISIBLE);
                holder.time_y_tv_s.setText(list.get(position).getEvaluateGoods().get(0).getGeval_addtime_again().toString());
                holder.et_content_s.setVisibility(View.GONE);
                holder.zhuiping_tv.setVisibility(View.GONE);
            }
            // Scores 1 to 4 fill that many stars from the left with s_star_n and leave the rest as
            // s_star_o; any other value, such as 0 or 5, fills all five and reads 非常满意. Example: a
            // score of 3 fills stars 1 to 3 and shows 一般.
            if (list.get(position).getEvaluateGoods().get(0).getGeval_scores() == 1) {
                holder.star_1_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                holder.star_1_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                holder.star_1_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                holder.star_1_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                holder.time_m_tv.setText("失望");
            } else if (list.get(position).getEvaluateGoods().get(0).getGeval_scores() == 2) {
                holder.star_1_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                holder.star_1_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                holder.star_1_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                holder.time_m_tv.setText("不满意");
            } else if (list.get(position).getEvaluateGoods().get(0).getGeval_scores() == 3) {
                holder.star_1_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                holder.star_1_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                holder.time_m_tv.setText("一般");
            } else if (list.get(position).getEvaluateGoods().get(0).getGeval_scores() == 4) {
                holder.star_1_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                holder.time_m_tv.setText("满意");
            } else {
                holder.star_1_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.time_m_tv.setText("非常满意");
            }
        }else {
            // An unrated line shows the text input, upload button and submit button, and hides the
            // server pictures and review time.
            holder.zhuiping_llyt.setVisibility(View.GONE);
            holder.pingjia_tv.setVisibility(View.VISIBLE);
            holder.upload_picture.setVisibility(View.VISIBLE);
            holder.et_content_tv.setVisibility(View.GONE);
            holder.et_content.setVisibility(View.VISIBLE);
            holder.time_y_tv.setVisibility(View.GONE);
            holder.pic_rv.setVisibility(View.GONE);
            // An unrated line draws its own score: the server's, or the star last tapped on it.
            // As above, a score other than 1 to 4 shows five filled stars.
            int scores = list.get(position).getGeval_scores();
            // Clamping first keeps scores - 1 inside the five labels. Example: 2 fills stars[0]
            // and stars[1] (i < 2) and takes label index 1, 不满意; 0 or 7 becomes 5, fills all five
            // and takes index 4.
            if (scores < 1 || scores > 4) {
                scores = 5;
            }
            ImageView[] stars = {holder.star_1_1, holder.star_1_2, holder.star_1_3, holder.star_1_4, holder.star_1_5};
            for (int i = 0; i < stars.length; i++) {
                stars[i].setBackgroundDrawable(context.getResources().getDrawable(i < scores ? R.mipmap.s_star_n : R.mipmap.s_star_o));
            }
            holder.time_m_tv.setText(new String[]{"失望", "不满意", "一般", "满意", "非常满意"}[scores - 1]);
        }
        // Pictures picked on the device, kept as bitmaps on the line, take the place of the server
        // pictures in view; a null or empty list hides their row.
        if (list.get(position).getStrpic() != null){
            if (list.get(position).getStrpic().size() > 0) {
                // Exactly four pictures hide the upload button; with fewer, the button stays as
                // the branch above set it, which is shown only for an unrated line.
                if (list.get(position).getStrpic().size() ==4){
                    holder.upload_picture.setVisibility(View.GONE);
                }
                holder.str_pic_rv.setVisibility(View.VISIBLE);
                holder.pic_rv.setVisibility(View.GONE);
            List<Bitmap> list_bitmap = list.get(position).getStrpic();
            // The new EvaluatePAdapter keeps the line's own bitmap list, so it shows that list as
            // it stands when the row is laid out.
            adapters = new EvaluatePAdapter(context, list_bitmap);
            holder.str_pic_rv.setAdapter(adapters);
            } else {
                holder.str_pic_rv.setVisibility(View.GONE);
            }
        }else {
            holder.str_pic_rv.setVisibility(View.GONE);
        }
        // The listeners are rebuilt on every bind and capture that bind's position; they are
        // attached for rated lines too. Each tap redraws the stars at once and reports the score
        // as the text "1" to "5". The adapter keeps no score itself, so the next bind of an
        // unrated line draws whatever getGeval_scores then returns.
        holder.star_1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.star_1_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                holder.star_1_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                holder.star_1_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                holder.star_1_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                // The listener must be set before any star is tapped, since it is called with no
                // null check; the label is set after the call returns.
                mOnItemClickListenerStart.onItemClickStart(v, position, "1");
                holder.time_m_tv.setText("失望");
            }
        });
        holder.star_1_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.star_1_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                holder.star_1_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                holder.star_1_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                mOnItemClickListenerStart.onItemClickStart(v, position, "2");
                holder.time_m_tv.setText("不满意");
            }
        });
        holder.star_1_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.star_1_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                holder.star_1_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                mOnItemClickListenerStart.onItemClickStart(v, position, "3");
                holder.time_m_tv.setText("一般");
            }
        });
        holder.star_1_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.star_1_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_o));
                mOnItemClickListenerStart.onItemClickStart(v, position, "4");
                holder.time_m_tv.setText("满意");
            }
        });
        holder.star_1_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.star_1_1.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_2.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_3.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_4.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                holder.star_1_5.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.s_star_n));
                mOnItemClickListenerStart.onItemClickStart(v, position, "5");
                holder.time_m_tv.setText("非常满意");
            }
        });
        // Reports only the position; the row shows new pictures from getStrpic only on a later
        // bind.
        holder.upload_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });
        // Reports only the position; no text, score or pictures are passed with it.
        holder.pingjia_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListenerCommit.onItemClickCommit(v, position);
            }
        });
        // Reachable only while the follow-up input is shown, that is for a rated line whose
        // follow-up time is null.
        holder.zhuiping_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListenerCommitZp.onItemClickCommitZp(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The shared list is read each time, so the caller must call one of the notify methods
        // after changing it, or rows and count can disagree.
        return list.size();
    }

    /**
     * An inner class, not a static one, so its constructor can use the adapter's context for the
     * layout managers.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView shop_name_tv;//商品属性
        ImageView upload_picture;//上传按钮
        RecyclerView pic_rv;//上传的图集
        RecyclerView str_pic_rv;//上传成功后的图片
        RecyclerView pic_rv_s;//晒单图集
        ImageView merchandise_pictures;//商品图片
        EditText et_content;//晒单描述
        EditText et_content_s;//追评描述
        TextView et_content_tv;//评论文字
        TextView et_content_tv_s;//追评
        TextView pingjia_tv;//提交评价
        TextView zhuiping_tv;//追评
        TextView time_m_tv;//评价描述
        TextView time_y_tv;//几天后你在进行评价
        TextView time_y_tv_s;//几天后你在进行追评

        LinearLayout evaluate_y_llyt, evaluate_m_llyt, zhuiping_llyt;
        ImageView star_1_1, star_1_2, star_1_3, star_1_4, star_1_5;

        public MyHolder(View itemView) {
            super(itemView);
            upload_picture = itemView.findViewById(R.id.upload_picture);
            pic_rv = itemView.findViewById(R.id.pic_rv);
            pic_rv.setNestedScrollingEnabled(true);
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            pic_rv.setLayoutManager(linearLayoutManager1);
            // The grid replaces the vertical manager set just before, so server pictures lay out
            // four to a row.
            pic_rv.setLayoutManager(new GridLayoutManager(context, 4));

            str_pic_rv = itemView.findViewById(R.id.str_pic_rv);
            str_pic_rv.setNestedScrollingEnabled(true);
            // Local pictures scroll sideways in a single row.
            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            str_pic_rv.setLayoutManager(linearLayoutManager2);
            pic_rv_s = itemView.findViewById(R.id.pic_rv_s);
            merchandise_pictures = itemView.findViewById(R.id.merchandise_pictures);
            et_content = itemView.findViewById(R.id.et_content);
            et_content_s = itemView.findViewById(R.id.et_content_s);
            et_content_tv = itemView.findViewById(R.id.et_content_tv);
            et_content_tv_s = itemView.findViewById(R.id.et_content_tv_s);
            pingjia_tv = itemView.findViewById(R.id.pingjia_tv);
            zhuiping_tv = itemView.findViewById(R.id.zhuiping_tv);
            time_m_tv = itemView.findViewById(R.id.time_m_tv);
            time_y_tv = itemView.findViewById(R.id.time_y_tv);
            time_y_tv_s = itemView.findViewById(R.id.time_y_tv_s);

            evaluate_m_llyt = itemView.findViewById(R.id.evaluate_m_llyt);
            zhuiping_llyt = itemView.findViewById(R.id.zhuiping_llyt);

            // Both bind paths and the tap handlers fill these five stars from left to right, so
            // their order here is the order of the score.
            star_1_1 = itemView.findViewById(R.id.star_1_1);
            star_1_2 = itemView.findViewById(R.id.star_1_2);
            star_1_3 = itemView.findViewById(R.id.star_1_3);
            star_1_4 = itemView.findViewById(R.id.star_1_4);
            star_1_5 = itemView.findViewById(R.id.star_1_5);
        }
    }

    //点击上传图片
    private OnItemClickListener mOnItemClickListener;

    /**
     * Must be set before an upload button is tapped, since the tap calls it with no null check.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    //点击提交评价
    private OnItemClickListenerCommit mOnItemClickListenerCommit;

    /**
     * Must be set before a submit button is tapped; the tap calls it with no null check.
     */
    public void setOnItemClickListenerCommit(OnItemClickListenerCommit mOnItemClickListenerCommit) {
        this.mOnItemClickListenerCommit = mOnItemClickListenerCommit;
    }

    public interface OnItemClickListenerCommit {
        void onItemClickCommit(View view, int position);
    }

    //点击提交追评
    private OnItemClickListenerCommitZp mOnItemClickListenerCommitZp;

    /**
     * Must be set before a follow-up submit is tapped; the tap calls it with no null check.
     */
    public void setOnItemClickListenerCommitZp(OnItemClickListenerCommitZp mOnItemClickListenerCommitZp) {
        this.mOnItemClickListenerCommitZp = mOnItemClickListenerCommitZp;
    }

    public interface OnItemClickListenerCommitZp {
        void onItemClickCommitZp(View view, int position);
    }

    //评论星星
    private OnItemClickListenerStart mOnItemClickListenerStart;

    /**
     * Must be set before any star is tapped; the tap calls it with no null check.
     */
    public void setOnItemClickListenerStart(OnItemClickListenerStart mOnItemClickListenerStart) {
        this.mOnItemClickListenerStart = mOnItemClickListenerStart;
    }

    public interface OnItemClickListenerStart {
        /**
         * string holds the score as text, "1" to "5", not as a number.
         */
        void onItemClickStart(View view, int position, String string);
    }

    //保存评论输入
    class TextSwitcher implements TextWatcher {
        /**
         * Holds the row, not a position, so one watcher serves every line the row is bound to,
         * taking the position from the tag each time.
         */
        private MyHolder mHolder;

        public TextSwitcher(MyHolder mHolder) {
            this.mHolder = mHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The cast throws ClassCastException on the first change if the Context does not
            // implement SaveEditListener.
            SaveEditListener editListener = (SaveEditListener) context;
            if (s != null) {
                // The tag is the Integer set in onBindViewHolder, so parsing its text gives the
                // row position back. The line keeps the text too, for the next bind.
                list.get(Integer.parseInt(mHolder.et_content.getTag().toString())).setContent(s.toString());
                // Called once per change with the whole text. Example: typing "ok" in the row
                // bound to position 2 stores "o" and then "ok" on item 2, and calls SaveEdit(2,
                // "o") and then SaveEdit(2, "ok").
                editListener.SaveEdit(Integer.parseInt(mHolder.et_content.getTag().toString()), s.toString());
            }
        }
    }

    /**
     * Implemented by the Context given to the constructor; each call carries the full current
     * text, not only the change.
     */
    public interface SaveEditListener {
        public void SaveEdit(int positions, String content);
    }

    //保存追评输入
    class TextSwitcherS implements TextWatcher {
        /**
         * Holds the row like the review watcher does, reading the position from the follow-up
         * input's tag.
         */
        private MyHolder mHolder;

        public TextSwitcherS(MyHolder mHolder) {
            this.mHolder = mHolder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Unlike the review watcher, this one keeps nothing on the line, so the follow-up text
            // lives only with the SaveEditListenerS, and a rebind shows the server's text again.
            SaveEditListenerS editListener = (SaveEditListenerS) context;
            if (s != null) {
                // The bind also fires this call when it sets the follow-up text, so the server's
                // text is reported under this position as if typed.
                editListener.SaveEditS(Integer.parseInt(mHolder.et_content_s.getTag().toString()), s.toString());
            }
        }
    }

    /**
     * Implemented by the Context; it gets the whole follow-up text after each change.
     */
    public interface SaveEditListenerS {
        public void SaveEditS(int positions, String content);
    }
}
