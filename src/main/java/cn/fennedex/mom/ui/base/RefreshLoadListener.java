package cn.fennedex.mom.ui.base;

import cn.fennedex.mom.util.RefreshHelper;

/**
 * Hands each page the RefreshHelper asks for to the screen's loadPage.
 */
public class RefreshLoadListener implements RefreshHelper.OnLoadListener {

    private AppBaseRefreshActivity activity;

    public RefreshLoadListener(AppBaseRefreshActivity activity) {
        this.activity = activity;
    }

    /**
     * The page number from RefreshHelper is passed on unchanged.
     */
    @Override
    public void onLoad(int page) {
        activity.loadPage(page);
    }
}
