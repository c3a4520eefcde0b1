/*
 * One page of the collection screen, listing collected `RecommendTopic` items fetched by
 * `HttpApi.getCollections` with type "2". `onRefresh` sets `loadMode` to 0 and `onLoadMore` sets
 * it to 1. `TopicLoadCallback` passes the list to `renderTopics`. That method moves `page`, groups
 * the topics in pairs, replaces or appends adapter rows, and reports the finish state to the
 * refresh layout.
 */
package cn.fennedex.mom.ui.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;

import cn.mars.framework.base.BaseFragment;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.RecommendTopic;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.ui.pub.SearchUserPubAdapter;
import cn.fennedex.mom.view.RichRecyclerView;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullToRefreshLayout;

import java.util.ArrayList;

public class CollectUserPublishFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {


    AppBaseActivity activity;
    PullToRefreshLayout refreshLayout;
    private RichRecyclerView recyclerView;
    private SearchUserPubAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Each element is one row of one or two topics; the adapter was built over this list.
     */
    private ArrayList<ArrayList<RecommendTopic>> topicGroups;
    private int page = 1;
    int loadMode = 0;

    @Override
    protected int initPageLayoutID() {
        return R.layout.fragment_collect_user_publish;
    }

    @Override
    protected void initPageView(ViewGroup viewGroup) {
        refreshLayout = (PullToRefreshLayout) viewGroup.findViewById(R.id.collect_refresh_load_view);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RichRecyclerView) viewGroup.findViewById(R.id.rich_recycler_view);
        layoutManager = new LinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void process(Bundle bundle) {
        activity = (AppBaseActivity) getActivity();
        topicGroups = new ArrayList<>();
        // The adapter gets a blank `User` created here.
        adapter = new SearchUserPubAdapter(topicGroups, activity, new User());
        recyclerView.setAdapter(adapter);
        loadTopics();

    }

    @Override
    protected void initPageViewListener() {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Asks for page 1; a failed refresh keeps the rows and the page to load more from.
        loadMode = 0;
        loadTopics();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadMode = 1;
        loadTopics();
    }

    @Override
    public void onPull() {

    }

    void renderTopics(ArrayList<RecommendTopic> result) {
        // Only a non-null, non-empty list counts as data.
        if (result != null && result.size() >= 1) {
            switch (loadMode) {
                case 0:
                    // After a refresh with data the next load-more asks for page 2; each later
                    // load-more with data adds one.
                    page = 2;
                    adapter.clear();
                    refreshLayout.refreshFinish(0);
                    break;
                case 1:
                    page++;
                    refreshLayout.loadmoreFinish(0);
                    break;
                default:
                    break;
            }

            // Topics are shown two per row.
            ArrayList<RecommendTopic> group = null;
            ArrayList<ArrayList<RecommendTopic>> list = new ArrayList<>();
            int size = result.size();
            // For example, 5 topics: i=0 starts [t0], i=1 adds t1 and closes [t0,t1]; i=2 and 3
            // give [t2,t3]; i=4 starts [t4], which the loop never closes.
            for (int i = 0; i < size; i++) {
                if (i % 2 == 0) {
                    group = new ArrayList<>();
                }
                group.add(result.get(i));
                if (i % 2 == 1) {
                    list.add(group);
                }
            }
            // With an odd count the last pair holds one topic and was not added in the loop, so it
            // is added here. An even count is fully added already.
            if (result.size() % 2 == 1) {
                list.add(group);
            }

            int listSize = list.size();
            for (int i = 0; i < listSize; i++) {
                // Rows are inserted at the current item count, so a load-more appends after the
                // existing rows.
                adapter.insert(list.get(i), adapter.getAdapterItemCount());
            }
            activity.dismissLoadingDialog();
        } else {
            activity.dismissLoadingDialog();
            switch (loadMode) {
                case 0:
                    // An empty first page means nothing is collected any more.
                    if (result != null) {
                        adapter.clear();
                        page = 1;
                    }
                    // A null or empty refresh always finishes with status 1. Only an empty,
                    // non-null list also clears the rows.
                    refreshLayout.refreshFinish(1);
                    break;
                case 1:
                    // An empty or failed load-more leaves the rows and `page` unchanged.
                    refreshLayout.loadmoreFinish(2);
                    break;
                default:
                    break;
            }
        }
    }

    private void loadTopics() {
        // A refresh always asks for page 1; a load-more asks for `page`.
        HttpApi.getCollections(activity, loadMode == 0 ? 1 : page, "2", new TopicLoadCallback(this));
    }


}
