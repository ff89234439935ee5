package unnamed;

import com.uber.autodispose.AutoDisposeConverter;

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
    <X> AutoDisposeConverter<X> bindToLifecycle();

    /**
     * Call when pull to refresh complete
     */
    void onRefreshComplete();

    /**
     * Call when load more complete
     */
    void onLoadMoreComplete();
}
