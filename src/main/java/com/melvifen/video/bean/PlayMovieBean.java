/*
 * Serializable play entry with a name, duration, play and H5 URLs, source and play ids, an int
 * num, and a selection flag that starts false.
 */
package com.melvifen.video.bean;

import java.io.Serializable;

/**
 * 播放地址
 */

public class PlayMovieBean implements Serializable {
    public String name;
    public String duration;
    public String playUrl;
    public String source;
    public String playid;
    public String playH5Url;
    public int num;
    public boolean isSelected = false;
}
