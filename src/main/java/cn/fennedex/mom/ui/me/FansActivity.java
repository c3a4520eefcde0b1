/*
 * One list screen for either followed users or fans, chosen by the intent's "user_type". It plugs
 * into the base refresh screen. `initArgs` reads the type and the signed-in user's id,
 * `setupTopBar` picks the title from the type, and `loadPage` fetches a page for that user and
 * type through `FansLoadCallback`. Tapping a row opens that user's detail screen.
 */
package cn.fennedex.mom.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.mars.framework.base.BaseAdapter;
import cn.fennedex.mom.config.UserConfig;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseRefreshActivity;
import cn.fennedex.mom.ui.recommend.UserDetailActivity;
import cn.fennedex.mom.view.TopBar;

import java.util.ArrayList;

public class FansActivity extends AppBaseRefreshActivity implements AdapterView.OnItemClickListener {

    private int userType;
    private String currentUserId;

    @Override
    public void initArgs() {
        Intent intent = getIntent();
        // Defaults to 1 when the extra is missing, which gives the "关注" (follow) title; any other
        // value gets "粉丝" (fans).
        userType = intent.getIntExtra("user_type", 1);
        UserConfig userConfig = UserConfig.getInstance();
        User user = userConfig.getUser();
        // Read once in `initArgs`, so every page request uses the user who was signed in when the
        // screen opened.
        currentUserId = user.getId();
    }

    @Override
    public void loadPage(int page) {
        HttpApi.getFansList(activity, page, currentUserId, userType, new FansLoadCallback(this));
    }

    @Override
    public void setupTopBar(TopBar topBar) {
        if (userType == 1) {
            topBar.setTitle("关注");
        } else {
            topBar.setTitle("粉丝");
        }

    }


    @Override
    public BaseAdapter createAdapter() {
        return new FansAdapter(activity, new ArrayList<>());
    }

    @Override
    protected void initPageViewListener() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tap position is used directly as the index into the helper's data list.
        User user = (User) refreshHelper.getData().get(position);
        Intent intent = new Intent();
        // The detail screen gets the row's `getUserId` value, while the request above uses the
        // signed-in user's `getId`.
        intent.putExtra("extra_user_id", user.getUserId());
        intent.setClass(activity, UserDetailActivity.class);
        startActivity(intent);
    }
}
