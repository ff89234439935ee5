package com.melvifen.video.bean;

/**
 * Response envelope whose payload in obj is of type T.
 */
public class BaseBean<T> extends SimpleResponse {
    public T obj;

    public T getObj() {
        return obj;
    }

    public int getCode() {
        return code;
    }
}
