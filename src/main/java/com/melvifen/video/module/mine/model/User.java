/*
 * Serializable holder of a user's profile fields and access token, each a public String left null
 * until assigned.
 */
package com.melvifen.video.module.mine.model;

import java.io.Serializable;

public class User implements Serializable{
    public String accessToken;
    public String id;
    public String avatar;
    public String username;
    public String email;
    public String sex;
    public String birthday;
    public String phone;
    public String nickname;
    public String isEnabled;
}
