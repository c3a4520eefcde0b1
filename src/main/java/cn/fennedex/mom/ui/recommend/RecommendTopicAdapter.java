/*
 * Renders the recommended topic list for RecommendTopicActivity on an UltimateViewAdapter with
 * sticky headers. Rows come from the list shared with the activity. The first row becomes the
 * theme header, or bare footer text when it has no theme, and the last row becomes the footer.
 * Every row between is a topic card with a square main image and, when there are several tags, a
 * strip of tag thumbnails that switch the main image when tapped. Items with the same numeric id
 * share one sticky header showing the poster's avatar, name, location, baby info and follow state,
 * and getItem maps adapter positions back to list indices.
 */
package cn.fennedex.mom.ui.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mars.framework.utils.DensityUtil;
import cn.mars.framework.utils.L;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.RecommendTopic;
import cn.fennedex.mom.model.Tag;
import cn.fennedex.mom.model.Theme;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;

public class RecommendTopicAdapter extends UltimateViewAdapter<RecommendTopicAdapter.ViewHolder> {

    private List<RecommendTopic> mList;
    private Context mContext;
    private int tagsWidth;
    private int tagImageHeight;

    /**
     * The context must be an Activity, since both sizes come from the screen size read through it
     * and the cast fails otherwise. The main image is as tall as the screen is wide, and a tag
     * thumbnail takes a quarter of the width left after dip2px(mContext, 25). For a width of 1080
     * where that call gives 75, tagsWidth is (1080 - 75) / 4 = 251.
     */
    public RecommendTopicAdapter(List<RecommendTopic> list, Context context) {
        this.mList = list;
        this.mContext = context;
        tagImageHeight = DensityUtil.getWidthHeight((Activity) context).x;
        tagsWidth = (DensityUtil.getWidthHeight((Activity) context).x - DensityUtil.dip2px(mContext, 25))/4;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Holders made here skip the view lookups, so all their view fields stay null.
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recommend_topic_content_item, parent, false);
        // Content rows look up every view, because a bind may show any of the theme, card or
        // footer parts of the same layout.
        return new ViewHolder(v, true);
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Items with a null or empty id all get -1; any other id must be a decimal long, or
        // parseLong throws NumberFormatException.
        return TextUtils.isEmpty(getItem(position).getId()) ? -1 : Long.parseLong(getItem(position).getId());
    }

    @Override
    public void swapPositions(List<?> list, int from, int to) {
        // The list argument is ignored; swaps always act on mList.
        super.swapPositions(mList, from,
                to);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Binds only positions that map into mList: with a custom header view, position 0 is that
        // header and positions 1 to mList.size() are list rows; without one, positions 0 to
        // mList.size()-1.
        if (position < getItemCount() && (customHeaderView != null ? position <= mList.size() : position < mList.size()) && (customHeaderView == null || position > 0)) {

            final RecommendTopic topic = getItem(position);
            // Raw position 0 is the leading placeholder the activity inserts; without a theme it
            // shows only the footer text.
            if(position == 0){
                Theme theme = new Theme();
                // title
                if (topic.getTheme() == null){
                    holder.contentRl.setVisibility(View.GONE);
                    holder.hiddenHeaderLl.setVisibility(View.GONE);
                    holder.hiddenFooterTv.setVisibility(View.VISIBLE);
                } else {
                    theme = topic.getTheme();
                    Glide.with(mContext).load(theme.getSmallThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.themeIv);
                    holder.themetitle.setText(theme.getTitle());
                    holder.themeSubTitle.setText(theme.getSubTitle());
                    holder.hiddenFooterTv.setVisibility(View.GONE);
                    holder.hiddenHeaderLl.setVisibility(View.VISIBLE);
                    holder.contentRl.setVisibility(View.GONE);
                    // Copied into a final local so the click listener can capture it.
                    final Theme finalTheme = theme;
                    holder.hiddenHeaderLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra(ThemeDetailActivity.EXTRA_THEME, finalTheme);
                            intent.setClass(mContext, ThemeDetailActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                }
            } else if (position == mList.size()-1){
                holder.contentRl.setVisibility(View.GONE);
                holder.hiddenHeaderLl.setVisibility(View.GONE);
                holder.hiddenFooterTv.setVisibility(View.VISIBLE);
            } else {
                holder.hiddenHeaderLl.setVisibility(View.GONE);
                holder.hiddenFooterTv.setVisibility(View.GONE);
                holder.contentRl.setVisibility(View.VISIBLE);

                // Square main image: its height is the screen width computed in the constructor.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tagImageHeight);
                holder.logoViewIv.setLayoutParams(params);
                // A recycled holder may still hold tag views and a visible strip from another
                // topic, so both are reset before binding.
                holder.tagsContainerLl.removeAllViews();
                holder.tagsContainerLl.setVisibility(View.GONE);
                holder.logoViewIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra(TopicDetailActivity.EXTRA_TOPIC, topic);
                        intent.setClass(mContext, TopicDetailActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                // getTags must not return null here; the strip appears only for two or more tags.
                if (topic.getTags().size()>1){
                    holder.tagsContainerLl.setVisibility(View.VISIBLE);
                    for (int j = 0; j<topic.getTags().size(); j++){
                        final Tag tag = topic.getTags().get(j);
                        final ImageView imageView = new ImageView(mContext);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(tagsWidth, tagsWidth);
                        param.setMargins(DensityUtil.dip2px(mContext, 5), 0, 0, 0);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setLayoutParams(param);
                        // The first tag starts as the selected one: its image fills the main view
                        // and its thumbnail gets the selection color filter.
                        if (j==0){
                            Glide.with(mContext).load(tag.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.logoViewIv);
                            imageView.setColorFilter(Color.parseColor("#77000000"));
                        }
                        final int tagPosition = j;
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Glide.with(mContext).load(tag.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.logoViewIv);
                                // The loop filters the child at tagPosition and clears every other
                                // child, which relies on the strip holding only these ImageViews
                                // in tag order.
                                for(int k=0; k<holder.tagsContainerLl.getChildCount(); k++){
                                    if (k==tagPosition){
                                        ((ImageView)holder.tagsContainerLl.getChildAt(k)).setColorFilter(Color.parseColor("#77000000"));
                                    } else {
                                        ((ImageView)holder.tagsContainerLl.getChildAt(k)).setColorFilter(null);
                                    }
                                }
                            }
                        });
                        Glide.with(mContext).load(tag.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                        holder.tagsContainerLl.addView(imageView);
                    }
                } else {
                    holder.tagsContainerLl.setVisibility(View.GONE);
                    // A topic with a single tag shows it only in the main image. A topic with no
                    // tags shows no image, not the one a recycled holder still has.
                    if (topic.getTags().isEmpty()) {
                        Glide.clear(holder.logoViewIv);
                    } else {
                        Glide.with(mContext).load(topic.getTags().get(0).getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.logoViewIv);
                    }
                }

                holder.descTv.setText(topic.getReason());
                holder.topicTitleTv.setText("#"+topic.getTitle()+"#");
                holder.commentNumTv.setText("已有"+topic.getCommentNum()+"条评论");
                holder.collectNumTv.setText(topic.getFavNum()+"");
                holder.loveNumTv.setText(topic.getPraiseNum()+"");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_topic_header_item, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // header view.
        return new RecyclerView.ViewHolder(view){};
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        viewholder.itemView.findViewById(R.id.header).setVisibility(View.VISIBLE);
        ImageView logo = (ImageView) viewholder.itemView.findViewById(R.id.header_ava);
        TextView name = (TextView) viewholder.itemView.findViewById(R.id.name);
        ImageView flag = (ImageView) viewholder.itemView.findViewById(R.id.flag);
        TextView country = (TextView) viewholder.itemView.findViewById(R.id.country);
        TextView city = (TextView) viewholder.itemView.findViewById(R.id.city);
        TextView babyBirth = (TextView) viewholder.itemView.findViewById(R.id.baby_birth);
        ImageView follow = (ImageView) viewholder.itemView.findViewById(R.id.btn_follow);
        // getItem returns null for a position past the end of mList, and the calls below would
        // then throw.
        RecommendTopic topic = getItem(position);
        L.e(topic.getNickname() + " -- " + topic.getAvatar());
        L.e("logo view -- " + logo);
        // logo
        Glide.with(mContext).load(topic.getAvatar()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(logo);
        // flag
        Glide.with(mContext).load(topic.getIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).into(flag);
        // name
        name.setText(topic.getNickname());
        // country
        country.setText(topic.getCountryName());
        // city
        city.setText(topic.getCityName());
        // baby birth
        babyBirth.setText(topic.getBabyInfo());
        // follow
        if (topic.getFollowed() == 0){
            follow.setImageResource(R.mipmap.btn_follow);
        } else {
            follow.setImageResource(R.mipmap.btn_followed);
        }

    }

    public void insert(RecommendTopic topic, int position) {
        // Passes mList to the base helper; mList is the activity's mData, so rows added here are
        // what the activity's header click handler reads.
        insert(mList, topic, position);
    }

    public void remove(int position) {
        remove(mList, position);
    }

    public void clear() {
        clear(mList);
    }

    /**
     * The position drops by one when a custom header view is present, so adapter positions map
     * back to list indices.
     */
    public RecommendTopic getItem(int position) {
        if (customHeaderView != null)
            position--;
        // Positions at or past the list size return null instead of throwing.
        return position < mList.size() ? mList.get(position) : null;
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {

        /**
         * These fields are assigned only when the holder is built with isItem true.
         */
        ImageView logoViewIv;
        LinearLayout tagsContainerLl;
        TextView locationTV;
        TextView descTv;
        TextView topicTitleTv;
        TextView loveNumTv;
        TextView collectNumTv;
        TextView commentNumTv;
        RelativeLayout contentRl;
        TextView hiddenFooterTv;
        LinearLayout hiddenHeaderLl;
        ImageView themeIv;
        TextView themetitle;
        TextView themeSubTitle;

        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem){
                logoViewIv = (ImageView) itemView.findViewById(R.id.tag_iamge);
                tagsContainerLl = (LinearLayout) itemView.findViewById(R.id.tags_container);
                descTv = (TextView) itemView.findViewById(R.id.desc);
                topicTitleTv = (TextView) itemView.findViewById(R.id.topic_title);
                loveNumTv = (TextView) itemView.findViewById(R.id.love);
                collectNumTv = (TextView) itemView.findViewById(R.id.collect);
                commentNumTv = (TextView) itemView.findViewById(R.id.comment_num);
                contentRl = (RelativeLayout) itemView.findViewById(R.id.content);
                hiddenFooterTv = (TextView) itemView.findViewById(R.id.hidden_footer);
                hiddenHeaderLl = (LinearLayout) itemView.findViewById(R.id.hidden_header);
                themeIv = (ImageView) itemView.findViewById(R.id.theme_image);
                themetitle = (TextView) itemView.findViewById(R.id.theme_title);
                themeSubTitle = (TextView) itemView.findViewById(R.id.theme_sub_title);
            }
        }

        @Override
        public void onItemSelected() {
            // A selected row turns light grey; onItemClear resets the background to 0, a fully
            // transparent color.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }
}
