/*
 * Shows one recommended topic as a paged list with a sticky user header over each item. process
 * reads the Topic extra, then the topic info callback starts the first list request and keeps the
 * first Theme. TopicListener parses each page, and fillData appends it to mData, the same list the
 * adapter renders. The page counter and loadType are set by the pull-to-refresh callbacks and read
 * by fillData and onError to decide whether to clear, which finish call to make and which page
 * comes next. fillData keeps a theme row first and a placeholder row last, which the adapter binds
 * as header and footer.
 */
package cn.fennedex.mom.ui.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.net.util.Response;
import cn.mars.framework.utils.L;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.RecommendTopic;
import cn.fennedex.mom.model.Theme;
import cn.fennedex.mom.model.Topic;
import cn.fennedex.mom.model.TopicTheme;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.ui.publish.PublishActivity;
import cn.fennedex.mom.utils.StatisticsUtil;
import cn.fennedex.mom.view.RichRecyclerView;
import cn.fennedex.mom.view.TopBar;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullToRefreshLayout;

import com.google.gson.Gson;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendTopicActivity extends AppBaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Extra key under which callers must put a Serializable Topic; process casts it and reads its
     * id with no null check.
     */
    public static final String TOPIC = "topic";

    private RichRecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private TopBar mTopBar;
    private PullToRefreshLayout mPullToRefreshLayout;
    private RecommendTopicAdapter mAdapter;

    /**
     * The adapter receives this same list, so inserts and removals made through mAdapter change
     * it, and sticky header clicks read from it.
     */
    private List<RecommendTopic> mData;
    private Topic mTopic;
    /**
     * First theme from the topic info response, or null when the response has none; it is copied
     * into each placeholder row fillData creates.
     */
    private Theme mTheme;
    private ImageView mReturnIv;
    private ImageView mPublishIv;
    private ImageView mShareIv;

    private static final int LOAD_TYPE_REFRESH = 0;
    private static final int LOAD_TYPE_MORE = 1;

    /**
     * Next page to request: starts at 1, is reset to 1 on refresh and goes up by one after each
     * non-empty page, so it is 2 once the first page has loaded.
     */
    private int page = 1;
    /**
     * Tells fillData and onError which finish call to make, and tells fillData whether to clear
     * the old rows first.
     */
    private int loadType = LOAD_TYPE_REFRESH;
    private String topicId;

    @Override
    protected int initPageLayoutID() {
        return R.layout.recommend_topic_activity;
    }

    @Override
    protected void initPageView() {
        mTopBar = (TopBar) findViewById(R.id.topbar);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.report_refresh_load_view);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RichRecyclerView) findViewById(R.id.report_refresh_load_recycler_view);
        //设置ActionBar
        mTopBar = (TopBar) findViewById(R.id.topbar);
        mReturnIv = (ImageView) findViewById(R.id.btn_return);
        mPublishIv = (ImageView) findViewById(R.id.btn_publish);
        mShareIv = (ImageView) findViewById(R.id.btn_share);
        // 设置布局生成器
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mData = new ArrayList<>();

        // 附加适配器
        mAdapter = new RecommendTopicAdapter(mData, this);
        mRecyclerView.setAdapter(mAdapter);
        initGroupView();
    }

    /**
     * Sticky headers are grouped by the adapter's generateHeaderId; a header click opens
     * UserDetailActivity with the item at the clicked position in mData.
     */
    private void initGroupView(){
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
        StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(mRecyclerView.mRecyclerView, headersDecor);
        touchListener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View header, int position, long headerId) {
                        Intent intent = new Intent();
                        intent.putExtra(TopicDetailActivity.EXTRA_TOPIC, mData.get(position));
                        intent.setClass(RecommendTopicActivity.this, UserDetailActivity.class);
                        startActivity(intent);
                    }
                });
        mRecyclerView.addOnItemTouchListener(touchListener);
    }

    @Override
    protected void initPageViewListener() {
        mReturnIv.setOnClickListener(this);
        mPublishIv.setOnClickListener(this);
        mShareIv.setOnClickListener(this);
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // The cast and getId fail if the extra is absent; topicId is needed by both requests.
        mTopic = (Topic) getIntent().getSerializableExtra(RecommendTopicActivity.TOPIC);
        topicId = mTopic.getId();
        mTopBar.setLeftTitle("#" + mTopic.getTitle() + "#");
        // Only the topic info is requested here; its success callback starts the first list page,
        // so a failed info request leaves the list empty.
        getTopicInfoFromServer();
    }

    private void getTopicInfoFromServer(){
        HttpApi.fetchTopicInfo(context, topicId, new TopicInfoListener());
    }

    private void getDataFromServer(){
        HttpApi.fetchTopicList(context, page, topicId, "", new TopicListener());
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh restarts at page 1; fillData clears the old rows only once a non-empty page
        // arrives, so an empty or failed refresh keeps what was shown.
        page = 1;
        loadType = LOAD_TYPE_REFRESH;
        getDataFromServer();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // page is left as it is, because fillData already moved it past the last loaded page.
        loadType = LOAD_TYPE_MORE;
        getDataFromServer();
    }

    @Override
    public void onPull() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_return:
                finish();
                break;
            case R.id.btn_publish:
                startActivity(PublishActivity.class);
                break;
            case R.id.btn_share:
                // Share only shows a short toast.
                T.shortT(context, "暂未开放此功能");
                break;
            default:
                break;
        }
    }

    /**
     * 填充头部
     * @param theme
     */
    private void fillView(TopicTheme theme){
        // Only the first theme is kept; a null or empty list leaves mTheme as it was.
        if (theme.getThemeList()!=null && theme.getThemeList().size()>0){
            mTheme = theme.getThemeList().get(0);
        }
    }

    private void fillData(ArrayList<RecommendTopic> response){
        // A null or empty page, which includes a parse failure, finishes the pull with the same
        // codes as onError and leaves page unchanged, so the next load-more asks for that page
        // again.
        if (response == null || response.size()<1){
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

        ArrayList<RecommendTopic> resultList = response;

        // Both modes advance page; only refresh drops the old rows, and only after the new page is
        // known to be non-empty.
        switch (loadType) {
            case LOAD_TYPE_REFRESH:
                page ++ ;
                mAdapter.clear();
                mPullToRefreshLayout.refreshFinish(0);
                break;
            case LOAD_TYPE_MORE:
                page ++ ;
                mPullToRefreshLayout.loadmoreFinish(0);
                break;
        }
        // Placeholder row carrying the theme; the adapter binds the first row as the theme header
        // and the last row as a footer, so the list must keep one placeholder at each end after
        // every load.
        RecommendTopic temp = new RecommendTopic();
        if (mTheme!=null){
            temp.setTheme(mTheme);
        }
        // 第一页在头部插入主题占位项，其后各页先移除上一页末尾的占位项
        if (page == 2){
            resultList.add(0, temp);
        } else {
            // Example: a first page of 10 topics gives 12 rows (theme, 10 topics, placeholder); a
            // second page of 10 removes the trailing placeholder (11 rows), then appends 10 topics
            // and a new placeholder, giving 22.
            mAdapter.remove(mAdapter.getItemCount() - 1);
        }
        resultList.add(temp);
        int len = resultList.size();
        for (int i = 0; i < len; i++) {
            // Each row is appended at the current end, so the order of resultList is kept.
            mAdapter.insert(resultList.get(i), mAdapter.getAdapterItemCount());
        }
        // Both requests show the loading dialog in onBefore; a successful info request leaves it
        // open, and it closes here once the list has been applied.
        dismissLoadingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so the statistics helper sees each visit to this screen.
        StatisticsUtil.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onResume(this);
    }

    class TopicListener extends CallBack<Response>{

        @Override
        public void onError(Call call, Exception e, String message) {
            T.shortT(RecommendTopicActivity.this, message);
            switch (loadType) {
                case LOAD_TYPE_REFRESH:
                    mPullToRefreshLayout.refreshFinish(1);
                    break;
                case LOAD_TYPE_MORE:
                    mPullToRefreshLayout.loadmoreFinish(2);
                    break;
            }
            dismissLoadingDialog();
        }

        @Override
        public void onResponse(Response response) {
            try {
                // A malformed response ends like an empty one.
                JSONObject jsonObject = new JSONObject(response.getData());
                // The list is a JSON array string under data; a missing or non-array data field
                // fails to parse and takes the catch path.
                String dataJson = jsonObject.optString("data");
                ArrayList<RecommendTopic> lists = new ArrayList<>();
                JSONArray array = new JSONArray(dataJson);
                for (int i = 0; i < array.length(); i++){
                    JSONObject jsonTopic = array.getJSONObject(i);
                    // Each array element is parsed by the RecommendTopic JSON constructor, in
                    // server order.
                    RecommendTopic topic = new RecommendTopic(jsonTopic);
                    lists.add(topic);
                }
                fillData(lists);
            } catch (JSONException e) {
                e.printStackTrace();
                fillData(null);
            }
        }

        @Override
        public void onBefore(Request request) {
            showLoadingDialog();
        }
    }

    class TopicInfoListener extends CallBack<Response>{

        @Override
        public void onError(Call call, Exception e, String message) {
            // A failed info request shows the message and stops here; no list request is made.
            T.shortT(context, message);
            L.e("message == " + message + " " + e.toString());
            dismissLoadingDialog();
        }

        @Override
        public void onResponse(Response response) {
            // The list request goes out before the theme is parsed, so it is sent even when the
            // parsing below throws.
            getDataFromServer();
            String json = response.getData();
            try {
                JSONObject object = new JSONObject(json);
                // The data field is sent as a one-element array; its element maps to TopicTheme.
                String topicThemeJson = new JSONArray(object.optString("data")).getJSONObject(0).toString();
                // Gson maps the element's fields onto TopicTheme; fillView then keeps its first
                // theme for the placeholder rows.
                TopicTheme theme = new Gson().fromJson(topicThemeJson, TopicTheme.class);
                fillView(theme);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBefore(Request request) {
            showLoadingDialog();
        }
    }
}
