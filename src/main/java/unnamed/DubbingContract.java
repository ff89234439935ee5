package unnamed;

import com.melvifen.video.module.base.IBaseListView;
import com.melvifen.video.module.base.IBasePresenter;

/**
 * Contract between the dubbed-video list page and its presenter.
 */
public interface DubbingContract {
    interface Presenter extends IBasePresenter {
        void doLoadData(String category, String tagId);

        void doLoadMore();
    }

    interface IView extends IBaseListView<Presenter> {
    }
}
