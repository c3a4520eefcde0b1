/*
 * Profile tab that fetches the current user with HttpApi.getUser on every resume and on
 * pull-to-refresh. The request shows the host activity's loading dialog in onBefore; the error and
 * success paths both dismiss it and end the refresh gesture. fillData writes the name, follow and
 * fan counts, intro and avatar. The callbacks use mContext, cast from the host in process, so the
 * host must be an AppBaseActivity and process must have run before a fetch completes. The last
 * result is kept in mUser and passed to EditUserActivity when the avatar area is tapped.
 */
package cn.fennedex.mom.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mars.framework.base.BaseFragment;
import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.R;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.base.AppBaseActivity;
import cn.fennedex.mom.utils.StatisticsUtil;
import cn.fennedex.mom.view.pulltorefreshandloadview.PullToRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import okhttp3.Call;
import okhttp3.Request;

/**
 * “我”界面
 *
 */
public class MeFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener
{

    /**
     * Cast from getActivity in process; a host that is not an AppBaseActivity throws
     * ClassCastException there.
     */
    private AppBaseActivity mContext;

    /**
     * 刷新布局
     */
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * 设置按钮
     */
    private ImageView mSettingIv;
    /**
     * 个人头像
     */
    private ImageView mLogo;
    /**
     * 个人头像包裹布局
     */
    private FrameLayout mLogoFl;
    /**
     * 昵称
     */
    private TextView mNameTv;
    /**
     * 关注数
     */
    private TextView mFollowTv;
    /**
     * 粉丝数
     */
    private TextView mFansTv;
    /**
     * 个人简介
     */
    private TextView mIntrTv;

    private User mUser;

    @Override
    protected int initPageLayoutID()
    {
        return R.layout.me_fragment;
    }

    @Override
    protected void initPageView(ViewGroup rootView)
    {
        mSettingIv = (ImageView) rootView.findViewById(R.id.setting);
        mNameTv = (TextView) rootView.findViewById(R.id.mame);
        mPullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id
                .boutique_refresh_load_view);
        // Pull-up loading is turned off, matching the empty onLoadMore.
        mPullToRefreshLayout.setOpenPullUp(false);

        mFollowTv = (TextView) rootView.findViewById(R.id.follow);
        mFansTv = (TextView) rootView.findViewById(R.id.fans);
        mIntrTv = (TextView) rootView.findViewById(R.id.intro);

        mLogo = (ImageView) rootView.findViewById(R.id.avatar);
        mLogoFl = (FrameLayout) rootView.findViewById(R.id.logo);
    }

    @Override
    protected void initPageViewListener()
    {
        mPullToRefreshLayout.setOnRefreshListener(this);

        mSettingIv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(SettingActivity.class);
            }
        });
        mLogoFl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                // mUser is null until the first successful response, and fillData can also reset
                // it to null, so the edit screen may receive a null extra.
                intent.putExtra(EditUserActivity.EXTRA_USER, mUser);
                intent.setClass(getActivity(), EditUserActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void process(Bundle savedInstanceState)
    {
        mContext = ((AppBaseActivity) getActivity());

    }

    private void getUserFromServer()
    {
        HttpApi.getUser(context, "", new CallBack<User>()
        {
            @Override
            public void onBefore(Request request)
            {
                // Every path after this, error or response, dismisses the same dialog.
                mContext.showLoadingDialog();
            }

            @Override
            public void onError(Call call, Exception e, String msg)
            {
                // Every error message except this one is shown as a toast.
                if (!msg.equals("用户不存在!"))
                {
                    T.shortT(context, msg);
                }
                // The error path passes 1 to refreshFinish while fillData passes 0.
                mPullToRefreshLayout.refreshFinish(1);
                mContext.dismissLoadingDialog();
            }

            @Override
            public void onResponse(User user)
            {
                //填充数据
                fillData(user);
            }
        });
    }

    /**
     * 填充数据
     *
     * @param user
     */
    private void fillData(User user)
    {
        // Assigned even when null, so a null response clears the stored user while the views keep
        // their previous text.
        mUser = user;
        if (user != null)
        {
            mNameTv.setText(user.getNickName());
            // Concatenating an empty string hands setText text rather than a number.
            mFollowTv.setText(user.getFollowNum() + "");
            mFansTv.setText(user.getFansNum() + "");
            mIntrTv.setText(user.getIntruction());
            //加载头像
            Glide.with(context).load(user.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mLogo);
        }

        // Runs whether or not a user arrived, so the dialog and refresh always end after a
        // response.
        mContext.dismissLoadingDialog();
        mPullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onPull()
    {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
    {
        getUserFromServer();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Fetching on every resume means returning from the edit screen reloads the profile.
        getUserFromServer();
        StatisticsUtil.onFragmentResume("我");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        StatisticsUtil.onFragmentPause("我");
    }
}
