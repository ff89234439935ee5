/*
 * Holds one view and one Disposable; detachView drops the view and then disposes, while dispose
 * alone cancels the subscription and keeps the view.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * 持有view的引用，当界面销毁时，需要调用detachView以释放资源
 * 持有一个disposable的引用，释放资源时将其取消
 *
 * @param <V> view类型
 */
public class BasePresenter<V extends BaseView> {
    public V view;
    public Disposable disposable;

    public void detachView() {
        view = null;
        dispose();
    }

    public void dispose() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

}
