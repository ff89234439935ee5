/*
 * Callback that receives a type and an old position as ints.
 */
package unnamed;

public interface IntPairListener {
    void onPositionChanged(int type, int oldPosition);
}
