/*
 * Drives the recommend page: a pull-to-zoom scroll view holding a looping horizontal strip of
 * topics, a horizontal category tab strip, and a container of TopicView rows loaded page by page
 * from the server. process loads the categories, the topic strip and page 1 of the list. Tapping a
 * category resets page to 1 and reloads the list for that category id, load-more fetches the next
 * page, and a zoom pull past PULL_TO_ZOOM_DISTANCE reloads the strip and page 1. page, loadType
 * and mCurrentType are shared state: the list request reads them, and TopicListener.fillData
 * clears or appends rows and advances page. The loading dialog is shown before requests and
 * dismissed from the list and topic-strip handlers.
 */
package cn.fennedex.mom.ui.recommend;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mars.framework.base.BaseFragment;
import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.net.util.Response;
import cn.mars.framework.utils.DensityUtil;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.Category;
import cn.fennedex.mom.model.ListRespose;
import cn.fennedex.mom.model.RecommendTopic;
import cn.fennedex.mom.model.Topic;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.ui.pub.SearchActivity;
import cn.fennedex.mom.utils.StatisticsUtil;
import cn.fennedex.mom.view.TopicView;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullToRefreshLayout;
import cn.fennedex.mom.view.pulltozoomview.PullToZoomAndLoadMoreScrollViewEx;
import cn.fennedex.mom.view.pulltozoomview.PullToZoomBase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFragment extends BaseFragment implements AbsHListView.OnScrollListener,
        PullToZoomAndLoadMoreScrollViewEx.OnScrollListener,PullToRefreshLayout.OnRefreshListener{

    /**
     * Smallest absolute pull value, as reported to onPullZooming, that a released pull must exceed
     * to refresh. A pull of -260 refreshes; -240 does not.
     */
    private final static int PULL_TO_ZOOM_DISTANCE = 250;

    private PullToRefreshLayout mPullToRefreshLayout;

    private PullToZoomAndLoadMoreScrollViewEx mScrollView;
    private View mContentView;
    private View mHeadView;
    private View mZoomView;

    private LinearLayout mMainTabContainerLl;
    private TextView mSearchTv;
    private HListView mHListView;
    private TopicRecommendAdapter mAdapter;
    private List<Topic> mTopics;
    private MainListAdapter adapter;
    private ListView mListView;
    private LinearLayout mContentTabContainerLl;
    private AppBaseActivity mContext;
    private HListView tabsListView;
    private LinearLayout mContentcontainer;
    private ImageView mBoutiqueIv;
    private ArrayList<Category> categories;
    private CategoryAdapter mCategoryAdapter;
    /**
     * Next page to request. It is reset to 1 for fresh loads and advanced by fillData after each
     * filled page, so page 1 replaces the rows and later pages append to them.
     */
    private int page = 1;
    private static final int LOAD_TYPE_REFRESH = 0;//下拉刷新
    private static final int LOAD_TYPE_MORE = 1;//加载更多

    /**
     * Tells fillData whether it must close the load-more state of mPullToRefreshLayout.
     */
    private int loadType = LOAD_TYPE_REFRESH;
    /**
     * Category id sent with every list request. It starts empty, the same as the id of the
     * category inserted at index 0 in getCategory, so picking that tab requests the same list as
     * the first load.
     */
    private String mCurrentType = "";
    private int tabTop = 0;

    @Override
    protected int initPageLayoutID() {
        return R.layout.recommend_fragment;
    }

    @Override
    protected void initPageView(ViewGroup rootView) {
        mScrollView = (PullToZoomAndLoadMoreScrollViewEx) rootView.findViewById(R.id.scroll_view);
        mPullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.boutique_refresh_load_view);
        mPullToRefreshLayout.setOnRefreshListener(this);
        initScrollView();

        mHListView = (HListView) rootView.findViewById(R.id.list_topic);
        mSearchTv = (TextView) rootView.findViewById(R.id.search_box);

        mMainTabContainerLl = (LinearLayout) rootView.findViewById(R.id.main_tab_container);
        mContentTabContainerLl = (LinearLayout) rootView.findViewById(R.id.content_tab_container);
        Point wh = DensityUtil.getWidthHeight(context);
        int statusBarHeight = DensityUtil.getStatusBarHeight(context);
        int topHeight = DensityUtil.dip2px(context, 71);
        int tabHeight = DensityUtil.dip2px(context, 45);

        mContentcontainer = (LinearLayout) rootView.findViewById(R.id.content_container);

        tabsListView = (HListView) rootView.findViewById(R.id.tabs_list);

        mBoutiqueIv = (ImageView) rootView.findViewById(R.id.boutique_image);

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initScrollView() {
        mHeadView = LayoutInflater.from(context).inflate(R.layout.recommend_fragment_head_view, null, false);
        mZoomView = LayoutInflater.from(context).inflate(R.layout.recommend_fragment_zoom_view, null, false);
        mContentView = LayoutInflater.from(context).inflate(R.layout.recommend_fragment_content_view, null, false);
        mScrollView.setHeaderView(mHeadView);
        mScrollView.setZoomView(mZoomView);
        mScrollView.setScrollContentView(mContentView);
        mScrollView.setParallax(false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenWidth = displayMetrics.widthPixels;
        // Header height is 5/8 of the screen width; a 1080 px wide screen gets a 675 px tall
        // header.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(mScreenWidth, (int) (5.0F * (mScreenWidth / 8.0F)));
        mScrollView.setHeaderLayoutParams(headerParams);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void initPageViewListener() {
        // PullZoomListener records how far the zoom is pulled and decides on release whether to
        // refresh.
        mScrollView.setOnPullZoomListener(new PullZoomListener());
        mScrollView.setOnScrollListener(this);

        mSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(SearchActivity.class);
            }
        });

        mZoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        mHListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Modulo maps the carousel position back into the real topic list; the adapter
                // repeats the topics so the row can loop.
                Topic topic = mTopics.get(position % mTopics.size());
                Intent intent = new Intent();
                intent.putExtra(RecommendTopicActivity.TOPIC,topic);
                intent.setClass(context, RecommendTopicActivity.class);
                startActivity(intent);
            }
        });

        tabsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped category checked and unchecks every other one, so after
                // notifyDataSetChanged exactly one tab is orange. The list then restarts at page 1
                // with that category's id.
                categories.get(position).setIsChecked(true);
                for (int i = 0; i < categories.size(); i++) {
                    if (!(i == position)) {
                        categories.get(i).setIsChecked(false);
                    }
                }
                mCategoryAdapter.notifyDataSetChanged();
                mCurrentType = categories.get(position).getId();
                page = 1;
                getTopicListDataFromServer();
            }
        });

    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // mContext must be set before getCategory, whose callbacks use it for toasts, the loading
        // dialog and the CategoryAdapter.
        mContext = (AppBaseActivity) getActivity();
        getCategory();
        getTopicDataFromServer();
        // Keeps the first list request on page 1 even if process runs after earlier paging has
        // advanced page.
        page = 1;
        getTopicListDataFromServer();
    }

    private void getCategory() {
        HttpApi.getCategoryList(context, new CallBack<Response>() {

            @Override
            public void onError(Call call, Exception ex, String msg) {
                cn.mars.framework.utils.T.shortT(mContext, msg);
            }

            @Override
            public void onResponse(Response response) {
                String json = response.getData();

                try {
                    Type type = new TypeToken<ArrayList<Category>>() {
                    }.getType();
                    // A parse failure is only logged and leaves categories as it was (null on
                    // first load), which the check below treats as no data.
                    categories = new Gson().fromJson(json, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (categories != null && categories.size() > 0) {
                    // A checked category with an empty id is put first, so the strip opens with
                    // that tab highlighted and its id matching the initial mCurrentType.
                    Category category = new Category("", "全部", true);
                    categories.add(0, category);
                    mCategoryAdapter = new CategoryAdapter(mContext, categories);
                    tabsListView.setAdapter(mCategoryAdapter);
                }
            }

            @Override
            public void onBefore(Request request) {
                mContext.showLoadingDialog();
            }
        });
    }

    private void getTopicListDataFromServer() {
        // Uses page and mCurrentType as they are at call time; results go to a new TopicListener,
        // which advances page on success.
        HttpApi.fetchTopicListNew(context, page, "", mCurrentType, new TopicListener());
    }

    @Override
    public void onScroll(int scrollY) {
        int bottom = mBoutiqueIv.getBottom();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Only load-more sets LOAD_TYPE_MORE, and fillData checks it to close the load-more state
        // after appending.
        loadType = LOAD_TYPE_MORE;
        getTopicListDataFromServer();
    }

    @Override
    public void onPull() {

    }

    class PullZoomListener implements PullToZoomBase.OnPullZoomListener {

        /**
         * Last value reported during the current pull, read once the pull is released.
         */
        int scrollValue = 0;

        @Override
        public void onPullZooming(int newScrollValue) {
            scrollValue = newScrollValue;
        }

        @Override
        public void onPullZoomEnd() {
            // Math.abs lets negative pull values pass, so with the threshold at 250 a reported
            // -300 triggers the reload of the strip and of page 1.
            if (Math.abs(scrollValue) > PULL_TO_ZOOM_DISTANCE) {
                getTopicDataFromServer();
                loadType = LOAD_TYPE_REFRESH;
                page = 1;
                getTopicListDataFromServer();
                // Categories are fetched again only when the earlier request produced none, so a
                // loaded tab strip keeps its selection.
                if (categories == null || categories.size() == 0) {
                    getCategory();
                }
            }
        }
    }

    class TopicListener extends CallBack<Response> {

        @Override
        public void onError(Call call, Exception e, String msg) {
            cn.mars.framework.utils.T.shortT(context, msg);
            // The load-more state is closed on failure too, so the layout does not stay waiting
            // after an error.
            mPullToRefreshLayout.loadmoreFinish(2);
            ((AppBaseActivity) getActivity()).dismissLoadingDialog();
        }

        @Override
        public void onResponse(Response response) {
            try {

                JSONObject js = new JSONObject(response.getData());
                // The payload's data field holds the topic array as a string, which is parsed
                // again below; a missing or non-array value raises JSONException, handled in the
                // catch.
                String dataStr = js.optString("data");

                ArrayList<RecommendTopic> lists = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(dataStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    RecommendTopic topic = new RecommendTopic(object);
                    lists.add(topic);
                }
                fillData(lists);

            } catch (JSONException e) {
                e.printStackTrace();
                cn.mars.framework.utils.T.shortT(context, "出错了，请重试");
                mPullToRefreshLayout.loadmoreFinish(2);
                ((AppBaseActivity) getActivity()).dismissLoadingDialog();
            }
        }

        private void fillData(ArrayList<RecommendTopic> lists) {

            // Page 1 means a fresh load (first load, category switch or zoom refresh), so old rows
            // are removed first; later pages only append.
            if (page == 1) {
                mContentcontainer.removeAllViews();
            }

            for (int i = 0; i < lists.size(); i++) {
                TopicView t = new TopicView(context, lists.get(i));
                mContentcontainer.addView(t);
            }
            if (loadType == LOAD_TYPE_MORE) {
                mPullToRefreshLayout.loadmoreFinish(0);
            }
            ((AppBaseActivity)getActivity()).dismissLoadingDialog();
            // Advanced only after a successful fill, so a failed request retries the same page
            // next time. After page 1 fills, the next load-more asks for page 2.
            page++;
        }

        @Override
        public void onBefore(Request request) {
            ((AppBaseActivity) getActivity()).showLoadingDialog();
        }
    }

    private void getTopicDataFromServer() {
        HttpApi.fetchTopicListWithSt(context, new CallBack<ListRespose<Topic>>() {
            @Override
            public void onError(Call call, Exception ex, String msg) {
                cn.mars.framework.utils.T.shortT(context, msg);
                ((AppBaseActivity) getActivity()).dismissLoadingDialog();
            }

            @Override
            public void onResponse(ListRespose<Topic> response) {
                // A null or empty list leaves the existing strip untouched.
                if (response.getList() != null && response.getList().size() > 0) {
                    fillTopicData(response);
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                ((AppBaseActivity) getActivity()).showLoadingDialog();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void fillTopicData(final ListRespose<Topic> response) {
        mTopics = response.getList();
        mAdapter = new TopicRecommendAdapter(context, mTopics);
        mHListView.setAdapter(mAdapter);
        mHListView.setOnScrollListener(this);
        // Starting at index mTopics.size() places the strip in the middle copy of the repeated
        // topics, leaving room to scroll both ways.
        mHListView.setSelection(mTopics.size());

        ((AppBaseActivity)getActivity()).dismissLoadingDialog();
    }

    @Override
    public void onScrollStateChanged(AbsHListView absHListView, int i) {

    }

    @Override
    public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Near either end of the adapter, the selection jumps by one topic-list length to stay
        // inside the repeated range. With 5 topics, a first visible item of 2 jumps to 7, and a
        // first visible item of 12 at the far end jumps to 7.
        if (firstVisibleItem <= 2) {
            mHListView.setSelection(mTopics.size() + 2);
        } else if ((firstVisibleItem + visibleItemCount) > (mAdapter.getCount() - 2)) {
            mHListView.setSelection(firstVisibleItem - mTopics.size());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // StatisticsUtil gets the same page label here and in onResume, marking when this fragment
        // leaves and returns to view.
        StatisticsUtil.onFragmentPause("推荐");
    }

    @Override
    public void onResume() {

        super.onResume();
        StatisticsUtil.onFragmentResume("推荐");
    }
}
