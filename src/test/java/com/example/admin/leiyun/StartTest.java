/*
 * Starts MainActivity in Robolectric and checks its entries, the points page, the echo log of the
 * WebSocket test screen and the member profile loaded into BaseApplication, using openEntry,
 * findText and waitFor from MallTest.
 */
package com.example.admin.leiyun;

import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.MyMall.AvailableIntegralActivity;
import com.example.admin.leiyun.MyMall.InvoiceActivity;
import com.example.admin.leiyun.login.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start, the base the screens lean on, and the first two screens.
 */
public class StartTest extends MallTest {

    @Test
    public void mainActivityShowsTheEntries() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(findText(main.getWindow().getDecorView(), "我的"));
        assertNotNull(findText(main.getWindow().getDecorView(), "可用积分"));
    }

    @Test
    public void pointsEntryOpensThePointsPage() {
        AvailableIntegralActivity points = openEntry("可用积分", AvailableIntegralActivity.class);
        assertNotNull(findText(points.getWindow().getDecorView(), "积分可在下单时抵扣现金，购物、评价均可获得积分。"));
    }

    @Test
    public void webSocketTestShowsTheEchoes() throws Exception {
        InvoiceActivity invoice = openEntry("WebSocket测试", InvoiceActivity.class);
        final TextView output = (TextView) invoice.findViewById(R.id.output);
        // Each tap on start opens a socket, sends the test messages and closes. Every echoed
        // message is appended to output, and a run ends with its Closing line.
        invoice.findViewById(R.id.start).performClick();
        waitFor(() -> output.getText().toString().contains("Closing"));
        String shown = output.getText().toString();
        assertTrue(shown, shown.contains("Receiving : {\"action\":\"get_server_list\"}"));
        assertTrue(shown, shown.contains("Receiving : 测试数据第二条"));
        // A binary message is logged as hex after "Receiving bytes :".
        assertTrue(shown, shown.contains("Receiving bytes : e6b58be8af95e695b0e68daee7acace4b889e69da1"));
        assertTrue(shown, shown.contains("Closing : 1000 / 测试数据第四条"));
        invoice.findViewById(R.id.start).performClick(); // a second tap opens a new socket
        // split with limit -1 keeps trailing empty parts, so a length of 3 means exactly two
        // Closing lines, one for each run.
        waitFor(() -> output.getText().toString().split("Closing", -1).length == 3);
        assertFalse(output.getText().toString(), output.getText().toString().contains("Error"));
    }

    @Test
    public void mainActivityLoadsTheMembersProfile() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        BaseApplication app = BaseApplication.getInstance();
        // The profile arrives from a network call after setup returns, so the test waits until
        // BaseApplication holds it.
        waitFor(() -> app.getUserPersonalInfoBean() != null);
        assertEquals("雷云", app.getUserPersonalInfoBean().getData().getMember_truename());
        assertEquals(1, app.getUserPersonalInfoBean().getData().getIs_paypwd());
    }
}
