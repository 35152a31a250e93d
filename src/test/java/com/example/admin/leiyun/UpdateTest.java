/*
 * Checks the update path that MainActivity starts. When the version reply is newer, an
 * UpdateService downloads the file into the cache root, starts the installer and leaves a finished
 * notification. When it is not newer, no service starts. Robolectric only records started
 * services, so the test builds and drives UpdateService itself from the recorded intent.
 */
package com.example.admin.leiyun;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.login.MainActivity;
import com.example.admin.leiyun.service.UpdateService;
import com.example.admin.leiyun.utils.BitmapHelp;
import com.google.gson.JsonObject;
import com.heigo.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 13: the version check at start and the background download of the new version.
 */
public class UpdateTest extends MallTest {

    @Test
    public void aNewerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The version check completes after setup returns, so the test waits until a service start
        // has been recorded.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, shadowOf(app).getNextStartedService());
        // create and then startCommand with flags 0 and start id 1 run the service as the system
        // would.
        service.create().startCommand(0, 1);
        assertEquals(R.layout.notification_item, shadowOf(service.get()).getLastForegroundNotificationId());
        // The download ends by starting the installer, so waiting for a started activity waits for
        // the whole download.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.example.admin.leiyun.fileprovider", install.getData().toString().replaceFirst("(//[^/]*)/.*", "$1"));
        assertTrue(install.getData().getPath().endsWith("/yangguangfuli.apk"));
        JsonObject version = server.state().getAsJsonObject("app_version");
        byte[] held = Base64.getDecoder().decode(version.get("file_base64").getAsString());
        // The file on disk must equal, byte for byte, the file_base64 held in the server's data.
        assertTrue(Arrays.equals(held, Files.readAllBytes(new File(BitmapHelp.getCacheRoot(app), "yangguangfuli.apk").toPath())));

        service.destroy();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // After destroy, the progress notification with id notification_item is gone. The one
        // under id R.mipmap.logobg remains and carries a content intent.
        assertNull(notifications.getNotification(R.layout.notification_item));
        Notification tapToInstall = notifications.getNotification(R.mipmap.logobg);
        assertNotNull(tapToInstall.contentIntent);
        FrameLayout shown = new FrameLayout(app);
        // RemoteViews.apply inflates the notification's custom view into a real view tree, so its
        // percent text and progress bar can be read.
        shown.addView(tapToInstall.contentView.apply(app, shown));
        assertEquals("已完成100%", ((TextView) shown.findViewById(R.id.notificationPercent)).getText().toString());
        assertEquals(100, ((ProgressBar) shown.findViewById(R.id.notificationProgress)).getProgress());
    }

    @Test
    public void withNoNewerVersionNothingStarts() throws Exception {
        // With version_code 1 in the server's data, the offered version is expected not to be
        // newer than the app, so nothing should start.
        server.state().getAsJsonObject("app_version").addProperty("version_code", 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> BaseApplication.getInstance().getUserPersonalInfoBean() != null
                && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Idles the main looper after the calls finish so that any reply handling has run before
        // the test asserts that no service was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }
}
