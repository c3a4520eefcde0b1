/*
 * Shows one user's avatar as a small tile sized from the screen width and opens that user's detail
 * screen on tap. The layout is inflated and sized first; the avatar is then loaded with Glide only
 * when a user was given.
 */
package cn.fennedex.mom.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.mars.framework.utils.DensityUtil;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.ui.recommend.UserDetailActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class DetailUserView extends FrameLayout {

    private User mUser;

    /**
     * Screen width in pixels. The context must be an Activity for the cast used to read it, or a
     * ClassCastException is thrown.
     */
    private int mWidth;

    private FrameLayout mAvatarFl;

    private ImageView mAvatarIv;

    private Context mContext;

    private int mAvatarWidth;

    private int mAvatarFrameHeight;


    /**
     * A tile with no user: it shows no avatar and a tap opens nothing.
     */
    public DetailUserView(Context context) {
        super(context);
        this.mContext = context;
        initView();
        initData();
    }

    public DetailUserView(Context context, User user) {
        super(context);
        this.mContext = context;
        this.mUser = user;
        initView();
        initData();
    }


    private void initData() {
        if (mUser != null) {
            Glide.with(mContext).load(mUser.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into
                    (mAvatarIv);
        }
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.topic_detail_user_item, this);
        mAvatarFl= (FrameLayout) findViewById(R.id.avatar_frame);
        mAvatarIv= (ImageView) findViewById(R.id.user_avatar);
        mWidth= DensityUtil.getWidthHeight((Activity) mContext).x;
        // Subtracts 90 dp, which equals nine times the 5 dp left and right margins set below, and
        // divides by nine. Example: on a 1080 px screen where dip2px gives 270 for 90 dp, the
        // avatar is 90 px wide and its frame 108 px tall.
        mAvatarWidth=(mWidth-DensityUtil.dip2px(mContext,90))/9;
        mAvatarFrameHeight= (int) (mAvatarWidth*1.2);
        FrameLayout.LayoutParams params=new LayoutParams(mAvatarWidth, mAvatarFrameHeight);
        params.setMargins(DensityUtil.dip2px(mContext,5),0,DensityUtil.dip2px(mContext,5),0);
        mAvatarFl.setLayoutParams(params);
        // The image is square at the avatar width, 20% shorter than its frame. CENTER_INSIDE
        // scales the picture down to fit both sides without cropping.
        FrameLayout.LayoutParams params2=new FrameLayout.LayoutParams(mAvatarWidth,mAvatarWidth);
        mAvatarIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mAvatarIv.setLayoutParams(params2);
        mAvatarFl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUser == null) {
                    return;
                }
                Intent intent = new Intent();
                // Uses the same extra_user_id key as comment rows, so both open UserDetailActivity
                // the same way.
                intent.putExtra("extra_user_id", mUser.getId());
                intent.setClass(mContext, UserDetailActivity.class);
                mContext.startActivity(intent);
            }
        });
    }
}
