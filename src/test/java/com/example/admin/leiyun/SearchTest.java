/*
 * Drives the search screen, the home screen's category tree and word-of-mouth floors, and the
 * popularity list in Robolectric. It uses openEntry, waitFor, findText and text from MallTest. The
 * search field holds whichever SearchActivity is current, and the search helpers (search, click,
 * pull, names, history) all read from it, so a test that rebuilds the activity assigns it again.
 * Lists fill from network replies, so their contents are checked through waitFor or expectNames
 * rather than right after a tap. The h2000dp qualifier gives a screen tall enough for lists to lay
 * out all their rows, which names() and the floor checks need because they read only attached
 * children.
 */
package com.example.admin.leiyun;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.admin.leiyun.Details.CommodityDetailsActivity;
import com.example.admin.leiyun.HomePage.PopularityListActivity;
import com.example.admin.leiyun.HomePage.SearchActivity;
import com.example.admin.leiyun.login.MainActivity;
import com.example.admin.leiyun.views.LineBreakLayout;
import com.google.gson.JsonObject;
import com.heigo.http.okhttp.OkHttpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search (keyword, sort, price filter, paging, history), the category tree, the word-of-mouth floors and the popularity list.
 */
@Config(qualifiers = "h2000dp")
public class SearchTest extends MallTest {
    /**
     * Goods names in the order a default search for 阳光 lists them. Page one is NUTS, BEEF, MANGO
     * and MILK, and CUP comes alone on page two. FLASK and PAN turn up in the cup, category and
     * home-screen tests.
     */
    private static final String NUTS = "阳光每日坚果礼盒 750g", BEEF = "阳光手撕牛肉干 200g", MANGO = "阳光芒果干 120g",
            MILK = "阳光纯牛奶 250ml*12", CUP = "阳光玻璃水杯 350ml", FLASK = "不锈钢保温杯 500ml", PAN = "麦饭石不粘锅 28cm";

    private SearchActivity search;

    /**
     * Types into charge_iv and taps search_btn. An empty string is sent as well; the screen
     * refuses it with a toast, which lets tests reach the history tags without running a search.
     */
    private void search(String text) {
        ((EditText) search.findViewById(R.id.charge_iv)).setText(text);
        search.findViewById(R.id.search_btn).performClick();
    }

    private void click(int id) {
        search.findViewById(id).performClick();
    }

    /** Pulls the result list up at its end (more = true) or down at its top, and lets the screen's 2 s delay pass. */
    private void pull(boolean more) throws Exception {
        SmartRefreshLayout refresh = (SmartRefreshLayout) search.findViewById(R.id.swipe_refresh);
        // autoLoadMore and autoRefresh report whether the layout started the action, so a pull
        // that was not started fails here at once.
        assertTrue(more ? refresh.autoLoadMore() : refresh.autoRefresh());
        // Robolectric does not move the main looper's clock on its own, so the screen's 2 s delay
        // is advanced by hand; without this the page request would never go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Then waits until the shared OkHttp client has no call in flight, so the page reply has
        // arrived; callers still follow with expectNames while the list redraws.
        waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    /** The goods names the result list shows, list or grid. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        RecyclerView rv = (RecyclerView) search.findViewById(R.id.class_rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = (TextView) rv.getChildAt(i).findViewById(R.id.tx_title_a);
            // A row holds tx_title_a in one layout and name_tv in the other, so tx_title_a is
            // tried first. A child with neither would throw a NullPointerException.
            names.add((name != null ? name : (TextView) rv.getChildAt(i).findViewById(R.id.name_tv)).getText().toString());
        }
        return names;
    }

    private void expectNames(String... expected) throws Exception {
        try {
            waitFor(() -> names().equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            // waitFor gave up with an AssertionError. Comparing again with assertEquals makes the
            // failure print both lists.
            assertEquals(Arrays.asList(expected), names());
        }
    }

    private List<String> history() {
        List<String> tags = new ArrayList<>();
        ViewGroup labels = (ViewGroup) search.findViewById(R.id.historyLabelLayout);
        for (int i = 0; i < labels.getChildCount(); i++) {
            tags.add(((TextView) labels.getChildAt(i)).getText().toString());
        }
        return tags;
    }

    private static String savedHistory() {
        // The history stored under the "search" key of the default shared preferences, as JSON
        // array text such as ["阳光","杯"], or null before anything was saved.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("search", null);
    }

    /**
     * Pages hold four goods. A second load-more finds nothing and raises the no-more-data toast,
     * and a pull down goes back to the four goods of page one.
     */
    @Test
    public void keywordSearchShowsPagesInListAndGridAndRefreshGoesBackToPageOne() throws Exception {
        search = openEntry("搜索", SearchActivity.class);
        search("阳光");
        expectNames(NUTS, BEEF, MANGO, MILK);
        assertEquals("销量 320", text(((RecyclerView) search.findViewById(R.id.class_rv)).getChildAt(0), R.id.sunam_num_tv));
        // sortUiBtn swaps in a GridLayoutManager. The tap at the end swaps back and keeps the
        // page-one results.
        click(R.id.sortUiBtn);
        assertTrue(((RecyclerView) search.findViewById(R.id.class_rv)).getLayoutManager() instanceof android.support.v7.widget.GridLayoutManager);
        pull(true);
        expectNames(NUTS, BEEF, MANGO, MILK, CUP);
        pull(true);
        // Page two held only CUP, so the next load-more gets an empty page and the toast.
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        pull(false);
        expectNames(NUTS, BEEF, MANGO, MILK);
        click(R.id.sortUiBtn);
        expectNames(NUTS, BEEF, MANGO, MILK);
    }

    /**
     * Any sort tap restarts at page one (four rows after five were shown), and the following
     * load-more fetches page two in that same sort.
     */
    @Test
    public void sortTabsStartAtPageOneAndLoadMoreKeepsTheSort() throws Exception {
        search = openEntry("搜索", SearchActivity.class);
        search("阳光");
        expectNames(NUTS, BEEF, MANGO, MILK);
        pull(true);
        expectNames(NUTS, BEEF, MANGO, MILK, CUP);
        click(R.id.saleTx);
        expectNames(BEEF, MILK, CUP, NUTS);
        pull(true);
        expectNames(BEEF, MILK, CUP, NUTS, MANGO);
        click(R.id.priceLayout);
        expectNames(MILK, NUTS, BEEF, CUP);
        // A second tap on priceLayout reverses the price order. The load-more after it appends
        // MILK, the item at the other end of the range.
        click(R.id.priceLayout);
        expectNames(MANGO, CUP, BEEF, NUTS);
        pull(true);
        expectNames(MANGO, CUP, BEEF, NUTS, MILK);
        click(R.id.comprehensiveTx);
        expectNames(NUTS, BEEF, MANGO, MILK);
        // A new keyword runs in the default order. For "g", two full pages of four are appended in
        // turn after the sales sort.
        search("g");
        expectNames("云南小粒咖啡豆 500g", "全麦吐司面包 400g", NUTS, BEEF);
        click(R.id.saleTx); // goods never sold come last
        expectNames(BEEF, NUTS, "原味酸奶 200g*10", MANGO);
        pull(true);
        expectNames(BEEF, NUTS, "原味酸奶 200g*10", MANGO, "云南小粒咖啡豆 500g", "全麦吐司面包 400g", "每日坚果礼盒 750g", "蜜汁猪肉脯 200g");
    }

    @Test
    public void priceFilterHoldsThroughRefreshAndLoadMore() throws Exception {
        search = openEntry("搜索", SearchActivity.class);
        search("阳光");
        expectNames(NUTS, BEEF, MANGO, MILK);
        // Only three of the 阳光 goods fall between 20 and 60, and the pull-down refresh after this
        // keeps the range.
        filter("20", "60");
        expectNames(NUTS, BEEF, CUP);
        pull(false);
        expectNames(NUTS, BEEF, CUP);
        // Widening to 100 lets MILK back in. Four results fill exactly one page, so the load-more
        // gets an empty page and the toast while the four rows stay.
        filter("20", "100");
        expectNames(NUTS, BEEF, MILK, CUP);
        pull(true);
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        expectNames(NUTS, BEEF, MILK, CUP);
    }

    private void filter(String min, String max) {
        // filterLayout opens a PopupWindow. The Robolectric application shadow keeps the latest
        // one shown, which is read here, and confirmBtn must dismiss it.
        click(R.id.filterLayout);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.mixEx)).setText(min);
        ((EditText) popup.getContentView().findViewById(R.id.maxEx)).setText(max);
        popup.getContentView().findViewById(R.id.confirmBtn).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void emptySearchIsRefusedAndNoResultShowsTheNoDataText() throws Exception {
        search = openEntry("搜索", SearchActivity.class);
        // An empty keyword is refused with a toast, and the history panel stays visible because no
        // search ran.
        search("");
        assertEquals("亲~搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.historyLayout).getVisibility());
        search("榴莲");
        waitFor(() -> search.findViewById(R.id.noDataTx).isShown());
        assertEquals(View.GONE, search.findViewById(R.id.swipe_refresh).getVisibility());
    }

    @Test
    public void historyKeepsTheLatestFirstAndSurvivesReopeningUntilCleared() throws Exception {
        search = openEntry("搜索", SearchActivity.class);
        search("阳光");
        expectNames(NUTS, BEEF, MANGO, MILK);
        search("杯");
        expectNames(FLASK, CUP);
        search("");
        assertEquals(Arrays.asList("杯", "阳光"), history());
        // Tapping a tag runs that search again and moves the term to the front, as the saved JSON
        // below shows.
        findText(search.findViewById(R.id.historyLabelLayout), "阳光").performClick();
        expectNames(NUTS, BEEF, MANGO, MILK);
        assertEquals("[\"阳光\",\"杯\"]", savedHistory());
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(Arrays.asList("阳光", "杯"), history());
        // Clearing empties both the tags and the stored list. A new activity then shows none, and
        // the key holds "[]" rather than null.
        click(R.id.clearHistoryBtn);
        assertEquals(0, history().size());
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(0, history().size());
        assertEquals("[]", savedHistory());
    }

    @Test
    public void historyKeepsElevenTermsAndMovesARepeatToTheFront() {
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        for (int i = 1; i <= 12; i++) {
            search("t" + i);
        }
        search("t5");
        // Twelve searches keep only the newest eleven, t12 back to t2, so t1 is gone. Searching t5
        // again moves it to the front instead of adding a copy, which leaves t5, t12 to t6, then
        // t4, t3 and t2.
        assertEquals("[\"t5\",\"t12\",\"t11\",\"t10\",\"t9\",\"t8\",\"t7\",\"t6\",\"t4\",\"t3\",\"t2\"]", savedHistory());
    }

    @Test
    public void historyTagsAreLaidOutInTheRowsTheyWereMeasuredIn() {
        LineBreakLayout tags = new LineBreakLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 2; i++) {
            tags.addView(new View(RuntimeEnvironment.getApplication()), new ViewGroup.LayoutParams(145, 40));
        }
        tags.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, 300, tags.getMeasuredHeight());
        // 145 + 145 = 290 fits in the exact 300 px width. Both children therefore share one 40 px
        // row: the measured height is 40 and the second child ends at 40, not 80.
        assertEquals(40, tags.getMeasuredHeight());
        assertEquals(40, tags.getChildAt(1).getBottom());
    }

    @Test
    public void categoryTreeOpensTheSearchOfAChildCategory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> findText(main.getWindow().getDecorView(), "杯壶") != null);
        assertNotNull(findText(main.getWindow().getDecorView(), "家居厨具"));
        ((View) findText(main.getWindow().getDecorView(), "杯壶").getParent()).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("21", intent.getStringExtra("gc_id"));
        // Robolectric records started activities without launching them, so the recorded intent is
        // handed to a SearchActivity built here.
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        expectNames(FLASK, CUP);
        // A search opened with a category hides the history panel. The sales sort then reorders
        // within that category only.
        assertEquals(View.GONE, search.findViewById(R.id.historyLayout).getVisibility());
        click(R.id.saleTx);
        expectNames(CUP, FLASK);
    }

    @Test
    public void wordOfMouthFloorsShowBannersAndGoodsThatOpenTheGoodsPage() throws Exception {
        JsonObject beef = server.goodsOf("ZY0000000102");
        // The beef goods' first sku price is set to 33.00 in the server's data before the home
        // screen asks for it. Finding "￥33.00" shows that the floors carry the price current at
        // request time.
        beef.getAsJsonArray("skus").get(0).getAsJsonObject().addProperty("goods_price", "33.00");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        waitFor(() -> findText(root, PAN) != null);
        RecyclerView floors = (RecyclerView) main.findViewById(R.id.kb_rv);
        assertEquals(5, floors.getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) floors.getChildAt(0).findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertTrue(floors.getChildAt(1).findViewById(R.id.data1_iv).isShown());
        assertNotNull(findText(root, "六种坚果 30袋"));
        assertNotNull(findText(root, "￥33.00"));
        assertNotNull(findText(root, "网易严选价￥45.00"));
        assertNotNull(findText(root, "￥159.00"));
        ((View) findText(root, BEEF).getParent()).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ZY0000000102-01", intent.getStringExtra("goodid"));
    }

    @Test
    public void popularityTitlesFollowTapsAndSlides() {
        PopularityListActivity top = openEntry("人气榜", PopularityListActivity.class);
        View root = top.getWindow().getDecorView();
        assertTrue(findText(root, "电脑办公").isSelected());
        ((View) findText(root, "打印投影").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(findText(root, "打印投影").isSelected());
        assertFalse(findText(root, "电脑办公").isSelected());
        View spring = top.findViewById(R.id.root_scroll_view);
        slide(spring, 500, 100);
        assertTrue(findText(root, "电视影音").isSelected());
        slide(spring, 100, 1300);
        slide(spring, 100, 1300);
        assertTrue(findText(root, "手机通讯").isSelected());
    }

    private static void slide(View view, float fromY, float toY) {
        // One drag: down at fromY, moves through the midpoint and then to toY, and up at toY, 10
        // ms apart at x 100. Idling afterwards runs the main-thread work the gesture queued before
        // the caller checks the selection.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wordOfMouthBannerTimersEndWithTheHomeScreen() throws Exception {
        // Threads alive before the home screen starts, so threads left by earlier tests or the
        // runner are not counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> findText(home.get().getWindow().getDecorView(), PAN) != null);
        assertTrue(timers(before) > 0);
        // Pause, stop and destroy must let every new pool thread end. waitFor gives them time to
        // finish.
        home.pause().stop().destroy();
        waitFor(() -> timers(before) == 0);
    }

    /** Live threads started since before that wait on a scheduled pool's queue. */
    private static int timers(Set<Thread> before) {
        int n = 0;
        // A thread counts when it was not in the snapshot and the text of its stack names
        // ScheduledThreadPoolExecutor, which is where a pool thread waiting on its delayed queue
        // sits.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            if (!before.contains(t.getKey()) && Arrays.toString(t.getValue()).contains("ScheduledThreadPoolExecutor")) n++;
        return n;
    }
}
