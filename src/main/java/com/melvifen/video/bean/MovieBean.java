/*
 * Serializable movie record. Most of its fields are strings kept as received. It also holds end,
 * VIP and fee flags, a favorite flag, one chosen PlayMovieBean, the list of play sources and a
 * selected position.
 */
package com.melvifen.video.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 电影信息
 */

public class MovieBean implements Serializable{
    public String releaseTime;
    public String iconUrl;
    public String totalNum;
    public String id;
    public String alias;
    public String imdb;
    public String name;
    public String movieId;
    public String language;
    public String duration;
    public String profile;
    public String actor;
    public String webstie;
    public String year;
    public String country;
    /**
     * Gson fills this field from a "type" key, or from the alternate "moviestype" key, so both
     * response shapes land here.
     */
    @SerializedName(value = "type", alternate = {"moviestype"})
    public String type;
    public String channelid;

    public String aword;
    public String score;

    public boolean isend;
    public boolean isvip;
    public boolean isfee;

    public boolean favorite;

    public PlayMovieBean playMovieBean;
    public List<playSource> playSource;

    public int selectPostion;
}
