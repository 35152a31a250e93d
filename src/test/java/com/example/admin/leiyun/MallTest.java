package com.example.admin.leiyun;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.admin.leiyun.Base.BaseApplication;
import com.example.admin.leiyun.login.MainActivity;
import com.heigo.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import mallserver.MallServer;
import mallserver.SignIn;
import okhttp3.Dispatcher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the mall server, points the app at it and signs the seeded member in before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MallTest {
    protected static final String MEMBER = "13800138000";
    protected MallServer server;

    @Before
    public void startServer() throws Exception {
        server = new MallServer();
        System.setProperty(BaseApplication.SERVER_PROPERTY, server.start());
        SignIn.signIn(RuntimeEnvironment.getApplication(), server, MEMBER);
    }

    /** Ends this test's requests and delivers their callbacks here, so that none reaches the next test. */
    @After
    public void stopServer() throws Exception {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        calls.cancelAll();
        for (int i = 0; i < 200 && calls.runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(BaseApplication.SERVER_PROPERTY);
        server.shutdown();
    }

    /** Runs the main looper, a frame at a time, until condition holds; fails after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Opens MainActivity, taps the entry titled title and starts the screen it asks for. */
    protected static <T extends Activity> T openEntry(String title, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View entry = findText(main.getWindow().getDecorView(), title, true);
        assertNotNull("entry " + title, entry);
        entry.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("entry " + title + " starts a screen", intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The text of the TextView id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first TextView under root showing exactly text. */
    protected static TextView findText(View root, String text) {
        return findText(root, text, false);
    }

    /** The first TextView under root showing exactly text, and when tappable, one that has a click listener. */
    private static TextView findText(View root, String text, boolean tappable) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && (!tappable || root.hasOnClickListeners())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text, tappable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
