/*
 * Loads a category's videos from the server page by page and hands the list view a fresh copy of
 * every video gathered so far. doLoadData stores the category and tag and asks for page 1;
 * doLoadMoreData asks for the page after the last one that brought data. doLoadData must come
 * first, since its stored category and tag feed every request. Responses are dropped once the view
 * is destroyed through bindUntilDestroy.
 */
package unnamed;

import com.melvifen.video.bean.User;
import com.melvifen.video.bean.VideoContent;
import com.melvifen.video.module.base.IBaseListView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages through the videos of a category. The view always gets every video loaded so far.
 */
public class VideoArticlePresenter implements VideoArticleContract.Presenter {

    private static final int PAGE_SIZE = 10;

    /**
     * Accumulates the videos of all pages loaded since the last first-page load; the view only
     * ever receives copies.
     */
    private final IBaseListView<?> view;
    private final List<VideoContent> videos = new ArrayList<>();
    private String category;
    private String tagId;
    /**
     * Last page number that returned videos; an empty or failed page leaves it unchanged, so the
     * next load-more asks for that same page number again.
     */
    private int page;

    public VideoArticlePresenter(IBaseListView<?> view) {
        this.view = view;
    }

    @Override
    public void doLoadData(String category, String tagId) {
        this.category = category;
        this.tagId = tagId;
        loadPage(1);
    }

    @Override
    public void doLoadMoreData() {
        loadPage(page + 1);
    }

    /**
     * page only advances when the requested page arrives; an empty page means there is no more.
     */
    private void loadPage(int requestPage) {
        User user = UserSession.getInstance().getUser();
        ApiClient.getRetrofit().create(VideoApiService.class)
                .getVideoList(category, tagId, user == null ? null : user.id, PAGE_SIZE, requestPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.bindUntilDestroy())
                .subscribe(response -> {
                    view.onHideLoading();
                    // A nonzero code or a missing body counts as an empty page.
                    List<VideoContent> list = response.code == 0 && response.getObj() != null ? response.getObj().getList() : null;
                    boolean hasData = list != null && !list.isEmpty();
                    // A first-page load replaces the old videos; every later page appends.
                    if (requestPage == 1) {
                        videos.clear();
                    }
                    if (hasData) {
                        page = requestPage;
                        videos.addAll(list);
                    }
                    // An empty first page still sets an empty adapter so old items vanish, while
                    // an empty later page leaves the list alone. Example: pages 1 and 2 bring 10
                    // each and page 3 is empty, so the view keeps 20 videos and page stays 2.
                    if (hasData || requestPage == 1) {
                        view.onSetAdapter(new ArrayList<>(videos));
                    }
                    if (!hasData) {
                        view.onShowNoMore();
                    }
                }, throwable -> {
                    // A failed request ends loading and shows no-more, leaving page and videos as
                    // they were.
                    view.onHideLoading();
                    view.onShowNoMore();
                    ErrorHandler.handle(throwable);
                });
    }
}
