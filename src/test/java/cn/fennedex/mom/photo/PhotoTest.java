/*
 * Opens PhotoProcessActivity on a white JPEG before each test and drives its filter, sticker and
 * label modes. A label is added or edited through AddLableActivity, which the photo screen starts;
 * label runs that activity, lets the test act in it and hands its result back, so every tap that
 * opens the label screen must be followed by one label call. The photo and container fields are
 * set in openPhoto and shared by all tests. The checks cover label text and position in the
 * container, the pixels of the saved JPEG, and the bottom row's country picker.
 */
package cn.fennedex.mom.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.fennedex.mom.AppTest;
import cn.fennedex.mom.R;
import cn.fennedex.mom.ui.publish.AddLableActivity;
import cn.fennedex.mom.ui.publish.PhotoProcessActivity;
import cn.fennedex.mom.view.LabelView;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/** Photo effects and labels: PhotoProcessActivity and AddLableActivity, started with the extras they read. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest extends AppTest {

    /**
     * The activity under test, started once the GL configuration is in place.
     */
    private PhotoProcessActivity photo;
    /**
     * Parent of the photo, stickers and labels; taps in it choose where a label goes, and labels
     * are found in it by their text.
     */
    private ViewGroup container;

    /** GPUImageView asks for OpenGL ES 2.0; then the screen opens on a white 400x400 JPEG once Glide delivers it. */
    @Before
    public void openPhoto() throws Exception {
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 reads as 2.0.
        gles2.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        File file = new File(app.getCacheDir(), "photo.jpeg");
        Bitmap white = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            white.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // photo_uri is the extra the activity reads its image from, here a file uri.
        photo = start(new Intent(app, PhotoProcessActivity.class).putExtra("photo_uri", Uri.fromFile(file)));
        // originalBitmap is read by reflection because the photo loads asynchronously; waiting for
        // it keeps the tests from tapping before the photo is there.
        Field original = PhotoProcessActivity.class.getDeclaredField("originalBitmap");
        original.setAccessible(true);
        waitUntil(() -> { try { return original.get(photo) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        container = photo.findViewById(R.id.publish_photo_image_container);
    }

    @Test
    public void filterStickerAndLabelAreSavedIntoTheReturnedJpeg() {
        View list = photo.findViewById(R.id.publish_photo_filter_HLV);
        assertEquals(View.GONE, list.getVisibility()); // the screen opens in label mode
        // The left tab of the top bar switches to filter mode, which shows the list with its four
        // filters.
        photo.findViewById(R.id.publish_photo_edit_top_bar_tab_one_left_view).performClick();
        assertEquals(List.of("原图", "黑白", "怀旧", "反色"), visibleTexts(list));
        viewWithText(list, "黑白").performClick();
        assertTrue(((GPUImageView) photo.findViewById(R.id.publish_photo_image_iv)).getFilter() instanceof GPUImageGrayscaleFilter);
        // The middle tab reuses the same horizontal list for stickers; the first item inside its
        // first child is clicked.
        photo.findViewById(R.id.publish_photo_edit_top_bar_tab_two_middle_view).performClick();
        ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(0).performClick(); // the red sticker, put in the middle
        photo.findViewById(R.id.publish_photo_edit_top_bar_tab_three_right_view).performClick();
        // A tap at 40,40 sets the spot for the next label, and label then handles the
        // AddLableActivity it opens.
        tap(container, 40, 40);
        label(add -> {
            type(add, R.id.activity_add_lable_top_key_inpt, "品牌");
            // Spaces around the text are trimmed: the label reads 品牌 小熊, key and text joined by
            // one space.
            type(add, R.id.activity_add_lable_top_text_inpt, " 小熊 ");
            type(add, R.id.activity_add_lable_middle_key_inpt, "名称"); // a row without text is left out
            add.findViewById(R.id.activity_add_lable_confirm_button).performClick();
        });
        View label = viewWithText(container, "品牌 小熊");
        // The label's top-left corner is the tapped point, 40 and 40 in container coordinates.
        assertEquals(40, label.getLeft());
        assertEquals(40, label.getTop());

        // Robolectric has no GL thread to render the capture: the interrupted wait takes the code's own
        // fallback, the unfiltered original photo.
        Thread.currentThread().interrupt();
        // right_title saves and finishes with RESULT_OK and the saved file's uri under photo_uri;
        // waitUntil lets the background save finish first.
        photo.findViewById(R.id.right_title).performClick();
        waitUntil(photo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        Uri saved = shadowOf(photo).getResultIntent().getParcelableExtra("photo_uri");
        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        // The saved image is 360 wide, not 400, so samples are taken in that space: 300,40 is
        // clear photo, 42,42 lies just inside the label placed at 40,40, and 180,180 is the centre
        // where the sticker went.
        assertEquals(360, out.getWidth());
        assertTrue(Color.red(out.getPixel(300, 40)) > 240 && Color.blue(out.getPixel(300, 40)) > 240); // the photo
        assertTrue(Color.red(out.getPixel(42, 42)) < 140); // the label's dark ground
        assertTrue(Color.red(out.getPixel(180, 180)) > 200 && Color.green(out.getPixel(180, 180)) < 100); // the sticker
    }

    @Test
    public void labelsComeBackConfirmedEditedDeletedOrCancelled() {
        tap(container, 0, 0); // a first label whose spot is still the corner goes near the middle instead
        label(add -> {
            type(add, R.id.activity_add_lable_top_key_inpt, "品牌");
            type(add, R.id.activity_add_lable_top_text_inpt, "小熊");
            add.findViewById(R.id.activity_add_lable_confirm_button).performClick();
        });
        View label = viewWithText(container, "品牌 小熊");
        // The corner tap is moved to this spot, and the edit below must bring the label back to
        // the same place.
        assertEquals(170, label.getLeft());
        assertEquals(180, label.getTop());
        tap(container, 200, 250); // a second label elsewhere
        label(add -> {
            type(add, R.id.activity_add_lable_top_key_inpt, "品牌");
            type(add, R.id.activity_add_lable_top_text_inpt, "小兔");
            add.findViewById(R.id.activity_add_lable_confirm_button).performClick();
        });

        // Clicking a placed label reopens AddLableActivity prefilled with its text; confirming
        // replaces that label rather than adding a second one.
        label.performClick();
        label(add -> {
            assertEquals("小熊", text(add, R.id.activity_add_lable_top_text_inpt));
            type(add, R.id.activity_add_lable_top_text_inpt, "大熊");
            add.findViewById(R.id.activity_add_lable_confirm_button).performClick();
        });
        assertNull(viewWithText(container, "品牌 小熊"));
        View edited = viewWithText(container, "品牌 大熊");
        assertEquals(170, edited.getLeft()); // back where it stood
        assertEquals(180, edited.getTop());
        edited.performClick();
        // On an existing label the delete button removes it from the container.
        label(add -> add.findViewById(R.id.activity_add_lable_delete_button).performClick());
        assertNull(viewWithText(container, "品牌 大熊"));
        viewWithText(container, "品牌 小兔").performClick();
        label(add -> add.findViewById(R.id.activity_add_lable_delete_button).performClick());

        // A new label: delete is cancel there, and cancel takes the marker of the tapped spot away.
        tap(container, 100, 100);
        // For a new label the delete button ends the screen with a cancel result carrying the
        // extra cancel set to cancel.
        label(add -> {
            add.findViewById(R.id.activity_add_lable_delete_button).performClick();
            assertEquals("cancel", shadowOf(add).getResultIntent().getStringExtra("cancel"));
        });
        tap(container, 100, 100);
        // The cancel button ends the same way; the loop then checks that no LabelView is shown, so
        // neither cancelled tap left a label or a marker behind.
        label(add -> add.findViewById(R.id.activity_add_lable_cancel_button).performClick());
        for (int i = 0; i < container.getChildCount(); i++) {
            assertFalse(container.getChildAt(i) instanceof LabelView && container.getChildAt(i).isShown()); // no marker, no label
        }
    }

    @Test
    public void bottomRowPicksACountryFromTheServer() {
        tap(container, 100, 100);
        label(add -> {
            add.findViewById(R.id.activity_add_lable_bottom_text_inpt).performClick();
            settle();
            // The bottom text field opens a picker dialog; the country column is found as the
            // parent of the view showing 中国, and its value is set to the index of 日本 among its
            // displayed values.
            Dialog picker = ShadowDialog.getLatestDialog();
            View decor = picker.getWindow().getDecorView();
            NumberPicker countries = (NumberPicker) viewWithText(decor, "中国").getParent();
            countries.setValue(Arrays.asList(countries.getDisplayedValues()).indexOf("日本"));
            viewWithText(decor, "确定").performClick();
            assertEquals("日本", text(add, R.id.activity_add_lable_bottom_text_inpt));
            add.findViewById(R.id.activity_add_lable_confirm_button).performClick();
        });
        // The bottom row's key is 所在地 without the test typing one, so the label reads 所在地 日本.
        assertTrue(viewWithText(container, "所在地 日本").isShown());
    }

    /** Opens the AddLableActivity the photo screen started, lets the user act there and hands its result back. */
    private void label(Consumer<AddLableActivity> user) {
        // Takes the activity the photo screen started most recently, so it must follow an action
        // that opened AddLableActivity.
        Intent request = shadowOf(photo).getNextStartedActivity();
        AddLableActivity add = start(request);
        user.accept(add);
        // The user action has to finish the label screen; otherwise there is no result to hand
        // back.
        assertTrue(add.isFinishing());
        shadowOf(photo).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        settle();
    }
}
