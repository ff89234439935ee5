package unnamed;

/**
 * Marks an activity as the view of a presenter (AC_Base_Impl).
 */
public interface ActivityView {
}
