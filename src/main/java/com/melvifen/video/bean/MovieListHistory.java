/*
 * Serializable holder for a MovieBean list. The constructor starts the list empty, so movieBeans
 * is non-null right after construction.
 */
package com.melvifen.video.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MovieListHistory implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<MovieBean> movieBeans;

    public MovieListHistory() {
        movieBeans = new ArrayList<MovieBean>();
    }

}
