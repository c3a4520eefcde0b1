// Stand-in for the absent cn.mars.framework request runner: sends the request with okhttp3, reads the
// envelope and hands the result to the CallBack on the main looper.
package cn.mars.framework.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import cn.mars.framework.net.callback.CallBack;
import cn.mars.framework.net.util.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RequestCall {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final CallBack callBack, final Context context) {
        callBack.onBefore(request);
        final Type type = dataType(callBack.getClass());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(callBack, call, e, e.getMessage());
            }

            @Override
            public void onResponse(Call call, okhttp3.Response httpResponse) {
                try {
                    if (!httpResponse.isSuccessful()) {
                        throw new IOException("HTTP " + httpResponse.code() + " " + httpResponse.message());
                    }
                    JsonObject envelope = JsonParser.parseString(httpResponse.body().string()).getAsJsonObject();
                    JsonElement message = envelope.get("message");
                    JsonElement data = envelope.get("data");
                    Response response = new Response(envelope.get("status").getAsInt(),
                            message == null || message.isJsonNull() ? null : message.getAsString(),
                            data == null || data.isJsonNull() ? "null" : data.isJsonPrimitive() ? data.getAsString() : data.toString());
                    if (response.getStatus() == Response.STATUS_TOKEN_ERROR) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                context.sendBroadcast(new Intent("token.error.action"));
                            }
                        });
                    }
                    if (response.getStatus() != 0) {
                        String msg = response.getMessage() != null ? response.getMessage() : "status " + response.getStatus();
                        error(callBack, call, new Exception(msg), msg);
                        return;
                    }
                    final Object result = type == Response.class ? response : GSON.fromJson(data, type);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    error(callBack, call, e, e.getMessage());
                } finally {
                    httpResponse.close();
                }
            }
        });
    }

    private static void error(final CallBack callBack, final Call call, final Exception e, String msg) {
        final String text = msg != null ? msg : e.toString();
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(call, e, text);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The T of the nearest CallBack<T> up the class chain; Response when raw or not a concrete type. */
    private static Type dataType(Class<?> c) {
        for (; c != null && c != CallBack.class; c = c.getSuperclass()) {
            Type s = c.getGenericSuperclass();
            if (s instanceof ParameterizedType && ((ParameterizedType) s).getRawType() == CallBack.class) {
                Type t = ((ParameterizedType) s).getActualTypeArguments()[0];
                return t instanceof Class || t instanceof ParameterizedType ? t : Response.class;
            }
        }
        return Response.class;
    }
}
