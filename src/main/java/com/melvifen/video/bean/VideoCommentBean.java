/*
 * Wraps one page of comments: obj holds a VideoCommentList, whose list holds the comments. Only
 * the innermost VideoCommentContent is Serializable, so a single comment can be put into an Intent
 * or a Bundle, but the page wrappers cannot.
 */
package com.melvifen.video.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response envelope that carries one page of comments.
 */
public class VideoCommentBean extends SimpleResponse {
    public VideoCommentList obj;

    public VideoCommentList getObj() {
        return obj;
    }

    public static class VideoCommentList {
        public List<VideoCommentContent> list;

        /**
         * Returns the field as it is, so the result is null when no list was set.
         */
        public List<VideoCommentContent> getList() {
            return list;
        }

        /**
         * One comment; counts is its number of replies, praiseCounts its number of praises.
         */
        public static class VideoCommentContent implements Serializable {
            /**
             * id identifies the comment itself. videoId is a separate field, and counts and
             * praiseCounts are ints, unlike the string counts in Author.
             */
            public int id;
            public int videoId;
            public String userAvatar;
            public String userName;
            public String content;
            public int counts;
            public int praiseCounts;

            public int getId() {
                return id;
            }

            public int getVideoId() {
                return videoId;
            }

            public String getUserAvatar() {
                return userAvatar;
            }

            public String getUserName() {
                return userName;
            }

            public String getContent() {
                return content;
            }

            public int getCounts() {
                return counts;
            }

            public int getPraiseCounts() {
                return praiseCounts;
            }
        }
    }
}
