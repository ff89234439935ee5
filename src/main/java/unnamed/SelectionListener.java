package unnamed;

/**
 * Base of the selection listeners in ListContracts.
 */
public interface SelectionListener {
}
