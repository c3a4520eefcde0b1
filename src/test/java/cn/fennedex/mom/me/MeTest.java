/*
 * Drives the 我 tab of MainActivity and the EditUserActivity it opens under Robolectric. Each test
 * logs a user in, opens the tab through openMeTab and reads the MeFragment view it returns. The
 * edit test registers a new user, edits every field, replaces the avatar through the photo dialog,
 * a gallery result and a uCrop result, and then checks the tab and a reopened edit screen. The
 * main field is shared between openMeTab and the tests, so a test can pause the host under the
 * edit screen and resume it afterwards. Avatar colours are checked by rendering the ImageView and
 * comparing its centre pixel channel by channel.
 */
package cn.fennedex.mom.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.fennedex.mom.AppTest;
import cn.fennedex.mom.R;
import cn.fennedex.mom.config.UserConfig;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.MainActivity;
import cn.fennedex.mom.ui.me.EditUserActivity;
import cn.fennedex.mom.ui.me.MeFragment;
import cn.fennedex.mom.view.CheckableImageView;
import cn.fennedex.mom.view.FragmentTabHost;

/** The 我 tab and profile editing, against the stand-in server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTest extends AppTest {

    /**
     * RGB colour without alpha that jpeg paints into both the picked file and the cropped file;
     * the later assertShows passes only if the avatar the tab shows was built from that upload.
     */
    private static final int AVATAR = 0x1E88E5;

    /**
     * Controller of the MainActivity built by openMeTab, kept so the edit test can pause it while
     * EditUserActivity is in front and resume it, after which the tab is expected to show the
     * saved fields.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void meTabShowsTheProfileAndPullDownReloadsIt() {
        login();
        View me = openMeTab();
        assertTrue(visibleTexts(me).containsAll(java.util.Arrays.asList("小雨妈妈", "2", "3", "爱生活，爱宝宝")));
        assertShows(0xF06292, (ImageView) me.findViewById(R.id.avatar));

        // A drag down the tab's view starts the pull-to-refresh; settle lets the reload finish
        // before the success label is looked up.
        drag(me, 10, 300);
        settle();
        assertNotNull(viewWithText(me, "刷新成功"));
    }

    @Test
    public void failedLoadIsToastedAndStillEndsTheRefresh() {
        login();
        View me = openMeTab();
        // Overwrites the saved user so the next profile load is rejected: the toast must carry the
        // login-expired text, and the refresh must still end, showing its failure label.
        UserConfig.getInstance().saveUser(new User(PHONE, PHONE, "expired"));
        drag(me, 10, 300);
        settle();
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNotNull(viewWithText(me, "刷新失败"));
    }

    @Test
    public void editProfileAndAvatarShowInMeOnReturn() throws Exception {
        // A new account gives known starting values, the ones registerFreshUser sets, for the
        // prefilled checks below.
        registerFreshUser();
        View me = openMeTab();
        me.findViewById(R.id.logo).performClick();
        // next returns the activity MainActivity started; main is paused as the system would pause
        // it under the edit screen, so the resume further down replays the return to the tab.
        EditUserActivity edit = next(main.get());
        main.pause();

        // prefilled from the user
        assertEquals("编辑前", text(edit, R.id.nickname));
        // Sex 1 at registration shows as the father button checked, and baby sex 0 as the girl
        // button.
        assertTrue(((CheckableImageView) edit.findViewById(R.id.father)).isChecked());
        assertEquals("厨师", text(edit, R.id.occupation));
        assertEquals("中国 北京", text(edit, R.id.address_desc));
        assertEquals("2024-05-06", text(edit, R.id.baby_birth));
        assertTrue(((CheckableImageView) edit.findViewById(R.id.sex_girl)).isChecked());
        // Only one child was registered, so the second child's row starts hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.child1).getVisibility());
        assertEquals("爱做饭", text(edit, R.id.feedback_message));
        // Remaining-character counter: 197 left after the three characters of 爱做饭, so the limit is
        // 200.
        assertEquals("197", text(edit, R.id.num));

        // the checks, in order
        type(edit, R.id.nickname, " ");
        // A nickname of a single space is refused, so the check trims before testing for empty;
        // the occupation check is reached only once the nickname passes, which is why the toasts
        // come in this order.
        edit.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入您的昵称！", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.nickname, "编辑后");
        type(edit, R.id.occupation, "");
        edit.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入您的职业！", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.occupation, "厨师长");

        // another place, a second child, a new introduction
        edit.findViewById(R.id.address_layout).performClick();
        // The address row opens a picker dialog; confirming it unchanged gives 日本 大阪, the value
        // the reopened screen is later expected to keep.
        settle();
        confirmPicker();
        assertEquals("日本 大阪", text(edit, R.id.address_desc));
        // Adding a child reveals the second child's row; its birthday comes from the same
        // confirm-only picker.
        edit.findViewById(R.id.add_child).performClick();
        edit.findViewById(R.id.baby_birth1).performClick();
        confirmPicker();
        type(edit, R.id.baby_nickname1, "二宝");
        type(edit, R.id.feedback_message, "爱做饭也爱画画");
        // Choosing mother replaces father; the reopened screen expects mother checked.
        edit.findViewById(R.id.mother).performClick();

        // a new avatar: PhotoDialog → gallery → uCrop
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The avatar opens the photo dialog, and its photo button starts the gallery pick for a
        // result.
        edit.findViewById(R.id.avatar).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        // The picked file has to exist before the result is delivered, because the crop step
        // receives its uri as input.
        File picked = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpeg"));
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        // Handing the gallery result back for the same intent makes EditUserActivity start uCrop
        // for a result, checked by its request code.
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // uCrop itself never runs: the test writes the cropped JPEG at the output uri the request
        // named and returns that uri, as uCrop would.
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        jpeg(new File(out.getPath()));
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));

        // Submitting uploads the avatar and saves the profile; the test expects the upload toast
        // and the edit screen finishing.
        edit.findViewById(R.id.submit_btn).performClick();
        settle();
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());

        // Resuming the host brings the tab back, and its texts and avatar colour must now come
        // from the saved profile.
        main.resume();
        settle();
        assertTrue(visibleTexts(me).containsAll(java.util.Arrays.asList("编辑后", "爱做饭也爱画画")));
        assertShows(AVATAR, (ImageView) me.findViewById(R.id.avatar));

        me.findViewById(R.id.logo).performClick();
        EditUserActivity again = next(main.get());
        assertEquals("日本 大阪", text(again, R.id.address_desc));
        assertEquals("厨师长", text(again, R.id.occupation));
        assertTrue(((CheckableImageView) again.findViewById(R.id.mother)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.child1).getVisibility());
        assertEquals("二宝", text(again, R.id.baby_nickname1));

        // a child removed with its delete button is gone next time
        main.pause();
        // With two children saved, the reopened screen shows the delete button.
        assertEquals(View.VISIBLE, again.findViewById(R.id.del).getVisibility());
        again.findViewById(R.id.del).performClick();
        again.findViewById(R.id.submit_btn).performClick();
        settle();
        main.resume();
        settle();
        me.findViewById(R.id.logo).performClick();
        EditUserActivity third = next(main.get());
        // The first child's row is hidden while 二宝 stays in the second row, so deleting removed 大宝
        // and the remaining child keeps its row.
        assertEquals(View.GONE, third.findViewById(R.id.child).getVisibility());
        assertEquals("二宝", text(third, R.id.baby_nickname1));
    }

    /**
     * Builds MainActivity from scratch, taps tab index 4 (the fifth), and returns the view of
     * whichever attached fragment is a MeFragment; tests that pause or resume rely on the
     * controller stored in main here.
     */
    private View openMeTab() {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        settle();
        ((FragmentTabHost) main.get().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        settle();
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                return f.getView();
            }
        }
        // Fails the test when tab index 4 did not attach a MeFragment.
        throw new AssertionError("no 我 tab");
    }

    /** A fresh user registered through the app's own HttpApi, stored as logged in. */
    private static void registerFreshUser() {
        // The phone is 139 plus the last eight digits of nanoTime, zero-padded: a nanoTime of 1234
        // gives 13900001234, so runs rarely collide on an existing account.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        User u = new User(phone, phone, null);
        u.setPassword(PASSWORD);
        u.setConfirmPassword(PASSWORD);
        u.setNickName("编辑前");
        // The edit test expects sex 1 as father, city 101 as 中国 北京 and baby sex 0 as a girl.
        u.setSex(1);
        u.setOccupation("厨师");
        u.setFromCity(101);
        u.setBabyBirthday("2024-05-06");
        u.setBabyNickName("大宝");
        u.setBabySex(0);
        u.setIntruction("爱做饭");
        registerAndLogIn(u);
    }

    private static void confirmPicker() {
        // Reads the latest dialog, so it must run right after the picker opens; it taps the 确定
        // view found anywhere in that dialog's window.
        Dialog picker = ShadowDialog.getLatestDialog();
        viewWithText(picker.getWindow().getDecorView(), "确定").performClick();
    }

    /**
     * Writes a 64x64 JPEG filled with AVATAR at full alpha, creating missing folders, and returns
     * the same file; quality 95 keeps the flat colour close enough for near.
     */
    private static File jpeg(File f) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF000000 | AVATAR);
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, os);
        }
        return f;
    }

    /** The middle of what the image view shows, once Glide has set it and its fade has ended, is about the given colour (565 decoding, dithered: off by up to two 5-bit steps). */
    private static void assertShows(int rgb, final ImageView v) {
        // Waiting for a drawable first means only Glide's result is sampled; then up to 20 rounds
        // of 100 ms of main-looper time, 2 s in all, let the fade reach the colour, and the assert
        // message is the last centre pixel in hex.
        waitUntil(() -> v.getDrawable() != null);
        int shown = 0;
        for (int i = 0; i < 20 && !near(shown = centre(v), rgb); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(Integer.toHexString(shown), near(shown, rgb));
    }

    private static int centre(ImageView v) {
        // Draws the view into a bitmap of its own size and reads the middle pixel; a view not yet
        // laid out, with zero width or height, makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    private static boolean near(int shown, int rgb) {
        // Compares blue (shift 0), green (8) and red (16), ignoring alpha, with up to 16 allowed
        // per channel; 0xFF2090E0 against 0x1E88E5 differs by 5, 8 and 2, so it counts as near.
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((shown >> shift & 0xFF) - (rgb >> shift & 0xFF)) > 16) {
                return false;
            }
        }
        return true;
    }
}
