/*
 * Response envelope with an int code, several message and error strings, a next URL and one
 * MovieBean in obj.
 */
package com.melvifen.video.bean;

public class MovieInfoResponse {
    public int code;
    public String error;
    public String e;
    public String ok;
    public String msg;
    public String exceptionMsg;
    public String nextUrl;
    public MovieBean obj;
}
