/*
 * Callback that receives a type and a value as two ints.
 */
package unnamed;

public interface DualIntListener {
    void onValuesChanged(int type, int value);
}
