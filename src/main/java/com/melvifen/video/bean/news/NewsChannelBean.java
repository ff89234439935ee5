/*
 * Plain holder for one channel row, filled through setters and read through its public fields.
 * isEnable is kept as an int, not a boolean, and position is also an int.
 */
package com.melvifen.video.bean.news;

/**
 * One news channel row of NewsChannelTable.
 */
public class NewsChannelBean {
    public String channelId;
    public String channelName;
    public int isEnable;
    public int position;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
