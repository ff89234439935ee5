package unnamed;

/**
 * The view side that a BasePresenter holds.
 */
public interface BaseView {
}
