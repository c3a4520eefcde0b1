/*
 * Builds a row of up to two topic cards from the piece_topic_grid layout. The three-argument
 * constructor sizes the cards from the screen width, inflates the layout and calls bindData.
 * bindData fills the left card from the first RecommendTopic and shows the right card only when a
 * second one exists, and both cards show the same user's avatar, nickname and baby info. The
 * one-argument constructor only inflates, so its cards keep the layout's own sizes and content.
 */
package cn.fennedex.mom.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mars.framework.util.ScreenUtils;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.RecommendTopic;
import cn.fennedex.mom.model.Tag;
import cn.fennedex.mom.model.User;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class GridTopicView extends LinearLayout {

    /**
     * Kept for inflating, for dp conversion and for Glide requests.
     */
    Context context;

    private ArrayList<RecommendTopic> topics;
    private User user;

    private FrameLayout leftCard;
    private ImageView leftImage;
    private ImageView leftAvatar;
    private TextView userName;
    private TextView babyInfo;

    private FrameLayout rightCard;
    private ImageView rightImage;
    private ImageView rightAvatar;
    private TextView rightUserName;
    private TextView rightBabyInfo;

    /**
     * Width of each card in pixels: the screen width less 30dp, halved. The 30dp covers both
     * cards' 10dp outer and 5dp inner margins.
     */
    private int cardWidth;

    public GridTopicView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public GridTopicView(Context context, ArrayList<RecommendTopic> topics, User user) {
        super(context);
        this.context = context;
        this.topics = topics;
        this.user = user;

        // The context must be an Activity, since it is cast for ScreenUtils.getScreenSize.
        // Example: on a 1080 px screen where 30dp is 90 px, each card gets (1080 - 90) / 2 = 495
        // px.
        cardWidth = (ScreenUtils.getScreenSize((Activity)this.context).x - ScreenUtils.dip2px(this.context, 30.0F)) / 2;
        initViews();
        bindData();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout.
        inflater.inflate(R.layout.piece_topic_grid, this);

        leftCard = (FrameLayout) this.findViewById(R.id.fl_grid_left);
        leftImage = (ImageView) this.findViewById(R.id.iv_left_image);
        leftAvatar = (ImageView) this.findViewById(R.id.iv_grid_avatar);
        userName = (TextView) this.findViewById(R.id.tv_grid_name);
        babyInfo = (TextView) this.findViewById(R.id.tv_grid_baby);

        rightCard = (FrameLayout) this.findViewById(R.id.fl_grid_right);
        rightImage = (ImageView) this.findViewById(R.id.iv_right_image);
        rightAvatar = (ImageView) this.findViewById(R.id.iv_grid_lavatar);
        rightUserName = (TextView) this.findViewById(R.id.tv_grid_lname);
        rightBabyInfo = (TextView) this.findViewById(R.id.tv_grid_lbaby);
    }

    private void bindData() {
        ArrayList<RecommendTopic> recommendTopicList = this.topics;

        leftCard.setVisibility(View.VISIBLE);

        // Cards are 1.25 times as tall as they are wide, e.g. 495 px wide gives (int) 618.75 = 618
        // px.
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(cardWidth, (int) (cardWidth * 1.25));
        // The 10dp outer and 5dp inner margins leave a 10dp gap between the two cards.
        leftParams.setMargins(ScreenUtils.dip2px(context, 10.0F), 0, ScreenUtils.dip2px(context, 5.0F), 0);
        leftCard.setLayoutParams(leftParams);

        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(cardWidth, (int) (cardWidth * 1.25));
        rightParams.setMargins(ScreenUtils.dip2px(context, 5.0F), 0, ScreenUtils.dip2px(context, 10.0F), 0);
        rightCard.setLayoutParams(rightParams);

        // Both images share one params object, cardWidth less 2dp wide and cardWidth tall; the 2dp
        // left padding set below sits inside that width.
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(cardWidth - ScreenUtils.dip2px(context, 2.0F), cardWidth);
        leftImage.setLayoutParams(imgParams);
        leftImage.setPadding(ScreenUtils.dip2px(context, 2.0F), 0, 0, 0);

        rightImage.setLayoutParams(imgParams);
        rightImage.setPadding(ScreenUtils.dip2px(context, 2.0F), 0, 0, 0);

        // The right card starts hidden and is shown only when a second topic exists.
        rightCard.setVisibility(View.GONE);

        // Requires a non-null, non-empty topic list and a non-null tag list on each topic used;
        // get(0) on an empty list throws IndexOutOfBoundsException.
        RecommendTopic leftTopic = recommendTopicList.get(0);
        ArrayList<Tag> leftTags = leftTopic.getTags();
        // The image and its click listener are set only when the topic has tags, using the first
        // tag's thumbnail. Glide's DiskCacheStrategy.ALL caches both the source and the
        // transformed image on disk.
        if (leftTags.size() > 0) {
            Glide.with(context).load(leftTags.get(0).getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(leftImage);
            leftImage.setOnClickListener(new LeftTopicClickListener(this, leftTopic));
        }
        // With no user, the avatar, name and baby info keep whatever the inflated layout shows.
        if (user != null) {
            Glide.with(context).load(user.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(leftAvatar);
            userName.setText(user.getNickName());
            babyInfo.setText(user.getBabyInfo());
        }

        if (recommendTopicList.size() > 1) {
            rightCard.setVisibility(View.VISIBLE);

            RecommendTopic rightTopic = recommendTopicList.get(1);
            ArrayList<Tag> rightTags = rightTopic.getTags();
            if (rightTags.size() > 0) {
                Glide.with(context).load(rightTags.get(0).getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(rightImage);
                rightImage.setOnClickListener(new RightTopicClickListener(this, rightTopic));
            }
            if (user != null) {
                // The right card shows the same user as the left one.
                Glide.with(context).load(user.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(rightAvatar);
                rightUserName.setText(user.getNickName());
                rightBabyInfo.setText(user.getBabyInfo());
            }
        }
    }

}
