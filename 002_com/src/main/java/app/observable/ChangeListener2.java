/*
 * Callback that receives the value passed along when a change fires.
 */
package app.observable;

public interface ChangeListener2 {

  public void changed(Object value);
}
