package com.melvifen.video.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable list of videos, kept for the watch history and the favourites.
 */
public class VideoHistory implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<VideoContent> videoContents = new ArrayList<VideoContent>();

    public List<VideoContent> getVideoContents() {
        return videoContents;
    }
}
