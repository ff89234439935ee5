/*
 * Contract between a video article list screen and its presenter: the presenter loads data from
 * string parameters, pages further with doLoadMoreData, and hands lists of
 * MultiNewsArticleDataBean to the adapter.
 */
package com.melvifen.video.module.game.article;

import com.melvifen.video.bean.news.MultiNewsArticleDataBean;
import com.melvifen.video.module.base.IBaseListView;
import com.melvifen.video.module.base.IBasePresenter;

import java.util.List;

public interface IVideoArticle {
    interface Presenter extends IBasePresenter {
        void doLoadData(String... params);
        void doSetAdapter(List<MultiNewsArticleDataBean> temps);
        void doLoadMoreData();
    }
    interface View extends IBaseListView<Presenter> {
        void onLoadData();
    }
}
