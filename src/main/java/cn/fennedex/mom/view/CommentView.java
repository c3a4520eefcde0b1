/*
 * Renders one comment row. It inflates its layout into itself, fills the avatar, nickname, content
 * and creation time from a Comment, and opens the author's user-detail screen when the avatar is
 * tapped.
 */
package cn.fennedex.mom.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fennedex.mom.R;
import cn.fennedex.mom.model.Comment;
import cn.fennedex.mom.ui.recommend.UserDetailActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class CommentView extends RelativeLayout {

    private ImageView mLogoCiv;

    private TextView mUserNameTv;

    private TextView mCommentTv;

    private TextView mPariseTimeTv;

    private Comment mComment;

    private Context mContext;

    /**
     * Inflates the row but leaves mComment null, so no field is filled in.
     */
    public CommentView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CommentView(Context context, Comment comment) {
        super(context);
        this.mContext = context;
        this.mComment = comment;
        // Any exception from inflating or binding is printed and swallowed, so the constructor
        // still returns a view, possibly only partly filled.
        try {
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initData() {
        Glide.with(mContext).load(mComment.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into
                (mLogoCiv);
        mUserNameTv.setText(mComment.getNickname());
        mCommentTv.setText(mComment.getContent());
        mPariseTimeTv.setText(mComment.getCreateTime());
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout as children, which is why the
        // findViewById calls below can search this view.
        mInflater.inflate(R.layout.topic_detail_comment_item, this);
        mLogoCiv = (ImageView) findViewById(R.id.user_logo);
        mUserNameTv = (TextView) findViewById(R.id.user_name);
        mCommentTv = (TextView) findViewById(R.id.comment);
        mPariseTimeTv = (TextView) findViewById(R.id.parise_time);
        mLogoCiv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // Reads mComment at tap time, not at construction, and passes the author's id to
                // UserDetailActivity under the key extra_user_id.
                intent.putExtra("extra_user_id",mComment.getUserId());
                intent.setClass(mContext, UserDetailActivity.class);
                mContext.startActivity(intent);
            }
        });
    }
}
