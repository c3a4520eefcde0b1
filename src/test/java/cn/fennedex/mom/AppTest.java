package cn.fennedex.mom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.fennedex.mom.config.UserConfig;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.server.Server;
import cn.mars.framework.net.RequestCall;
import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.net.util.Response;
import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Base of the app's tests: one stand-in API server per JVM on 127.0.0.1, the app pointed at it through
 * the system property that URLConstants reads, and helpers to drive screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public abstract class AppTest {
    static {
        // Set once per JVM. A value already given as a system property wins, and then no server is
        // started.
        if (System.getProperty("mom.api.server") == null) {
            try {
                // Port 0 lets the system pick a free port.
                System.setProperty("mom.api.server", Server.start(0).baseUrl());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The seeded user of the stand-in server's data file. */
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    /** Runs the main looper until nothing is in flight: no request on the wire and no task due. */
    public static void settle() {
        // 0 means the quiet period has not begun.
        long quietSince = 0;
        // After 15 s it returns without failing, even if requests are still running.
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (inFlight() == 0) {
                if (quietSince == 0) {
                    quietSince = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - quietSince > 100) {
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            } else {
                quietSince = 0;
            }
            sleep(10);
        }
    }

    /** Idles the main looper until the condition holds (or fails after ten seconds). */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        // The condition is checked first, so one that already holds returns without idling.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached");
            }
            sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int inFlight() {
        try {
            // Reads the private static client of RequestCall by reflection. If that field is
            // renamed, this throws IllegalStateException.
            Field f = RequestCall.class.getDeclaredField("CLIENT");
            f.setAccessible(true);
            OkHttpClient client = (OkHttpClient) f.get(null);
            // Queued calls count too, so a request waiting for a connection keeps settle waiting.
            return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException clears.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Records what a CallBack of the app's HttpApi receives. The body is parsed into the type argument of
     * the callback class's own superclass, so a typed body needs its own CallBack subclass; here it stays
     * a Response.
     */
    public static class Result<T> extends CallBack<T> {
        public T response;
        public String error;

        @Override
        public void onError(Call call, Exception e, String msg) {
            error = msg;
        }

        @Override
        public void onResponse(T response) {
            this.response = response;
        }

        /** Waits for the callback. */
        public Result<T> await() {
            // Done as soon as either field is set.
            waitUntil(() -> response != null || error != null);
            return this;
        }

        /** Waits for the callback and gives the response, failing on an error. */
        public T get() {
            if (await().error != null) {
                throw new AssertionError(error);
            }
            return response;
        }
    }

    /** Runs one request of HttpApi and gives the envelope's data, failing on an error. */
    public static String call(Consumer<CallBack<Response>> op) {
        Result<Response> result = new Result<>();
        op.accept(result);
        return result.get().getData();
    }

    /** Logs the seeded user in through the app's own HttpApi and stores the token as LoginActivity does. */
    public static void login() {
        String token = call(cb -> HttpApi.login(RuntimeEnvironment.getApplication(), PHONE, PASSWORD, cb));
        // The phone number serves as both the user name and the phone number.
        UserConfig.getInstance().saveUser(new User(PHONE, PHONE, token));
    }

    /** Registers the user through the app's own HttpApi and stores it as logged in. */
    public static void registerAndLogIn(User user) {
        String token = call(cb -> HttpApi.registUser(RuntimeEnvironment.getApplication(), user, cb));
        UserConfig.getInstance().saveUser(new User(user.getUserName(), user.getPhoneNum(), token));
    }

    /** Starts the activity an intent names, as the system would for a started intent. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A start(Intent intent) {
        try {
            // The intent must name a component; only its class name is used to build the activity.
            Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
            // setup drives the activity through create, start, resume and visible.
            ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the given one started, started in turn. */
    public static <A extends Activity> A next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        }
        return start(intent);
    }

    /** Launches the app from the manifest's launcher entry and lets the splash go on. */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(intent);
        // Moves the main looper's clock by 1000 ms, so tasks the splash posted with up to that
        // delay run. With a longer delay, next() finds no started activity and fails.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        return next(splash);
    }

    /** The texts a user sees on the screen, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown is false when any ancestor is hidden. Unlike AppLauncher.print, views scrolled
        // off the screen still count.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The first shown view whose text is the given one. */
    public static View viewWithText(View root, String text) {
        // Depth first in child order; the first match wins.
        if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the TextView with the given id under the root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Sets the text of the field with the given id, as typing does. */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** A tap at x, y of the view, as a finger gives it. */
    public static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time, as the events of one gesture do.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger drag on the view from one height to another, past the touch slop. */
    public static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // The first move goes 30 px to pass the touch slop before the jump. Worked example: from
        // 100 to 400 the moves are at 130 and then 400.
        float step = Math.signum(toY - fromY) * 30;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + step, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
