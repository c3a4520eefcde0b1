// Stand-in for the absent cn.mars.framework request callback: T is read from the subclass' type argument
// (Response = the whole envelope, else the envelope's data parsed by Gson). All methods run on the main thread.
package cn.mars.framework.net.callback;

import okhttp3.Call;
import okhttp3.Request;

public abstract class CallBack<T> {

    /** Runs before the request is sent. */
    public void onBefore(Request request) {
    }

    /** Network failure, unreadable answer or a status other than 0; e and msg are never null. */
    public abstract void onError(Call call, Exception e, String msg);

    public abstract void onResponse(T response);
}
