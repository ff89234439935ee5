package unnamed;

import com.melvifen.video.module.base.IBaseListView;
import com.melvifen.video.module.base.IBasePresenter;

/**
 * Contract between a category's video list page and its presenter.
 */
public interface VideoArticleContract {
    interface Presenter extends IBasePresenter {
        /**
         * First page of the videos of a second-level category under a first-level one.
         */
        void doLoadData(String category, String tagId);

        void doLoadMoreData();
    }

    interface IView extends IBaseListView<Presenter> {
    }
}
