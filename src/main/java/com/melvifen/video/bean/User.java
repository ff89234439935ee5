/*
 * Serializable user profile. It holds id, name, contact and avatar strings, the access token, the
 * attention, video and fan counts kept as strings, birthday, signature, wxopenid, an enabled flag
 * string and an int hasUpload.
 */
package com.melvifen.video.bean;

import java.io.Serializable;

public class User implements Serializable {
    public String id;
    public String username;
    public String phone;
    public String nickname;
    public String sex;
    public String avatar;
    public String email;
    public String accessToken;
    public String attenCount;
    public String vodCount;
    public String fansCount;
    public String birthday;
    public String signature;
    public String wxopenid;
    public String isEnabled;
    public int hasUpload;
}
