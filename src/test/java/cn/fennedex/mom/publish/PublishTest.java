/*
 * Tests the publish flow: PublishActivity lists device images from the media store, a picked or
 * shot photo is sent to uCrop at a square ratio, and the cropped file opens
 * PublishContentActivity, where text, topic and up to four photos are checked before posting. The
 * media store is the Media provider registered under MediaStore.AUTHORITY before each test, so
 * every image query the activity makes and every shot it inserts goes through one SQLite table and
 * files on the shadow external storage. uCrop never runs; cropped plays its part. A published post
 * is fetched back through HttpApi and its first image compared byte for byte with the photo
 * picked.
 */
package cn.fennedex.mom.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.fennedex.mom.AppTest;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.ListRespose;
import cn.fennedex.mom.model.RecommendTopic;
import cn.fennedex.mom.model.Topic;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.MainActivity;
import cn.fennedex.mom.ui.publish.PublishActivity;
import cn.fennedex.mom.ui.publish.PublishContentActivity;
import cn.fennedex.mom.ui.publish.TopicListActivity;
import cn.fennedex.mom.view.FragmentTabHost;
import cn.mars.framework.net.callback.CallBack;
import okhttp3.Call;

/** Picking and cropping a photo, then writing and publishing the post (native graphics: ImageDecoder reads shots). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest extends AppTest {

    /** The device's media store: rows in SQLite, each with its file; a write to a row's uri goes to that file. */
    public static class Media extends ContentProvider {
        /**
         * In-memory database, since create(null) opens no file, so each test's provider starts
         * with an empty images table.
         */
        private SQLiteDatabase db;
        /**
         * When true, insert returns null as a full store would; the camera test sets it to see the
         * activity crop from the shot's own file.
         */
        boolean full;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images (_id integer primary key, _data, mime_type, date_modified, date_added,"
                    + " _display_name, is_pending)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored: every query reads the one images table with the caller's
            // projection, selection and order.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            if (full) {
                return null;
            }
            // A row without a path gets a new file under Pictures named by nanoTime, so each such
            // row has its own file.
            if (!v.containsKey("_data")) {
                v.put("_data", new File(Environment.getExternalStorageDirectory(), "Pictures/" + System.nanoTime()).getPath());
            }
            File f = new File(v.getAsString("_data"));
            // The new row id is appended to the caller's uri, and any output stream the content
            // resolver opens on that uri writes the row's file, creating its folders first;
            // without this, a write to an inserted uri has nowhere to land.
            Uri added = ContentUris.withAppendedId(uri, db.insert("images", null, v));
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(added, () -> {
                try {
                    f.getParentFile().mkdirs();
                    return new FileOutputStream(f);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            return added;
        }

        /** scan_file: how the platform turns a camera's file:// output into a row before starting the camera. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Whatever the method name, arg is taken as a file path and inserted as an image row;
            // its uri comes back under EXTRA_STREAM, or null when full.
            ContentValues v = new ContentValues();
            v.put("_data", arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
            return out;
        }

        /**
         * Maps a row uri back to its file through the last path segment, the row id; returns null
         * when no row has that id.
         */
        String path(Uri uri) {
            try (Cursor c = db.rawQuery("select _data from images where _id=?", new String[]{uri.getLastPathSegment()})) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }

        /**
         * update claims one row changed without touching the table, and delete reports none,
         * leaving rows and files in place.
         */
        @Override public int update(Uri uri, ContentValues v, String selection, String[] args) { return 1; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    /**
     * The provider Robolectric set up, kept so tests can read row paths and set full.
     */
    private Media media;
    /**
     * DCIM/Camera and Pictures/Screenshots on the shadow external storage, the folders the picker
     * shows as Camera and Screenshots.
     */
    private File camera;
    private File screenshots;

    @Before
    public void loggedInWithStorage() {
        login();
        // Storage starts mounted; noStorageAndNoImagesSaySo switches it off and back on itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        screenshots = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
    }

    /** Two photos in DCIM/Camera (and a subfolder) and a screenshot, plus a gif the screen does not ask for. */
    private void devicePhotos() {
        // The gif row has a path but no file, and its mime type keeps it out: the title count of 3
        // is the two jpegs and the png. Date_modified runs 1 to 4.
        new File(camera, ".thumbnails").mkdirs();
        addImage(image(new File(camera, "a.jpg"), "jpg"), "image/jpeg", 1);
        addImage(image(new File(camera, "b.jpg"), "jpg"), "image/jpeg", 2);
        addImage(image(new File(screenshots, "s.png"), "png"), "image/png", 3);
        addImage(new File(screenshots, "t.gif").getPath(), "image/gif", 4);
    }

    /**
     * Writes a blank 64x48 image in the given ImageIO format, creating folders, and returns its
     * path; an IOException becomes unchecked so callers can use it inline.
     */
    private static String image(File f, String format) {
        try {
            f.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), format, f);
            return f.getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Inserts through the app's content resolver, which reaches Media; date_modified is the only
     * date given.
     */
    private static void addImage(String path, String mime, long modified) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, path);
        v.put(MediaStore.Images.Media.MIME_TYPE, mime);
        v.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** Taps the publish tab; the controller lets the test destroy the screen once it finishes, as the system does. */
    private ActivityController<PublishActivity> publishTab() {
        // Tab index 2 starts PublishActivity instead of showing a fragment, so its intent is taken
        // from the started activities and built by scanned.
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        return scanned(shadowOf(main).getNextStartedActivity());
    }

    private static ActivityController<PublishActivity> scanned(Intent intent) {
        // Counting toasts first lets either a new toast, for no storage or no images, or a grid
        // adapter end the wait; the final idle runs what the scan posted to the main thread.
        int toasts = ShadowToast.shownToastCount();
        ActivityController<PublishActivity> c = Robolectric.buildActivity(PublishActivity.class, intent).setup();
        GridView grid = (GridView) c.get().findViewById(R.id.photos);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts || grid.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.topbar_title)).getText().toString();
    }

    /** Opens the title's folder popup, reads its folders and taps one. */
    private static List<String> openFolder(PublishActivity pub, int folder) {
        pub.findViewById(R.id.topbar_title).performClick();
        // The application's latest popup window is the folder list; item views are built from its
        // adapter directly, so every folder's name is read even if not laid out.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        GridView folders = (GridView) pop.getContentView().findViewById(R.id.pop_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            View item = folders.getAdapter().getView(i, null, folders);
            names.add(((TextView) item.findViewById(R.id.photos_name)).getText().toString());
        }
        // Clicking by position, with no view, picks the folder; the popup must close, and the idle
        // lets the grid refill. The returned names are read before the click.
        folders.performItemClick(null, folder, folder);
        assertFalse(pop.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        return names;
    }

    /**
     * Uses position both as child index and adapter position, which holds only while the grid is
     * not scrolled; the scrolled test calls performItemClick itself.
     */
    private static GridView tap(PublishActivity pub, int position) {
        GridView grid = (GridView) pub.findViewById(R.id.photos);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return grid;
    }

    /** Plays uCrop's part (its cropping is native code): writes a square result where asked, returns what follows. */
    private static Intent cropped(ActivityController<PublishActivity> c) {
        // The next activity started for a result must be the crop; a blank jpeg is written at its
        // output path and the result delivered with that uri.
        IntentForResult crop = shadowOf(c.get()).getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        image(new File(out.getPath()), "jpg");
        shadowOf(c.get()).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        assertTrue(c.get().isFinishing());
        // Once the picker has finished it is paused, stopped and destroyed as the system would,
        // and the activity it started next, the content screen, is returned.
        c.pause().stop().destroy();
        return shadowOf(c.get()).getNextStartedActivity();
    }

    /** Picks the photo at a grid position of a folder of the popup, goes next and crops. */
    private static Intent pick(ActivityController<PublishActivity> c, int folder, int position) {
        // The chosen folder's own name must become the title; then a grid position is tapped, next
        // is pressed and the photo cropped.
        assertEquals(openFolder(c.get(), folder).get(folder), title(c.get()));
        tap(c.get(), position);
        c.get().findViewById(R.id.right_title).performClick();
        return cropped(c);
    }

    @Test
    public void pickOrShootAPhotoAndCropItSquare() {
        devicePhotos();
        ActivityController<PublishActivity> c = publishTab();
        PublishActivity pub = c.get();
        GridView grid = (GridView) pub.findViewById(R.id.photos);
        assertEquals(4, grid.getNumColumns());
        // The fullest folder first, titled with the photo count of all folders; the camera tile leads.
        assertEquals("Camera(3)", title(pub));
        // Three items: the camera tile at position 0 and the two camera jpegs.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(PublishActivity.TAKE_PHOTOGRAPH, grid.getAdapter().getItem(0));

        // The camera tile: the shot goes into the media store and is cropped from there (the user backs out).
        tap(pub, 0);
        // EXTRA_OUTPUT is a Media row uri whose file lies in DCIM/Camera; the test writes the shot
        // there as a camera would and returns RESULT_OK with no data.
        IntentForResult shot = shadowOf(pub).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        File photo = new File(media.path(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        assertEquals(camera, photo.getParentFile());
        image(photo, "jpg");
        shadowOf(pub).receiveResult(shot.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(pub).getNextStartedActivityForResult();
        // The crop input is the row uri itself, and its file must already hold the shot;
        // cancelling the crop leaves the picker open.
        assertTrue(new File(media.path(crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI))).length() > 0);
        shadowOf(pub).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        // A media store too full to take the shot: the shot's own file is cropped.
        tap(pub, 0);
        shot = shadowOf(pub).getNextStartedActivityForResult();
        image(photo = new File(media.path(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))), "jpg");
        // With the store now refusing inserts, the returning shot is expected to be cropped from
        // its file uri.
        media.full = true;
        shadowOf(pub).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(photo), shadowOf(pub).getNextStartedActivityForResult().intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));

        // After both backed-out crops next finds no selection and only shows the choose-a-photo
        // toast.
        pub.findViewById(R.id.right_title).performClick();
        assertEquals("请选择一张照片或者拍摄一张新照片！", ShadowToast.getTextOfLatestToast());

        // Popup names carry per-folder counts; index 1 is Screenshots, whose grid is the camera
        // tile and s.png, the gif left out.
        assertEquals("[Camera(2), Screenshots(1)]", openFolder(pub, 1).toString());
        assertEquals("Screenshots(1)", title(pub));
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping position 1 marks the selection with a colour filter on its image_crop view.
        assertTrue(((ImageView) tap(pub, 1).getChildAt(1).findViewById(R.id.image_crop)).getColorFilter() != null);

        pub.findViewById(R.id.right_title).performClick();
        // peek leaves the intent queued for cropped to consume; the crop is asked for a 1:1 ratio
        // on the selected file's uri.
        Intent square = shadowOf(pub).peekNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), square.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(screenshots, "s.png")), square.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals(1f, square.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(1f, square.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        Intent content = cropped(c);
        assertEquals(PublishContentActivity.class.getName(), content.getComponent().getClassName());
        assertTrue(new File(((Uri) content.getParcelableExtra(PublishContentActivity.PHOTO_URI)).getPath()).isFile());
    }

    @Test
    public void aTapInTheScrolledGridDarkensThatPhotoAlone() {
        // Forty files but only 0.jpg gets a media row; the test relies on the grid still having
        // enough items to scroll a row of four down.
        for (int i = 0; i < 40; i++) {
            image(new File(camera, i + ".jpg"), "jpg");
        }
        addImage(new File(camera, "0.jpg").getPath(), "image/jpeg", 1);
        GridView grid = (GridView) publishTab().get().findViewById(R.id.photos);
        // Scrolled down a row, the user taps one photo and then another: only the last stays darkened.
        grid.setSelection(4);
        // With four columns, first visible position 4 means the first row is off screen, so child
        // c holds position c + 4: child 5 is position 9 and child 1 is position 5.
        waitUntil(() -> grid.getFirstVisiblePosition() == 4);
        grid.performItemClick(grid.getChildAt(5), 9, 9);
        grid.performItemClick(grid.getChildAt(1), 5, 5);
        // The first tapped tile loses its filter once another is tapped, so only one selection
        // stays marked across scrolled child views.
        assertEquals(null, ((ImageView) grid.getChildAt(5).findViewById(R.id.image_crop)).getColorFilter());
        assertTrue(((ImageView) grid.getChildAt(1).findViewById(R.id.image_crop)).getColorFilter() != null);
    }

    @Test
    public void noStorageAndNoImagesSaySo() {
        // With storage removed the scan ends on a toast; mounted again with no rows, it gives the
        // no-images toast and an empty grid.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        publishTab();
        assertEquals("暂无外部存储", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<PublishActivity> c = publishTab();
        assertEquals("手机里没有任何图片", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((GridView) c.get().findViewById(R.id.photos)).getChildCount());
    }

    @Test
    public void writeWithTwoPhotosAndATopicThenPublish() throws IOException {
        devicePhotos();
        // Folder 0 is Camera, and grid position 1 is its first photo after the camera tile.
        Intent first = pick(publishTab(), 0, 1);
        File firstPhoto = new File(((Uri) first.getParcelableExtra(PublishContentActivity.PHOTO_URI)).getPath());
        // cropped writes every result as 64x48, so the first photo is rewritten as 32x32 to tell
        // its bytes from the second photo's in the cover check.
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "jpg", firstPhoto);
        ActivityController<PublishContentActivity> c = Robolectric.buildActivity(PublishContentActivity.class, first).setup();
        PublishContentActivity content = c.get();
        LinearLayout tiles = (LinearLayout) content.findViewById(R.id.photo_container);
        // Two tiles: the photo and the add tile.
        assertEquals(2, tiles.getChildCount());
        // The add tile goes back to the picker, which hands the next photo back to this screen.
        tiles.getChildAt(1).performClick();
        // The add tile starts the picker; its intent goes through scanned and pick on Screenshots'
        // first photo, and the content screen started after that crop arrives as a new intent,
        // adding a third tile.
        c.newIntent(pick(scanned(shadowOf(content).getNextStartedActivity()), 1, 1));
        assertEquals(3, tiles.getChildCount());

        // nanoTime makes the text unique, so find picks out this post among earlier ones.
        String reason = "新鞋很合脚 " + System.nanoTime();
        ((EditText) content.findViewById(R.id.feedback_message)).setText(reason);
        // The counter is 250 minus the text length: the prefix is 6 characters with its space, so
        // a 15-digit nanoTime gives 21 and a counter of 229.
        assertEquals(String.valueOf(250 - reason.length()), ((TextView) content.findViewById(R.id.num)).getText().toString());

        content.findViewById(R.id.topic_layout).performClick();
        IntentForResult forTopic = shadowOf(content).getNextStartedActivityForResult();
        // The test starts TopicListActivity itself from the requested intent; clicking the first
        // row finishes it with a result handed back to the content screen.
        TopicListActivity topics = start(forTopic.intent);
        ListView list = (ListView) topics.findViewById(R.id.list_view);
        assertEquals("#宝宝的第一双鞋#", visibleTexts(list).get(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(topics.isFinishing());
        shadowOf(content).receiveResult(forTopic.intent, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        assertEquals("#宝宝的第一双鞋#", ((TextView) content.findViewById(R.id.topic)).getText().toString());

        content.findViewById(R.id.btn_submit_confirm).performClick();
        settle();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(content.isFinishing());
        // The stored post, with both photos, in topic 1's post list and in the user's posts.
        Posts inTopic = new Posts();
        // Posts of topic id 1, page 1; find waits for the list and takes the first post with this
        // reason.
        HttpApi.fetchTopicList(RuntimeEnvironment.getApplication(), 1, "1", null, inTopic);
        // Two tags, one per photo picked.
        assertEquals(2, inTopic.find(reason).getTags().size());
        Posts mine = new Posts();
        HttpApi.fetchUserPosts(RuntimeEnvironment.getApplication(), 1, null, mine);
        assertEquals(2, mine.find(reason).getTags().size());
        // The first photo picked is the post's first image.
        try (InputStream cover = new URL(mine.find(reason).getTags().get(0).getThumb()).openStream()) {
            // The thumb url of the first tag is downloaded and must equal the 32x32 file byte for
            // byte.
            assertArrayEquals(Files.readAllBytes(firstPhoto.toPath()), cover.readAllBytes());
        }
    }

    /**
     * Callback that stores the response's list; an error throws an AssertionError carrying the
     * message.
     */
    static class Posts extends CallBack<ListRespose<RecommendTopic>> {
        List<RecommendTopic> list;

        @Override
        public void onError(Call call, Exception e, String message) {
            throw new AssertionError(message);
        }

        @Override
        public void onResponse(ListRespose<RecommendTopic> response) {
            list = response.getList();
        }

        RecommendTopic find(String reason) {
            waitUntil(() -> list != null);
            // Throws NoSuchElementException when no post in the list has the reason.
            return list.stream().filter(t -> reason.equals(t.getReason())).findFirst().get();
        }
    }

    @Test
    public void contentChecksLimitsAndLeaving() {
        // Starts PublishContentActivity directly with one photo, skipping the picker.
        Intent photo = new Intent(RuntimeEnvironment.getApplication(), PublishContentActivity.class)
                .putExtra(PublishContentActivity.PHOTO_URI, Uri.fromFile(new File(image(new File(camera, "c.jpg"), "jpg"))));
        ActivityController<PublishContentActivity> c = Robolectric.buildActivity(PublishContentActivity.class, photo).setup();
        PublishContentActivity content = c.get();
        EditText text = (EditText) content.findViewById(R.id.feedback_message);

        // The topic is checked before the text: with both missing, the toast asks for a topic.
        content.findViewById(R.id.btn_submit_confirm).performClick();
        assertEquals("请选择话题!", ShadowToast.getTextOfLatestToast());
        content.findViewById(R.id.topic_layout).performClick();
        // The topic comes back as a Topic parsed from JSON, id 2, under TOPIC_CODE, as
        // TopicListActivity would return it.
        shadowOf(content).receiveResult(shadowOf(content).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(PublishContentActivity.TOPIC_CODE,
                        new Gson().fromJson("{\"id\":\"2\",\"title\":\"早教绘本推荐\"}", Topic.class)));
        content.findViewById(R.id.btn_submit_confirm).performClick();
        assertEquals("请输入分享心得!", ShadowToast.getTextOfLatestToast());

        // Appending text that ends in an emoji surrogate pair clears the whole field, not just the
        // emoji, after the toast.
        text.getText().append("好看\uD83D\uDE00");
        assertEquals("暂不支持Emoji表情输入！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text.getText().toString());
        // 260 copies of one character are cut to 250 with a toast, and the counter reads 0, 250
        // minus 250.
        text.setText(new String(new char[260]).replace('\0', '字'));
        assertEquals("内容不能超过250字", ShadowToast.getTextOfLatestToast());
        assertEquals(250, text.length());
        assertEquals("0", ((TextView) content.findViewById(R.id.num)).getText().toString());

        // Four photos fill every tile; taking one away brings the add tile back.
        LinearLayout tiles = (LinearLayout) content.findViewById(R.id.photo_container);
        // Three more new intents with the same photo give four photos; the fourth slot then shows
        // a delete mark instead of the add tile, so a fifth cannot be added.
        for (int i = 0; i < 3; i++) {
            c.newIntent(photo);
        }
        assertEquals(4, tiles.getChildCount());
        assertEquals(View.VISIBLE, tiles.getChildAt(3).findViewById(R.id.del).getVisibility());
        // Clicking the first tile takes its photo away; the count stays 4 because the add tile
        // returns to the last slot, without a delete mark.
        tiles.getChildAt(0).performClick();
        assertEquals(4, tiles.getChildCount());
        assertEquals(View.GONE, tiles.getChildAt(3).findViewById(R.id.del).getVisibility());

        // Keys other than back are not consumed; back does not finish at once but, after the
        // looper idles, shows a confirm dialog whose right button finishes the screen.
        assertFalse(content.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        content.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(content.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要取消编辑吗？", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        dialog.findViewById(R.id.right_button).performClick();
        assertTrue(content.isFinishing());
    }
}
