package com.melvifen.video.bean.search;

/**
 * One search keyword and when it was searched.
 */
public class SearchHistoryBean {
    public String keyWord;
    public String time;

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
