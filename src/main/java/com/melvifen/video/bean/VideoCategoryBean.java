/*
 * Wraps a list of categories, each with a code and a name. isSelected has no accessor, and as a
 * primitive it is false until it is set.
 */
package com.melvifen.video.bean;

import java.util.List;

/**
 * Response envelope that carries a list of categories.
 */
public class VideoCategoryBean extends SimpleResponse {
    public List<VideoCategory> obj;

    public List<VideoCategory> getObj() {
        return obj;
    }

    public static class VideoCategory {
        public String code;
        public String name;
        public boolean isSelected;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
