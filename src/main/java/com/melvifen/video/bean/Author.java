/*
 * Holds one author as public fields with accessors, and is Serializable so it can be put into an
 * Intent or a Bundle. The follow, fan and video counts are kept as strings exactly as received,
 * and nothing here parses them. id has only a getter, while authorId, authorName and authorAvatar
 * also have setters.
 */
package com.melvifen.video.bean;

import java.io.Serializable;

/**
 * An author (an uploading user) as listed in follow and fan lists; authorId is the author's user id.
 */
public class Author implements Serializable {
    public int id;
    public int authorId;
    public String authorName;
    public String authorAvatar;
    public String attenCount;
    public String fansCount;
    public String vodCount;
    public int hasUpload;

    public int getId() {
        return id;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public String getAttenCount() {
        return attenCount;
    }

    public String getFansCount() {
        return fansCount;
    }

    public String getVodCount() {
        return vodCount;
    }
}
