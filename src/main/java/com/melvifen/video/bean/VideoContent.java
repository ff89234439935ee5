/*
 * Models one video as public fields, and is Serializable so a whole video can be passed between
 * screens. Most fields have a getter. movieName, movieIsplay, island, isVip, isCheck and ratio do
 * not, and callers read them directly. The favour, praise, comment and play counts are ints, while
 * shareCount is a string.
 */
package com.melvifen.video.bean;

import java.io.Serializable;

/**
 * One video as the server sends it. island tells whether the current user praised it, isCheck is
 * the review state of an upload (0 waiting, 1 approved, 2 rejected), ratio is "width:height".
 */
public class VideoContent implements Serializable {
    public int id;
    public String title;
    public String iconUrl;
    public String playUrl;
    public String source;
    public String sourceId;
    public String playDuration;
    public int userId;
    public String userName;
    public String userAvatar;
    public int favorCount;
    public int praiseCount;
    public int commentCount;
    public int playCount;
    public String shareCount;
    public String shareLink;
    public String categoryId;
    public String movieId;
    public String movieName;
    /**
     * This field, island and isVip are primitives, so they are false when the server leaves them
     * unset.
     */
    public boolean movieIsplay;
    public boolean island;
    public boolean isVip;
    /**
     * Being a primitive int, this reads 0 when unset, the same value as the waiting state.
     */
    public int isCheck;
    /**
     * The value is text, so a caller must split it at the colon to get numbers. For example,
     * "16:9" gives width 16 and height 9.
     */
    public String ratio;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getSource() {
        return source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getPlayDuration() {
        return playDuration;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public int getFavorCount() {
        return favorCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public String getShareCount() {
        return shareCount;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getMovieId() {
        return movieId;
    }
}
