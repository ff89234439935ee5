package unnamed;

/**
 * Pages through the dubbed videos: the same video list as a category page, with its own
 * load-more name.
 */
public class DubbingPresenter extends VideoArticlePresenter implements DubbingContract.Presenter {

    public DubbingPresenter(DubbingContract.IView view) {
        super(view);
    }

    @Override
    public void doLoadMore() {
        doLoadMoreData();
    }
}
