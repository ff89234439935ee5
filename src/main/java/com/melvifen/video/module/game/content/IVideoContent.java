/*
 * Extends the news comment contract with a video step: the presenter loads video data by item id,
 * and the view receives the resulting play URL.
 */
package com.melvifen.video.module.game.content;

import com.melvifen.video.module.news.comment.INewsComment;

public interface IVideoContent {
    interface Presenter extends INewsComment.Presenter {
        void doLoadVideoData(String item_id);
    }
    interface View extends INewsComment.View {
        void onSetVideoPlay(String url);
    }
}
