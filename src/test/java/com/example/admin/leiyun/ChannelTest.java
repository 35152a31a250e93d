/*
 * Drives each home channel screen the way MainActivity's entries open it, and checks what it
 * renders against the page JSON the mall server holds under thematic, keyed by at_id. The helpers
 * page and goodsOn read that JSON, and count reads adapter sizes in the rendered sections, so most
 * expectations come from the server data rather than fixed numbers. Several tests edit the page
 * JSON before openEntry so that the screen loads the edited data. waitLoaded must run after
 * opening and before any view is read. Tab and scroll tests advance the main looper with idleFor
 * so a smooth scroll can finish before computeScroll and getScrollY are read.
 */
package com.example.admin.leiyun;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.admin.leiyun.Details.CommodityDetailsActivity;
import com.example.admin.leiyun.HomePage.GoodGoodsActivity;
import com.example.admin.leiyun.HomePage.GoodmanHoardingActivity;
import com.example.admin.leiyun.HomePage.OfficeGoodiesActivity;
import com.example.admin.leiyun.HomePage.ParentingActivity;
import com.example.admin.leiyun.HomePage.TestRecreationalSnacksActivity;
import com.example.admin.leiyun.HomePage.WelfareMallActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home channel pages, each opened from MainActivity's entry against the mall server.
 */
public class ChannelTest extends MallTest {

    /** The page the server holds for at_id. */
    private JsonObject page(String atId) {
        // Gson's getAsJsonObject returns null for an at_id missing from thematic, so callers then
        // fail with a NullPointerException on their next call.
        return server.state().getAsJsonObject("thematic").getAsJsonObject(atId);
    }

    /** Items of list type on floor of the page (lists of lists). */
    private int goodsOn(String atId, int floor, int type) {
        // floor is an array of floors, and each floor is itself an array of items. The first item
        // on the floor whose type matches supplies the count, so a second item of the same type on
        // that floor is ignored. Example: a floor 0 holding a type-10 item with four ids gives
        // goodsOn(id, 0, 10) = 4.
        for (JsonElement item : page(atId).getAsJsonArray("floor").get(floor).getAsJsonArray())
            if (item.getAsJsonObject().get("type").getAsInt() == type) return item.getAsJsonObject().getAsJsonArray("list").size();
        // A floor with no item of that type counts as 0, so the assertion then expects an adapter
        // with zero items.
        return 0;
    }

    private static int count(View section, int id) {
        // Throws if section has no view with that id or its adapter is not set yet, so it is only
        // called after waitLoaded.
        return ((RecyclerView) section.findViewById(id)).getAdapter().getItemCount();
    }

    private static void waitLoaded() throws Exception {
        // Polls through waitFor until the most recently created dialog is no longer showing, which
        // these tests treat as the end of loading.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the goods cell showing title and returns the goodid it asks the goods page for. */
    private static String tapGoods(Activity screen, String title) {
        // findText finds the view showing title anywhere in the window. The loop climbs its
        // parents up to the direct child of a RecyclerView, which is the row that receives the
        // click.
        View cell = findText(screen.getWindow().getDecorView(), title);
        while (!(cell.getParent() instanceof RecyclerView)) cell = (View) cell.getParent();
        cell.performClick();
        // Robolectric records started intents instead of launching them; getNextStartedActivity
        // consumes the next unread one, which here is the one this click produced.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("goodid");
    }

    /** Checks the tabs show the page's nav names, and each section i from 1 its name and floor i's type-6 goods. */
    private void checkSections(Activity screen, String atId) {
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tablayout);
        LinearLayout container = (LinearLayout) screen.findViewById(R.id.container);
        JsonArray nav = page(atId).getAsJsonArray("nav");
        assertEquals(nav.size(), tabs.getTabCount());
        assertEquals(nav.size(), container.getChildCount());
        // Starts at 1, so section 0 is not checked here; each test checks section 0's own lists
        // itself. Tab i and section i pair with nav entry i and with floor i.
        for (int i = 1; i < nav.size(); i++) {
            assertEquals(nav.get(i).getAsString(), tabs.getTabAt(i).getText());
            assertEquals(nav.get(i).getAsString(), ((TextView) container.getChildAt(i).findViewById(R.id.tv_anchor)).getText());
            assertEquals(goodsOn(atId, i, 6), count(container.getChildAt(i), R.id.attribute_gv));
        }
    }

    @Test
    public void welfareMallShowsThePageAndOpensGoods() throws Exception {
        // Sets the first SKU price of goods 2000000001 in server state before the screen opens, so
        // the ￥118.00 checked below must come from the data the screen loaded.
        for (JsonElement g : server.state().getAsJsonArray("goods"))
            if (g.getAsJsonObject().get("goods_id").getAsString().equals("2000000001"))
                g.getAsJsonObject().getAsJsonArray("skus").get(0).getAsJsonObject().addProperty("goods_price", "118.00");
        WelfareMallActivity welfare = openEntry("福利商城", WelfareMallActivity.class);
        waitLoaded();
        // Section 0 of container holds the welfare page: its type-10 list comes from floor 0, and
        // its type-11 and type-6 lists come from floor 1.
        View root = welfare.getWindow().getDecorView(), section = ((ViewGroup) welfare.findViewById(R.id.container)).getChildAt(0);
        assertEquals("福利商城", ((TextView) welfare.findViewById(R.id.charge_iv)).getText());
        // With the default page data the tab strip is gone; welfareMallAddsATabPerNavEntry shows
        // it once nav has entries.
        assertEquals(View.GONE, welfare.findViewById(R.id.tablayout).getVisibility());
        assertEquals(View.VISIBLE, section.findViewById(R.id.pic_iv_t1).getVisibility());
        assertEquals(goodsOn("1", 0, 10), count(section, R.id.attribute_rv_gv10));
        assertEquals(goodsOn("1", 1, 11), count(section, R.id.attribute_parent_gv11));
        assertEquals(goodsOn("1", 1, 6), count(section, R.id.attribute_gv));
        assertTrue(findText(root, "￥118.00") != null);
        assertEquals("200000000101", tapGoods(welfare, "每日坚果礼盒 750g"));
        welfare.findViewById(R.id.back_btn).performClick();
        assertTrue(welfare.isFinishing());
    }

    @Test
    public void snacksChannelScrollsByTabAndMovesTheTab() throws Exception {
        TestRecreationalSnacksActivity snacks = openEntry("休闲零食", TestRecreationalSnacksActivity.class);
        waitLoaded();
        checkSections(snacks, "4");
        View first = ((ViewGroup) snacks.findViewById(R.id.container)).getChildAt(0);
        assertEquals(goodsOn("4", 0, 6), count(first, R.id.attribute_gv));
        assertEquals(goodsOn("4", 0, 7), count(first, R.id.attribute_snacks_gv));
        assertEquals(View.VISIBLE, first.findViewById(R.id.pics_iv).getVisibility());
        TabLayout tabs = (TabLayout) snacks.findViewById(R.id.tablayout);
        ScrollView scroll = (ScrollView) snacks.findViewById(R.id.scrollView);
        View third = ((ViewGroup) snacks.findViewById(R.id.container)).getChildAt(2);
        // Selecting tab 2 should smooth-scroll the ScrollView to section 2's top. idleFor runs a
        // second of looper time for the animation, and computeScroll applies the scroller's final
        // position.
        tabs.getTabAt(2).select();
        idleFor(1000);
        scroll.computeScroll();
        assertEquals(third.getTop(), scroll.getScrollY());
        // The ACTION_DOWN makes the following scroll look finger-driven. A position 200 px above
        // section 2's top is expected to lie inside section 1, so tab 1 must become selected.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        scroll.scrollTo(0, third.getTop() - 200);
        // The TabLayout's child 0 is its internal strip of tab views, and child 1 of that strip is
        // tab 1's view.
        assertTrue(((ViewGroup) tabs.getChildAt(0)).getChildAt(1).isSelected());
        assertEquals("200000000501", tapGoods(snacks, "冻干草莓脆 50g"));
    }

    @Test
    public void aPageWithOneTabHidesTheTabStrip() throws Exception {
        // Replaces nav with a single entry. With one tab the strip is hidden, and the lone name
        // appears in tv_content instead.
        JsonArray nav = new JsonArray();
        nav.add("零食精选");
        page("4").add("nav", nav);
        TestRecreationalSnacksActivity snacks = openEntry("休闲零食", TestRecreationalSnacksActivity.class);
        waitLoaded();
        assertEquals(View.GONE, snacks.findViewById(R.id.tablayout).getVisibility());
        assertEquals("零食精选", ((TextView) snacks.findViewById(R.id.tv_content)).getText());
    }

    @Test
    public void officeChannelShowsBrandsAndSections() throws Exception {
        OfficeGoodiesActivity office = openEntry("办公好物", OfficeGoodiesActivity.class);
        waitLoaded();
        checkSections(office, "7");
        View first = ((ViewGroup) office.findViewById(R.id.container)).getChildAt(0);
        // This 3 is fixed in the test, unlike the other counts, which are read from page 7.
        assertEquals(3, count(first, R.id.attribute_office_gv));
        assertEquals(goodsOn("7", 0, 3), count(first, R.id.attribute_offices_gv));
        assertEquals(View.VISIBLE, first.findViewById(R.id.pic_iv_t).getVisibility());
        assertEquals("200000001001", tapGoods(office, "人体工学椅"));
    }

    @Test
    public void parentingChannelShowsAllSixSections() throws Exception {
        ParentingActivity parenting = openEntry("亲子频道", ParentingActivity.class);
        waitLoaded();
        checkSections(parenting, "8");
        View first = ((ViewGroup) parenting.findViewById(R.id.container)).getChildAt(0);
        assertEquals(3, count(first, R.id.attribute_parent_gv12));
        assertEquals(goodsOn("8", 0, 3), count(first, R.id.attribute_parent_gv3));
        assertEquals(View.VISIBLE, first.findViewById(R.id.pic_iv_t1).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.pic_iv_t8).getVisibility());
    }

    @Test
    public void hoardingZoneListsFloorsAndScrollsByTab() throws Exception {
        GoodmanHoardingActivity zone = openEntry("好物囤货", GoodmanHoardingActivity.class);
        waitLoaded();
        TabLayout tabs = (TabLayout) zone.findViewById(R.id.tab_layout);
        RecyclerView rows = (RecyclerView) zone.findViewById(R.id.kb_f_rv);
        assertEquals("好物囤货", ((TextView) zone.findViewById(R.id.charge_iv)).getText());
        // The default page 9 gives three tabs and three rows.
        assertEquals(3, tabs.getTabCount());
        assertEquals(3, rows.getAdapter().getItemCount());
        tabs.getTabAt(1).select();
        idleFor(100);
        // Tab 1 should bring floor 1's first row to the top of the list. With one row per floor in
        // the default data, that is position 1.
        assertEquals(1, ((LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("200000000801", tapGoods(zone, "A4复印纸 500张"));
    }

    @Test
    public void importedGoodsBannerTurnsByItself() throws Exception {
        GoodGoodsActivity imported = openEntry("进口好货", GoodGoodsActivity.class);
        waitLoaded();
        ViewPager pager = (ViewPager) imported.findViewById(R.id.viewPager);
        ViewGroup dots = (ViewGroup) imported.findViewById(R.id.layout_viewpager_indicator);
        // The adapter reports 5 pages against 3 dots, so the test tracks the turn by the selected
        // dot rather than by the pager item.
        assertEquals(3, dots.getChildCount());
        assertEquals(5, pager.getAdapter().getCount());
        pager.computeScroll();
        int shown = selected(dots);
        // After 2 s of looper time the banner should have turned once. The expected dot wraps with
        // % 3, so a banner on dot 2 is expected to move to dot 0.
        idleFor(2000);
        pager.computeScroll();
        assertEquals((shown + 1) % 3, selected(dots));
        assertEquals(3, ((RecyclerView) imported.findViewById(R.id.good_rv)).getAdapter().getItemCount());
        assertEquals("200000001601", tapGoods(imported, "黑啤酒 500ml×6"));
    }

    @Test
    public void anUnknownChannelLeavesThePageEmpty() throws Exception {
        // Builds the welfare screen directly with at_id 99, which has no page in thematic, passing
        // the at_id and iconFlag extras without going through MainActivity.
        Intent intent = new Intent().putExtra("at_id", "99").putExtra("iconFlag", "1");
        WelfareMallActivity welfare = Robolectric.buildActivity(WelfareMallActivity.class, intent).setup().get();
        waitLoaded();
        assertEquals(0, ((ViewGroup) welfare.findViewById(R.id.container)).getChildCount());
        assertEquals(0, ((TabLayout) welfare.findViewById(R.id.tablayout)).getTabCount());
        // The unknown id leaves the screen empty and is not reported with a toast.
        assertNull(ShadowToast.getLatestToast());
    }

    private static int selected(ViewGroup dots) {
        // Returns the index of the first selected dot, or -1 when none is selected.
        for (int i = 0; i < dots.getChildCount(); i++) if (dots.getChildAt(i).isSelected()) return i;
        return -1;
    }

    private static void idleFor(long ms) {
        // Moves the main looper's clock ahead by ms and runs every task that falls due in that
        // span, so delayed posts and animation frames get to run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void hoardingTabsScrollToTheFirstRowOfTheirFloor() throws Exception {
        // Appends a type-6 item to floor 0 of page 9. That adds one row, four in all, so floor 1
        // now starts at row 2 and tab 1 must scroll there.
        page("9").getAsJsonArray("floor").get(0).getAsJsonArray().add(JsonParser.parseString("{\"type\":6,\"list\":[\"200000001401\"]}"));
        GoodmanHoardingActivity zone = openEntry("好物囤货", GoodmanHoardingActivity.class);
        waitLoaded();
        RecyclerView rows = (RecyclerView) zone.findViewById(R.id.kb_f_rv);
        assertEquals(4, rows.getAdapter().getItemCount());
        ((TabLayout) zone.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idleFor(100);
        assertEquals(2, ((LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void officeChannelBuildsOneTabAndSectionPerNavEntryUpToFive() throws Exception {
        JsonArray nav = new JsonArray();
        for (String name : new String[]{"办公精选", "纸品", "书写"}) nav.add(name);
        page("7").add("nav", nav);
        OfficeGoodiesActivity office = openEntry("办公好物", OfficeGoodiesActivity.class);
        waitLoaded();
        checkSections(office, "7");
        // Gson's add keeps the same JsonArray in the page, so growing nav here changes what the
        // next openEntry loads: six names in all. Only five tabs and sections are expected, so tab
        // 4 shows the fifth name, 零食饮料.
        nav.add("座椅");
        nav.add("零食饮料");
        nav.add("文具");
        office = openEntry("办公好物", OfficeGoodiesActivity.class);
        waitLoaded();
        assertEquals(5, ((TabLayout) office.findViewById(R.id.tablayout)).getTabCount());
        assertEquals(5, ((ViewGroup) office.findViewById(R.id.container)).getChildCount());
        assertEquals("零食饮料", ((TabLayout) office.findViewById(R.id.tablayout)).getTabAt(4).getText());
    }

    @Test
    public void welfareMallAddsATabPerNavEntry() throws Exception {
        JsonArray nav = new JsonArray();
        nav.add("福利精选");
        nav.add("年货");
        page("1").add("nav", nav);
        WelfareMallActivity welfare = openEntry("福利商城", WelfareMallActivity.class);
        waitLoaded();
        TabLayout tabs = (TabLayout) welfare.findViewById(R.id.tablayout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Two nav entries give two tabs and a visible strip, unlike the one-entry page, which
        // hides it.
        assertEquals(2, tabs.getTabCount());
        assertEquals("年货", tabs.getTabAt(1).getText());
    }

    @Test
    public void firstSectionsShowTheFirstFloorsGoods() throws Exception {
        OfficeGoodiesActivity office = openEntry("办公好物", OfficeGoodiesActivity.class);
        waitLoaded();
        // Both the office and parenting screens must fill section 0's attribute_gv from floor 0's
        // type-6 list. Page 8 gets such an item added first, so its expected count is not simply
        // 0.
        assertEquals(goodsOn("7", 0, 6), count(((ViewGroup) office.findViewById(R.id.container)).getChildAt(0), R.id.attribute_gv));
        page("8").getAsJsonArray("floor").get(0).getAsJsonArray().add(JsonParser.parseString("{\"type\":6,\"list\":[\"200000001401\"]}"));
        ParentingActivity parenting = openEntry("亲子频道", ParentingActivity.class);
        waitLoaded();
        assertEquals(goodsOn("8", 0, 6), count(((ViewGroup) parenting.findViewById(R.id.container)).getChildAt(0), R.id.attribute_gv));
    }

    @Test
    public void tappingTheTabLeftSelectedAfterScrollingByFingerScrollsBack() throws Exception {
        OfficeGoodiesActivity office = openEntry("办公好物", OfficeGoodiesActivity.class);
        waitLoaded();
        ScrollView scroll = (ScrollView) office.findViewById(R.id.scrollView);
        // Finger-scrolling to section 2 selects tab 2 and leaves tab 0 deselected. Clicking tab
        // 0's view must then smooth-scroll back to the top, so scrollY is 0 after a second of
        // looper time.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        scroll.scrollTo(0, ((ViewGroup) office.findViewById(R.id.container)).getChildAt(2).getTop());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) office.findViewById(R.id.tablayout)).getChildAt(0);
        assertTrue(tabs.getChildAt(2).isSelected());
        tabs.getChildAt(0).performClick();
        idleFor(1000);
        scroll.computeScroll();
        assertEquals(0, scroll.getScrollY());
    }
}
