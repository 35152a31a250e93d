/*
 * Drives the favorites, footprints and frequently-bought screens against the in-process mall
 * server, and checks both what each list shows and what the server state holds afterwards. Each
 * test opens its screen through openEntry, polls with waitFor until the expected row count
 * appears, acts on views fetched by row, and calls settle so network replies land before rows or
 * state are read. The helpers mine and inCart read the server's JSON state for MEMBER only, so
 * rows seeded for other members never enter the assertions.
 */
package com.example.admin.leiyun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.Bean.NavigationBean;
import com.example.admin.leiyun.Details.CommodityDetailsActivity;
import com.example.admin.leiyun.MyMall.ArrivalNoticeActivity;
import com.example.admin.leiyun.MyMall.MyTracksActivity;
import com.example.admin.leiyun.MyMall.collectionActivity;
import com.example.admin.leiyun.ShoppingCart.ShoppingCartActivity;
import com.example.admin.leiyun.login.MainActivity;
import com.example.admin.leiyun.utils.GsonQuick;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.heigo.http.okhttp.OkHttpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mallserver.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favorites, footprints and the frequently bought goods: listed, removed, bought again.
 */
public class FavoritesTest extends MallTest {

    /** The member's goods_skus in state array key, in order. */
    private List<String> mine(String key) {
        List<String> skus = new ArrayList<>();
        // Entries of other members are skipped and the array order is kept, so the result can be
        // compared with a list's toString, as the footprint and frequently-bought tests do.
        for (JsonElement e : server.state().getAsJsonArray(key))
            if (MEMBER.equals(MallServer.str(e.getAsJsonObject(), "member"))) skus.add(MallServer.str(e.getAsJsonObject(), "goods_sku"));
        return skus;
    }

    /** The quantity of goods_sku in the member's cart, 0 when none. */
    private int inCart(String goodsSku) {
        for (JsonElement e : server.state().getAsJsonArray("carts")) {
            JsonObject line = e.getAsJsonObject();
            // Returns the goods_num of the first matching cart line; later lines for the same sku
            // are not added to it.
            if (MEMBER.equals(MallServer.str(line, "member")) && goodsSku.equals(MallServer.str(line, "goods_sku")))
                return line.get("goods_num").getAsInt();
        }
        return 0;
    }

    private static void settle() throws Exception {
        // Waits first until OkHttp has no running call, then runs the main looper, because
        // response callbacks are posted there; idling before the calls end would leave their
        // replies unapplied.
        waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.class_rv);
    }

    private static int rows(Activity a) {
        RecyclerView rv = list(a);
        // Reports 0 while no adapter is set, so waitFor can poll before the first page has arrived
        // without a null check at each call site.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The row view at position, laid out. */
    private static View row(Activity a, int position) {
        // Running the looper first lets a pending layout place the holders;
        // findViewHolderForAdapterPosition only finds holders that are laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
        // Moves left in 40-pixel steps at a fixed y: x is 260, 220, down to 20, which makes seven
        // moves at times t+40 through t+280, so the finger travels 280 pixels from the down at 300
        // before the up at t+300.
        for (int x = 260; x >= 20; x -= 40) view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    @Test
    public void favoritesPageSlideToDeleteOpenAndAddToCart() throws Exception {
        collectionActivity favorites = openEntry("我的收藏", collectionActivity.class);
        waitFor(() -> rows(favorites) == 6); // one page holds every seeded favorite
        assertEquals(View.GONE, favorites.findViewById(R.id.background_tv).getVisibility());
        View first = row(favorites, 0);
        assertEquals("不锈钢焖烧壶 1L 银色", text(first, R.id.tx_title_a));
        assertEquals("￥59.00", text(first, R.id.price_tv));
        assertEquals("2收藏", text(first, R.id.tx_title_a1));

        swipeLeft(row(favorites, 0));
        // The swipe must leave the first row scrolled open, with scrollX above zero, which
        // uncovers its delete button.
        assertTrue(row(favorites, 0).getScrollX() > 0);
        // Deleting the first favorite, ZY100000000401, must drop one of the six rows and remove
        // that sku from the member's favorites on the server.
        row(favorites, 0).findViewById(R.id.delete).performClick();
        settle();
        assertEquals(5, rows(favorites));
        assertFalse(mine("favorites").contains("ZY100000000401"));

        // After the delete, ZY100000000301 has moved up to position 0, so tapping its left area
        // must open the details screen with that sku as goodid.
        row(favorites, 0).findViewById(R.id.layout_left).performClick();
        Intent goods = shadowOf(favorites).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("ZY100000000301", goods.getStringExtra("goodid"));

        // The cart button on the same row adds one unit, checked through the toast and then
        // through the server's cart.
        row(favorites, 0).findViewById(R.id.shoppcart_btn).performClick();
        waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, inCart("ZY100000000301"));
    }

    /** Taps the checkboxes of the rows at positions, then 删除, and waits for the replies. */
    private static void deleteTicked(Activity a, int... positions) throws Exception {
        // All ticks are made first and delete is tapped once, so a single delete covers every
        // listed position.
        for (int p : positions) row(a, p).findViewById(R.id.single_checkBox).performClick();
        a.findViewById(R.id.delete_btn).performClick();
        settle();
    }

    /** Taps 再次购买 on the row at position; the cart opens through MainActivity's "shopcart" action. */
    private void buyAgain(Activity a, int position, String goodsSku, int before) throws Exception {
        row(a, position).findViewById(R.id.repurchase_tv).performClick();
        waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        List<String> started = new ArrayList<>();
        Intent i, toMain = null;
        // Every started activity is drained, because adding to the cart may start more than one;
        // the intent carrying the shopcart action is kept apart for the check below.
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            started.add(i.getComponent().getClassName());
            if ("shopcart".equals(i.getAction())) toMain = i;
        }
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(started.toString(), started.contains(ShoppingCartActivity.class.getName())); // MainActivity got the broadcast
        // before is the quantity of goodsSku already in the member's cart, so one tap must raise
        // it by exactly one.
        assertEquals(before + 1, inCart(goodsSku));
    }

    @Test
    public void footprintsEditDeleteTickedBuyAgainAndClear() throws Exception {
        MyTracksActivity tracks = openEntry("我的足迹", MyTracksActivity.class);
        waitFor(() -> rows(tracks) == 4);
        assertEquals("不锈钢焖烧壶 1L 银色", text(row(tracks, 0), R.id.goods_name));
        // Tapping search_btn switches edit mode on: its label becomes 完成 and every row shows its
        // checkbox.
        tracks.findViewById(R.id.search_btn).performClick();
        assertEquals("完成", ((TextView) tracks.findViewById(R.id.search_btn)).getText().toString());
        for (int i = 0; i < 4; i++) assertEquals(View.VISIBLE, row(tracks, i).findViewById(R.id.single_checkBox).getVisibility());
        // Removing positions 1 and 2 of four leaves the rows that were at 0 and 3, which must
        // match the two footprints left in the server state.
        deleteTicked(tracks, 1, 2);
        assertEquals(2, rows(tracks));
        assertEquals("[100000000101, ZY100000000401]", mine("footprints").toString());
        // The row now at position 1 belongs to an item that was never ticked, so its checkbox must
        // come back unticked.
        assertFalse(((CheckBox) row(tracks, 1).findViewById(R.id.single_checkBox)).isChecked());
        // Tapping the button again leaves edit mode and hides the checkboxes.
        tracks.findViewById(R.id.search_btn).performClick();
        assertEquals(View.GONE, row(tracks, 0).findViewById(R.id.single_checkBox).getVisibility());

        // Row 1 holds sku 100000000101, which the member already has twice in the cart, so before
        // is 2.
        buyAgain(tracks, 1, "100000000101", 2);

        // The clear button empties the whole list and the member's footprints on the server.
        tracks.findViewById(R.id.empty_btn).performClick();
        waitFor(() -> rows(tracks) == 0);
        assertEquals("清空成功", ShadowToast.getTextOfLatestToast());
        assertTrue(mine("footprints").isEmpty());
    }

    @Test
    public void editOnAnEmptyFootprintListDoesNoHarm() throws Exception {
        // JsonObject.add replaces the existing footprints array, so the screen opens with no
        // footprints for anyone.
        server.state().add("footprints", new com.google.gson.JsonArray());
        MyTracksActivity tracks = openEntry("我的足迹", MyTracksActivity.class);
        // settle is used instead of waitFor because no row count is expected to change.
        settle();
        // Edit mode must still switch on with no rows, and the list must stay empty.
        tracks.findViewById(R.id.search_btn).performClick();
        assertEquals("完成", ((TextView) tracks.findViewById(R.id.search_btn)).getText().toString());
        assertEquals(0, rows(tracks));
    }

    @Test
    public void frequentlyBoughtRefreshDeleteTickedAndBuyAgain() throws Exception {
        ArrivalNoticeActivity often = openEntry("常购清单", ArrivalNoticeActivity.class);
        waitFor(() -> rows(often) == 3);
        assertEquals("已购买   6次", text(row(often, 0), R.id.goods_number));
        // Adds a frequently-bought record for sku 100000000202 with goods_num 9 straight into the
        // server state; the screen can only show it after a refresh.
        JsonObject bought = new JsonObject();
        bought.addProperty("member", MEMBER);
        bought.addProperty("goods_sku", "100000000202");
        bought.addProperty("goods_num", 9);
        server.state().getAsJsonArray("goods_often").add(bought);
        ((SmartRefreshLayout) often.findViewById(R.id.swipe_refresh)).autoRefresh();
        // The refresh is driven through the main looper, so two seconds of looper time are let
        // pass before polling for the fourth row.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        waitFor(() -> rows(often) == 4);
        // The added item must show at the top of the refreshed list.
        assertEquals("全麦吐司面包 400g 红枣味", text(row(often, 0), R.id.goods_name));

        often.findViewById(R.id.search_btn).performClick();
        // Ticking positions 0 and 2 of four in edit mode must leave two records on the server.
        deleteTicked(often, 0, 2);
        assertEquals(2, rows(often));
        assertEquals("[100000000201, ZY100000000401]", mine("goods_often").toString());

        // ZY100000000401 is not in the member's cart yet, so before is 0.
        buyAgain(often, 1, "ZY100000000401", 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReusedFrequentlyBoughtRowShowsItsOwnItemsTick() throws Exception {
        ArrivalNoticeActivity often = openEntry("常购清单", ArrivalNoticeActivity.class);
        waitFor(() -> rows(often) == 3);
        often.findViewById(R.id.search_btn).performClick();
        // Ticks the item at position 0 only.
        row(often, 0).findViewById(R.id.single_checkBox).performClick();
        // The list binds the first row's holder to the second item, as it does when it reuses a row.
        RecyclerView.ViewHolder holder = list(often).findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list(often).getAdapter()).bindViewHolder(holder, 1);
        // Bound to item 1, the reused row must show item 1's unticked state, not the tick that
        // item 0 left on the same view.
        assertFalse(((CheckBox) holder.itemView.findViewById(R.id.single_checkBox)).isChecked());
    }

    @Test
    public void favoriteDeletedWithTheNavigationLogin() throws Exception {
        // Reads the seeded member's record to take its device_id and user_token.
        JsonObject m = server.member("username", MEMBER);
        // Clears the stored user preferences, so the deletion below has to go through with the
        // credentials put into the navigation bean.
        RuntimeEnvironment.getApplication().getSharedPreferences(BaseApplication.PREFS_USER, Context.MODE_PRIVATE).edit().clear().commit();
        // The bean is parsed from a JSON string whose data object holds device_id and user_token.
        BaseApplication.getInstance().setNavigationBean(GsonQuick.toObject("{\"data\":{\"device_id\":\"" + MallServer.str(m, "device_id")
                + "\",\"user_token\":\"" + MallServer.str(m, "user_token") + "\"}}", NavigationBean.class));
        collectionActivity favorites = openEntry("我的收藏", collectionActivity.class);
        waitFor(() -> rows(favorites) == 6);
        swipeLeft(row(favorites, 0));
        row(favorites, 0).findViewById(R.id.delete).performClick();
        settle();
        assertEquals(5, rows(favorites));
        assertFalse(mine("favorites").contains("ZY100000000401"));
    }

    /** Scrolls the list up a little, then down to its end. */
    private static void scrollToEnd(Activity a) {
        // The small upward scroll makes the downward one a real movement even when the list
        // already sits at its end, so its scroll handling runs again.
        list(a).scrollBy(0, -200);
        list(a).scrollBy(0, 100000);
    }

    @Test
    public void aNextPageLostToTheNetworkIsAskedForAgain() throws Exception {
        JsonArray all = server.state().getAsJsonArray("favorites");
        // Each of the member's favorites gets three deep copies, so six become 24; the first page
        // shows 20, and the last 4 can arrive only through a next page.
        for (JsonElement f : all.deepCopy())
            if (MEMBER.equals(MallServer.str(f.getAsJsonObject(), "member"))) for (int i = 0; i < 3; i++) all.add(f.deepCopy());
        collectionActivity favorites = openEntry("我的收藏", collectionActivity.class);
        waitFor(() -> rows(favorites) == 20);
        // Requests now go to port 1 on the loopback address, where the next-page request is
        // expected to fail.
        System.setProperty(BaseApplication.SERVER_PROPERTY, "http://127.0.0.1:1"); // the network is gone
        scrollToEnd(favorites);
        // settle lets the failed request finish and its callback run before the server address is
        // restored.
        settle();
        System.setProperty(BaseApplication.SERVER_PROPERTY, server.url());
        // Scrolling to the end again must ask for the next page once more, this time reaching the
        // server and adding the last four rows.
        scrollToEnd(favorites);
        waitFor(() -> rows(favorites) == 24);
    }
}
