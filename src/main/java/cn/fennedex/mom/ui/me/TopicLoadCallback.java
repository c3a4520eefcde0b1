package cn.fennedex.mom.ui.me;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.model.ListRespose;
import cn.fennedex.mom.model.RecommendTopic;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Hands a page of collected posts to the fragment; a failed request hands it null, which keeps
 * the rows shown.
 */
public class TopicLoadCallback extends CallBack<ListRespose<RecommendTopic>> {

    /**
     * The fragment's activity field supplies the Context for the loading dialog and messages.
     */
    private CollectUserPublishFragment fragment;

    public TopicLoadCallback(CollectUserPublishFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBefore(Request request) {
        fragment.activity.showLoadingDialog();
    }

    @Override
    public void onError(Call call, Exception e, String msg) {
        T.shortT(fragment.activity, msg);
        // On failure renderTopics receives null in place of a list.
        fragment.renderTopics(null);
    }

    @Override
    public void onResponse(ListRespose<RecommendTopic> response) {
        // Unlike ThemeLoadCallback, only the list is passed on.
        fragment.renderTopics(response.getList());
    }
}
