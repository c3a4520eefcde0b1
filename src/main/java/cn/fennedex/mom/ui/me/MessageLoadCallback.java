/*
 * Reports message page loads. A failure shows the message and tells refreshHelper with null and
 * false, while a success goes through the screen's saveMessages instead of reaching refreshHelper
 * directly.
 */
package cn.fennedex.mom.ui.me;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.utils.T;
import cn.fennedex.mom.model.ListRespose;
import cn.fennedex.mom.model.Message;

import okhttp3.Call;

/**
 * Hands a page of messages to the screen, which reads each sender first.
 */
public class MessageLoadCallback extends CallBack<ListRespose<Message>> {

    private MessageListActivity activity;

    public MessageLoadCallback(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e, String msg) {
        T.shortT(activity, msg);
        activity.refreshHelper.onDataLoaded(null, false);
    }

    @Override
    public void onResponse(ListRespose<Message> response) {
        activity.saveMessages(response.getList());
    }
}
