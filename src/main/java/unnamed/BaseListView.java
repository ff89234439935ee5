package unnamed;

public interface BaseListView<T> {

    /**
     * Show the models on screen.
     */
    void showItem(T model);

    /**
     * Binds the Activity or Fragment to Lifecycle
     *
     * @param <X> generic variable
     */
    <X> tr<X> bindToLifecycle();

    /**
     * Call when pull to refresh complete
     */
    void onRefreshComplete();

    /**
     * Call when load more complete
     */
    void onLoadMoreComplete();
}
