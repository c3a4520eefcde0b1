/*
 * Exercises login, the three registration steps, the checks on each step's form and the settings
 * screen, through the app's own network calls. Tests start screens with start, fill fields with
 * type and press views with click, which settles the main looper so callbacks, dialogs and toasts
 * land before the next assertion. Outcomes are read from Robolectric shadows: started intents and
 * request codes, result codes, the latest toast and dialogs. Registration builds phone numbers
 * from System.nanoTime so repeated runs make new accounts, and smsCode reads the verification code
 * from text printed to System.out while the send runs.
 */
package cn.fennedex.mom.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;

import cn.fennedex.mom.AppTest;
import cn.fennedex.mom.R;
import cn.fennedex.mom.config.UserConfig;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.MainActivity;
import cn.fennedex.mom.ui.login.LoginActivity;
import cn.fennedex.mom.ui.me.SettingActivity;
import cn.fennedex.mom.ui.publish.PublishActivity;
import cn.fennedex.mom.ui.register.RegisterStep1Activity;
import cn.fennedex.mom.ui.register.RegisterStep2Activity;
import cn.fennedex.mom.ui.register.RegisterStep3Activity;
import cn.fennedex.mom.view.FragmentTabHost;
import cn.mars.framework.net.callback.CallBack;
import okhttp3.Call;

public class AuthTest extends AppTest {

    @Test
    public void publishTabAsksForLoginThenOpensPublish() {
        MainActivity main = start(to(MainActivity.class));
        FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // Index 2 is the publish tab; without login it starts LoginActivity for a result instead
        // of switching.
        host.getTabWidget().getChildTabViewAt(2).performClick();
        ShadowActivity.IntentForResult gate = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CODE, gate.requestCode);
        LoginActivity login = start(gate.intent);
        type(login, R.id.user_name, PHONE);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.btn_login);
        // A correct login finishes the activity, stores a token and sets RESULT_CODE.
        assertTrue(login.isFinishing());
        assertFalse(TextUtils.isEmpty(UserConfig.getInstance().getUser().getToken()));
        assertEquals(LoginActivity.RESULT_CODE, shadowOf(login).getResultCode());
        // The result is routed back with the same request intent, so MainActivity handles it as
        // the answer to its own gate and then opens publishing.
        shadowOf(main).receiveResult(gate.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(PublishActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Starts are cleared so the null check below sees only what the me-tab click starts.
        shadowOf(main).clearNextStartedActivities();
        host.getTabWidget().getChildTabViewAt(4).performClick();
        assertEquals(4, host.getCurrentTab());
        // Now logged in, the me tab switches directly and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void loginChecksPhoneThenPasswordAndShowsTheServersMessage() {
        LoginActivity login = start(to(LoginActivity.class));
        // The checks run in order: empty phone first, then empty password, then the server's
        // reply.
        click(login, R.id.btn_login);
        assertEquals("手机号码不能为空", toast());
        type(login, R.id.user_name, PHONE);
        click(login, R.id.btn_login);
        assertEquals("密码不能为空", toast());
        type(login, R.id.password, "wrong-password");
        click(login, R.id.btn_login);
        assertEquals("密码错误", toast());
        // A rejected login keeps the screen open and stores no token.
        assertFalse(login.isFinishing());
        assertTrue(TextUtils.isEmpty(UserConfig.getInstance().getUser().getToken()));
    }

    @Test
    public void registerInThreeStepsThenLogInWithTheNewAccount() throws Exception {
        // Example: nanoTime ending in 42 gives "139" + "00000042" = "13900000042"; %08d zero-pads,
        // so the number always has 11 digits.
        String phone = String.format("139%08d", System.nanoTime() % 100000000L);
        LoginActivity login = start(to(LoginActivity.class));
        click(login, R.id.btn_register);
        RegisterStep1Activity step1 = next(login);
        type(step1, R.id.phone_num, phone);
        // The click runs inside smsCode so the code printed during the send is captured.
        String code = smsCode(phone, () -> click(step1, R.id.btn));
        assertEquals("验证码已发送", toast());
        // Sending starts a 60-second countdown on the same button.
        assertEquals("60秒后重新获取", text(step1, R.id.btn));
        int toasts = ShadowToast.shownToastCount();
        click(step1, R.id.btn);
        // A second click during the countdown shows no toast at all, so the toast count is
        // unchanged.
        assertEquals(toasts, ShadowToast.shownToastCount());
        type(step1, R.id.check_code, code);
        click(step1, R.id.btn_next);
        RegisterStep2Activity step2 = next(step1);
        type(step2, R.id.password, "secret7");
        type(step2, R.id.confirm_password, "secret7");
        click(step2, R.id.btn_next);
        RegisterStep3Activity step3 = next(step2);

        type(step3, R.id.nickname, "新手妈妈");
        click(step3, R.id.father);
        type(step3, R.id.occupation, "护士");
        click(step3, R.id.address_layout);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // pickers returns NumberPickers in tree order; the second one is set to 0 before
        // confirming.
        pickers(picker).get(1).setValue(0);
        viewWithText(picker, "确定").performClick();
        assertEquals("日本 东京", text(step3, R.id.address_desc));
        // Adding a child reveals the second block; its fields with suffix 1 are stored as the
        // server's Baby2 fields, as the assertion on saved shows.
        click(step3, R.id.add_child);
        click(step3, R.id.baby_birth1);
        picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The pickers are year, month and day; the month value 5 is shown as "05", so the picker
        // holds the calendar month itself.
        pickers(picker).get(0).setValue(2024);
        pickers(picker).get(1).setValue(5);
        pickers(picker).get(2).setValue(20);
        viewWithText(picker, "确定").performClick();
        assertEquals("2024-05-20", text(step3, R.id.baby_birth1));
        type(step3, R.id.baby_nickname1, "二宝");
        click(step3, R.id.sex_girl1);
        // 150 characters of a 200 cap leave 200 − 150 = 50, the counter's value.
        type(step3, R.id.feedback_message, new String(new char[150]).replace('\0', '字'));
        assertEquals("50", text(step3, R.id.num));

        click(step3, R.id.avatar);
        // The photo dialog is a DialogFragment tagged with the activity's simple name.
        Dialog photo = ((DialogFragment) step3.getSupportFragmentManager()
                .findFragmentByTag(RegisterStep3Activity.class.getSimpleName())).getDialog();
        photo.findViewById(R.id.photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(step3).getNextStartedActivityForResult();
        assertEquals(RegisterStep3Activity.REQUEST_CODE_CAPTURE_GALLERY, gallery.requestCode);
        // A gallery pick returns a content URI; the activity then starts the crop for a result
        // with UCrop.REQUEST_CROP.
        shadowOf(step3).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(step3).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The test writes the crop's output file itself so the upload on submit has a file to
        // send.
        new File(cropped.getPath()).getParentFile().mkdirs();
        Files.write(new File(cropped.getPath()).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(step3).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        click(step3, R.id.submit_btn);
        assertEquals("注册成功", toast());
        MainActivity main = next(step3);
        // After a successful registration the main screen opens on tab 4.
        assertEquals(4, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
        User saved = profile();
        assertEquals("新手妈妈", saved.getNickName());
        assertEquals("护士", saved.getOccupation());
        assertEquals("东京", saved.getCityName());
        // Clicking sex_girl1 is stored as baby sex 0 and father as the user's sex 1.
        assertEquals("二宝 2024-05-20 0 1", saved.getBaby2NickName() + " " + saved.getBaby2Birthday() + " " + saved.getBaby2Sex() + " " + saved.getSex());
        // The 150-character intro is kept whole, below the cap.
        assertEquals(150, saved.getIntruction().length());
        assertTrue(saved.getAvatar().contains("/upload/"));

        // Clearing the local user and logging in again proves the account was made with the
        // step-two password.
        UserConfig.getInstance().clear();
        LoginActivity again = start(to(LoginActivity.class));
        type(again, R.id.user_name, phone);
        type(again, R.id.password, "secret7");
        click(again, R.id.btn_login);
        assertEquals(LoginActivity.RESULT_CODE, shadowOf(again).getResultCode());
    }

    @Test
    public void stepsOneAndTwoCheckTheirInput() {
        RegisterStep1Activity step1 = start(to(RegisterStep1Activity.class));
        // The code button checks for an empty phone before anything else.
        click(step1, R.id.btn);
        assertEquals("请输入手机号码", toast());
        click(step1, R.id.btn_next);
        assertEquals("手机号不能为空！", toast());
        type(step1, R.id.phone_num, "12345");
        click(step1, R.id.btn_next);
        assertEquals("验证码不能为空！", toast());
        type(step1, R.id.check_code, "000000");
        click(step1, R.id.btn_next);
        // A syntactically odd phone "12345" still reaches the code check; only the wrong code
        // stops it here.
        assertEquals("验证码错误", toast());
        click(step1, R.id.btn);
        assertEquals("请输入正确的手机号", toast());
        assertEquals("60秒后重新获取", text(step1, R.id.btn));
        // idleFor advances the main looper clock 61 seconds, one past the 60-second countdown, so
        // the label resets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(step1, R.id.btn));
        assertNull(shadowOf(step1).getNextStartedActivity());

        RegisterStep2Activity step2 = start(to(RegisterStep2Activity.class));
        click(step2, R.id.btn_next);
        assertEquals("密码不能为空！", toast());
        type(step2, R.id.password, "12345");
        click(step2, R.id.btn_next);
        // "12345" has 5 characters, below the 6 to 20 range.
        assertEquals("密码必须为6到20位！", toast());
        type(step2, R.id.password, "123456");
        type(step2, R.id.confirm_password, "123457");
        click(step2, R.id.btn_next);
        assertEquals("确认密码与密码不一致！", toast());
        // None of the failed checks starts the next step.
        assertNull(shadowOf(step2).getNextStartedActivity());
    }

    @Test
    public void stepThreeChecksTheFormKeepsOneToThreeChildrenAndCapsTheIntro() {
        // Step three is started directly with the phone and password extras that step two would
        // pass; the "137" prefix keeps these numbers apart from the other test's "139".
        RegisterStep3Activity step3 = start(to(RegisterStep3Activity.class).putExtra(RegisterStep3Activity.EXTRA_PASSWORD, "secret7")
                .putExtra(RegisterStep3Activity.EXTRA_PHONE, String.format("137%08d", System.nanoTime() % 100000000L)));
        click(step3, R.id.submit_btn);
        assertEquals("请输入您的昵称！", toast());
        type(step3, R.id.nickname, "妈妈");
        click(step3, R.id.submit_btn);
        assertEquals("请输入您的职业！", toast());
        type(step3, R.id.occupation, "老师");
        click(step3, R.id.submit_btn);
        assertEquals("请选择您的所在地！", toast());

        // Trace of the child blocks: one to start with an add icon and no delete icons; a second
        // add shows three blocks and no add icon, so three is the most.
        assertEquals("child add_child", shown(step3));
        click(step3, R.id.add_child);
        assertEquals("child child1 del del1 add_child1", shown(step3));
        click(step3, R.id.add_child1);
        assertEquals("child child1 child2 del del1 del2", shown(step3));
        // Deleting the first block leaves child1 and child2, whose add icon is add_child2.
        click(step3, R.id.del);
        assertEquals("child1 child2 del1 del2 add_child2", shown(step3));
        click(step3, R.id.del2);
        // With one block left its delete icon hides, so at least one child is always kept.
        assertEquals("child1 add_child1", shown(step3));
        click(step3, R.id.add_child1);
        // The next add shows the first block again.
        assertEquals("child child1 del del1 add_child1", shown(step3));

        // 201 characters are cut to 200, a toast warns, and the counter shows 200 − 200 = 0.
        type(step3, R.id.feedback_message, new String(new char[201]).replace('\0', 'a'));
        assertEquals("内容不能超过200字", toast());
        assertEquals(200, ((EditText) step3.findViewById(R.id.feedback_message)).length());
        assertEquals("0", text(step3, R.id.num));

        // The account is made but the avatar's upload fails (its cropped file is gone): on to the main screen.
        click(step3, R.id.address_layout);
        // The address is confirmed with the pickers' first values, enough to pass the location
        // check.
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        click(step3, R.id.avatar);
        ((DialogFragment) step3.getSupportFragmentManager().findFragmentByTag(RegisterStep3Activity.class.getSimpleName()))
                .getDialog().findViewById(R.id.photo).performClick();
        shadowOf(step3).receiveResult(shadowOf(step3).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(step3).getNextStartedActivityForResult().intent;
        shadowOf(step3).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI,
                (Uri) crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)));
        click(step3, R.id.submit_btn);
        assertEquals("注册成功", toast());
        assertEquals(MainActivity.class.getName(), shadowOf(step3).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingClearsTheImageCacheAndQuitLogsOut() throws Exception {
        login();
        File cache = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        // 1536 bytes give a known lower bound for the cache size.
        Files.write(new File(cache, "cached.0").toPath(), new byte[1536]);
        MainActivity main = start(to(MainActivity.class));
        TabWidget tabs = ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
        tabs.getChildTabViewAt(4).performClick();
        long size;
        // The size is read until it is unchanged across a settle, so the label is compared with a
        // settled figure.
        do {
            size = SettingActivity.getFolderSize(cache);
            settle();
        } while (size != SettingActivity.getFolderSize(cache)); // the tabs' images are being cached too
        click(main, R.id.setting);
        SettingActivity setting = next(main);
        View cacheRow = setting.findViewById(R.id.settings_cache);
        assertTrue(size >= 1536);
        // The row's subtitle is getFormatSize of the folder size.
        assertEquals(SettingActivity.getFormatSize(size), ((TextView) cacheRow.findViewById(R.id.subtitle)).getText().toString());

        cacheRow.performClick();
        confirm(setting);
        // The label shows "0M" at once; the file itself is removed later, hence waitUntil.
        assertEquals("0M", ((TextView) cacheRow.findViewById(R.id.subtitle)).getText().toString());
        waitUntil(() -> !new File(cache, "cached.0").exists());

        click(setting, R.id.quit);
        confirm(setting);
        // Quit, once confirmed, finishes settings, clears the token and starts MainActivity.
        assertTrue(setting.isFinishing());
        assertTrue(TextUtils.isEmpty(UserConfig.getInstance().getUser().getToken()));
        MainActivity back = next(setting);
        ((FragmentTabHost) back.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        // Logged out again, the me tab once more opens login for a result.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(back).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    private static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Settling after each click lets the main looper run its posted work before the next
        // assertion.
        settle();
    }

    /** Presses the right ("confirm") button of the MomDialog the activity shows. */
    private static void confirm(FragmentActivity a) {
        // Settling first lets the dialog fragment be attached so findFragmentByTag finds it; the
        // lookup uses the activity's simple name as tag.
        settle();
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(a.getClass().getSimpleName()))
                .getDialog().findViewById(R.id.right_button).performClick();
        settle();
    }

    /** Runs the action and reads the code the stand-in server's SMS printed on its console for the phone. */
    private static String smsCode(String phone, Runnable action) {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each println land in the buffer straight away.
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
        } finally {
            // The console is restored even if the action throws.
            System.setOut(console);
        }
        // The phone is put into the regex as is; the first digit group after "code" is taken.
        Matcher m = Pattern.compile("SMS to " + phone + ": code (\\d+)").matcher(printed.toString());
        // On a miss the captured text becomes the failure message.
        assertTrue(printed.toString(), m.find());
        return m.group(1);
    }

    /**
     * Depth-first in child order, so list indexes follow the layout's order of pickers.
     */
    private static List<NumberPicker> pickers(View v) {
        List<NumberPicker> out = new ArrayList<>();
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(pickers(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The child blocks and their add/delete icons the user sees, by id name. */
    private static String shown(Activity a) {
        StringBuilder out = new StringBuilder();
        // The fixed id order makes the string order independent of layout; only ids whose views
        // are shown are named, by resource entry name.
        for (int id : new int[]{R.id.child, R.id.child1, R.id.child2, R.id.del, R.id.del1, R.id.del2,
                R.id.add_child, R.id.add_child1, R.id.add_child2}) {
            if (a.findViewById(id).isShown()) {
                out.append(out.length() == 0 ? "" : " ").append(a.getResources().getResourceEntryName(id));
            }
        }
        return out.toString();
    }

    /** The caller's profile as the server keeps it, through HttpApi.getUser. */
    private static User profile() {
        // A one-element array lets the callback hand its value back out; waitUntil polls until it
        // is set.
        final User[] user = new User[1];
        HttpApi.getUser(RuntimeEnvironment.getApplication(), "", new CallBack<User>() {
            @Override
            public void onError(Call call, Exception e, String msg) {
                // An error reply fails the test with the server's message.
                throw new AssertionError(msg);
            }

            @Override
            public void onResponse(User response) {
                user[0] = response;
            }
        });
        waitUntil(() -> user[0] != null);
        return user[0];
    }
}
