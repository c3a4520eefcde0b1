/*
 * Fetches the topic list from the server when opened and on each pull-to-refresh, and shows it in
 * a pull list. Tapping a row returns that Topic to the caller with RESULT_OK under TOPIC_CODE,
 * which PublishContentActivity reads in onActivityResult. Each non-empty response replaces both
 * the list and its adapter; an empty or missing list leaves whatever was shown before.
 */
package cn.fennedex.mom.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.ListRespose;
import cn.fennedex.mom.model.Topic;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.utils.StatisticsUtil;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullListView;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullToRefreshLayout;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 选择话题Activity
 * Lists topics and returns the tapped one to the caller through setResult.
 */
public class TopicListActivity extends AppBaseActivity implements PullToRefreshLayout.OnRefreshListener {


    private AppBaseActivity mContext;
    private PullToRefreshLayout mPullToRefreshLayout;
    private PullListView mList;
    /**
     * Null until the first non-empty response. Item clicks index into it by position, and it is
     * the same list the adapter shows, so positions match.
     */
    private List<Topic> mTopics;
    private TopicAdapter mAdapter;

    @Override
    protected int initPageLayoutID() {
        return R.layout.publish_topic_list;
    }

    @Override
    protected void initPageView() {
        mList = (PullListView) findViewById(R.id.list_view);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.boutique_refresh_load_view);
        mPullToRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initPageViewListener() {
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Topic topic = mTopics.get(position);
                Intent intent = new Intent();
                // The Topic goes in as an extra and the caller reads it back with
                // getSerializableExtra.
                intent.putExtra(PublishContentActivity.TOPIC_CODE, topic);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // Set before getData because the callbacks use it to show and dismiss the loading dialog.
        mContext = this;
        getData();
    }

    private void getData() {
        // Dismissing the dialog and finishing the refresh with 0 happen in fillTopicData for a
        // non-empty list, and here for an empty or missing one. Errors finish with 1.
        HttpApi.fetchTopicListWithSt(context, new CallBack<ListRespose<Topic>>() {
            @Override
            public void onError(Call call, Exception e, String message) {
                T.shortT(context, message);
                mContext.dismissLoadingDialog();
                mPullToRefreshLayout.refreshFinish(1);
            }

            @Override
            public void onResponse(ListRespose<Topic> response) {
                if (null != response.getList() && response.getList().size() > 0) {
                    fillTopicData(response);
                } else {
                    mContext.dismissLoadingDialog();
                    mPullToRefreshLayout.refreshFinish(0);
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                mContext.showLoadingDialog();
            }
        });
    }

    private void fillTopicData(ListRespose<Topic> response) {
        mTopics = response.getList();

        // A fresh adapter is built for each successful fetch instead of updating the old one.
        mAdapter = new TopicAdapter(context, mTopics);
        mList.setAdapter(mAdapter);

        mContext.dismissLoadingDialog();
        mPullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh fetches the whole list again; there is no paging, and onLoadMore does nothing.
        getData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onPull() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onResume(this);
    }
}
