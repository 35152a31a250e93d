/*
 * Checks the message centre screens against the mall server: the system and order lists with their
 * second pages, the button that opens each kind of list, customer service, and the feedback form
 * with and without text. openList reaches a screen as a user would, from MainActivity through the
 * centre, and loadMore pulls the next page of a list. fillFeedback prepares the form up to the
 * point where each test either attaches a picture and submits, or submits empty text, after which
 * the server's member_ideas array shows what was stored.
 */
package com.example.admin.leiyun;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.example.admin.leiyun.MyMall.CustomerServiceCenterActivity;
import com.example.admin.leiyun.MyMall.FeedbackActivity;
import com.example.admin.leiyun.MyMall.MessageCenterActivity;
import com.example.admin.leiyun.MyMall.MessageListActiveActivity;
import com.example.admin.leiyun.MyMall.MessageListActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 12: the message centre and its lists, customer service, and feedback with a picture.
 */
public class MessageTest extends MallTest {

    @Test
    public void systemAndOrderMessagesLoadPageByPage() throws Exception {
        MessageListActivity system = openList(R.id.msg_ry_id, MessageListActivity.class);
        RecyclerView rv = (RecyclerView) system.findViewById(R.id.class_rv);
        // The first page holds five system messages; a sixth arrives only after load more.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5);
        loadMore(system);
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        assertNotNull(findText(rv, "账户安全提醒"));
        // Counts the server's messages of type system, so the list must end up holding every one
        // of them, not just a page.
        int held = 0;
        for (JsonElement m : server.state().getAsJsonArray("messages")) {
            held += "system".equals(m.getAsJsonObject().get("type").getAsString()) ? 1 : 0;
        }
        assertEquals(held, rv.getAdapter().getItemCount());

        MessageListActivity order = openList(R.id.trance_ry_id, MessageListActivity.class);
        RecyclerView orders = (RecyclerView) order.findViewById(R.id.class_rv);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 5);
        assertNotNull(findText(orders, "云南小粒咖啡豆 500g"));
        assertNotNull(findText(orders, "运单编号SO2019051101"));
        loadMore(order);
        waitFor(() -> orders.getAdapter().getItemCount() == 6);
    }

    @Test
    public void eachCentreButtonOpensItsKind() throws Exception {
        MessageCenterActivity centre = openEntry("消息中心", MessageCenterActivity.class);
        int[] buttons = {R.id.msg_ry_id, R.id.trance_ry_id, R.id.active_ry_id};
        String[] flags = {"system", "order", "activity"};
        // The first two buttons must open MessageListActivity with flags system and order; the
        // third opens MessageListActiveActivity with flag activity.
        for (int i = 0; i < 3; i++) {
            centre.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(centre).getNextStartedActivity();
            assertEquals(flags[i], next.getStringExtra("flag"));
            assertEquals(i < 2 ? MessageListActivity.class.getName() : MessageListActiveActivity.class.getName(),
                    next.getComponent().getClassName());
        }
        MessageListActiveActivity active = openList(R.id.active_ry_id, MessageListActiveActivity.class);
        RecyclerView rv = (RecyclerView) active.findViewById(R.id.class_rv);
        // The activity list must show two entries.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertNotNull(findText(rv, "618年中大促"));
    }

    @Test
    public void customerServiceOpensFromTheCentre() {
        CustomerServiceCenterActivity service = openList(R.id.zaixian_kefu, CustomerServiceCenterActivity.class);
        assertNotNull(findText(service.getWindow().getDecorView(), "客服中心"));
    }

    @Test
    public void feedbackWithAPictureIsKept() throws Exception {
        FeedbackActivity feedback = fillFeedback("扫码付款后订单一直显示待付款");
        feedback.findViewById(R.id.upload_pictures).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        // The upload button asks for ACTION_PICK; the test then writes a picture file into the
        // cache and hands its file URI back as the picked result.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes the decoded bytes of the embedded Base64 string as the picture file.
            out.write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0));
        }
        // receiveResult delivers RESULT_OK with the file URI to the screen as the reply to the
        // pick intent.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));

        feedback.findViewById(R.id.search_btn).performClick();
        // Polls until the screen finishes, and only then reads member_ideas.
        waitFor(feedback::isFinishing);
        JsonObject idea = server.state().getAsJsonArray("member_ideas").get(0).getAsJsonObject();
        // The 物流状况 choice made in fillFeedback must be stored as type logistics.
        assertEquals("logistics", idea.get("type").getAsString());
        assertEquals("扫码付款后订单一直显示待付款", idea.get("content").getAsString());
        assertEquals("13800138000", idea.get("phone").getAsString());
        String url = idea.getAsJsonArray("image").get(0).getAsString();
        // The stored image URL must lie under the server's uploads path and end in .jpg.
        assertTrue(url, url.startsWith(server.url() + "/uploads/") && url.endsWith(".jpg"));
    }

    @Test
    public void feedbackWithoutTextIsRefused() throws Exception {
        FeedbackActivity feedback = fillFeedback("");
        feedback.findViewById(R.id.search_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Empty text must be refused with a toast; the screen must stay open and nothing may reach
        // member_ideas.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(!feedback.isFinishing() && server.state().getAsJsonArray("member_ideas").size() == 0);
    }

    /** Opens the message centre from MainActivity, taps button and starts the screen it asks for. */
    private <T extends Activity> T openList(int button, Class<T> screen) {
        MessageCenterActivity centre = openEntry("消息中心", MessageCenterActivity.class);
        centre.findViewById(button).performClick();
        // The centre's next started intent is used to build the screen, so extras such as flag
        // reach it as the centre set them.
        return Robolectric.buildActivity(screen, shadowOf(centre).getNextStartedActivity()).setup().get();
    }

    /** Pulls the list up and lets the screen's two-second wait pass. */
    private static void loadMore(Activity list) {
        ((SmartRefreshLayout) list.findViewById(R.id.swipe_refresh)).autoLoadMore();
        // Two seconds of looper time let the screen's load-more wait run out, so the page request
        // goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Opens feedback from MainActivity, picks 物流状况 and types the phone and text. */
    private FeedbackActivity fillFeedback(String text) {
        // Write access to external storage is granted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedbackActivity feedback = openEntry("意见反馈", FeedbackActivity.class);
        feedback.findViewById(R.id.tpye_feedback_rlty).performClick();
        // The latest dialog is the type chooser; its two_llyt option must set the shown reason to
        // 物流状况.
        ShadowDialog.getLatestDialog().findViewById(R.id.two_llyt).performClick();
        assertEquals("物流状况", ((android.widget.TextView) feedback.findViewById(R.id.reson_tv)).getText().toString());
        ((EditText) feedback.findViewById(R.id.phone_et)).setText(MEMBER);
        ((EditText) feedback.findViewById(R.id.et_content)).setText(text);
        return feedback;
    }
}
