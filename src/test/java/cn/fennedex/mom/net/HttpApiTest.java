/*
 * Calls HttpApi directly and waits on a Result callback for the outcome: it checks that topic list
 * pages do not overlap, and that after getUser fails on a bad token while MainActivity is running,
 * the stored user's token ends up empty.
 */
package cn.fennedex.mom.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.fennedex.mom.AppTest;
import cn.fennedex.mom.config.UserConfig;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.ui.MainActivity;
import cn.mars.framework.net.util.Response;

public class HttpApiTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listPagesFollowEachOther() throws Exception {
        // Page 1 must hold exactly 10 posts and page 2 must be non-empty and share no id with it,
        // so paging neither repeats nor restarts.
        List<String> first = postIds(1);
        List<String> second = postIds(2);
        assertEquals(10, first.size());
        assertFalse(second.isEmpty());
        for (String id : second) {
            assertFalse(first.contains(id));
        }
    }

    private List<String> postIds(int page) throws Exception {
        Result<Response> result = new Result<>();
        HttpApi.fetchTopicListNew(context, page, "", "", result);
        // The response body is JSON whose data array holds the posts; only each post's id is kept,
        // in order.
        JSONArray array = new JSONObject(result.await().response.getData()).getJSONArray("data");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    @Test
    public void aTokenErrorClearsTheStoredUserThroughMainActivity() {
        start(new Intent(context, MainActivity.class));
        // The stored user is replaced after MainActivity starts, so the request goes out with this
        // token; settle lets the error's handling run before the token is checked.
        UserConfig.getInstance().saveUser(new User(PHONE, PHONE, "stale-token"));
        Result<User> result = new Result<>();
        HttpApi.getUser(context, "", result);
        assertNotNull(result.await().error);
        settle();
        assertTrue(TextUtils.isEmpty(UserConfig.getInstance().getUser().getToken()));
    }
}
