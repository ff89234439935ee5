/*
 * Groups list contracts: a selection listener that takes any number of strings, and a paged list
 * view whose item type is that listener, so showItem receives a StringSelectionListener.
 */
package unnamed;

public interface ListContracts {
    // ==============================================================================================
    // Listeners
    // ==============================================================================================
    interface StringSelectionListener extends SelectionListener {
        void onStringsSelected(String... strings);
    }

    // ==============================================================================================
    // Views
    // ==============================================================================================
    interface StringListViewCallback extends PagedListView<StringSelectionListener> {

    }
}
