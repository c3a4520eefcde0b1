/*
 * Feeds an UltimateRecyclerView adapter with rows of a user's topics. The first data row reuses
 * the item layout to show the profile user's avatar, name, follow and fan counts and follow state.
 * Every later row shows one or two topic tiles, and tapping a tile's image opens
 * TopicDetailActivity with that topic. Tile sizes are computed once in the constructor from the
 * screen width and applied again on each bind. getItem and onBindViewHolder both shift positions
 * by one while customHeaderView is set, so the two must stay in agreement.
 */
package cn.fennedex.mom.ui.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mars.framework.utils.DensityUtil;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.RecommendTopic;
import cn.fennedex.mom.model.Tag;
import cn.fennedex.mom.model.User;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Each list element is one row of up to two topics; the first is always drawn as the user header,
 * so its topic list is not read.
 */
public class UserDetailAdapter extends UltimateViewAdapter<UserDetailAdapter.ViewHolder> {

    /**
     * Rows of topics; only a non-header row's first one or two entries are read.
     */
    private List<ArrayList<RecommendTopic>> mList;
    private User mUser;
    private Context mContext;
    private int imageHeight,imageFrameHeight;

    public UserDetailAdapter(List<ArrayList<RecommendTopic>> list, Context context,User user) {
        this.mList = list;
        this.mContext = context;
        this.mUser = user;
        // The context is cast to Activity here, so passing any other Context throws
        // ClassCastException.
        Point point= DensityUtil.getWidthHeight((Activity) context);
        // Tile width is half of what is left after the 30dp of horizontal margins set in
        // onBindViewHolder (10+5 for the left tile, 5+10 for the right). For example, on a
        // 1080px-wide screen where 30dp is 90px, (1080-90)/2 gives 495px.
        imageHeight= (point.x - DensityUtil.dip2px(mContext,30))/2;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Passing false leaves every view field of the holder null, so such a holder must never
        // reach the row binding in onBindViewHolder.
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recommend_user_detail_item, parent, false);
        // Passing true looks up the header and both tile views in the inflated item layout.
        return new ViewHolder(v, true);
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero rows rather than throwing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
      return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        //not implemented

    }

    @Override
    public long generateHeaderId(int position) {
        return -1;
    }

    @Override
    public void swapPositions(List<?> list, int from, int to) {
        // The passed list is ignored, and the swap always acts on mList.
        super.swapPositions(mList, from, to);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Admits only positions that map to a row. With a custom header and 3 rows, positions 1 to
        // 3 are bound and 0 is skipped; without one, positions 0 to 2 are bound.
        if (position < getItemCount() && (customHeaderView != null ? position <= mList.size() : position < mList.size()) && (customHeaderView == null || position > 0)) {

            // getItem removes the header offset, so position 1 with a header reads mList.get(0).
            final ArrayList<RecommendTopic> topics = getItem(position);

            // The list's first row reuses the item layout but shows only the user header block and
            // hides both topic tiles.
            if (position == (customHeaderView != null ? 1 : 0)){
                holder.layout1.setVisibility(View.GONE);
                holder.layout2.setVisibility(View.GONE);
                holder.userHeaderLl.setVisibility(View.VISIBLE);
                // The header fields are left untouched when there is no user, and so are the tiles'
                // user fields.
                if (mUser!=null){
                    Glide.with(mContext).load(mUser.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.mLogoIv);
                    holder.mNameTv.setText(mUser.getNickName());
                    // Appending "" turns the count into a String; if the getter returns an int,
                    // passing it bare would pick TextView.setText(int), which treats the value as
                    // a resource id.
                    holder.mFollowNumTv.setText(mUser.getFollowNum()+"");
                    holder.mFansNumTv.setText(mUser.getFansNum()+"");
                    // Only the value 1 shows the followed icon; any other value shows the follow
                    // icon.
                    if (mUser.getFollowed()==1){
                        holder.mFollowIv.setImageResource(R.mipmap.btn_followed);
                    }else {
                        holder.mFollowIv.setImageResource(R.mipmap.btn_follow);
                    }
                }
            }else {
                holder.layout1.setVisibility(View.VISIBLE);
                // layout2 is left to the code below, which hides it and then shows it only when a
                // second topic exists.
                holder.userHeaderLl.setVisibility(View.GONE);
                //layout1
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(imageHeight, (int) (imageHeight * 1.25));
                layoutParams1.setMargins(DensityUtil.dip2px(mContext,10),0,DensityUtil.dip2px(mContext,5),0);
                holder.layout1.setLayoutParams(layoutParams1);
                //layout2
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(imageHeight, (int) (imageHeight * 1.25));
                layoutParams2.setMargins(DensityUtil.dip2px(mContext,5),0,DensityUtil.dip2px(mContext,10),0);
                holder.layout2.setLayoutParams(layoutParams2);
                //postImage
                FrameLayout.LayoutParams imageLayoutParams1 = new FrameLayout.LayoutParams(imageHeight-DensityUtil.dip2px(mContext,2), imageHeight);
                holder.postImage1.setLayoutParams(imageLayoutParams1);
                holder.postImage1.setPadding(DensityUtil.dip2px(mContext,2),0,0,0);
                holder.postImage2.setLayoutParams(imageLayoutParams1);
                holder.postImage2.setPadding(DensityUtil.dip2px(mContext,2),0,0,0);
                //layout2
                holder.layout2.setVisibility(View.GONE);

                //1
                RecommendTopic topic = topics.get(0);
                ArrayList<Tag> tags = topic.getTags();
                // With no tags no image or click listener is set, and a recycled holder's are
                // cleared.
                if (tags.size()>0){
                    // Only the first tag's thumbnail is shown for a topic.
                    Glide.with(mContext).load(tags.get(0).getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.postImage1);
                    // topic is reassigned for the second tile below, so the listener needs its own
                    // final copy to keep the first topic.
                    final RecommendTopic finalTopic = topic;
                    holder.postImage1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent();
                            intent.putExtra(TopicDetailActivity.EXTRA_TOPIC, finalTopic);
                            intent.setClass(mContext, TopicDetailActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    Glide.clear(holder.postImage1);
                    holder.postImage1.setOnClickListener(null);
                }
                // Both tiles show the profile user's avatar and name, not anything stored in the
                // topic.
                if (mUser != null) {
                    Glide.with(mContext).load(mUser.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.userLogo1);
                    holder.userName1.setText(mUser.getNickName());
                }

                //2
                if (topics.size() > 1){
                    holder.layout2.setVisibility(View.VISIBLE);
                    topic = topics.get(1);
                    tags = topic.getTags();
                    if (tags.size()>0){
                        Glide.with(mContext).load(tags.get(0).getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.postImage2);
                        // Separate final copy so this listener holds the second topic, whatever
                        // topic is assigned later.
                        final RecommendTopic finalTopic1 = topic;
                        holder.postImage2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent();
                                intent.putExtra(TopicDetailActivity.EXTRA_TOPIC, finalTopic1);
                                intent.setClass(mContext, TopicDetailActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        Glide.clear(holder.postImage2);
                        holder.postImage2.setOnClickListener(null);
                    }
                    if (mUser != null) {
                        Glide.with(mContext).load(mUser.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.userLogo2);
                        holder.userName2.setText(mUser.getNickName());
                    }
                }
            }
        }
    }

    /**
     * Inserts a row into mList through the base class helper; position is passed on unchanged.
     */
    public void insert(ArrayList<RecommendTopic> row, int position) {
        insert(mList, row, position);
    }

    /**
     * Removes from mList through the base class helper.
     */
    public void remove(int position) {
        remove(mList, position);
    }

    /**
     * Empties mList through the base class helper.
     */
    public void clear() {
        clear(mList);
    }

    /**
     * Maps an adapter position to a row, subtracting one while a custom header is set, e.g.
     * position 3 becomes index 2. A position past the end gives null; the guard in
     * onBindViewHolder keeps bound positions within range.
     */
    public ArrayList<RecommendTopic> getItem(int position) {
        if (customHeaderView != null)
            position--;
        return position < mList.size() ? mList.get(position) : null;
    }

    /**
     * Holds the header block and both tile views found in one item layout; every field stays null
     * unless isItem is true.
     */
    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        ImageView postImage1, postImage2,userLogo1,userLogo2,mLogoIv,mFollowIv;
        TextView userName1, userName2,mNameTv,mDescTv,mFollowNumTv,mFansNumTv;
        FrameLayout layout1,layout2;
        RelativeLayout userHeaderLl;
        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem){
                userHeaderLl= (RelativeLayout) itemView.findViewById(R.id.user_header);
                mLogoIv= (ImageView) itemView.findViewById(R.id.image);
                mNameTv= (TextView) itemView.findViewById(R.id.name);
                mFollowNumTv= (TextView) itemView.findViewById(R.id.follow_num);
                mFansNumTv= (TextView) itemView.findViewById(R.id.fans_num);
                mDescTv= (TextView) itemView.findViewById(R.id.desc);
                mFollowIv= (ImageView) itemView.findViewById(R.id.btn_follow);

                layout1= (FrameLayout) itemView.findViewById(R.id.layout_1);
                postImage1 = (ImageView) itemView.findViewById(R.id.post_image);
                userLogo1= (ImageView) itemView.findViewById(R.id.user_logo);
                userName1= (TextView) itemView.findViewById(R.id.user_name);

                layout2= (FrameLayout) itemView.findViewById(R.id.layout_2);
                postImage2 = (ImageView) itemView.findViewById(R.id.post_image1);
                userLogo2= (ImageView) itemView.findViewById(R.id.user_logo1);
                userName2= (TextView) itemView.findViewById(R.id.user_name1);
            }
        }

        @Override
        public void onItemSelected() {
            // Marks the row being dragged or swiped with a light gray background.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Color value 0 is fully transparent, which clears the selection tint.
            itemView.setBackgroundColor(0);
        }
    }
}
