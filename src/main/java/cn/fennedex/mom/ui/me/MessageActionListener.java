/*
 * Opens UserDetailActivity for the tapped sender and passes the sender's id as extra_user_id.
 */
package cn.fennedex.mom.ui.me;

import android.content.Intent;

import cn.fennedex.mom.model.Message;
import cn.fennedex.mom.ui.recommend.UserDetailActivity;

/**
 * A tap on a sender's avatar opens the sender's profile.
 */
public class MessageActionListener implements MessageAdapter.OnActionListener {

    private MessageListActivity activity;

    public MessageActionListener(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAvatarClick(Message message) {
        Intent intent = new Intent();
        intent.setClass(activity, UserDetailActivity.class);
        // getUser is not null here, because MessageAdapter attaches the avatar click only to rows
        // whose message has a user.
        intent.putExtra("extra_user_id", message.getUser().getUserId());
        activity.startActivity(intent);
    }
}
