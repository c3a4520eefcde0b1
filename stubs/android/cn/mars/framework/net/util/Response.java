// Stand-in for the absent cn.mars.framework response envelope {"status": int, "message": string, "data": any}.
package cn.mars.framework.net.util;

public class Response {

    /** Status the server sends for a missing or expired token; the framework then broadcasts "token.error.action". */
    public static final int STATUS_TOKEN_ERROR = 401;

    private final int status;
    private final String message;
    private final String data;

    public Response(int status, String message, String data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    /** 0 means success. */
    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /** Raw JSON text of data: a string's own text, a number's digits, an object's/array's JSON, "null" for null. */
    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Response{status=" + status + ", message=" + message + ", data=" + data + "}";
    }
}
