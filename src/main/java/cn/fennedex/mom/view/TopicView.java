/*
 * Builds one row of the recommendation list from a RecommendTopic. The two-argument constructor
 * inflates the row layout and caches its child views and screen-based sizes, then fills them from
 * the topic. A large image shows one tag thumbnail. When the topic has more than one tag, a strip
 * of square thumbnails lets the user pick which one fills the large image, and the picked
 * thumbnail is dimmed. Tapping the large image opens the topic detail screen, and tapping the
 * header opens the user detail screen. initView must run before initData, because initData uses
 * the views and sizes that initView sets.
 */
package cn.fennedex.mom.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mars.framework.utils.DensityUtil;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.RecommendTopic;
import cn.fennedex.mom.model.Tag;
import cn.fennedex.mom.ui.recommend.TopicDetailActivity;
import cn.fennedex.mom.ui.recommend.UserDetailActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class TopicView extends LinearLayout {
    private TextView topicTitleTv, descTv;
    private ImageView logoViewIv;
    private LinearLayout tagsContainerLl;
    private RelativeLayout contentRl, header;
    private TextView hiddenFooterTv;
    private LinearLayout hiddenHeaderLl;
    private ImageView themeIv;
    private TextView themetitle;
    private TextView themeSubTitle;
    private TextView commentNumTv;
    private RecommendTopic topic;
    private ImageView logo;
    private TextView name;
    private ImageView flag;
    private TextView country;
    private TextView city;
    private TextView babyBirth;
    private ImageView follow;
    private TextView love;
    private TextView collect;
    private Context mContext;
    private int tagImageHeight, tagsWidth;
    private TextView locationTV;




    /**
     * Only inflates the views and fills nothing, so topic stays null.
     */
    public TopicView(Context context) {
        super(context);
        mContext = context;
        initView();
    }
    /**
     * Keeps the required order: views and sizes first, then the data that uses them.
     */
    public TopicView(Context context, RecommendTopic data) {
        super(context);
        this.topic = data;
        mContext = context;
        initView();
        initData();
    }
    /**
     * Needs a non-null topic; the single-tag branch reads the first tag, so at least one tag is
     * expected.
     */
    private void initData() {
        //加载标签数据
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tagImageHeight);
        // The large image is as tall as the screen is wide, so on a 1080-pixel-wide screen it is
        // 1080 pixels high.
        logoViewIv.setLayoutParams(params);
        // Clears old thumbnails so the strip is rebuilt from this topic's tags alone.
        tagsContainerLl.removeAllViews();

        // 默认隐藏标签容器
        tagsContainerLl.setVisibility(GONE);

        logoViewIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(TopicDetailActivity.EXTRA_TOPIC,topic);
                intent.setClass(mContext, TopicDetailActivity.class);
                mContext.startActivity(intent);
            }
        });

        // The strip is shown only for two or more tags; with exactly one tag the else branch loads
        // it straight into the large image.
        if (topic.getTags().size()>1) {
            tagsContainerLl.setVisibility(VISIBLE);
            for (int j = 0; j < topic.getTags().size(); j++) {
                final Tag tag = topic.getTags().get(j);
                final ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(tagsWidth, tagsWidth);
                param.setMargins(DensityUtil.dip2px(mContext, 5),0,0,0);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                imageView.setLayoutParams(param);
                // The first tag starts as the selection: its picture fills the large image and its
                // thumbnail gets a translucent dark overlay.
                if (j==0) {
                    //默认加载第一个标签的图片到主题区域

                    Glide.with(mContext).load(tag.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(logoViewIv);
                    imageView.setColorFilter(Color.parseColor("#77000000"));

                }
                // A final copy of the index lets the click listener know which child it belongs
                // to.
                final int position = j;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击标签图片加载到主题区域
                        Glide.with(mContext).load(tag.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(logoViewIv);
                        // Dims only the tapped child and clears the filter on all others, so
                        // exactly one thumbnail stays marked.
                        for (int k=0;k<tagsContainerLl.getChildCount();k++){
                            if (k==position){
                                ((ImageView)tagsContainerLl.getChildAt(k)).setColorFilter(Color.parseColor("#77000000"));
                            }else {
                                ((ImageView)tagsContainerLl.getChildAt(k)).setColorFilter(null);
                            }
                        }
                    }
                });
                Glide.with(mContext).load(tag.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                tagsContainerLl.addView(imageView);
            }
        }else {
            tagsContainerLl.setVisibility(GONE);
            // The one tag's picture fills the large image while the strip stays hidden.
            Glide.with(mContext).load(topic.getTags().get(0).getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(logoViewIv);
        }
        descTv.setText(topic.getReason());
        // Wraps the title in hash marks, so "Sleep" is shown as "#Sleep#".
        topicTitleTv.setText("#" + topic.getTitle() + "#");
        commentNumTv.setText("已有" + topic.getCommentNum() + "条评论");

        // Appending an empty string turns the count into text; a bare int passed to setText would
        // be read as a string resource id.
        love.setText(topic.getPraiseNum() + "");
        collect.setText(topic.getFavNum() + "");

        Glide.with(mContext).load(topic.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(logo);
        Glide.with(mContext).load(topic.getIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).into(flag);
        name.setText(topic.getNickname());
        country.setText(topic.getCountryName());
        city.setText(topic.getCityName());
        babyBirth.setText(topic.getBabyInfo());
        // A value of 0 shows the follow button; any other value shows the followed state.
        if (topic.getFollowed()==0){
            follow.setImageResource(R.mipmap.btn_follow);
        }else {
            follow.setImageResource(R.mipmap.btn_followed);
        }

        // A final local copy lets the anonymous listener reach the topic.
        final RecommendTopic mTopic = topic;
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // The user detail screen gets the whole topic under the topic detail extra key.
                intent.putExtra(TopicDetailActivity.EXTRA_TOPIC,mTopic);
                intent.setClass(mContext, UserDetailActivity.class);
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Inflates into this view itself, so the layout's root children become children of this
     * LinearLayout.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.recommend_main_list_item, this);
        header = (RelativeLayout) findViewById(R.id.header);
        // Casting the context to Activity means the view can only be built with an Activity
        // context.
        tagImageHeight = DensityUtil.getWidthHeight((Activity) mContext).x;
        // Fits four square thumbnails across the screen, each with a 5dp left margin. For example,
        // a 1080-pixel screen at density 3 gives (1080 − 75) / 4 = 251 pixels per thumbnail, using
        // integer division.
        tagsWidth = (DensityUtil.getWidthHeight((Activity) mContext).x -DensityUtil.dip2px(mContext,25))/4;
        logoViewIv = (ImageView) findViewById(R.id.tag_iamge);
        tagsContainerLl = (LinearLayout) findViewById(R.id.tags_container);
        descTv = (TextView) findViewById(R.id.desc);
        topicTitleTv = (TextView) findViewById(R.id.topic_title);
        commentNumTv = (TextView) findViewById(R.id.comment_num);
        contentRl = (RelativeLayout) findViewById(R.id.content);
        hiddenFooterTv = (TextView) findViewById(R.id.hidden_footer);
        hiddenHeaderLl = (LinearLayout) findViewById(R.id.hidden_header);
        themeIv = (ImageView) findViewById(R.id.theme_image);
        themetitle = (TextView) findViewById(R.id.theme_title);
        themeSubTitle = (TextView) findViewById(R.id.theme_sub_title);
        logo = (ImageView) findViewById(R.id.image);
        name = (TextView) findViewById(R.id.name);
        flag = (ImageView) findViewById(R.id.flag);
        country = (TextView) findViewById(R.id.country);
        city = (TextView) findViewById(R.id.city);
        babyBirth = (TextView) findViewById(R.id.baby_birth);
        follow = (ImageView) findViewById(R.id.btn_follow);
        love = (TextView) findViewById(R.id.love);
        collect = (TextView) findViewById(R.id.collect);
    }
}
