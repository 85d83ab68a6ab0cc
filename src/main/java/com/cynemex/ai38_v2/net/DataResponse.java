package com.cynemex.ai38_v2.net;

/**
 * The backend's answer: code 0 is success with data; any other code carries msg.
 */
public class DataResponse<T> {
    private int code;
    private String msg;
    private T data;

    public DataResponse() {
    }

    public DataResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    /**
     * A failed answer made on this side (no connection, bad HTTP status).
     */
    public static <T> DataResponse<T> error(String msg) {
        return new DataResponse<>(-1, msg, null);
    }

    public boolean success() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
