/*
 * Serializable section of a movie listing. It has section metadata kept as strings, an isMore
 * flag, and the MovieBean list that the section contains.
 */
package com.melvifen.video.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 影视最上层数据
 */
public class MovieListBean implements Serializable{
    public String id;
    public String image;
    public String params;
    public String type;
    public String status;
    public String name;
    public String orderNum;
    public String style;
    public String profile;
    public boolean isMore;

    public List<MovieBean> movieList;
}
