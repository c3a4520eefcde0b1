/*
 * Exercises the 好东西 tab and SearchActivity under Robolectric: theme lists per category with
 * paging, then searching by hot word, by typed word, by a blank key and by a key that matches
 * nothing, across the two result pages. Searches start from the tab's search box, and the result
 * pages are reached through the pager's FragmentPagerAdapter. The helpers at the end turn gestures
 * into drags on the PullToRefreshLayout around each list. They count rows through the
 * UltimateViewAdapter rather than RecyclerView's total, so header and footer rows don't change the
 * numbers. The history written by one search is read back through SearchHistoryManager after the
 * confirm dialog clears it.
 */
package cn.fennedex.mom.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.fennedex.mom.AppTest;
import cn.fennedex.mom.R;
import cn.fennedex.mom.db.SearchHistoryManager;
import cn.fennedex.mom.model.RecommendTopic;
import cn.fennedex.mom.model.Theme;
import cn.fennedex.mom.ui.MainActivity;
import cn.fennedex.mom.ui.pub.SearchActivity;
import cn.fennedex.mom.ui.recommend.ThemeDetailActivity;
import cn.fennedex.mom.ui.recommend.TopicDetailActivity;
import cn.fennedex.mom.view.FragmentTabHost;
import cn.fennedex.mom.view.MomDialog;
import cn.fennedex.mom.view.RichRecyclerView;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullToRefreshLayout;

/** The 好东西 tab (nine theme categories) and the search screen (history, hot words, two result tabs). */
public class SearchTest extends AppTest {

    @Test
    public void goodThingsTabPagesThemesByCategoryAndOpensThemesAndSearch() {
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // Tab index 1 of the host is 好东西.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        settle();
        // Child 0 of good_tabs holds the nine category labels.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.good_tabs)).getChildAt(0);
        assertEquals(Arrays.asList("全部", "婴儿", "教育", "孕妈", "时尚", "家居", "艺术", "玩具", "美食"), visibleTexts(strip));
        ViewPager pager = (ViewPager) main.findViewById(R.id.good_view_pager);

        // 全部: 24 themes, 20 a page; load-more adds the rest, pull-down reloads page 1.
        RecyclerView all = list(pager, 0);
        // With 24 themes and 20 per page the list shows 20, then 24 after one load-more, then 20
        // again after a reload.
        assertEquals(20, count(all));
        pullUp(main, all);
        assertEquals(24, count(all));
        pullDown(main, all);
        assertEquals(20, count(all));

        // Clicking the second label also moves the pager to page 1.
        strip.getChildAt(1).performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
        RecyclerView baby = list(pager, 1);
        assertEquals(3, count(baby));
        assertTrue(visibleTexts(baby).contains("婴儿好物：婴儿车"));
        baby.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), open.getComponent().getClassName());
        // Clicking the first theme passes the Theme under ThemeDetailActivity.EXTRA_THEME.
        assertEquals("婴儿好物：婴儿车", ((Theme) open.getSerializableExtra(ThemeDetailActivity.EXTRA_THEME)).getTitle());

        // Away to another tab and back: the pages are the tab's own and show their themes again.
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        settle();
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        settle();
        // The pager is looked up again by id instead of reusing the earlier reference.
        assertTrue(visibleTexts(main.findViewById(R.id.good_view_pager)).contains("婴儿好物：婴儿车"));

        main.findViewById(R.id.search_box).performClick();
        assertTrue(next(main) instanceof SearchActivity);
    }

    @Test
    public void tappingAWordSavesItAndSearchesPostsAndThemesThenHistoryClearsOnConfirm() {
        SearchActivity search = openSearch();
        // With no history stored yet, the list holds exactly the six hot words.
        RecyclerView words = ((RichRecyclerView) search.findViewById(R.id.search_recycler_view)).mRecyclerView;
        assertEquals(Arrays.asList("婴儿车", "绘本", "积木", "辅食", "孕期", "收纳"), visibleTexts(words));
        ((View) viewWithText(words, "绘本").getParent()).performClick();
        settle();
        // After the tap, the word fills the box, the word list is hidden and both result tabs
        // show.
        assertEquals("绘本", ((EditText) search.findViewById(R.id.search_key)).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.search_recycler_view).getVisibility());
        assertTrue(visibleTexts(search.findViewById(R.id.search_tabs)).containsAll(Arrays.asList("用户发布", "妈妈出品")));
        ViewPager pager = (ViewPager) search.findViewById(R.id.search_view_pager);

        // Posts, two a row; a picture opens the post.
        RecyclerView posts = list(pager, 0);
        View row = posts.getChildAt(0);
        // A visible layout_2 means the first row holds a second post.
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_2).getVisibility());
        row.findViewById(R.id.post_image).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(((RecommendTopic) open.getSerializableExtra(TopicDetailActivity.EXTRA_TOPIC)).getTitle().contains("绘本"));

        RecyclerView themes = list(pager, 1);
        // Exactly one theme matches the word.
        assertEquals(1, count(themes));
        themes.getChildAt(0).performClick();
        assertEquals("教育好物：绘本阅读",
                ((Theme) shadowOf(search).getNextStartedActivity().getSerializableExtra(ThemeDetailActivity.EXTRA_THEME)).getTitle());

        // Opened again: the word heads the list under the history header; tapping that header asks, then clears.
        search = openSearch();
        words = ((RichRecyclerView) search.findViewById(R.id.search_recycler_view)).mRecyclerView;
        // The saved word now comes first, ahead of the hot words.
        assertEquals("绘本", visibleTexts(words).get(0));
        draw(search);
        // Point (10, 10) lies on the history header that the draw just placed at the top of the
        // list.
        tap(words, 10, 10);
        settle();
        // MomDialog is a dialog fragment found by the tag "SearchActivity", and its right button
        // confirms.
        MomDialog dialog = (MomDialog) search.getSupportFragmentManager().findFragmentByTag("SearchActivity");
        assertEquals("确定要清除搜索历史吗？", ((android.widget.TextView) dialog.getDialog().findViewById(R.id.content_text)).getText().toString());
        dialog.getDialog().findViewById(R.id.right_button).performClick();
        settle();
        assertEquals(0, count(words));
        // Both the list and the stored keys must be empty after the confirm.
        assertTrue(new SearchHistoryManager(search).getKeys().isEmpty());
    }

    @Test
    public void keyboardSearchKeySearchesTheTypedWordAndBothTabsPage() {
        SearchActivity search = openSearch();
        searchKey(search, "分享");
        ViewPager pager = (ViewPager) search.findViewById(R.id.search_view_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        RecyclerView posts = list(pager, 0);
        // The first page holds 10 posts. A load-more brings at least 13, so the check is a lower
        // bound, not an exact total.
        assertEquals(10, count(posts));
        pullUp(search, posts);
        assertTrue(count(posts) >= 13);

        searchKey(search, "好物");
        pager.setCurrentItem(1);
        settle();
        RecyclerView themes = list(pager, 1);
        // Themes page 20 at a time, so 24 matches show 20, then 24.
        assertEquals(20, count(themes));
        pullUp(search, themes);
        assertEquals(24, count(themes));
    }

    @Test
    public void blankKeywordOnlyAsksForOne() {
        SearchActivity search = openSearch();
        // Three spaces count as a blank key: a toast asks for a word, and no search runs.
        searchKey(search, "   ");
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_recycler_view).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_view_pager).getVisibility());
    }

    @Test
    public void searchWithNoResultLeavesBothTabsEmpty() {
        SearchActivity search = openSearch();
        searchKey(search, "没有这样的东西");
        ViewPager pager = (ViewPager) search.findViewById(R.id.search_view_pager);
        assertEquals(0, count(list(pager, 0)));
        assertEquals(0, count(list(pager, 1)));
        // An empty result shows no toast, unlike a blank key.
        assertNull(ShadowToast.getLatestToast());
    }

    /** From the 好东西 tab's search box, as a user gets there. */
    private static SearchActivity openSearch() {
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        settle();
        main.findViewById(R.id.search_box).performClick();
        return next(main);
    }

    /** Types into the focused box and presses the soft keyboard's search key. */
    private static void searchKey(SearchActivity search, String text) {
        EditText box = (EditText) search.findViewById(R.id.search_key);
        // The window has focus while the user types (the system gives it; the keyboard's keys need it).
        box.getViewRootImpl().windowFocusChanged(true);
        // Idles the main looper so the focus change is processed before requestFocus.
        shadowOf(Looper.getMainLooper()).idle();
        box.requestFocus();
        box.setText(text);
        // onEditorAction with IME_ACTION_SEARCH runs the box's editor action listener, just as the
        // keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** The list of the pager's page at the given position. */
    private static RecyclerView list(ViewPager pager, int position) {
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        // Fails the test if the page fragment has no view, that is, if it was never laid out.
        assertNotNull(page.getView());
        return ((RichRecyclerView) page.getView().findViewById(R.id.report_refresh_load_recycler_view)).mRecyclerView;
    }

    private static int count(RecyclerView list) {
        // getAdapterItemCount counts only data items, leaving out the header and footer rows that
        // getItemCount includes.
        return ((com.marshalchen.ultimaterecyclerview.UltimateViewAdapter) list.getAdapter()).getAdapterItemCount();
    }

    /** Scrolls to the end of the list and drags up past the footer: load more. */
    private static void pullUp(Activity activity, RecyclerView list) {
        // The last adapter position includes the footer, so the footer is on screen before the
        // drag.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(activity);
        drag(list, -200);
    }

    /** Scrolls to the top of the list and drags down past the header: reload. */
    private static void pullDown(Activity activity, RecyclerView list) {
        list.scrollToPosition(0);
        layout(activity);
        drag(list, 200);
    }

    /** A finger drag on the pull layout that holds the list. */
    private static void drag(RecyclerView list, float dy) {
        View layout = list;
        while (!(layout instanceof PullToRefreshLayout)) {
            layout = (View) layout.getParent();
        }
        // Starts at the layout's vertical middle and moves by dy. For example, with a height of
        // 800 pullUp drags from 400 to 200 and pullDown from 400 to 600.
        drag(layout, layout.getHeight() / 2f, layout.getHeight() / 2f + dy);
        settle();
    }

    private static void layout(Activity activity) {
        // Running 50 ms of main-looper time lets the scroll's layout pass finish before the drag
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Draws the screen once, as a frame would: the sticky headers are placed while drawing. */
    private static void draw(FragmentActivity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap matches the decor's size, so the whole window is drawn once.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
