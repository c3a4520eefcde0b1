/*
 * Binds each Message to a message_list_item row and picks the layout by whether the message
 * carries a user. A row with no user hides the avatar, is titled as a system message and shows the
 * message content. A row with a user loads the avatar, shows the nickname and reports avatar taps
 * to actionListener.
 */
package cn.fennedex.mom.ui.me;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.mars.framework.base.BaseAdapter;
import cn.mars.framework.common.ViewHolder;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.Message;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * Message rows. A message from a user shows the sender and what the sender did; a system message
 * (user id "0") shows its text.
 */
public class MessageAdapter extends BaseAdapter<Message> {

    public interface OnActionListener {
        void onAvatarClick(Message message);
    }

    private OnActionListener actionListener;

    public MessageAdapter(Context context, List<Message> list) {
        super(context, list);
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemResource() {
        return R.layout.message_list_item;
    }

    @Override
    public void setItem(final Message message, ViewHolder holder) {
        ImageView avatar = holder.getView(R.id.message_avatar);
        // In this adapter, a null user is what marks a system message. Its text comes from
        // getContent, not from the category.
        if (message.getUser() == null) {
            avatar.setVisibility(View.GONE);
            holder.setText(R.id.message_name, "系统消息");
            holder.setText(R.id.message_content, message.getContent());
        } else {
            avatar.setVisibility(View.VISIBLE);
            Glide.with(context).load(message.getUser().getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(avatar);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAvatarClick(message);
                    }
                }
            });
            holder.setText(R.id.message_name, message.getUser().getNickName());
            // Only the category "comment" gives the "commented on your share" text. Any other
            // category, null included, reads as a follow, because equals is called on the literal.
            holder.setText(R.id.message_content, "comment".equals(message.getCategory()) ? "评论了你的分享" : "关注了你");
        }
    }
}
