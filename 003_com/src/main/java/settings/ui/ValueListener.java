/*
 * Callback reporting an identified value's change from its old to its new value.
 */
package settings.ui;

public interface ValueListener {
    void valueUpdated(Object id, Object oldVal, Object newVal);
}
