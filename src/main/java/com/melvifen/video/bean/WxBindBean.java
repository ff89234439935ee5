package com.melvifen.video.bean;

/**
 * Whether a WeChat account is bound to a user, with the WeChat avatar and nickname.
 */
public class WxBindBean {
    public int isBind;
    public String wxheadimgurl;
    public String wxnikename;
}
