package cn.fennedex.mom;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app under Robolectric outside surefire: `mvn -q test-compile exec:java` (README). */
public class RunApp {
    public static void main(String[] args) {
        // A value given with -D is kept; only when none is set are the preinstrumented jars turned
        // off, before any Robolectric test class runs.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result r = JUnitCore.runClasses(AppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric's main thread is not a daemon: without exit() the JVM would never end.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
