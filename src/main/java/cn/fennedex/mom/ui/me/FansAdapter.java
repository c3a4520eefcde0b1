/*
 * Binds a User to a fans_list_item row: Glide loads the avatar URL into fans_avatar, and the
 * nickname and introduction fill the two text views.
 */
package cn.fennedex.mom.ui.me;

import android.content.Context;
import android.widget.ImageView;

import cn.mars.framework.base.BaseAdapter;
import cn.mars.framework.common.ViewHolder;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.User;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * One row per followed user or fan: avatar, nickname and introduction.
 */
public class FansAdapter extends BaseAdapter<User> {

    public FansAdapter(Context context, List<User> list) {
        super(context, list);
    }

    @Override
    public int getItemResource() {
        return R.layout.fans_list_item;
    }

    @Override
    public void setItem(User user, ViewHolder holder) {
        ImageView avatar = holder.getView(R.id.fans_avatar);
        // DiskCacheStrategy.ALL keeps both the downloaded image and the resized one on disk, so
        // rebinding a recycled row can load the avatar from disk.
        Glide.with(context).load(user.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(avatar);
        holder.setText(R.id.fans_name, user.getNickName());
        holder.setText(R.id.fans_intro, user.getIntruction());
    }
}
