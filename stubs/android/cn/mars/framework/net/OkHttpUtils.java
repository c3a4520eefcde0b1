// Stand-in for the absent cn.mars.framework HTTP entry point: request builders over okhttp3.
package cn.mars.framework.net;

import cn.mars.framework.net.builder.GetBuilder;
import cn.mars.framework.net.builder.PostFormBuilder;

public class OkHttpUtils {

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }
}
