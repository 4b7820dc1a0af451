/*
 * Generic envelope for server replies, where T is the data type chosen when the reply is
 * deserialized. Only data and end have setters, so the payload can be replaced, or the page marked
 * as the last one, after parsing.
 */
package com.vellarex.voicesystem.auto.response;

/**
 * 服务器返回的统一格式: type ("error" 表示失败), message, code, data, end (是否最后一页)
 */
public class HttpBaseResponse<T> {

    private String type;
    private String message;
    private String code;
    private T data;
    private boolean end;

    public HttpBaseResponse() {
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
