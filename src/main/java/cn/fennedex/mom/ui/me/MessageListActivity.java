/*
 * A message list built on the base refresh screen. `loadPage` requests a page with "0", and
 * `MessageLoadCallback` passes the list to `saveMessages`. That method attaches a sender `User`
 * parsed from each message's JSON content, unless its user id is "0". It then hands the list to
 * the refresh helper and broadcasts "clear.message". Tapping a comment message opens the topic,
 * tapping any other message from a user opens that user, and messages with user id "0" do nothing.
 */
package cn.fennedex.mom.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.mars.framework.base.BaseAdapter;
import cn.fennedex.mom.config.UserConfig;
import cn.fennedex.mom.model.Message;
import cn.fennedex.mom.model.RecommendTopic;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseRefreshActivity;
import cn.fennedex.mom.ui.recommend.TopicDetailActivity;
import cn.fennedex.mom.ui.recommend.UserDetailActivity;
import cn.fennedex.mom.view.TopBar;

import com.google.gson.Gson;

import java.util.ArrayList;

public class MessageListActivity extends AppBaseRefreshActivity implements AdapterView.OnItemClickListener {

    @Override
    public void loadPage(int page) {
        HttpApi.getMessageList(activity, page, "0", new MessageLoadCallback(this));
    }

    void saveMessages(ArrayList<Message> list) {
        ArrayList<Message> messages = new ArrayList<>();
        // Order is kept. Messages with user id "0" are added without a `User`.
        for (Message message : list) {
            if (!message.getUserId().equals("0")) {
                Gson gson = new Gson();
                String json = message.getContent();
                // The message content is read as the JSON form of a `User`.
                User user = gson.fromJson(json, User.class);
                message.setUser(user);
            }
            messages.add(message);
        }
        refreshHelper.onDataLoaded(messages, true);
        //清空消息提示
        Intent intent = new Intent();
        intent.setAction("clear.message");
        activity.sendBroadcast(intent);
    }

    @Override
    public void setupTopBar(TopBar topBar) {
        topBar.setTitle("我的消息");
    }

    @Override
    public BaseAdapter createAdapter() {
        MessageAdapter adapter = new MessageAdapter(activity, new ArrayList<>());
        adapter.setActionListener(new MessageActionListener(this));
        return adapter;
    }

    @Override
    protected void initPageViewListener() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Message message = (Message) refreshHelper.getData().get(position);
        // Rows with user id "0" have no parsed `User`, so taps on them are ignored.
        if (!message.getUserId().equals("0")) {
            if (message.getCategory().equals("comment")) {
                RecommendTopic topic = new RecommendTopic();
                // The topic carries only its id and the signed-in user's id, not the sender's id.
                topic.setId(message.getPostId());
                topic.setUserId(UserConfig.getInstance().getUser().getId());
                Intent intent = new Intent();
                intent.setClass(activity, TopicDetailActivity.class);
                intent.putExtra(TopicDetailActivity.EXTRA_TOPIC, topic);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(activity, UserDetailActivity.class);
                // Relies on the `User` that `saveMessages` attached for every message whose user
                // id is not "0".
                intent.putExtra("extra_user_id", message.getUser().getUserId());
                startActivity(intent);
            }
        }
    }
}
