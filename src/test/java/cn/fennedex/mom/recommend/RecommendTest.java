/*
 * Drives the app's recommendation flow end to end under Robolectric, starting from MainActivity
 * and following the intents that each click produces into the topic, post, user, theme, product
 * and web screens. Every test builds its screens through the AppTest helpers (start, next, settle,
 * drag, tap), so each step reads as a user gesture followed by a settle before the asserts.
 * Started activities are read from the activity shadow's queue of started intents, one intent per
 * read, so the order of clicks and reads matters. The private helpers at the end find the tab
 * strip, carousel and list views that several tests share.
 */
package cn.fennedex.mom.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.Arrays;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.fennedex.mom.AppTest;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.RecommendTopic;
import cn.fennedex.mom.model.Theme;
import cn.fennedex.mom.model.Topic;
import cn.fennedex.mom.ui.MainActivity;
import cn.fennedex.mom.ui.pub.MomWebViewActivity;
import cn.fennedex.mom.ui.pub.SearchActivity;
import cn.fennedex.mom.ui.publish.PublishActivity;
import cn.fennedex.mom.ui.recommend.RecommendTopicActivity;
import cn.fennedex.mom.ui.recommend.ThemeDetailActivity;
import cn.fennedex.mom.ui.recommend.ThemeProductDetailActivity;
import cn.fennedex.mom.ui.recommend.TopicDetailActivity;
import cn.fennedex.mom.ui.recommend.UserDetailActivity;
import cn.fennedex.mom.view.DetailUserView;
import cn.fennedex.mom.view.RichRecyclerView;

/** The 推荐 tab and the topic, post, user, theme, product and web screens it leads to. */
public class RecommendTest extends AppTest {

    /**
     * Checks the feed's paging and pull gestures: 10 posts per page, a load-more that brings the
     * list to 20, and a long enough pull at the top that puts the first 10 back.
     */
    @Test
    public void recommendTabListsCategoriesTopicsAndPostsPagesZoomsAndFilters() {
        MainActivity main = openTab();
        ViewGroup tabs = row(main, R.id.tabs_list);
        assertEquals(Arrays.asList("全部", "婴儿", "教育", "孕妈", "时尚", "家居", "艺术", "玩具", "美食"), visibleTexts(tabs));
        // The carousel repeats the 8 topics three times.
        assertEquals(24, row(main, R.id.list_topic).getChildCount());
        // Index 8 is the first topic of the middle copy, because the three copies fill children
        // 0–7, 8–15 and 16–23.
        assertEquals("#宝宝的第一双鞋#", text(row(main, R.id.list_topic).getChildAt(8), R.id.title));
        ViewGroup posts = (ViewGroup) main.findViewById(R.id.content_container);
        assertEquals(10, posts.getChildCount());

        View refresh = main.findViewById(R.id.boutique_refresh_load_view);
        View scroll = main.findViewById(R.id.scroll_view);
        // The large offset is meant to put the content at its bottom, so that the upward drag that
        // follows is read as load-more rather than as a scroll.
        scroll.scrollTo(0, 100000);
        // Dragging from y 500 to y 300 is an upward pull of 200 pixels on the refresh layout,
        // which adds the second page of 10.
        drag(refresh, 500, 300);
        settle();
        assertEquals(20, posts.getChildCount());

        // A pull under the threshold only bounces; past it the first page comes again.
        scroll.scrollTo(0, 0);
        // From 10 to 400 is a downward pull of 390 pixels, below the reload threshold, so the 20
        // posts stay.
        drag(scroll, 10, 400);
        settle();
        assertEquals(20, posts.getChildCount());
        // From 10 to 620 is a pull of 610 pixels, past the threshold, so the list is reloaded with
        // only its first page.
        drag(scroll, 10, 620);
        settle();
        assertEquals(10, posts.getChildCount());

        // 美食 holds one topic, 亲子厨房, with three posts.
        ViewGroup food = foodTab(main);
        // One topic with three posts gives exactly three children in the content container.
        assertEquals(3, food.getChildCount());
        assertTrue(visibleTexts(food.getChildAt(0)).containsAll(Arrays.asList("果果妈妈", "中国", "上海", "#亲子厨房#", "颜值高又实用（第24篇分享）", "已有1条评论")));
        assertEquals("#亲子厨房#", text(food.getChildAt(2), R.id.topic_title));

        // startedClass consumes this intent, so later reads in this test would see only newer
        // ones.
        main.findViewById(R.id.search_box).performClick();
        assertEquals(SearchActivity.class.getName(), startedClass(main));
    }

    @Test
    public void topicPageShowsItsThemeAndPostsUnderAuthorHeaders() {
        RecommendTopicActivity topic = openTopic();
        RecyclerView list = list(topic);
        // The theme row, the topic's 3 posts, the footer.
        assertEquals(5, list.getAdapter().getItemCount());
        // Position 0 holds the theme row inside its hidden_header, which must be shown when the
        // topic has a theme.
        View theme = list.getChildAt(0).findViewById(R.id.hidden_header);
        assertTrue(theme.isShown());
        assertEquals("玩具好物：积木", text(theme, R.id.theme_title));
        View post = list.getChildAt(1);
        assertEquals("颜值高又实用（第24篇分享）", text(post, R.id.desc));

        // The theme row passes the whole Theme under the extra "theme", and the post image below
        // passes the post under "extra_topic".
        theme.performClick();
        assertEquals("玩具好物：积木", ((Theme) shadowOf(topic).getNextStartedActivity().getSerializableExtra("theme")).getTitle());
        post.findViewById(R.id.tag_iamge).performClick();
        assertEquals("24", ((RecommendTopic) shadowOf(topic).getNextStartedActivity().getSerializableExtra("extra_topic")).getId());

        // The author header is drawn by the sticky-header decoration above the post.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // Taps 10 pixels above the first post's top, inside the band where the decoration has just
        // drawn that post's author header. Without the draw first, the header would have no place
        // to hit.
        tap(list, 50, post.getTop() - 10);
        Intent user = shadowOf(topic).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        // The user screen gets the post itself and reads the author from its userId, here "4".
        assertEquals("4", ((RecommendTopic) user.getSerializableExtra("extra_topic")).getUserId());

        // Position 4 is the footer. The topic has no second page, so pulling up there changes only
        // the footer text and the count stays 5.
        list.scrollToPosition(4);
        settle();
        drag(topic.findViewById(R.id.report_refresh_load_view), 500, 300);
        settle();
        assertTrue(visibleTexts(topic.findViewById(R.id.report_refresh_load_view)).contains("没有更多数据了"));
        assertEquals(5, list.getAdapter().getItemCount());

        // Publish starts PublishActivity; share answers only with the toast checked below.
        topic.findViewById(R.id.btn_publish).performClick();
        assertEquals(PublishActivity.class.getName(), startedClass(topic));
        topic.findViewById(R.id.btn_share).performClick();
        assertEquals("暂未开放此功能", ShadowToast.getTextOfLatestToast());

        // A list without its adapter yet lets the pull layout ask about pulling up.
        RichRecyclerView bare = new RichRecyclerView(topic);
        bare.setLayoutManager(new LinearLayoutManager(topic));
        assertTrue(bare.canPullUp());
        // The topic's title stands where the back arrow was, and goes back.
        topic.findViewById(R.id.left_title).performClick();
        // The finishing state is how the test sees that the title click went back.
        assertTrue(topic.isFinishing());
    }

    @Test
    public void postDetailShowsAuthorTagsNinePraiseAvatarsAndComments() {
        // Post 24 has 11 praises, but the praise row below holds only 9 avatar tiles while
        // comment_user_num shows the full 11.
        MainActivity main = openTab();
        // Post 24: 3 images, 11 praises, 1 comment.
        foodTab(main).getChildAt(0).findViewById(R.id.tag_iamge).performClick();
        TopicDetailActivity detail = next(main);
        assertEquals("果果妈妈", text(detail, R.id.name));
        assertEquals("颜值高又实用（第24篇分享）", text(detail, R.id.desc));
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.tags_container)).getChildCount());
        assertEquals("11", text(detail, R.id.comment_user_num));
        ViewGroup praise = (ViewGroup) detail.findViewById(R.id.comment_user_container);
        assertEquals(9, praise.getChildCount());
        ViewGroup comments = (ViewGroup) detail.findViewById(R.id.commect_list_container);
        // The single comment gives its author, time and text, in that order.
        assertEquals(Arrays.asList("小雨妈妈", "2026-06-04 09:03:00", "收藏了"), visibleTexts(comments));

        // Pulling down reloads the first page in place; pulling up past the last comment adds none.
        View refresh = detail.findViewById(R.id.report_refresh_load_view);
        drag(refresh, 100, 400);
        settle();
        ((ViewGroup) refresh).getChildAt(0).scrollTo(0, 100000);
        drag(refresh, 500, 300);
        settle();
        // The counts are unchanged after both pulls: the reload replaced the comment instead of
        // appending a copy, and load-more found nothing.
        assertEquals(1, comments.getChildCount());
        assertEquals(9, praise.getChildCount());

        // A commenter's avatar passes only the id string under "extra_user_id", while the header
        // passes the whole post.
        comments.getChildAt(0).findViewById(R.id.user_logo).performClick();
        assertEquals("1", shadowOf(detail).getNextStartedActivity().getStringExtra("extra_user_id"));
        detail.findViewById(R.id.header_view).performClick();
        assertEquals("4", ((RecommendTopic) shadowOf(detail).getNextStartedActivity().getSerializableExtra("extra_topic")).getUserId());
        // The first praise tile opens UserDetailActivity for that praising user, whose name then
        // shows in the top bar.
        praise.getChildAt(0).findViewById(R.id.avatar_frame).performClick();
        UserDetailActivity user = next(detail);
        assertTrue(visibleTexts(user.findViewById(R.id.topbar)).contains("豆豆爸爸"));
        // A tile made without a user opens nothing.
        new DetailUserView(detail).findViewById(R.id.avatar_frame).performClick();
        // All earlier intents were already read, so any intent here would have come from the bare
        // tile.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void postWithoutAuthorFetchesItsInfo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        // The JSON holds only an id and an empty tag list, with no author fields, so the screen
        // has to load the author and the comments itself.
        intent.putExtra("extra_topic", new RecommendTopic(new JSONObject("{\"id\":\"25\",\"tags\":[]}")));
        TopicDetailActivity detail = start(intent);
        // The author name, the 2 comments and the userId "1" carried by the header all come from
        // that fetch.
        assertEquals("小雨妈妈", text(detail, R.id.name));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.commect_list_container)).getChildCount());
        detail.findViewById(R.id.header_view).performClick();
        assertEquals("1", ((RecommendTopic) shadowOf(detail).getNextStartedActivity().getSerializableExtra("extra_topic")).getUserId());
    }

    @Test
    public void userPageShowsTheAuthorAndTheirPostsTwoARow() {
        MainActivity main = openTab();
        // The header area of the first food post leads to the author's page, not to the post.
        foodTab(main).getChildAt(0).findViewById(R.id.header).performClick();
        UserDetailActivity user = next(main);
        assertTrue(visibleTexts(user.findViewById(R.id.topbar)).contains("果果妈妈"));
        RecyclerView list = list(user);
        // The header row and 6 posts in rows of two.
        assertEquals(4, list.getAdapter().getItemCount());
        // The header row's visible texts are the name followed by "1" and "0", in view order.
        assertEquals(Arrays.asList("果果妈妈", "1", "0"), visibleTexts(list.getChildAt(0)));
        View row = list.getChildAt(1);
        // Both halves are shown, so the first row is a full pair of posts.
        assertTrue(row.findViewById(R.id.layout_1).isShown() && row.findViewById(R.id.layout_2).isShown());
        row.findViewById(R.id.post_image1).performClick();
        // The left picture of the first row is post 20.
        assertEquals("20", ((RecommendTopic) shadowOf(user).getNextStartedActivity().getSerializableExtra("extra_topic")).getId());

        // Position 3 is the last row. Pulling up there finds no further posts and shows the
        // no-more-data text.
        list.scrollToPosition(3);
        settle();
        drag(user.findViewById(R.id.report_refresh_load_view), 500, 300);
        settle();
        assertTrue(visibleTexts(user.findViewById(R.id.report_refresh_load_view)).contains("没有更多数据了"));
    }

    @Test
    public void themePageShowsItsTopicAndOpensProductsAndLinks() throws Exception {
        RecommendTopicActivity topic = openTopic();
        // Child 0's hidden_header is the topic page's theme row, as in the topic test above.
        list(topic).getChildAt(0).findViewById(R.id.hidden_header).performClick();
        ThemeDetailActivity theme = next(topic);
        // theme_title here holds a #-wrapped topic name rather than the theme title shown on the
        // row.
        assertEquals("#早教玩具推荐#", text(theme, R.id.theme_title));
        // The loading dialog has to be dismissed once the page is set up.
        assertFalse(loading());
        WebView web = (WebView) theme.findViewById(R.id.myWebView);
        // Kept so that later links can be built on the same host.
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page.endsWith("/page/theme/19"));

        // The page's product button calls window.android.native_callback('1', id, '').
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // getMethod finds only public methods, and setAccessible lets invoke run even when the
        // bridge's class itself is not public.
        Method callback = bridge.getClass().getMethod("native_callback", String.class, String.class, String.class);
        callback.setAccessible(true);
        // An empty product id starts nothing, while "4" opens the product page whose URL ends in
        // /page/product/4.
        callback.invoke(bridge, "1", "", "");
        assertNull(shadowOf(theme).getNextStartedActivity());
        callback.invoke(bridge, "1", "4", "");
        ThemeProductDetailActivity product = next(theme);
        WebView productWeb = (WebView) product.findViewById(R.id.myWebView);
        assertTrue(shadowOf(productWeb).getLastLoadedUrl().endsWith("/page/product/4"));

        // Replacing only the path keeps the page's scheme and host, which gives a product link on
        // the same server.
        String link = page.replace("theme/19", "product/2");
        // Inside the product page the app handles the link itself (true) by opening
        // MomWebViewActivity with that exact URL.
        assertTrue(shadowOf(productWeb).getWebViewClient().shouldOverrideUrlLoading(productWeb, link));
        MomWebViewActivity webPage = next(product);
        WebView pageWeb = (WebView) webPage.findViewById(R.id.myWebView);
        assertEquals(link, shadowOf(pageWeb).getLastLoadedUrl());
        // In the web screen a plain link stays in place and a call link dials.
        shadowOf(pageWeb).getWebViewClient().shouldOverrideUrlLoading(pageWeb, page);
        assertEquals(page, shadowOf(pageWeb).getLastLoadedUrl());
        // The number after the semicolon becomes a tel: URI in an ACTION_DIAL intent.
        shadowOf(pageWeb).getWebViewClient().shouldOverrideUrlLoading(pageWeb, "wtai://wp/mc;01012345678");
        Intent dial = shadowOf(webPage).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01012345678", dial.getDataString());

        // On the theme page the same link leaves as "extra_url" in the started intent.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(link, shadowOf(theme).getNextStartedActivity().getStringExtra("extra_url"));
        // The top bar opens the theme's related topic, id 7.
        theme.findViewById(R.id.topbar).performClick();
        assertEquals("7", ((Topic) shadowOf(theme).getNextStartedActivity().getSerializableExtra("topic")).getId());

        // On a device with no video player a video link opens nothing, on either page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws when no activity resolves an intent, yet
        // each page must still report the .mp4 link as handled.
        for (WebView w : new WebView[] {web, productWeb}) {
            assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, link + ".mp4"));
        }
    }

    @Test
    public void unknownTopicThemeAndPostFailOnceAndCloseTheirLoading() throws Exception {
        // A topic the server doesn't know: one message, and the request is not sent again.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendTopicActivity.class);
        // Gson builds a Topic with only an id and a title.
        intent.putExtra("topic", new Gson().fromJson("{\"id\":\"99\",\"title\":\"x\"}", Topic.class));
        start(intent);
        // A count of one shows that no second request raised a second toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("话题不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(loading());

        // A theme with no related topic: its top bar opens no topic.
        intent = new Intent(RuntimeEnvironment.getApplication(), ThemeDetailActivity.class);
        // The Theme carries only an id, so it has no related topic to open.
        intent.putExtra("theme", new Gson().fromJson("{\"id\":\"99\"}", Theme.class));
        ThemeDetailActivity theme = start(intent);
        assertFalse(loading());
        theme.findViewById(R.id.topbar).performClick();
        assertNull(shadowOf(theme).getNextStartedActivity());

        // A post with no comment list: the pull down ends as failed.
        intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        // The post has a nickname, but the server knows no post 99.
        intent.putExtra("extra_topic", new RecommendTopic(new JSONObject("{\"id\":\"99\",\"nickname\":\"x\"}")));
        View refresh = start(intent).findViewById(R.id.report_refresh_load_view);
        assertFalse(loading());
        // A downward pull of 300 pixels asks for the comments again, and the failure text shows
        // inside the refresh layout.
        drag(refresh, 100, 400);
        settle();
        assertTrue(visibleTexts(refresh).contains("刷新失败"));
    }

    @Test
    public void screensWithoutTheirExtrasCloseOrStayEmpty() {
        // Each of these three must finish at once when it lacks its extra.
        Activity[] closing = {
                start(new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)),
                start(new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)),
                start(new Intent(RuntimeEnvironment.getApplication(), MomWebViewActivity.class))};
        for (Activity a : closing) {
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }
        // No profile request is made for nobody (it would fail with a login toast here).
        assertNull(ShadowToast.getTextOfLatestToast());
        // Without its extra the theme screen stays open but loads no URL, and the product screen
        // shows a toast.
        ThemeDetailActivity theme = start(new Intent(RuntimeEnvironment.getApplication(), ThemeDetailActivity.class));
        assertNull(shadowOf((WebView) theme.findViewById(R.id.myWebView)).getLastLoadedUrl());
        start(new Intent(RuntimeEnvironment.getApplication(), ThemeProductDetailActivity.class));
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the most recently created dialog. Tests call it after loads to confirm that the
     * progress dialog was dismissed.
     */
    private static boolean loading() {
        return ShadowDialog.getLatestDialog().isShowing();
    }

    /**
     * The tests use the feed views right away, with no tab switch.
     */
    private static MainActivity openTab() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The posts of the last category tab, 美食 (topics other tests post to are elsewhere). */
    private static ViewGroup foodTab(MainActivity main) {
        // Child 8 of the strip is the ninth label, 美食, and settle lets its posts load.
        row(main, R.id.tabs_list).getChildAt(8).performClick();
        settle();
        return (ViewGroup) main.findViewById(R.id.content_container);
    }

    /** The last topic of the 推荐 tab's carousel, 亲子厨房 (in its middle copy). */
    private static RecommendTopicActivity openTopic() {
        MainActivity main = openTab();
        // Child 15 is the last child of the middle copy (children 8–15), which is the eighth
        // topic.
        row(main, R.id.list_topic).getChildAt(15).performClick();
        return next(main);
    }

    private static ViewGroup row(Activity a, int id) {
        // Returns child 0 of the view with that id; callers count and click that child's own
        // children as the tab labels or carousel items.
        return (ViewGroup) ((ViewGroup) a.findViewById(id)).getChildAt(0);
    }

    private static RecyclerView list(Activity a) {
        // mRecyclerView is the RecyclerView inside RichRecyclerView, and its adapter count
        // includes the header and footer rows.
        return ((RichRecyclerView) a.findViewById(R.id.report_refresh_load_recycler_view)).mRecyclerView;
    }

    private static String startedClass(Activity a) {
        // Consumes the next started intent, so a second call would return the one after it.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }
}
