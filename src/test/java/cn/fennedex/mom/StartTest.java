/*
 * Drives the app's start-up paths under Robolectric: the first-run guide leading to the tab
 * screen, the login gate on the fifth tab, the two-press back exit, the crash report and
 * FlowLayout's line breaking. Screens are started and followed through the inherited launch, start
 * and next helpers, and shown labels are read with visibleTexts. Any call that would end the JVM
 * runs inside exitOf, which turns the exit into a returned string such as "exit 0" so the test can
 * go on and assert.
 */
package cn.fennedex.mom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.fennedex.mom.ui.MainActivity;
import cn.fennedex.mom.ui.launcher.LauncherViewPagerActivity;
import cn.fennedex.mom.ui.login.LoginActivity;
import cn.fennedex.mom.view.FlowLayout;
import cn.fennedex.mom.view.FragmentTabHost;

public class StartTest extends AppTest {

    @Test
    public void firstBootShowsTheGuideAndLaterBootsGoStraightToTheTabs() {
        // Only the first launch in a test gives the guide; the launch at the end of this test must
        // give MainActivity, so pressing enter has to leave a record that outlives the activity.
        Activity guide = launch();
        assertTrue(guide instanceof LauncherViewPagerActivity);
        ((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2);
        // next(guide) expects the activity this click started to be a MainActivity.
        guide.findViewById(R.id.btn_enter).performClick();
        MainActivity main = next(guide);
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // Five tab views but only four labels are checked; the view at index 2 is the one AuthTest
        // uses to open publishing.
        assertEquals(5, tabs.getTabWidget().getTabCount());
        assertTrue(visibleTexts(tabs.getTabWidget()).containsAll(java.util.Arrays.asList("推荐", "好东西", "福利", "我")));

        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void meTabWithoutLoginOpensLoginForResult() {
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // Index 4 is the "me" tab. With no stored login the click starts LoginActivity for a
        // result instead of switching, so the current tab stays 0.
        tabs.getTabWidget().getChildTabViewAt(4).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(MainActivity.REQUEST_CODE, started.requestCode);
        // The login intent carries the index of the clicked tab, here 4.
        assertEquals(4, started.intent.getIntExtra(MainActivity.REQUEST_INDEX, -1));
        assertEquals(0, tabs.getCurrentTab());
    }

    @Test
    public void firstBackPressAsksForASecondAndTheSecondExits() {
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only shows the toast and leaves the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        // The second press ends the process without asking for the main screen again.
        assertEquals("exit 0", exitOf(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        // Finishing with no new start shows that the exit path does not open another screen.
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anUncaughtExceptionIsWrittenToTheCrashReport() {
        // The crash report is written under getExternalFilesDir, so storage is marked mounted
        // first; the handler then asks for exit status 1.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals("exit 1", exitOf(() -> Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"))));
        String report = read(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "Crash/crash.txt"));
        assertTrue(report.contains("boom"));
        // Besides the exception message, the report carries the app's version name line.
        assertTrue(report.contains("程序版本名称:1.0"));
    }

    @Test
    public void flowLayoutBreaksLinesInsideItsPadding() {
        // Worked numbers: width 200 exact minus padding 10 + 10 leaves 180 for children.
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
        flow.setPadding(10, 0, 10, 0);
        ViewGroup.MarginLayoutParams full = new ViewGroup.MarginLayoutParams(-1, -1);
        full.setMargins(5, 0, 5, 0);
        View first = new View(RuntimeEnvironment.getApplication());
        flow.addView(first, full);
        for (int w : new int[]{60, 60, 70}) {
            flow.addView(new View(RuntimeEnvironment.getApplication()), new ViewGroup.LayoutParams(w, 20));
        }
        // A height spec of 0 is UNSPECIFIED with size 0, so the layout chooses its own height.
        flow.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), 0);
        flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());
        assertEquals(200, flow.getMeasuredWidth());
        // 60 + 60 + 70 is wider than the 180 inside the padding: the last child starts a line.
        assertEquals(10, flow.getChildAt(3).getLeft());
        // The MATCH_PARENT first child gets the 180 inner width minus its 5 + 5 margins, so 170.
        assertEquals(170, first.getWidth());
    }

    /** Runs r with the process exit stopped, giving the exit asked for. */
    private static String exitOf(Runnable r) {
        // checkPermission is left empty so every check but exit passes, including the later
        // setSecurityManager(null); only checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            r.run();
            // The runnable returned normally, so no exit was asked for.
            return "no exit";
        } catch (SecurityException exit) {
            return exit.getMessage();
        } finally {
            // The manager is removed in every case, so an exception other than the exit still
            // propagates with normal exits allowed again.
            System.setSecurityManager(null);
        }
    }

    private static String read(File f) {
        try {
            // The report is decoded as UTF-8 so the Chinese label in the report can be matched.
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // A missing or unreadable file gives an empty string, so the contains assertions fail
            // instead of the read throwing.
            return "";
        }
    }
}
