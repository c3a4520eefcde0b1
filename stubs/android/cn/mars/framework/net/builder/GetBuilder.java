// Stand-in for the absent cn.mars.framework GET builder: params become the query string.
package cn.mars.framework.net.builder;

import java.util.Map;

import cn.mars.framework.net.RequestCall;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder {

    private String url;
    private Map<String, String> params;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** Entries with a null value are not sent. */
    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public RequestCall build() {
        HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    b.addQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        return new RequestCall(new Request.Builder().url(b.build()).get().build());
    }
}
