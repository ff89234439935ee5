package unnamed;

import java.util.List;

/**
 * 适用于可分页显示的列表
 */
public interface PagedListView<T> extends BaseListView<T> {

    /**
     * Show one page of the given items. 
     * 
     * @param items items to show
     */
    void showItems(List<?> items);
    
    /**
     * Show loading bar
     */
    void showLoading();
    
    /**
     * Hide loading bar
     */
    void hideLoading();
    
    /**
     * Call when pull to refresh complete
     */
    @Override
    void onRefreshComplete();
    
    /**
     * Call when load more complete
     */
    @Override
    void onLoadMoreComplete();
}
