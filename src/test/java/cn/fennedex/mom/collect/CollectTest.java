/*
 * Checks the logged-in lists: collected posts and themes in two tabs, fans and follows, messages,
 * the boutique list's pull broadcast and the empty lists of a new account. Helpers find the
 * pieces: tab returns the view of the first fragment of a class, list takes the inner RecyclerView
 * of its RichRecyclerView, indexOf finds a user by nickname and count tallies the application's
 * recorded broadcasts by action. Gestures come from the inherited drag and settle, and assertions
 * read adapter counts, visible texts and the intents started.
 */
package cn.fennedex.mom.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.fennedex.mom.AppTest;
import cn.fennedex.mom.R;
import cn.fennedex.mom.config.UserConfig;
import cn.fennedex.mom.model.Message;
import cn.fennedex.mom.model.RecommendTopic;
import cn.fennedex.mom.model.Theme;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.ui.me.CollectMomProduceFragment;
import cn.fennedex.mom.ui.me.CollectUserPublishFragment;
import cn.fennedex.mom.ui.me.FansActivity;
import cn.fennedex.mom.ui.me.MeCollectActivity;
import cn.fennedex.mom.ui.me.MessageListActivity;
import cn.fennedex.mom.ui.recommend.RecommendBoutiqueFragment;
import cn.fennedex.mom.ui.recommend.ThemeDetailActivity;
import cn.fennedex.mom.ui.recommend.TopicDetailActivity;
import cn.fennedex.mom.ui.recommend.UserDetailActivity;
import cn.fennedex.mom.view.RichRecyclerView;

public class CollectTest extends AppTest {

    @Test
    public void collectionsShowPostsTwoARowAndThemesAndPage() {
        login();
        MeCollectActivity a = start(new Intent(RuntimeEnvironment.getApplication(), MeCollectActivity.class));
        assertTrue(visibleTexts(a.findViewById(R.id.tab_strip)).containsAll(Arrays.asList("用户发布", "妈妈出品")));
        View posts = tab(a, CollectUserPublishFragment.class);
        RecyclerView postRows = list(posts);
        // the seeded posts 2 and 6 share one row
        assertEquals(1, postRows.getAdapter().getItemCount());
        // layout_2 is the second slot of the row, shown because the row holds two posts.
        assertTrue(postRows.getChildAt(0).findViewById(R.id.layout_2).isShown());

        // Dragging from 100 down to 400 pulls to refresh; the count stays 1 since the same posts
        // come back.
        drag(posts, 100, 400);
        settle();
        assertTrue(visibleTexts(posts).contains("刷新成功"));
        assertEquals(1, postRows.getAdapter().getItemCount());
        // Dragging up from 400 to 0 asks for more, and the list reports none left.
        drag(posts, 400, 0);
        settle();
        assertTrue(visibleTexts(posts).contains("没有更多数据了"));

        postRows.getChildAt(0).findViewById(R.id.post_image1).performClick();
        Intent topic = shadowOf(a).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        // The first image of the row opens post 6.
        assertEquals("6", ((RecommendTopic) topic.getSerializableExtra("extra_topic")).getId());

        RecyclerView themeRows = list(tab(a, CollectMomProduceFragment.class));
        assertTrue(visibleTexts(themeRows).containsAll(Arrays.asList("婴儿好物：婴儿车", "教育好物：绘本阅读")));
        themeRows.getChildAt(0).performClick();
        Intent theme = shadowOf(a).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), theme.getComponent().getClassName());
        assertTrue(((Theme) theme.getSerializableExtra(ThemeDetailActivity.EXTRA_THEME)).getTitle().startsWith("婴儿好物"));

        // a refresh that fails keeps the rows, and load-more goes on after them
        View themes = tab(a, CollectMomProduceFragment.class);
        // A token of "expired" makes the next refresh fail; login() then restores a working
        // session.
        UserConfig.getInstance().saveUser(new User(PHONE, PHONE, "expired"));
        drag(themes, 100, 400);
        settle();
        login();
        drag(themes, 400, 0);
        settle();
        // The failed refresh keeps the two themes and load-more adds none after them, leaving 2.
        assertEquals(2, themeRows.getAdapter().getItemCount());
    }

    @Test
    public void fansAndFollowsListUsersAndOpenOne() {
        login();
        // user_type 1 titles the screen for follows and 2 for fans.
        FansActivity follows = start(new Intent(RuntimeEnvironment.getApplication(), FansActivity.class).putExtra("user_type", 1));
        assertTrue(visibleTexts(follows.topBar).contains("关注"));

        FansActivity fans = start(new Intent(RuntimeEnvironment.getApplication(), FansActivity.class).putExtra("user_type", 2));
        assertTrue(visibleTexts(fans.topBar).contains("粉丝"));
        assertTrue(visibleTexts(fans.listView).containsAll(Arrays.asList("豆豆爸爸", "乐乐妈", "果果妈妈")));
        // The position is looked up in the helper's data since row order comes from the server;
        // the same i is passed as position and id.
        int i = indexOf(fans.refreshHelper.getData(), "乐乐妈");
        fans.listView.performItemClick(fans.listView.getChildAt(i), i, i);
        Intent user = shadowOf(fans).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        // The started intent carries that user's id as a string.
        assertEquals("3", user.getStringExtra("extra_user_id"));
    }

    @Test
    public void messagesListAndOpenTheCommentedPost() {
        login();
        MessageListActivity a = start(new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class));
        assertTrue(visibleTexts(a.topBar).contains("我的消息"));
        assertTrue(visibleTexts(a.listView).containsAll(Arrays.asList("系统消息", "豆豆爸爸", "评论了你的分享", "乐乐妈", "关注了你")));
        // Opening the messages screen sends at least one clear.message broadcast.
        assertTrue(count("clear.message") > 0);

        List<?> data = a.refreshHelper.getData();
        int follow = -1;
        int comment = -1;
        // Each loop keeps the last index of its category, or -1 if none occurs.
        for (int i = 0; i < data.size(); i++) {
            String category = ((Message) data.get(i)).getCategory();
            follow = "follow".equals(category) ? i : follow;
            comment = "comment".equals(category) ? i : comment;
        }
        a.listView.performItemClick(a.listView.getChildAt(follow), follow, follow);
        assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("extra_user_id"));
        a.listView.performItemClick(a.listView.getChildAt(comment), comment, comment);
        // The comment message opens the commented post, here post 5, which must stay open with its
        // texts and two tags.
        TopicDetailActivity post = next(a);
        assertEquals("5", ((RecommendTopic) post.getIntent().getSerializableExtra("extra_topic")).getId());
        assertFalse(post.isFinishing());
        assertTrue(visibleTexts(post.getWindow().getDecorView()).containsAll(Arrays.asList("#家居收纳妙招#", "买了第二次了（第5篇分享）")));
        assertEquals(2, ((ViewGroup) post.findViewById(R.id.tags_container)).getChildCount());
    }

    @Test
    public void boutiquePullAtTheTopBroadcasts() {
        // A bare FragmentActivity hosts the fragment in android.R.id.content; pending transactions
        // run and the looper idles so the list loads.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecommendBoutiqueFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        View layout = host.findViewById(R.id.boutique_refresh_load_view);
        View list = host.findViewById(R.id.boutique_refresh_load_recycler_view);
        assertTrue(visibleTexts(list).containsAll(Arrays.asList("1", "2", "3")));

        drag(layout, 100, 400);
        // The first pull at the top sends exactly one broadcast.
        assertEquals(1, count(RecommendBoutiqueFragment.ACTION_PULL));
        // pull-down is off on this list: the pull refreshes nothing
        assertFalse(visibleTexts(layout).contains("正在刷新…"));
        // a drag up scrolls the list: a pull further down sends nothing
        drag(layout, 500, 100);
        shadowOf(Looper.getMainLooper()).idle();
        // The count after scrolling is the baseline for the last pull.
        int sent = count(RecommendBoutiqueFragment.ACTION_PULL);
        drag(layout, 100, 400);
        assertEquals(sent, count(RecommendBoutiqueFragment.ACTION_PULL));
    }

    @Test
    public void newUserHasEmptyLists() {
        // Nickname and phone both come from nanoTime so each run registers a new account.
        User user = new User("u" + System.nanoTime(), String.format("139%08d", System.nanoTime() % 100000000L), null);
        user.setPassword("123456");
        user.setConfirmPassword("123456");
        registerAndLogIn(user);

        MessageListActivity messages = start(new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class));
        // A brand-new account has no messages and no collected posts or themes.
        assertEquals(0, messages.listView.getCount());
        MeCollectActivity collect = start(new Intent(RuntimeEnvironment.getApplication(), MeCollectActivity.class));
        assertEquals(0, list(tab(collect, CollectUserPublishFragment.class)).getAdapter().getItemCount());
        assertEquals(0, list(tab(collect, CollectMomProduceFragment.class)).getAdapter().getItemCount());
    }

    private static View tab(FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // No matching fragment fails with the class as message.
        throw new AssertionError(type);
    }

    private static RecyclerView list(View root) {
        return ((RichRecyclerView) root.findViewById(R.id.rich_recycler_view)).mRecyclerView;
    }

    private static int indexOf(List<?> users, String nickName) {
        for (int i = 0; i < users.size(); i++) {
            if (nickName.equals(((User) users.get(i)).getNickName())) {
                return i;
            }
        }
        throw new AssertionError(nickName);
    }

    /**
     * Broadcasts recorded by the application's shadow are scanned, each matching action adding
     * one.
     */
    private static int count(String action) {
        int n = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            n += action.equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }
}
