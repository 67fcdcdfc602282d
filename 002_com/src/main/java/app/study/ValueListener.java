/*
 * A callback that reports a new value for a key, together with the component that produced it.
 */
package app.study;

public interface ValueListener {
  public void valueUpdated(Object key, Object component, Object newValue);
}
