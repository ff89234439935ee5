package com.melvifen.video.bean;

/**
 * Status part of every response: code 0 means success, msg is the server's message.
 */
public class SimpleResponse {
    public int code;
    public String msg;
}
