package unnamed;

import com.melvifen.video.module.base.IBaseListView;
import com.melvifen.video.module.base.IBasePresenter;

/**
 * Contract between a movie category's page and its presenter.
 */
public interface MovieContract {
    interface Presenter extends IBasePresenter {
        /**
         * Loads the sections of the movie category given first.
         */
        void doLoadData(String... params);
    }

    interface IView extends IBaseListView<Presenter> {
    }
}
