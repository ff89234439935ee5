/*
 * Response envelope that carries a list of MovieBean in obj, alongside the code, message, error
 * and next-URL fields.
 */
package com.melvifen.video.bean;

import java.util.List;

public class MovieListResponse {
    public List<MovieBean> obj;
    public int code;
    public String e;
    public String error;
    public String exceptionMsg;
    public String msg;
    public String nextUrl;
    public String ok;
}
