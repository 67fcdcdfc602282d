/*
 * Holds one value fixed at construction plus ChangeListener2 callbacks, and fireChanged passes
 * that value to each one.
 */
package app.observable;

import com.melsanex.common.util.FileCacheLock;

import java.util.List;

public class ListenerSupport {

  public ListenerSupport(Object value) {
    this.value = value;
  }

  public void addListener(ChangeListener2 listener) {
    // addUnique is used here and removeValue below.
    listeners.addUnique(listener);
  }

  public void removeListener(ChangeListener2 listener) {
    listeners.removeValue(listener);
  }

  public void clearListeners() {
    listeners.clear();
  }

  public void fireChanged() {
    // getItems() is cast unchecked to a listener list, and every listener receives the same
    // construction-time value.
    for (ChangeListener2 listener : (List<ChangeListener2>) listeners.getItems()) {
      listener.changed(value);
    }
  }

  private Object value;
  private FileCacheLock listeners = new FileCacheLock();

}
