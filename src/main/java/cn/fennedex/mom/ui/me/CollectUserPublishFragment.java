package cn.fennedex.mom.ui.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import cn.mars.framework.base.BaseFragment;
import cn.mars.framework.view.pulltorefreshandloadview.OnRefreshListener;
import cn.mars.framework.view.pulltorefreshandloadview.PullToRefreshLayout;
import cn.fennedex.mom.R;
import cn.fennedex.mom.api.ApiClient;
import cn.fennedex.mom.model.RecommendTopic;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.ui.pub.SearchUserPubAdapter;
import cn.fennedex.mom.view.RichRecyclerView;

import java.util.ArrayList;

/**
 * Paged list of collected items of type "2", shown two per row; paging works as in the produce
 * list.
 */
public class CollectUserPublishFragment extends BaseFragment implements OnRefreshListener {


    AppBaseActivity activity;
    PullToRefreshLayout refreshLayout;
    private RichRecyclerView recyclerView;
    private SearchUserPubAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ArrayList<ArrayList<RecommendTopic>> topicGroups;
    private int page = 1;
    int loadMode = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect_user_publish;
    }

    @Override
    protected void bindViews(ViewGroup viewGroup) {
        refreshLayout = (PullToRefreshLayout) viewGroup.findViewById(2131558567);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RichRecyclerView) viewGroup.findViewById(R.id.rich_recycler_view);
        layoutManager = new LinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void readArgsAndLoad(Bundle bundle) {
        activity = (AppBaseActivity) getActivity();
        topicGroups = new ArrayList<>();
        adapter = new SearchUserPubAdapter(topicGroups, activity, new User());
        recyclerView.setAdapter(adapter);
        loadTopics();

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        loadMode = 0;
        loadTopics();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadMode = 1;
        loadTopics();
    }

    private void renderTopics(ArrayList<RecommendTopic> result) {
        if (result != null && result.size() >= 1) {
            switch (loadMode) {
                case 0:
                    page++;
                    adapter.clear();
                    refreshLayout.finishRefresh(0);
                    break;
                case 1:
                    page++;
                    refreshLayout.finishLoadMore(0);
                    break;
                default:
                    break;
            }

            // Topics are shown two per row.
            ArrayList<RecommendTopic> group = null;
            ArrayList<ArrayList<RecommendTopic>> list = new ArrayList<>();
            int size = result.size();
            for (int i = 0; i < size; i++) {
                // Even index starts a new pair, odd index closes it. Example: 5 topics give pairs
                // [0,1], [2,3] and a lone [4].
                if (i % 2 == 0) {
                    group = new ArrayList<>();
                }
                group.add(result.get(i));
                if (i % 2 == 1) {
                    list.add(group);
                }
            }
            // An odd count leaves the last group with one topic, added here since the loop did not
            // close it.
            if (result.size() % 2 == 1) {
                list.add(group);
            }

            int listSize = list.size();
            for (int i = 0; i < listSize; i++) {
                adapter.add(list.get(i), adapter.getDataSize());
            }
            activity.dismissLoading();
        } else {
            activity.dismissLoading();
            switch (loadMode) {
                case 0:
                    refreshLayout.finishRefresh(1);
                    break;
                case 1:
                    refreshLayout.finishLoadMore(2);
                    break;
                default:
                    break;
            }
        }
    }

    private void loadTopics() {
        ApiClient.getCollections(activity, page, "2", new TopicLoadCallback(this));
    }


}
