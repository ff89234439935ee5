/*
 * Response envelope that carries a MovieCategory in obj, alongside the code, message and error
 * fields.
 */
package com.melvifen.video.bean;

public class ParamerResponse {
    public MovieCategory obj;
    public int code;
    public String e;
    public String error;
    public String exceptionMsg;
    public String msg;
    public String nextUrl;
    public String ok;
}
