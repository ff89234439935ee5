package com.melvifen.video.module.news.comment;

/**
 * Comment-list contract that IVideoContent builds on.
 */
public interface INewsComment {
    interface Presenter {
    }

    interface View {
    }
}
