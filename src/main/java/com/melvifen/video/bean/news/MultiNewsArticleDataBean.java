package com.melvifen.video.bean.news;

/**
 * Item type of the news article list.
 */
public class MultiNewsArticleDataBean {
}
