/*
 * Callback for a click on a list item, given its view and position.
 */
package unnamed;

import android.view.View;

/**
 * 用于监听点击事件
 */
public interface ItemClickListener {
    void onItemClick(View v, int position);
}
