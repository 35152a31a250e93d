/*
 * Exercises the profile, avatar and password screens under Robolectric with native graphics, so
 * bitmaps are really encoded and decoded. Screens are opened from MainActivity entries or from the
 * intent the previous screen queued, and results are checked both on screen and in the server's
 * member record. The avatar tests stand in for the album and the crop app by writing image files
 * into the cache folder and feeding activity results back. The password tests request an SMS code,
 * read the real code from the server and enter a wrong one first. settle() is the barrier used
 * wherever a test must know that no reply is still pending.
 */
package com.example.admin.leiyun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.MyMall.AccountSecurityActivity;
import com.example.admin.leiyun.MyMall.PersonalActivity;
import com.example.admin.leiyun.MyMall.SettingPaymentPasswordActivity;
import com.example.admin.leiyun.login.MainActivity;
import com.google.gson.JsonObject;
import com.heigo.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import mallserver.MallServer;
import mallserver.SignIn;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My profile, the avatar, and the payment and login passwords set with an SMS code.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends MallTest {

    private JsonObject member() {
        // The server-side record of MEMBER, read after saves to check what was stored.
        return server.member("username", MEMBER);
    }

    /** Runs the main looper until no request is running and its reply has been handled. */
    private static void settle() throws Exception {
        // Only calls on OkHttpUtils' client are counted. The idle afterwards runs the main-thread
        // work that handles the last reply.
        waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PersonalActivity openProfile() throws Exception {
        PersonalActivity personal = openEntry("个人资料", PersonalActivity.class);
        // The nickname field showing the stored nickname marks the profile reply as bound.
        waitFor(() -> "小雷".equals(text(personal, R.id.user_nickname_et)));
        return personal;
    }

    @Test
    public void nicknameIsSavedAndShownWhenReopened() throws Exception {
        PersonalActivity personal = openProfile();
        assertEquals("13800138000", text(personal, R.id.phone_id_et));
        assertEquals("男", text(personal, R.id.sex_tv));
        assertEquals("1990-01-01", text(personal, R.id.brithday_et));
        EditText nickname = personal.findViewById(R.id.user_nickname_et);
        // The blank-nickname toast is checked with no wait, so that check must happen
        // synchronously inside the click.
        nickname.setText("  ");
        personal.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        nickname.setText("雷哥");
        personal.findViewById(R.id.search_btn).performClick();
        waitFor(personal::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving changes nickname and leaves the profile's member_truename as it was.
        assertEquals("雷哥", MallServer.str(member(), "nickname"));
        assertEquals("雷云", MallServer.str(member().getAsJsonObject("profile"), "member_truename"));
        PersonalActivity again = openEntry("个人资料", PersonalActivity.class);
        waitFor(() -> "雷哥".equals(text(again, R.id.user_nickname_et)));
    }

    @Before
    public void forgetOldFileRoots() throws Exception { // FileProvider keeps the roots of an earlier test's data dir
        // Clearing the static sCache by reflection makes getUriForFile resolve against this test's
        // cache directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Taps the avatar, picks a picture from the album and answers the crop with resultCode. */
    private void pickAndCrop(PersonalActivity personal, int resultCode) throws Exception {
        personal.findViewById(R.id.personal_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_sel_album).performClick();
        Intent pick = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album pick is answered with a 640x480 PNG written into the cache folder and passed
        // back as a file Uri.
        File picked = new File(personal.getCacheDir(), "album.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The screen then starts the crop on a FileProvider content Uri for that same picked file.
        assertEquals(FileProvider.getUriForFile(personal, "com.example.admin.leiyun.fileprovider", picked), crop.getData());
        if (resultCode == Activity.RESULT_OK) { // the crop app writes its 300x300 square where the crop asks
            Bitmap square = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            square.eraseColor(0xFF2E7D32);
            // The crop's output extra says where the result goes; its last path segment is the
            // file name written under getCacheDir.
            Uri output = crop.getParcelableExtra("output");
            assertEquals("cache", output.getPathSegments().get(0)); // the provider's root for the app's cache folder
            try (OutputStream out = new FileOutputStream(new File(personal.getCacheDir(), output.getLastPathSegment()))) {
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The crop result carries no data intent in either case; a cancelled crop also gets no
        // output file.
        shadowOf(personal).receiveResult(crop, resultCode, null);
    }

    @Test
    public void avatarFromTheAlbumIsUploadedShownAndSaved() throws Exception {
        PersonalActivity personal = openProfile();
        pickAndCrop(personal, Activity.RESULT_OK);
        waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) personal.findViewById(R.id.personal_iv)).getDrawable()).getBitmap();
        // A width of 300 shows that the screen displays the cropped square and not the 640-wide
        // pick.
        assertEquals(300, shown.getWidth());
        personal.findViewById(R.id.search_btn).performClick();
        waitFor(personal::isFinishing);
        String avatar = MallServer.str(member().getAsJsonObject("profile"), "member_avatar");
        // The saved avatar must point under the server's uploads path. The bytes served back there
        // are a PNG, whose signature has P as its second byte.
        assertTrue(avatar, avatar.startsWith(server.url() + "/uploads/"));
        byte[] png = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute().body().bytes();
        assertEquals('P', png[1]);
    }

    @Test
    public void cancelledCropUploadsNothing() throws Exception {
        PersonalActivity personal = openProfile();
        pickAndCrop(personal, Activity.RESULT_CANCELED);
        settle();
        // A cancelled crop shows no toast at all, and saving afterwards leaves member_avatar
        // empty.
        assertNull(ShadowToast.getTextOfLatestToast());
        personal.findViewById(R.id.search_btn).performClick();
        waitFor(personal::isFinishing);
        assertEquals("", MallServer.str(member().getAsJsonObject("profile"), "member_avatar"));
    }

    /** Opens 账户安全 from main once it holds the profile, checks the labels, and taps the row of button. */
    private SettingPaymentPasswordActivity openSecurity(MainActivity main, String payLabel, String loginLabel, int button) throws Exception {
        waitFor(() -> BaseApplication.getInstance().getUserPersonalInfoBean() != null);
        findText(main.getWindow().getDecorView(), "账户安全").performClick();
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The labels show whether passwords are set: 请设置支付密码 before a payment password exists and
        // 修改支付密码 after one is set.
        assertEquals(payLabel, text(security, R.id.set_1));
        assertEquals(loginLabel, text(security, R.id.set_2));
        security.findViewById(button).performClick();
        return Robolectric.buildActivity(SettingPaymentPasswordActivity.class,
                shadowOf(security).getNextStartedActivity()).setup().get();
    }

    /** Asks for the SMS code of type and enters it (wrong first); returns the member's token. */
    private void verifyCode(SettingPaymentPasswordActivity screen, String token, String type) throws Exception {
        screen.findViewById(R.id.forget_pwd).performClick();
        settle();
        // The label turning into a 重发( countdown shows the code request has come back.
        assertTrue(text(screen, R.id.forget_pwd).startsWith("重发("));
        String code = server.smsCode(token, type);
        EditText message = screen.findViewById(R.id.message_et);
        // The wrong code always differs from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        message.setText(code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.address_btn).performClick();
        settle();
        // After the wrong code, neither the new-password fields nor their submit button appear.
        assertEquals(View.GONE, screen.findViewById(R.id.llyt_setnewpwd).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.address_btns).getVisibility());
        message.setText(code);
        screen.findViewById(R.id.address_btn).performClick();
        waitFor(() -> screen.findViewById(R.id.address_btns).getVisibility() == View.VISIBLE);
        // After the right code the identity-check block hides and the submit button shows.
        assertEquals(View.GONE, screen.findViewById(R.id.llyt_shenfenyanzheng).getVisibility());
    }

    private static void submit(SettingPaymentPasswordActivity screen, String pwd, String again) {
        ((EditText) screen.findViewById(R.id.new_pwd_et)).setText(pwd);
        ((EditText) screen.findViewById(R.id.new_pwds_et)).setText(again);
        screen.findViewById(R.id.address_btns).performClick();
        // A single idle is enough for the empty and mismatch toasts; a matching pair still needs a
        // wait for the reply.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paymentThenLoginPasswordIsSetWithTheSmsCode() throws Exception {
        SignIn.signIn(RuntimeEnvironment.getApplication(), server, "13900139000"); // has no payment password
        JsonObject member = server.member("username", "13900139000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingPaymentPasswordActivity screen = openSecurity(main, "请设置支付密码", "修改登录密码", R.id.personal_info_btn);
        assertEquals("支付密码", text(screen, R.id.charge_iv));
        assertEquals("13900139000", text(screen, R.id.user_name_et));
        // The payment password uses code type 4 here, and the login password uses type 3 below.
        verifyCode(screen, "tok-13900139000", "4");
        submit(screen, "246810", "");
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
        submit(screen, "246810", "246811");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // settle() confirms the mismatched submit left pay_password empty on the server.
        settle();
        assertEquals("", MallServer.str(member, "pay_password"));
        submit(screen, "246810", "246810");
        waitFor(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("246810", MallServer.str(member, "pay_password"));

        waitFor(() -> BaseApplication.getInstance().getUserPersonalInfoBean().getData().getIs_paypwd() == 1); // MainActivity reloads it
        screen = openSecurity(main, "修改支付密码", "修改登录密码", R.id.personal_login_btn);
        assertEquals("登录密码", text(screen, R.id.charge_iv));
        verifyCode(screen, "tok-13900139000", "3");
        submit(screen, "abc789", "abc789");
        waitFor(screen::isFinishing);
        assertEquals("abc789", MallServer.str(member, "password"));
    }

    @Test
    public void croppingKeepsTheAlbumPicture() throws Exception {
        PersonalActivity personal = openProfile();
        pickAndCrop(personal, Activity.RESULT_OK);
        waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The crop writes a separate file, so album.png still begins with the PNG signature and
        // not the crop's JPEG.
        byte[] kept = Files.readAllBytes(new File(personal.getCacheDir(), "album.png").toPath());
        assertEquals('P', kept[1]); // still the picked PNG, not the crop's JPEG
    }

    @Test
    public void saveAfterTheProfileFailedToLoadSavesNothing() throws Exception {
        // Pointing SERVER_PROPERTY at an address that never answers makes the profile load fail.
        // The real URL is restored before saving, so only the failed load explains the refusal.
        System.setProperty(BaseApplication.SERVER_PROPERTY, "http://127.0.0.1:1"); // the network is gone
        PersonalActivity personal = openEntry("个人资料", PersonalActivity.class);
        settle();
        System.setProperty(BaseApplication.SERVER_PROPERTY, server.url());
        ((EditText) personal.findViewById(R.id.user_nickname_et)).setText("雷哥");
        personal.findViewById(R.id.search_btn).performClick();
        settle();
        // The save is refused with a toast, the screen stays open and the server's nickname is
        // unchanged.
        assertEquals("数据异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(personal.isFinishing());
        assertEquals("小雷", MallServer.str(member(), "nickname"));
    }

    @Test
    public void sendingTheCodeWithNoSignedInMemberDoesNoHarm() throws Exception {
        // Clearing the user preferences leaves no signed-in member, yet sending the code must
        // still complete and start the countdown.
        RuntimeEnvironment.getApplication().getSharedPreferences(BaseApplication.PREFS_USER, Context.MODE_PRIVATE).edit().clear().commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        findText(main.getWindow().getDecorView(), "账户安全").performClick();
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        security.findViewById(R.id.personal_info_btn).performClick();
        SettingPaymentPasswordActivity screen = Robolectric.buildActivity(SettingPaymentPasswordActivity.class,
                shadowOf(security).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.forget_pwd).performClick();
        settle();
        assertTrue(text(screen, R.id.forget_pwd).startsWith("重发("));
    }
}
