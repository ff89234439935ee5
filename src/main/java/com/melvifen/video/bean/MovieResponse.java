/*
 * Response envelope that carries a list of MovieListBean sections in obj, alongside the code,
 * message, error and next-URL fields.
 */
package com.melvifen.video.bean;

import java.util.List;

public class MovieResponse {
    public List<MovieListBean> obj;
    public int code;
    public String e;
    public String error;
    public String exceptionMsg;
    public String msg;
    public String nextUrl;
    public String ok;
}
