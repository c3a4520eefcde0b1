package cn.fennedex.mom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import cn.fennedex.mom.ui.launcher.LauncherViewPagerActivity;

/**
 * "Start the app" (README): launches the app from its launcher entry against the stand-in server, prints
 * the visible texts of the screen it lands on and writes target/app-*.png. Not named *Test, so surefire
 * skips it; RunApp runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTest {
    @Test
    public void launchApp() throws Exception {
        System.out.println("API server: " + System.getProperty("mom.api.server"));
        Activity screen = launch();
        show(screen);
        if (screen instanceof LauncherViewPagerActivity) {
            ((ViewPager) screen.findViewById(R.id.guide_pager)).setCurrentItem(2, false);
            settle();
            show(screen);
            screen.findViewById(R.id.btn_enter).performClick();
            screen = next(screen);
            show(screen);
        }
    }

    private static void show(Activity a) throws Exception {
        // lets the image loads (on Glide's own threads) arrive before the screenshot
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            settle();
        }
        View decor = a.getWindow().getDecorView();
        // A fixed 360 by 640 px layout matches AppTest's w360dp-h640dp-mdpi qualifiers, one pixel
        // per dp.
        decor.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 360, 640);
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // One file per activity class. A second show of the same class, as on the guide pages,
        // overwrites the first.
        File png = new File("target", "app-" + a.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + a.getClass().getSimpleName() + " (" + png + ")");
        print(decor);
    }

    /** Prints the texts that lie on the screen (not those scrolled or paged off it). */
    private static void print(View v) {
        // The visible rect is empty for views scrolled or paged out of the window, and their
        // children are skipped with them.
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
            System.out.println("  " + ((android.widget.TextView) v).getText());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                print(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
    }
}
