/*
 * Receives one untyped value; implementations must check its type themselves.
 */
package app.ui3;

public interface ValueSetter {
  public void set(Object value);
}
