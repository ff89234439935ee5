/*
 * doLoadData fetches the sections on an io thread and hands the result to the view on the main
 * thread. The subscription is bound through view.bindUntilDestroy().
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the sections (a title and its movies) of one movie category, all in one response.
 */
public class MoviePresenter implements MovieContract.Presenter {

    private final MovieContract.IView view;

    public MoviePresenter(MovieContract.IView view) {
        this.view = view;
    }

    @Override
    public void doLoadData(String... params) {
        // Needs at least one argument: only params[0], the movie type, is sent.
        ApiClient.getRetrofit().create(MovieApi.class)
                .getMovieSections(params[0])
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.bindUntilDestroy())
                .subscribe(response -> {
                    view.onHideLoading();
                    // A non-zero code and a missing obj both end in onShowNoMore.
                    if (response.code == 0 && response.obj != null) {
                        view.onSetAdapter(response.obj);
                    } else {
                        view.onShowNoMore();
                    }
                }, throwable -> {
                    // The loading indicator is hidden on failure too.
                    view.onHideLoading();
                    ErrorHandler.handle(throwable);
                });
    }
}
