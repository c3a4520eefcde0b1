/*
 * Displays one recommended post passed in through the intent under EXTRA_TOPIC. The screen shows
 * the author header, the post text, square tag images, up to nine praising users and a paged
 * comment list. process fills the post fields from the passed object at once. When that object
 * carries no nickname, it also fetches fuller post data that overwrites topic and redraws it.
 * Praise users and page one of comments are then requested. Pull-to-refresh resets page to 1 and
 * reloads both, while load-more fetches the next comment page. page and loadType are shared by
 * every comment request and decide whether the result replaces or extends the list.
 */
package cn.fennedex.mom.ui.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.utils.DensityUtil;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.Comment;
import cn.fennedex.mom.model.ListRespose;
import cn.fennedex.mom.model.RecommendTopic;
import cn.fennedex.mom.model.Tag;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.utils.StatisticsUtil;
import cn.fennedex.mom.view.CommentView;
import cn.fennedex.mom.view.DetailUserView;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullToRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

public class TopicDetailActivity extends AppBaseActivity implements View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener {

    public final static String EXTRA_TOPIC = "extra_topic";
    /**
     * Not read here; UserDetailActivity reads it as the user id when no topic is passed.
     */
    public final static String EXTRA_USER_ID = "extra_user_id";

    private ImageView mLogoIv;
    private TextView mNameTv;
    private TextView mBabyInfoTv;
    private LinearLayout mTagsContainerLl;
    private TextView mDescTv;
    private TextView mTopicTitleTv;
    private TextView mCommentUserNumTv;
    private LinearLayout mCommentUserContainerLl;
    private TextView mCommentNumTv;
    private LinearLayout mCommentListContainerLl;
    private PullToRefreshLayout mPullToRefreshLayout;
    private ImageView mReturnIv;
    private ImageView mPublishIv;
    private ImageView mShareIv;
    private RelativeLayout mHeaderRl;
    /**
     * Next comment page to request; starts at 1, goes back to 1 on refresh and advances only after
     * a non-empty page arrives.
     */
    private int page = 1 ;
    private static final int LOAD_TYPE_REFRESH = 0x0000;
    private static final int LOAD_TYPE_MORE = 0x0001 ;
    /**
     * Set by onRefresh or onLoadMore and read by the comment callbacks to choose refreshFinish or
     * loadmoreFinish; it stays MORE until the next refresh.
     */
    private int loadType = LOAD_TYPE_REFRESH ;
    private RecommendTopic topic ;
    /**
     * Side length in pixels of every tag image, taken from the x value of
     * DensityUtil.getWidthHeight in process.
     */
    private int mTagsHeight;

    @Override
    protected int initPageLayoutID() {
        return R.layout.topic_detail_activity;
    }

    @Override
    protected void initPageView() {
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.report_refresh_load_view);
        mLogoIv = (ImageView)findViewById(R.id.image);
        mNameTv = (TextView)findViewById(R.id.name);
        mBabyInfoTv = (TextView)findViewById(R.id.baby_birth);
        mTagsContainerLl = (LinearLayout)findViewById(R.id.tags_container);
        mDescTv = (TextView)findViewById(R.id.desc);
        mTopicTitleTv = (TextView)findViewById(R.id.topic_title);
        mCommentUserNumTv  = (TextView)findViewById(R.id.comment_user_num);
        mCommentUserContainerLl = (LinearLayout)findViewById(R.id.comment_user_container);
        mCommentNumTv = (TextView)findViewById(R.id.comment_num) ;
        mCommentListContainerLl = (LinearLayout)findViewById(R.id.commect_list_container);
        mReturnIv = (ImageView)findViewById(R.id.btn_return);
        mPublishIv =  (ImageView) findViewById(R.id.btn_publish);
        mShareIv = (ImageView)findViewById(R.id.btn_share);
        mHeaderRl = (RelativeLayout)findViewById(R.id.header_view);
    }

    @Override
    protected void initPageViewListener() {
        mPullToRefreshLayout.setOnRefreshListener(this);
        mReturnIv.setOnClickListener(this);
        mPublishIv.setOnClickListener(this);
        mShareIv.setOnClickListener(this);
        mHeaderRl.setOnClickListener(this);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // Without a topic there is no id for any request, so the page closes before touching the
        // views.
        topic = (RecommendTopic) getIntent().getSerializableExtra(EXTRA_TOPIC) ;
        if(topic == null) {
            finish();
            return;
        }
        mTagsHeight = DensityUtil.getWidthHeight((Activity) context).x;
        // An empty nickname means the passed object lacks author data; getUserData then fills the
        // header and calls showTopic again with the fetched post, while the call below draws what
        // is known now.
        if(TextUtils.isEmpty(topic.getNickname())){
            getUserData();
        }else {
            Glide.with(this).load(topic.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(mLogoIv);
            mNameTv.setText(topic.getNickname());
            mBabyInfoTv.setText(topic.getBabyInfo());
        }
        showTopic();
        // Both lists are requested by topic id and fill separate containers, so their replies can
        // be handled in either order.
        getPariseUserFromServer();
        getCommentListFromSever();
    }

    /** Shows the post itself: its text, title, counts and tag images. */
    private void showTopic() {
        mDescTv.setText(topic.getReason());
        // The title is shown between hash marks, so "sleep" appears as "#sleep#".
        mTopicTitleTv.setText("#"+topic.getTitle()+"#");
        mCommentUserNumTv.setText(topic.getPraiseNum()+"");
        mCommentNumTv.setText(topic.getCommentNum()+"");
        // Each tag becomes a FIT_XY ImageView of mTagsHeight by mTagsHeight with a 10dp bottom
        // margin, appended to the container in list order.
        for(int j = 0 ; j < topic.getTags().size(); j++){
            Tag tag = topic.getTags().get(j) ;
            ImageView imageView = new ImageView(context) ;
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(mTagsHeight,mTagsHeight) ;
            param.setMargins(0,0,0, DensityUtil.dip2px(context,10));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(param);
            Glide.with(this).load(tag.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            mTagsContainerLl.addView(imageView);
        }
    }

    private void getUserData() {
        HttpApi.fetchUserPostInfo(context, topic.getId(), new CallBack<RecommendTopic>() {
            @Override
            public void onError(Call call, Exception e, String message) {
                T.shortT(TopicDetailActivity.this.context , message);
                dismissLoadingDialog();
                e.printStackTrace();
            }

            @Override
            public void onResponse(RecommendTopic response) {
                // A null response leaves the current topic and header unchanged; the dialog is
                // dismissed either way.
                if(response != null){
                    topic = response ;
                    Glide.with(context).load(response.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(mLogoIv);
                    mNameTv.setText(response.getNickname());
                    mBabyInfoTv.setText(response.getBabyInfo());
                    showTopic();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onBefore(Request request) {
                showLoadingDialog();
            }
        });
    }

    private void getCommentListFromSever() {
        // Requests comment page number page for this post; the loading dialog opens in onBefore
        // and closes in both onError and fillListData.
        HttpApi.fetchUserComment(context, page, topic.getId(), new CallBack<ListRespose<Comment>>() {
            @Override
            public void onError(Call call, Exception e, String message) {
                T.shortT(TopicDetailActivity.this.context , message);
                // Status 1 is passed to whichever pull action started this request, so the pull
                // view leaves its loading state even on failure.
                if(loadType == LOAD_TYPE_MORE)  mPullToRefreshLayout.loadmoreFinish(1);
                if(loadType == LOAD_TYPE_REFRESH)  mPullToRefreshLayout.refreshFinish(1);
                dismissLoadingDialog() ;
            }

            @Override
            public void onResponse(ListRespose<Comment> response) {
                fillListData(response);
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog() ;
            }
        });
    }

    private void fillListData(ListRespose<Comment> response)
    {
        ArrayList<Comment> comments = response.getList() ;
        // Page 1 replaces the old comment rows; later pages are appended below them.
        if(page == 1)  mCommentListContainerLl.removeAllViews();
        for(int i = 0 ; i < comments.size() ; i++)
        {
            CommentView view = new CommentView(context , comments.get(i)) ;
            mCommentListContainerLl.addView(view);
        }
        if(loadType == LOAD_TYPE_MORE)  mPullToRefreshLayout.loadmoreFinish(0);
        if(loadType == LOAD_TYPE_REFRESH)  mPullToRefreshLayout.refreshFinish(0);
        dismissLoadingDialog() ;
        // page advances only when rows came back, so after an empty page the next load-more asks
        // for that same page again; for example, a first page of 10 comments moves page from 1 to
        // 2.
        if(comments.size() > 0) page ++ ;
    }

    private void getPariseUserFromServer(){
        HttpApi.fetchPraiseUser(context, topic.getId(), new CallBack<ListRespose<User>>() {
            @Override
            public void onError(Call call, Exception e, String message) {
                T.shortT(TopicDetailActivity.this.context , message);
            }

            @Override
            public void onResponse(ListRespose<User> response) {
                fillUserData(response);
            }
        });
    }

    private void fillUserData(ListRespose<User> response){
        ArrayList<User> users = response.getList() ;
        // Shows at most nine praising users: a list of 12 draws the first 9, a list of 4 draws all
        // 4.
        int size = 9 ;
        // The praise list is not paged, so each load replaces it.
        mCommentUserContainerLl.removeAllViews();
        if(users.size() < 9){
            size = users.size() ;
        }
        for(int i = 0 ; i < size ; i++)
        {
            DetailUserView view = new DetailUserView(context,users.get(i));
            mCommentUserContainerLl.addView(view);
        }
        dismissLoadingDialog() ;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_return :
                finish();
                break;
            // Publish and share only show a toast saying the feature is not available yet.
            case R.id.btn_publish:
                T.shortT(context,"暂未开放此功能");
                break;
            case R.id.btn_share:
                T.shortT(context,"暂未开放此功能");
                break;
            // Tapping the author header opens UserDetailActivity with the whole topic, from which
            // that screen takes the user id.
            case R.id.header_view:
                Intent intent = new Intent() ;
                intent.putExtra(EXTRA_TOPIC,topic);
                intent.setClass(this,UserDetailActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Resetting page to 1 makes fillListData clear the comment container when the reply
        // arrives; the praise list is reloaded too.
        page = 1 ;
        loadType = LOAD_TYPE_REFRESH ;
        getCommentListFromSever();
        getPariseUserFromServer();

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // page is not changed here; it already points at the next page since fillListData
        // increments it after each non-empty result.
        loadType = LOAD_TYPE_MORE ;
        getCommentListFromSever();
    }

    @Override
    public void onPull(){

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports pause to StatisticsUtil, mirroring the onResume call.
        StatisticsUtil.onPause(this) ;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onResume(this) ;
    }
}
