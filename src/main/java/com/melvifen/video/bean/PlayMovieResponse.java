/*
 * Response envelope that carries a list of PlayMovieBean in obj, alongside the code, message,
 * error and next-URL fields.
 */
package com.melvifen.video.bean;

import java.util.List;

public class PlayMovieResponse {
    public List<PlayMovieBean> obj;
    public int code;
    public String error;
    public String e;
    public String ok;
    public String msg;
    public String exceptionMsg;
    public String nextUrl;
}
