/*
 * Shows the user's point score above a list of point-priced products inside a pull-to-zoom scroll
 * view. On start it fetches the score, shows it, and only then fetches the first page of products,
 * so the adapter is built with the fresh score. The hosting activity's loading dialog is shown
 * before each request and dismissed once the list is built or the product request fails. Pulling
 * the zoom header past a threshold repeats both fetches, while load-more only reports that there
 * is nothing more.
 */
package cn.fennedex.mom.ui.welfare;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mars.framework.base.BaseFragment;
import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.net.util.Response;
import cn.mars.framework.utils.L;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.ListRespose;
import cn.fennedex.mom.model.Welfare;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.utils.StatisticsUtil;
import cn.fennedex.mom.view.ListViewUtil;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullToRefreshLayout;
import cn.fennedex.mom.view.pulltozoomview.PullToZoomAndLoadMoreScrollViewEx;
import cn.fennedex.mom.view.pulltozoomview.PullToZoomBase;

import okhttp3.Call;
import okhttp3.Request;

public class WelfareFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener{

    private PullToRefreshLayout mPullToRefreshLayout;

    private PullToZoomAndLoadMoreScrollViewEx mScrollView;

    private View mContentView;

    private View mZoomView;

    private View mHeadView;

    /**
     * Hosting activity, cast in process. The request callbacks use it for the loading dialog, so
     * it must be set before any fetch starts.
     */
    private AppBaseActivity mContext;

    private WelfareAdapter mAdapter;

    /**
     * Latest score from the server, 0 when the response has no data. It is passed into each new
     * adapter.
     */
    private int mScore;

    private TextView mScoreTv;

    private ListView mListLv;

    /**
     * A zoom must pull past this distance, compared against the absolute scroll value, to trigger
     * a reload when released.
     */
    private static final int PULL_TO_ZOOM_DISTANCE=250;

    @Override
    protected int initPageLayoutID() {
        return R.layout.welfare_fragment;
    }

    @Override
    protected void initPageView(ViewGroup rootView) {
        mPullToRefreshLayout= (PullToRefreshLayout) rootView.findViewById(R.id
                .boutique_refresh_load_view);
        mScrollView= (PullToZoomAndLoadMoreScrollViewEx)rootView.findViewById(R.id.scroll_view);
        initScrollView();
        mScoreTv= (TextView) rootView.findViewById(R.id.score);
        mListLv= (ListView) rootView.findViewById(R.id.list);
    }

    /**
     * Attaches the header, zoom and content views to the scroll view, then sizes the header to the
     * full screen width at an 8:5 ratio.
     */
    private void initScrollView()  {
        mHeadView=LayoutInflater.from(context).inflate(R.layout
                .welfare_fragment_head_view,null,false);
        mZoomView=LayoutInflater.from(context).inflate(R.layout
                .welfare_fragment_zoom_view,null,false);
        mContentView= LayoutInflater.from(context).inflate(R.layout
                .welfare_fragment_content_view,null,false);
        mScrollView.setHeaderView(mHeadView);
        mScrollView.setZoomView(mZoomView);
        mScrollView.setScrollContentView(mContentView);
        mScrollView.setParallax(false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenWidth=displayMetrics.widthPixels;
        // Height is width × 5 / 8, e.g. a 1080 px wide screen gives a 675 px tall header.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams
                (mScreenWidth, (int) (mScreenWidth/8f*5));
        mScrollView.setHeaderLayoutParams(params);
    }

    private void getPointData() {
        HttpApi.getScore(context, new CallBack<Response>() {
            @Override
            public void onBefore(Request request) {
                mContext.showLoadingDialog();
            }

            @Override
            public void onError(Call call, Exception e,String message) {
                L.e(message);
                T.shortT(context,message);
                mContext.dismissLoadingDialog();
            }

            @Override
            public void onResponse(Response response) {
                L.e(""+response.getData());
                // The data arrives as a string. Both null and the literal "null" mean no score and
                // map to 0; any other non-integer text makes parseInt throw.
                if(response.getData()!=null&&!response.getData().equals("null"))
                    mScore=Integer.parseInt(response.getData());
                else
                    mScore=0;
                mScoreTv.setText(""+mScore);
                // Products are fetched only after the score is known because initList hands mScore
                // to the adapter. The loading dialog stays open here and is closed by the product
                // request.
                getPointProcuctData();
            }
        });
    }

    @Override
    protected void initPageViewListener() {
        mPullToRefreshLayout.setOnRefreshListener(this);
        mScrollView.setOnPullZoomListener(new PullZoomListener());
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        mContext= (AppBaseActivity) getActivity();
        getPointData();
    }

    private void getPointProcuctData(){
        HttpApi.getPointProduct(mContext, 1, new CallBack<ListRespose<Welfare>>() {
            @Override
            public void onBefore(Request request) {
                ((AppBaseActivity)getActivity()).showLoadingDialog();
            }

            @Override
            public void onError(Call call, Exception e, String message) {
                mContext.dismissLoadingDialog();
            }

            @Override
            public void onResponse(ListRespose<Welfare> response) {
                initList(response);
            }
        });
    }

    /**
     * A null or empty response leaves the current adapter in place; the dialog is dismissed in
     * either case.
     */
    private void initList(ListRespose<Welfare> response){
        if(response!=null&&response.getList().size()>0){
            mAdapter=new WelfareAdapter(mContext,response.getList(),mScore);
            mListLv.setAdapter(mAdapter);
            // Recomputes the list's height through ListViewUtil after the new adapter is set.
            ListViewUtil.setListViewHeightBasedOnChildren(mListLv);
        }
        mContext.dismissLoadingDialog();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        mContext.showLoadingDialog();
        // Load-more never sends a request: the layout is finished at once and a fixed toast tells
        // the user there is no more data.
        mPullToRefreshLayout.loadmoreFinish(2);
        T.shortT(mContext, "没有更多数据了");
        mContext.dismissLoadingDialog();
    }

    @Override
    public void onPull() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports pause and resume of this page to StatisticsUtil under the same fixed page name.
        StatisticsUtil.onFragmentPause("福利");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onFragmentResume("福利");
    }

    /**
     * Records the last scroll value while zooming and, on release, reloads when the pull went
     * beyond PULL_TO_ZOOM_DISTANCE.
     */
    class PullZoomListener implements PullToZoomBase.OnPullZoomListener{

        int scrollValue=0;

        @Override
        public void onPullZooming(int newScrollValue) {
            scrollValue=newScrollValue;
        }

        @Override
        public void onPullZoomEnd() {
            // The absolute value makes the sign of the offset irrelevant, e.g. -300 triggers a
            // reload and -200 does not. Both requests start at once, and the score response then
            // fetches the products a second time with the new score.
            if(Math.abs(scrollValue)>PULL_TO_ZOOM_DISTANCE) {
                getPointProcuctData();
                getPointData();
            }
        }
    }
}
