/*
 * Tests the order-evaluation screen on completed orders held in server state: per-line stars, text
 * and pictures, store scores, and follow-up reviews, along with what gets saved under each order's
 * goods lines. open() builds the screen for an order_sn and waits for its list adapter. line(pos)
 * drains the main looper first so that row holders exist before lookup. pick() plays the gallery
 * round trip by answering the ACTION_PICK request with a content URI that reads the app's logo
 * PNG, then waits until that line's picture list grows by one. Server-side checks read
 * orders[].goods[pos].evaluation, which a line lacks until it is submitted.
 */
package com.example.admin.leiyun;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.MyMall.AllOrdersActivity;
import com.example.admin.leiyun.MyMall.EvaluateActivity;
import com.example.admin.leiyun.MyMall.order.OrderDetailsActivity;
import com.example.admin.leiyun.adapter.LiveFragmentAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 评价: a completed order's goods lines, pictures, store scores and follow-ups.
 */
public class EvaluateTest extends MallTest {
    private EvaluateActivity screen;
    /**
     * Counts picks across a test so every picked picture gets its own media URI.
     */
    private int picked;

    private void open(String sn) throws Exception {
        screen = Robolectric.buildActivity(EvaluateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class).putExtra("order_sn", sn)).setup().get();
        // The adapter is set once the order's lines have loaded, so its presence is taken as the
        // screen being ready.
        waitFor(() -> lines().getAdapter() != null);
    }

    private RecyclerView lines() {
        return (RecyclerView) screen.findViewById(R.id.evaluate_rv);
    }

    private View line(int pos) {
        // Draining the looper lets pending layout and binding run, so a holder exists for pos. A
        // position that was never laid out yields null, and reading itemView then throws.
        shadowOf(Looper.getMainLooper()).idle();
        return lines().findViewHolderForAdapterPosition(pos).itemView;
    }

    private static int count(View root, int id) {
        RecyclerView rv = (RecyclerView) root.findViewById(id);
        // A list with no adapter, or one that is not visible, counts as zero pictures.
        return rv.getAdapter() == null || rv.getVisibility() != View.VISIBLE ? 0 : rv.getAdapter().getItemCount();
    }

    /** Picks a picture from the gallery for goods line pos and waits until it is uploaded and shown. */
    private void pick(int pos) throws Exception {
        // The count is taken before picking, so the wait can require exactly one more picture.
        int before = count(line(pos), R.id.str_pic_rv);
        line(pos).findViewById(R.id.upload_picture).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // ++picked gives each pick a new URI, for example media/1 and then media/2.
        Uri picture = Uri.parse("content://media/external/images/media/" + (++picked));
        // Registers the PNG's bytes for that URI, so whatever the screen opens from the resolver
        // reads real image data.
        shadowOf(screen.getContentResolver()).registerInputStream(picture,
                new ByteArrayInputStream(Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/logobg.png"))));
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
        waitFor(() -> count(line(pos), R.id.str_pic_rv) == before + 1);
    }

    private JsonObject line(String sn, int pos) {
        // Finds the order by order_sn and returns its goods line at pos, or null when no order
        // matches.
        for (JsonElement e : server.state().getAsJsonArray("orders"))
            if (sn.equals(e.getAsJsonObject().get("order_sn").getAsString()))
                return e.getAsJsonObject().getAsJsonArray("goods").get(pos).getAsJsonObject();
        return null;
    }

    private JsonObject evaluation(String sn, int pos) {
        return line(sn, pos).getAsJsonObject("evaluation");
    }

    @Test
    public void evaluateALineWithStarsTextAndTwoPictures() throws Exception {
        AllOrdersActivity orders = openEntry("我的订单", AllOrdersActivity.class);
        ViewPager pager = (ViewPager) orders.findViewById(R.id.view_pager);
        // Page 4 of the order pager is the one this test opens; item 1 there leads to order
        // 2019010200002.
        pager.setCurrentItem(4);
        // The fragment's view is reached through the pager adapter's getItem(4).
        RecyclerView completed = (RecyclerView) ((LiveFragmentAdapter) pager.getAdapter()).getItem(4).getView().findViewById(R.id.class_rv);
        waitFor(() -> completed.getAdapter() != null && completed.findViewHolderForAdapterPosition(1) != null);
        completed.findViewHolderForAdapterPosition(1).itemView.performClick();
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.findViewById(R.id.evaluate_order).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.evaluate_order).performClick();
        Intent evaluate = shadowOf(detail).getNextStartedActivity();
        assertEquals("2019010200002", evaluate.getStringExtra("order_sn"));
        screen = Robolectric.buildActivity(EvaluateActivity.class, evaluate).setup().get();
        waitFor(() -> lines().getAdapter() != null);

        // star_1_3 is the third star of the line's row, which gives score 3 and the label 一般.
        line(0).findViewById(R.id.star_1_3).performClick();
        ((EditText) line(0).findViewById(R.id.et_content)).setText("咖啡很香，包装完好");
        pick(0);
        pick(0);
        line(0).findViewById(R.id.pingjia_tv).performClick();
        waitFor(() -> line(0).findViewById(R.id.et_content_tv).getVisibility() == View.VISIBLE);
        assertEquals("咖啡很香，包装完好", text(line(0), R.id.et_content_tv));
        assertEquals("一般", text(line(0), R.id.time_m_tv));
        assertEquals(2, count(line(0), R.id.pic_rv));
        assertEquals(View.GONE, line(0).findViewById(R.id.pingjia_tv).getVisibility());
        assertEquals(View.VISIBLE, line(1).findViewById(R.id.pingjia_tv).getVisibility());
        JsonObject saved = evaluation("2019010200002", 0);
        assertEquals("咖啡很香，包装完好", saved.get("geval_content").getAsString());
        assertEquals(3, saved.get("geval_scores").getAsInt());
        assertEquals(2, saved.getAsJsonArray("geval_image").size());
        // Uploaded images are saved as URLs under the server's /uploads/.
        assertTrue(saved.getAsJsonArray("geval_image").get(0).getAsString().startsWith(server.url() + "/uploads/"));
    }

    @Test
    public void storeScoresAreSubmittedAndShownAgain() throws Exception {
        open("2019010200002");
        // xingji holds three store rows, where star_n_i is star i of row n. These clicks give
        // parcel 4, speed 5 and serve 2.
        screen.findViewById(R.id.xingji).findViewById(R.id.star_1_4).performClick();
        screen.findViewById(R.id.xingji).findViewById(R.id.star_2_5).performClick();
        screen.findViewById(R.id.xingji).findViewById(R.id.star_3_2).performClick();
        ((EditText) line(0).findViewById(R.id.et_content)).setText("好喝");
        ((EditText) line(1).findViewById(R.id.et_content)).setText("保温效果好");
        // The hidden commit_btn marks the submission as done.
        screen.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> screen.findViewById(R.id.commit_btn).getVisibility() == View.GONE);
        // orders[1] here is order 2019010200002.
        JsonObject scores = server.state().getAsJsonArray("orders").get(1).getAsJsonObject().getAsJsonObject("scores");
        assertEquals("{\"geval_parcel_scores\":4,\"geval_speed_scores\":5,\"geval_serve_scores\":2}", scores.toString());
        assertEquals("保温效果好", evaluation("2019010200002", 1).get("geval_content").getAsString());
        // Reopening must show the scores the server saved, not anything kept in the previous
        // screen.
        open("2019010200002");
        waitFor(() -> screen.findViewById(R.id.commit_btn).getVisibility() == View.GONE);
        assertEquals(Arrays.asList(4, 5, 2), Arrays.asList(stars(1), stars(2), stars(3)));
        // The order has left 待评价.
        AllOrdersActivity orders = openEntry("我的订单", AllOrdersActivity.class);
        ((ViewPager) orders.findViewById(R.id.view_pager)).setCurrentItem(5);
        // Tab 5 is expected to show background_tv once this order no longer appears in its list.
        waitFor(() -> ((View) orders.getWindow().getDecorView().findViewById(R.id.background_tv)).getVisibility() == View.VISIBLE);
    }

    /** Filled stars of store score row n. */
    private int stars(int n) {
        int filled = 0;
        for (int i = 1; i <= 5; i++) {
            int id = screen.getResources().getIdentifier("star_" + n + "_" + i, "id", screen.getPackageName());
            // A star counts as filled when its background was created from s_star_n. Star ids are
            // looked up by name, star_<n>_<i>.
            if (shadowOf(screen.findViewById(R.id.xingji).findViewById(id).getBackground()).getCreatedFromResId() == R.mipmap.s_star_n) filled++;
        }
        return filled;
    }

    @Test
    public void addAFollowUpReviewAndRefuseAnEmptyOne() throws Exception {
        open("2019010300003");
        assertEquals("面包松软，第二天也不硬", text(line(0), R.id.et_content_tv));
        line(0).findViewById(R.id.zhuiping_tv).performClick();
        // The empty follow-up is refused with a toast, and the saved evaluation gains no
        // geval_image_again.
        assertEquals("请输入追评内容", ShadowToast.getTextOfLatestToast());
        assertFalse(evaluation("2019010300003", 0).has("geval_image_again"));
        ((EditText) line(0).findViewById(R.id.et_content_s)).setText("吃完了又买了一袋");
        line(0).findViewById(R.id.zhuiping_tv).performClick();
        waitFor(() -> "吃完了又买了一袋".equals(text(line(0), R.id.et_content_tv_s)));
        assertEquals(View.GONE, line(0).findViewById(R.id.et_content_s).getVisibility());
        assertEquals("吃完了又买了一袋", evaluation("2019010300003", 0).get("geval_content_again").getAsString());
    }

    @Test
    public void eachLineKeepsItsOwnStarsAndPictures() throws Exception {
        open("2019010200002");
        line(1).findViewById(R.id.star_1_4).performClick();
        line(0).findViewById(R.id.star_1_2).performClick();
        pick(0);
        assertEquals(0, count(line(1), R.id.str_pic_rv));
        line(1).findViewById(R.id.pingjia_tv).performClick();
        waitFor(() -> line(1).findViewById(R.id.et_content_tv).getVisibility() == View.VISIBLE);
        assertEquals(4, evaluation("2019010200002", 1).get("geval_scores").getAsInt());
        assertEquals(0, evaluation("2019010200002", 1).getAsJsonArray("geval_image").size());
        assertFalse(line("2019010200002", 0).has("evaluation"));
    }

    @Test
    public void uploadButtonHidesAtFourPictures() throws Exception {
        open("2019010200002");
        for (int i = 0; i < 4; i++) pick(0);
        assertEquals(View.GONE, line(0).findViewById(R.id.upload_picture).getVisibility());
        assertEquals(View.VISIBLE, line(1).findViewById(R.id.upload_picture).getVisibility());
    }

    @Test
    public void starLabels() throws Exception {
        open("2019010200002");
        List<String> labels = new ArrayList<>();
        for (int id : new int[]{R.id.star_1_1, R.id.star_1_2, R.id.star_1_3, R.id.star_1_4, R.id.star_1_5}) {
            // Each click sets the row's score, and the label is read after every click, running
            // from one star (失望) to five (非常满意).
            line(0).findViewById(id).performClick();
            labels.add(text(line(0), R.id.time_m_tv));
        }
        assertEquals(Arrays.asList("失望", "不满意", "一般", "满意", "非常满意"), labels);
    }

    /** Binds the row holder of line from to line to, as the list does when it reuses a row. */
    @SuppressWarnings("unchecked")
    private View rebind(int from, int to) {
        // Binds the holder now at from to line to through the adapter, which copies a recycled row
        // without scrolling. The unchecked cast lets bindViewHolder accept a plain ViewHolder.
        RecyclerView.ViewHolder holder = lines().findViewHolderForAdapterPosition(from);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) lines().getAdapter()).bindViewHolder(holder, to);
        return holder.itemView;
    }

    @Test
    public void aReusedRowShowsItsOwnLinesText() throws Exception {
        open("2019010200002");
        ((EditText) line(0).findViewById(R.id.et_content)).setText("咖啡很香");
        assertEquals("", text(rebind(0, 1), R.id.et_content));
    }

    @Test
    public void aReusedRatedRowShowsTheUnratedLinesScoreAndNoPictures() throws Exception {
        JsonObject rated = new JsonObject();
        rated.addProperty("geval_id", 9);
        rated.addProperty("geval_content", "咖啡偏酸");
        rated.addProperty("geval_addtime", "2019-01-04");
        rated.add("geval_image", new com.google.gson.JsonArray());
        rated.getAsJsonArray("geval_image").add("https://img.shop.example/evaluate/9.png");
        rated.addProperty("geval_scores", 2);
        line("2019010200002", 0).add("evaluation", rated);
        open("2019010200002");
        assertEquals("不满意", text(line(0), R.id.time_m_tv));
        assertEquals(1, count(line(0), R.id.pic_rv));
        View reused = rebind(0, 1);
        assertEquals("非常满意", text(reused, R.id.time_m_tv));
        assertEquals(R.mipmap.s_star_n, shadowOf(reused.findViewById(R.id.star_1_5).getBackground()).getCreatedFromResId());
        assertEquals(0, count(reused, R.id.pic_rv));
    }

    @Test
    public void submitAnsweredByAGatewayErrorPageShowsTheDataError() throws Exception {
        open("2019010200002");
        ((EditText) line(0).findViewById(R.id.et_content)).setText("好喝");
        MockWebServer gateway = new MockWebServer(); // a proxy between the app and the shop, its upstream down
        gateway.enqueue(new MockResponse().setResponseCode(502).setBody("<html><body><h1>502 Bad Gateway</h1></body></html>"));
        gateway.start();
        // Points the app at the gateway through its server property. The HTML body of the 502 is
        // not the data the screen expects, and the screen must show 数据异常.
        System.setProperty(BaseApplication.SERVER_PROPERTY, gateway.url("/").toString());
        line(0).findViewById(R.id.pingjia_tv).performClick();
        waitFor(() -> "数据异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        gateway.shutdown();
    }

    @Test
    public void submitBeforeTheGoodsCameSendsNothing() throws Exception {
        System.setProperty(BaseApplication.SERVER_PROPERTY, "http://127.0.0.1:1"); // the network is gone
        screen = Robolectric.buildActivity(EvaluateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class).putExtra("order_sn", "2019010200002")).setup().get();
        // Commit is tapped before any goods could load. The screen must stay open, and no
        // evaluation is saved.
        screen.findViewById(R.id.commit_btn).performClick();
        assertFalse(screen.isFinishing());
        assertFalse(line("2019010200002", 0).has("evaluation"));
    }
}
