/*
 * Mirrors a named object property of whichever QueryProperty object the target currently holds, in
 * the same way as the boolean variant. Target changes move the value listener to the new object's
 * property and copy its value on the UI thread. Local changes go back to the source unless it is
 * bound. Call destroy to remove the listeners from the target and the source.
 */
package com.melsanex.common.ui.util;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Destroyable;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ObjectPropertyBase;
import javafx.beans.value.ChangeListener;

public class SyntheticObjectProperty extends ObjectPropertyBase implements Destroyable {
  private ObjectProperty target;
  private String propertyName;

  public SyntheticObjectProperty(ObjectProperty target, String propertyName) {
    this.target = target;
    this.propertyName = propertyName;
    target.addListener(targetListener);
    ObjectProperty p = findProperty();
    if (p != null) {
      p.addListener(valueListener);
      set(p.get());
    }
    // Pushes local changes to the source property, skipping bound sources because setting them
    // would throw.
    this.addListener((v, o, n) -> {
      ObjectProperty p2 = findProperty();
      if (p2 != null && !p2.isBound()) p2.set(n);
    });
  }

  /**
   * No bean or name is reported, so listeners cannot identify this property through them.
   */
  @Override
  public Object getBean() {
    return null;
  }

  @Override
  public String getName() {
    return null;
  }

  @Override
  public void destroy() {
    if (target == null) return;
    target.removeListener(targetListener);
    ObjectProperty p = findProperty();
    if (p != null) p.removeListener(valueListener);
    unbind();
  }

  // Find the property of the queryable object
  private ObjectProperty findProperty() {
    QueryProperty q = (QueryProperty)target.get();
    if (q == null) return null;
    return (ObjectProperty)q.getProperty(propertyName);
  }

  private ChangeListener valueListener = (v, o, n) -> {
    // Perform the set on the UI thread
    UIUtil.runInUiThread(() -> set(n));
  };

  /**
   * The old object's property loses the listener before the new one gains it, so only one source
   * feeds this property at a time.
   */
  private ChangeListener targetListener = (v, o, n) -> {
    QueryProperty q = (QueryProperty)o;
    QueryProperty q2 = (QueryProperty)n;
    if (q != null) {
      ObjectProperty p = (ObjectProperty)q.getProperty(propertyName);
      if (p != null) p.removeListener(valueListener);
    }
    if (q2 != null) {
      ObjectProperty p = (ObjectProperty)q2.getProperty(propertyName);
      if (p != null) {
        p.addListener(valueListener);
        // Perform the set on the UI thread
        UIUtil.runInUiThread(() -> set(p.get()));
      }
    }
  };
}
