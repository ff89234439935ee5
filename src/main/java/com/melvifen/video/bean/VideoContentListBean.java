/*
 * Holds one page of videos, and getList returns the list as it is, null if it was never set.
 */
package com.melvifen.video.bean;

import java.util.List;

/**
 * One page of videos.
 */
public class VideoContentListBean {
    public List<VideoContent> list;

    public List<VideoContent> getList() {
        return list;
    }
}
