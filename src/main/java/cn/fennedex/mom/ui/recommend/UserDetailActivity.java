/*
 * Shows one user's profile and that user's posts in a RecyclerView, with pull-to-refresh and
 * load-more. The user id comes from the passed topic when there is one, otherwise from the
 * EXTRA_USER_ID extra. process loads the user first; fillData then builds the adapter with that
 * user and only then requests the first page of posts. oprateData groups the posts into rows of
 * two and appends them, adding an empty header row ahead of page one. page and loadType are shared
 * by every posts request and decide whether results replace or extend the list.
 */
package cn.fennedex.mom.ui.recommend;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.ListRespose;
import cn.fennedex.mom.model.RecommendTopic;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.utils.StatisticsUtil;
import cn.fennedex.mom.view.RichRecyclerView;
import cn.fennedex.mom.view.TopBar;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullToRefreshLayout;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

public class UserDetailActivity extends AppBaseActivity implements PullToRefreshLayout.OnRefreshListener {

    private TopBar mTopbar;
    private PullToRefreshLayout mPullToRefreshLayout;
    private RichRecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private ArrayList<ArrayList<RecommendTopic>> mData;
    private UserDetailAdapter mAdapter;
    private RecommendTopic topic;
    /**
     * Next posts page to request; reset to 1 by onRefresh and incremented in oprateData only when
     * a non-empty page arrives.
     */
    private int page = 1;
    private String userId;
    private static final int LOAD_TYPE_REFRESH = 0x0000;
    private static final int LOAD_TYPE_MORE = 0x0001;
    private int loadType = LOAD_TYPE_REFRESH;
    /**
     * Kept so the user-request error callback can show its toast on this activity.
     */
    private AppBaseActivity mContext;
    private User mUser;

    @Override
    protected int initPageLayoutID() {
        return R.layout.user_detail_activity;
    }

    @Override
    protected void initPageView() {
        mTopbar = (TopBar) findViewById(R.id.topbar);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.report_refresh_load_view);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RichRecyclerView) findViewById(R.id.report_refresh_load_recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
    }

    @Override
    protected void initPageViewListener() {

    }

    @Override
    protected void process(Bundle savedInstanceState) {
        mContext = this;
        topic = (RecommendTopic) getIntent().getSerializableExtra(TopicDetailActivity.EXTRA_TOPIC);
        userId = getIntent().getStringExtra(TopicDetailActivity.EXTRA_USER_ID);
        // The page needs a user id; with neither a topic nor an id extra it closes at once.
        if (topic == null && TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        // A passed topic wins: its user id replaces any EXTRA_USER_ID value.
        if (topic != null) {
            userId = topic.getUserId();
        }
        getUserDataFromServer();
    }

    private void getUserPostsDataFromServer() {
        HttpApi.fetchUserPosts(context, page, userId, new CallBack<ListRespose<RecommendTopic>>() {
            @Override
            public void onError(Call call, Exception e, String message) {
                T.shortT(UserDetailActivity.this, message);
                switch (loadType) {
                    case LOAD_TYPE_REFRESH:
                        mPullToRefreshLayout.refreshFinish(1);
                        break;
                    case LOAD_TYPE_MORE:
                        // Load-more failures finish with status 2 while refresh failures use 1,
                        // the same codes oprateData uses for an empty page.
                        mPullToRefreshLayout.loadmoreFinish(2);
                        break;
                }
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(ListRespose<RecommendTopic> response) {
                oprateData(response);
            }

            @Override
            public void onBefore(Request request) {
                showLoadingDialog();
            }
        });
    }

    private void oprateData(ListRespose<RecommendTopic> response) {
        // An empty or null page leaves page and the adapter unchanged, so the next load-more asks
        // for the same page again.
        if (response == null || response.getList().size() < 1) {
            dismissLoadingDialog();
            switch (loadType) {
                case LOAD_TYPE_REFRESH:
                    mPullToRefreshLayout.refreshFinish(1);
                    break;
                case LOAD_TYPE_MORE:
                    mPullToRefreshLayout.loadmoreFinish(2);
                    break;
            }
            return;
        }
        ArrayList<RecommendTopic> topics = response.getList();

        switch (loadType) {
            case LOAD_TYPE_REFRESH:
                page++;
                // A successful refresh clears the adapter before the new rows are inserted below.
                mAdapter.clear();
                mPullToRefreshLayout.refreshFinish(0);
                break;
            case LOAD_TYPE_MORE:
                page++;
                mPullToRefreshLayout.loadmoreFinish(0);
                break;
        }
        ArrayList<ArrayList<RecommendTopic>> resultList = new ArrayList<ArrayList<RecommendTopic>>();
        ArrayList<RecommendTopic> header = new ArrayList<>();
        // page was just incremented, so 2 here means the rows came from page one; the empty list
        // becomes the header row.
        if (page == 2) {
            // 第一页的时候加一个 头部
            resultList.add(header);
        }
        ArrayList<RecommendTopic> list = null;
        // Topics are grouped in pairs: an even index starts a new row and an odd index closes it,
        // so 5 topics give rows [t0,t1], [t2,t3] and, from the check below, [t4].
        for (int i = 0; i < topics.size(); i++) {
            if (i % 2 == 0) {
                list = new ArrayList<RecommendTopic>();
            }
            list.add(topics.get(i));
            if (i % 2 == 1) {
                resultList.add(list);
            }
        }
        // An odd count leaves the last row holding one topic; it is added here since the loop only
        // adds rows at odd indexes.
        if (topics.size() % 2 == 1) {
            resultList.add(list);
        }
        int len = resultList.size();
        for (int i = 0; i < len; i++) {
            // Each row is inserted at the current end of the adapter, keeping earlier pages above
            // it.
            mAdapter.insert(resultList.get(i), mAdapter.getAdapterItemCount());
        }
        dismissLoadingDialog();
    }

    private void getUserDataFromServer() {
        HttpApi.getUser(context, userId, new CallBack<User>() {
            @Override
            public void onError(Call call, Exception e, String message) {
                T.shortT(mContext, message);
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(User response) {
                fillData(response);
            }

            @Override
            public void onBefore(Request request) {
                showLoadingDialog();
            }
        });
    }

    private void fillData(User user) {
        mTopbar.setTitle(user.getNickName());
        mData = new ArrayList<>();
        // The adapter is created only once the user response arrives, and posts are requested
        // after it exists because oprateData writes into mAdapter.
        mAdapter = new UserDetailAdapter(mData, this, user);
        mRecyclerView.setAdapter(mAdapter);
        getUserPostsDataFromServer();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        loadType = LOAD_TYPE_REFRESH;
        getUserPostsDataFromServer();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // page is left as is; it already names the next page after the last non-empty result.
        loadType = LOAD_TYPE_MORE;
        getUserPostsDataFromServer();
    }

    @Override
    public void onPull() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPause(this) ;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onResume(this) ;
    }
}
