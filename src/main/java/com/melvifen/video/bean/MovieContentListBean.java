package com.melvifen.video.bean;

import java.util.List;

/**
 * One page of favourite movies, each entry holding its movie.
 */
public class MovieContentListBean {
    public List<MovieContentList> list;

    public List<MovieContentList> getList() {
        return list;
    }

    public static class MovieContentList {
        public MovieBean movie;
    }
}
